<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%-- Content inspection of a project's latest index: the criteria and the found documents of the
     session's ContentInspectionFormHandler. Opened with projectId, the form starts from the
     environment whose index was built last. --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("inspection", dynamoRequest.resolveName("/atg/searchadmin/adminui/formhandlers/ContentInspectionFormHandler"));
%>
<c:if test="${not empty param.projectId}">
  <ui:initializeFormHandler handler="${inspection}"><ui:param name="projectId" value="${param.projectId}"/></ui:initializeFormHandler>
</c:if>
<c:set var="form" value="/atg/searchadmin/adminui/formhandlers/ContentInspectionFormHandler"/>
<!DOCTYPE html>
<html>
<head><title>Content inspection</title></head>
<body>
<h1>Content inspection</h1>
<form method="post" action="${pageContext.request.contextPath}/contentInspection.jsp">
  <select name="${form}.environmentId">
    <c:forEach items="${inspection.environments}" var="environment">
      <option value="${environment.id}" ${environment.id == inspection.environmentId ? 'selected' : ''}><c:out value="${environment.envName}"/></option>
    </c:forEach>
  </select>
  <button type="submit" name="${form}.changeEnvironment" value="">Change environment</button>
  <c:forEach items="${inspection.term}" var="term" varStatus="row">
    <p class="term"><input type="text" name="${form}.term" value="${fn:escapeXml(term)}">
      <input type="hidden" name="${form}.termEnabled" value="${inspection.termEnabled[row.index]}">
      <input type="hidden" name="${form}.termAllForms" value="${inspection.termAllForms[row.index]}"></p>
  </c:forEach>
  <c:forEach items="${inspection.propertyName}" var="property" varStatus="row">
    <p class="property"><input type="text" name="${form}.propertyName" value="${fn:escapeXml(property)}">
      <input type="hidden" name="${form}.propertyEnabled" value="${inspection.propertyEnabled[row.index]}">
      <input type="text" name="${form}.propertyType" value="${fn:escapeXml(inspection.propertyType[row.index])}">
      <input type="text" name="${form}.propertyValue" value="${fn:escapeXml(inspection.propertyValue[row.index])}"></p>
  </c:forEach>
  <c:forEach items="${inspection.docset}" var="docset" varStatus="row">
    <p class="docset"><input type="text" name="${form}.docset" value="${fn:escapeXml(docset)}">
      <input type="hidden" name="${form}.docsetEnabled" value="${inspection.docsetEnabled[row.index]}"></p>
  </c:forEach>
  <c:forEach items="${inspection.collection}" var="collection" varStatus="row">
    <p class="collection"><input type="text" name="${form}.collection" value="${fn:escapeXml(collection)}">
      <input type="hidden" name="${form}.collectionEnabled" value="${inspection.collectionEnabled[row.index]}"></p>
  </c:forEach>
  <select name="${form}.language">
    <option value=""></option>
    <c:forEach items="${inspection.languageNames}" var="language"><option class="language"><c:out value="${language}"/></option></c:forEach>
  </select>
  <select name="${form}.resultProperty">
    <c:forEach items="${inspection.metaProperties}" var="meta">
      <option class="meta" value="${meta.type}/${meta.name}"><c:out value="${meta.name}"/></option>
    </c:forEach>
  </select>
  <button type="submit" name="${form}.search" value="">Search</button>
  <button type="submit" name="${form}.clear" value="">Clear</button>
</form>
<p>Found <span id="total">${inspection.totalItems}</span>, page <span id="page">${inspection.currentPage + 1}</span>
  of <span id="pages">${inspection.totalItems == 0 ? 0 : inspection.totalPages}</span></p>
<ul id="results">
  <c:forEach items="${inspection.results}" var="result">
    <li><a class="url" href="${pageContext.request.contextPath}/contentItem.jsp?environmentId=${inspection.environmentId}&amp;url=${fn:escapeXml(result.url)}"><c:out value="${result.url}"/></a>
      <span class="value"><c:forEach items="${result.values}" var="value" varStatus="v"><c:if test="${!v.first}">|</c:if><c:out value="${value.value}"/></c:forEach></span></li>
  </c:forEach>
</ul>
<ul id="details"><c:forEach items="${inspection.details}" var="detail"><li><c:out value="${detail}"/></li></c:forEach></ul>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
