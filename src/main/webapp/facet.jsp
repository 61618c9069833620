<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- A facet (facetId) with the facet set and facets above it, or, with baseFacetId or
     siblingFacetId, the form that creates a facet under that parent. The form starts from the
     facet, or from the defaults of a new facet. --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("handler", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/formhandlers/FacetFormHandler"));
%>
<ui:initializeFormHandler handler="${handler}">
  <ui:param name="facetId" value="${param.facetId}"/>
  <ui:param name="baseFacetId" value="${param.baseFacetId}"/>
  <ui:param name="siblingFacetId" value="${param.siblingFacetId}"/>
</ui:initializeFormHandler>
<c:set var="formHandler" value="/atg/searchadmin/workbenchui/formhandlers/FacetFormHandler"/>
<!DOCTYPE html>
<html>
<head><title>Facet</title></head>
<body>
<c:if test="${not empty param.facetId}">
  <beans:getFacetHierarchy facetId="${param.facetId}" var="hierarchy"/>
  <ol id="hierarchy">
    <c:forEach items="${hierarchy}" var="node">
      <li class="node" id="${node.id}"><c:out value="${node.name}"/></li>
    </c:forEach>
  </ol>
</c:if>
<dl id="facet">
  <dt>Name</dt><dd id="facetName"><c:out value="${handler.facetName}"/></dd>
  <dt>Property</dt><dd id="facetProperty"><c:out value="${handler.facetProperty}"/></dd>
  <dt>Property type</dt><dd id="facetPropertyType"><c:out value="${handler.facetPropertyType}"/></dd>
  <dt>Sorting</dt><dd id="facetSorting"><c:out value="${handler.facetSorting}"/></dd>
  <dt>Display</dt><dd id="facetDisplayMethod"><c:out value="${handler.facetDisplayMethod}"/></dd>
  <dt>Ranges</dt><dd id="selectionOption"><c:out value="${handler.selectionOption}"/></dd>
  <dt>Range points</dt>
  <dd id="rangePoints"><c:forEach items="${handler.specifiedFacetRanges}" var="point" varStatus="s"><c:if test="${!s.first}">|</c:if><c:out value="${point}"/></c:forEach></dd>
  <dt>Values</dt>
  <dd id="specifiedValues"><c:forEach items="${handler.specifiedFacetValue}" var="value"><c:if test="${not empty value}"><c:out value="${value}"/>|</c:if></c:forEach></dd>
  <dt>Next facet</dt><dd id="nextFacetId"><c:out value="${handler.nextFacetId}"/></dd>
</dl>
<form method="post" action="${pageContext.request.contextPath}/facet.jsp">
  <input type="hidden" name="${formHandler}.facetId" value="${handler.facetId}">
  <input type="hidden" name="${formHandler}.baseFacetId" value="${handler.baseFacetId}">
  <input type="text" name="${formHandler}.facetName" value="<c:out value="${handler.facetName}"/>">
  <input type="text" name="${formHandler}.facetProperty" value="<c:out value="${handler.facetProperty}"/>">
  <select name="${formHandler}.facetPropertyType">
    <c:forEach items="${handler.propertyTypes}" var="type">
      <option${type == handler.facetPropertyType ? ' selected' : ''}>${type}</option>
    </c:forEach>
  </select>
  <select name="${formHandler}.facetDisplayMethod">
    <option${handler.facetDisplayMethod == 'oneSelection' ? ' selected' : ''}>oneSelection</option>
    <option${handler.facetDisplayMethod == 'ranges' ? ' selected' : ''}>ranges</option>
  </select>
  <select name="${formHandler}.facetSorting">
    <c:forEach items="numeric,valueCount,rangeOrder,explicitOrder" var="sorting">
      <option${sorting == handler.facetSorting ? ' selected' : ''}>${sorting}</option>
    </c:forEach>
  </select>
  <select name="${formHandler}.selectionOption">
    <c:forEach items="free,fixed,explicit" var="option">
      <option${option == handler.selectionOption ? ' selected' : ''}>${option}</option>
    </c:forEach>
  </select>
  <c:forEach items="${handler.specifiedFacetValue}" var="value">
    <input type="text" name="${formHandler}.specifiedFacetValue" value="<c:out value="${value}"/>">
  </c:forEach>
  <c:forEach items="${handler.excludedFacetValue}" var="value">
    <input type="text" name="${formHandler}.excludedFacetValue" value="<c:out value="${value}"/>">
  </c:forEach>
  <input type="text" name="${formHandler}.facetDecimalPrecision" value="<c:out value="${handler.facetDecimalPrecision}"/>">
  <input type="text" name="${formHandler}.evaluationLevels" value="<c:out value="${handler.evaluationLevels}"/>">
  <c:choose>
    <c:when test="${empty handler.facetId}">
      <button type="submit" name="${formHandler}.create" value="">Create</button>
    </c:when>
    <c:otherwise>
      <button type="submit" name="${formHandler}.save" value="">Save</button>
      <button type="submit" name="${formHandler}.rename" value="">Rename</button>
    </c:otherwise>
  </c:choose>
</form>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
