<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%@ taglib prefix="el" uri="/searchadmin/el" %>
<%-- The customizations of a project (projectId), those loaded before its content is indexed and
     those loaded after, of the type (a customization type id) that the session's
     FilteringCustomizationFormHandler keeps, sorted as it keeps it ("name asc" by default); each
     can be taken out of the project through RemoveCustomItemFormHandler. Then: the items of that
     type that the project may use (those that it uses but are gone marked), the enabled languages
     with the project's choice and the dictionaries of each, the sites of each content set of the
     project, the facet sets of the active project, and the projects that use the item itemId of
     the type itemType (a customization type id). A name that is a message key is shown as the
     bundle's text, or as the key where the bundle has none. --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("filter", dynamoRequest.resolveName("/atg/searchadmin/adminui/formhandlers/FilteringCustomizationFormHandler"));
  request.setAttribute("comparators", dynamoRequest.resolveName("/atg/searchadmin/adminui/sort/ComparatorFactory"));
  request.setAttribute("types", dynamoRequest.resolveName("/atg/searchadmin/adminui/navigation/CustomizationTypeComponent"));
%>
<fmt:setBundle basename="atg.searchadmin.WebAppResources"/>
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
<fmt:message key="${item.nameKey}" var="nameText"/>
        <li><span class="type">${item.type.id}</span> <span class="name"><c:out value="${not empty item.nameValue ? item.nameValue
            : (fn:startsWith(nameText, '???') ? item.nameKey : nameText)}"/></span>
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
<c:if test="${not empty filter.type}">
  <beans:getCustomizationsByType customizationType="${types.getNodeById(filter.type).customizationTypeEnumName}"
      projectId="${param.projectId}" varItems="typeItems" varAdapters="typeAdapters"/>
  <ul id="typeItems">
    <c:forEach items="${typeItems}" var="item"><li title="${fn:escapeXml(item.id)}"><span class="name"><c:out value="${item.nameValue}"/></span>
      <span class="available">${item.available}</span></li></c:forEach>
    <c:forEach items="${typeAdapters}" var="item"><li title="${fn:escapeXml(item.id)}"><span class="name"><c:out value="${empty item.nameValue ? item.nameKey : item.nameValue}"/></span>
      <span class="available">${item.available}</span></li></c:forEach>
  </ul>
</c:if>
<beans:getCustomizationsLanguage projectId="${param.projectId}" var="languages"/>
<table id="languages">
  <c:forEach items="${languages}" var="language">
    <beans:getCustomizationsAdapters languageId="${language.language}" var="adapters"/>
    <tr id="${language.language}"><td class="selected">${language.selected}</td>
      <td class="dictionaries"><c:out value="${language.selectedDictionaries}"/></td>
      <td class="adapters"><c:forEach items="${adapters}" var="adapter"><span class="adapter"><c:out value="${adapter.adaptor}"/></span> </c:forEach></td></tr>
  </c:forEach>
</table>
<el:getCustomizationsPerContentSet customizationType="Sites Config" projectId="\${param.projectId}" varItems="sitesByContentSet"/>
<ul id="sites">
  <c:forEach items="${sitesByContentSet}" var="contentSet">
    <li id="${contentSet.key}"><c:forEach items="${contentSet.value}" var="site"><span class="site" title="${site.key}"><c:out value="${site.value}"/></span> </c:forEach></li>
  </c:forEach>
</ul>
<beans:getAllCustomizationsByType varItems="facetSets"/>
<ul id="facetSets"><c:forEach items="${facetSets}" var="facetSet"><li><c:out value="${facetSet}"/></li></c:forEach></ul>
<c:if test="${not empty param.itemId}">
  <beans:getProjectsByCustomizationItem itemId="${param.itemId}" itemType="${param.itemType}" var="itemProjects"/>
  <ul id="itemProjects"><c:forEach items="${itemProjects}" var="project"><li id="${project.id}"><c:out value="${project.name}"/></li></c:forEach></ul>
</c:if>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
