<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- The facet sets folder: the facet sets, sorted as the session's folder form keeps it, the
     content adapters that supply facet sets, and the facet sets in the index of the active
     project (below the facet parentId when it is given). --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("handler", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/formhandlers/RefConfigFormHandler"));
  request.setAttribute("active", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/beans/ActiveSearchProject"));
  request.setAttribute("comparators", dynamoRequest.resolveName("/atg/searchadmin/adminui/sort/ComparatorFactory"));
  request.setAttribute("facetSets", atg.searchadmin.repository.service.CustomizationsServiceFactory.getInstance()
      .getRefinementConfigService().getAllFacetSets());
%>
<c:set var="formHandler" value="/atg/searchadmin/workbenchui/formhandlers/RefConfigFormHandler"/>
<!DOCTYPE html>
<html>
<head><title>Facet sets</title></head>
<body>
<h1>Facet sets</h1>
<ui:sort items="${facetSets}" comparator="${comparators.facetSetsComparator}"
    sortMode="${empty handler.sort ? 'name asc' : handler.sort}" var="sortedFacetSets"/>
<ul id="facetSets">
  <c:forEach items="${sortedFacetSets}" var="facetSet">
    <li class="facetSet" id="${facetSet.id}"><c:out value="${facetSet.name}"/></li>
  </c:forEach>
</ul>
<form method="post" action="${pageContext.request.contextPath}/facetSets.jsp">
  <input type="hidden" name="${formHandler}.successURL" value="/facetSets.jsp">
  <select name="${formHandler}.sort">
    <option value="name asc">Name, A to Z</option>
    <option value="name desc">Name, Z to A</option>
    <option value="modified desc">Latest change first</option>
  </select>
  <button type="submit" name="${formHandler}.sort" value="">Sort</button>
</form>
<h2>Facet sets of content adapters</h2>
<beans:getAdaptorsFacet varItems="adaptors"/>
<ul id="adaptors">
  <c:forEach items="${adaptors}" var="adaptor">
    <li class="adaptor" id="${adaptor.id}"><c:out value="${empty adaptor.nameValue ? adaptor.nameKey : adaptor.nameValue}"/>
      (<c:out value="${adaptor.locationKey}"/>)</li>
  </c:forEach>
</ul>
<c:if test="${not empty active.activeProjectId}">
  <h2>Facet sets in the index of the active project</h2>
  <div id="indexed">
    <c:choose>
      <c:when test="${empty param.parentId}">
        <beans:getIndexedFacetSets projectId="${active.activeProjectId}" var="indexed"/>
        <c:out value="${indexed.xmlResponse}"/>
      </c:when>
      <c:otherwise>
        <beans:getIndexedFacetSets projectId="${active.activeProjectId}" parentId="${param.parentId}" var="indexed"/>
        <ul>
          <c:forEach items="${indexed.childFacets}" var="facet">
            <li class="indexedFacet" id="${facet.id}"><c:out value="${facet.name}"/></li>
          </c:forEach>
        </ul>
      </c:otherwise>
    </c:choose>
  </div>
</c:if>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
