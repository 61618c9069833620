<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- The customizations of a project (projectId), those loaded before its content is indexed and
     those loaded after, of the type (a customization type id) that the session's
     FilteringCustomizationFormHandler keeps, sorted as it keeps it ("name asc" by default); each
     can be taken out of the project through RemoveCustomItemFormHandler. --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("filter", dynamoRequest.resolveName("/atg/searchadmin/adminui/formhandlers/FilteringCustomizationFormHandler"));
  request.setAttribute("comparators", dynamoRequest.resolveName("/atg/searchadmin/adminui/sort/ComparatorFactory"));
%>
<c:set var="filterForm" value="/atg/searchadmin/adminui/formhandlers/FilteringCustomizationFormHandler"/>
<c:set var="removeForm" value="/atg/searchadmin/adminui/formhandlers/RemoveCustomItemFormHandler"/>
<c:set var="sortMode" value="${empty filter.sorting ? 'name asc' : filter.sorting}"/>
<c:set var="self" value="/projectCustomizations.jsp?projectId=${param.projectId}"/>
<beans:getProjectCustomizations projectId="${param.projectId}" varPreIndex="preIndex" varPostIndex="postIndex"
    checkLanguages="true" showDefaultTPO="true" varHasLanguageErrors="hasLanguageErrors"/>
<!DOCTYPE html>
<html>
<head><title>Project customizations</title></head>
<body>
<h1>Project customizations</h1>
<p>Language errors: <span id="languageErrors">${hasLanguageErrors}</span></p>
<c:forEach items="${['preIndex', 'postIndex']}" var="phase">
  <ui:sort items="${pageScope[phase]}" comparator="${comparators.customizationItemComparator}"
      sortMode="${sortMode}" var="sorted"/>
  <ul id="${phase}">
    <c:forEach items="${sorted}" var="item">
      <c:if test="${empty filter.type or item.type.id == filter.type}">
        <li><span class="type">${item.type.id}</span> <span class="name"><c:out value="${empty item.nameValue ? item.nameKey : item.nameValue}"/></span>
          <span class="available">${item.available}</span>
          <form method="post" action="${pageContext.request.contextPath}${self}">
            <input type="hidden" name="${removeForm}.projectId" value="${param.projectId}">
            <input type="hidden" name="${removeForm}.type" value="${item.type.id}">
            <input type="hidden" name="${removeForm}.customItemId" value="<c:out value="${item.id}"/>">
            <input type="hidden" name="${removeForm}.successURL" value="${self}">
            <button type="submit" name="${removeForm}.remove" value="">Remove</button>
          </form></li>
      </c:if>
    </c:forEach>
  </ul>
</c:forEach>
<form method="post" action="${pageContext.request.contextPath}${self}">
  <input type="hidden" name="${filterForm}.successURL" value="${self}">
  <input type="text" name="${filterForm}.type" value="${filter.type}">
  <button type="submit" name="${filterForm}.filter" value="">Filter</button>
  <select name="${filterForm}.sorting"><option>name asc</option><option>name desc</option><option>location asc</option></select>
  <button type="submit" name="${filterForm}.sort" value="">Sort</button>
</form>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
