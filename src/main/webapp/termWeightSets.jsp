<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- The term weight sets, each with its index among them and its language, and the session's term
     weight set form with its values: name, description, language, rows of term and weight, and
     projects. With open=true the form starts from the set termWeightId (or termWeightSetId, as
     saving and copying name it), or from a new one without either. --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("handler", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/formhandlers/ManageTermWeightSetFormHandler"));
  request.setAttribute("projects", atg.searchadmin.repository.service.ServiceFactory.getInstance().getSearchProjectService().getSearchProjects());
  request.setAttribute("termWeightSets", atg.searchadmin.repository.service.CustomizationsServiceFactory.getInstance()
      .getTermWeightsService().findAllTermWeightSets());
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}">
    <ui:param name="termWeightId" value="${empty param.termWeightId ? param.termWeightSetId : param.termWeightId}"/>
  </ui:initializeFormHandler>
</c:if>
<c:set var="formHandler" value="/atg/searchadmin/workbenchui/formhandlers/ManageTermWeightSetFormHandler"/>
<!DOCTYPE html>
<html>
<head><title>Term weight sets</title></head>
<body>
<h1>Term weight sets</h1>
<ul id="termWeightSets">
  <c:forEach items="${termWeightSets}" var="termWeightSet">
    <beans:getTermWeightSetIndex termWeightSet="${termWeightSet}" var="termWeightSetIndex"/>
    <li class="termWeightSet" id="${termWeightSet.id}"><span class="index"><c:out value="${termWeightSetIndex}"/></span>
      <a href="${pageContext.request.contextPath}/termWeightSets.jsp?open=true&amp;termWeightId=${termWeightSet.id}"><span class="name"><c:out value="${termWeightSet.name}"/></span></a>
      <span class="language"><c:out value="${termWeightSet.language}"/></span></li>
  </c:forEach>
</ul>
<h2>Term weight set form</h2>
<p>Set <span id="termId"><c:out value="${handler.termId}"/></span>: name <span id="termName"><c:out value="${handler.termName}"/></span>,
  description <span id="termDescription"><c:out value="${handler.termDescription}"/></span>,
  language <span id="language"><c:out value="${handler.language}"/></span></p>
<table id="termWeights">
  <c:forEach items="${handler.termWeights}" var="row">
    <tr class="termWeight" id="${row.termId}"><td class="term"><c:out value="${row.term}"/></td><td class="weight">${row.weight}</td></tr>
  </c:forEach>
</table>
<ul id="projects">
  <c:forEach items="${projects}" var="project">
    <c:forEach items="${handler.projectsIds}" var="projectId">
      <c:if test="${project.id == projectId}"><li class="project"><c:out value="${project.name}"/></li></c:if>
    </c:forEach>
  </c:forEach>
</ul>
<c:set var="errorURL" value="/termWeightSets.jsp"/>
<c:if test="${not empty handler.termId}"><c:set var="errorURL" value="${errorURL}?termWeightId=${handler.termId}"/></c:if>
<form method="post" action="${pageContext.request.contextPath}/termWeightSets.jsp">
  <input type="hidden" name="${formHandler}.termId" value="<c:out value="${handler.termId}"/>">
  <input type="hidden" name="${formHandler}.successURL" value="/termWeightSets.jsp?open=true">
  <input type="hidden" name="${formHandler}.errorURL" value="<c:out value="${errorURL}"/>">
  <input type="text" name="${formHandler}.termName" value="<c:out value="${handler.termName}"/>">
  <input type="text" name="${formHandler}.termDescription" value="<c:out value="${handler.termDescription}"/>">
  <input type="text" name="${formHandler}.language" value="<c:out value="${handler.language}"/>">
  <c:forEach items="${handler.termWeights}" var="row">
    <input type="hidden" name="${formHandler}.termIds" value="<c:out value="${row.termId}"/>">
    <input type="text" name="${formHandler}.terms" value="<c:out value="${row.term}"/>">
    <input type="text" name="${formHandler}.weights" value="${row.weight}">
  </c:forEach>
  <input type="hidden" name="${formHandler}.termIds" value="">
  <input type="text" name="${formHandler}.terms" value="">
  <input type="text" name="${formHandler}.weights" value="5">
  <c:forEach items="${projects}" var="project">
    <c:set var="checked" value=""/>
    <c:forEach items="${handler.projectsIds}" var="projectId">
      <c:if test="${project.id == projectId}"><c:set var="checked" value=" checked"/></c:if>
    </c:forEach>
    <input type="checkbox" name="${formHandler}.projectsIds" value="${project.id}"${checked}><c:out value="${project.name}"/>
  </c:forEach>
  <c:choose>
    <c:when test="${empty handler.termId}"><button type="submit" name="${formHandler}.create" value="">Create</button></c:when>
    <c:otherwise>
      <button type="submit" name="${formHandler}.update" value="">Save</button>
      <button type="submit" name="${formHandler}.updateName" value="">Rename</button>
    </c:otherwise>
  </c:choose>
</form>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
