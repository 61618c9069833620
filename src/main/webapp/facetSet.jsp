<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%-- A facet set (facetSetId): its name, description, mappings, the projects that use it and its
     facets, and the form that updates or renames it. --%>
<%!
  /** Writes the facets below a facet set or facet as nested lists of name and id. */
  private void writeFacets(java.util.Collection<atg.searchadmin.repository.beans.facets.Facet> pFacets,
      javax.servlet.jsp.JspWriter pOut) throws java.io.IOException {
    if (pFacets == null || pFacets.isEmpty())
      return;
    pOut.println("<ul>");
    for (atg.searchadmin.repository.beans.facets.Facet facet : pFacets) {
      pOut.print("<li class=\"facet\" id=\"" + facet.getId() + "\">"
          + org.apache.taglibs.standard.functions.Functions.escapeXml(facet.getName()));
      writeFacets(facet.getChildFacets(), pOut);
      pOut.println("</li>");
    }
    pOut.println("</ul>");
  }
%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("handler", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/formhandlers/ManageFacetSetFormHandler"));
  request.setAttribute("projects", atg.searchadmin.repository.service.ServiceFactory.getInstance().getSearchProjectService().getSearchProjects());
%>
<ui:initializeFormHandler handler="${handler}"><ui:param name="facetSetId" value="${param.facetSetId}"/></ui:initializeFormHandler>
<c:set var="formHandler" value="/atg/searchadmin/workbenchui/formhandlers/ManageFacetSetFormHandler"/>
<!DOCTYPE html>
<html>
<head><title>Facet set</title></head>
<body>
<h1>Facet set <span id="facetSetName"><c:out value="${handler.facetSetName}"/></span></h1>
<p id="facetSetDescription"><c:out value="${handler.facetSetDescription}"/></p>
<h2>Mappings</h2>
<ul id="mappings">
  <c:forEach items="${handler.facetSetMappings}" var="mapping">
    <c:if test="${not empty mapping}"><li class="mapping"><c:out value="${mapping}"/></li></c:if>
  </c:forEach>
</ul>
<h2>Projects</h2>
<ul id="projects">
  <c:forEach items="${projects}" var="project">
    <c:forEach items="${handler.searchProjects}" var="projectId">
      <c:if test="${project.id == projectId}"><li class="project"><c:out value="${project.name}"/></li></c:if>
    </c:forEach>
  </c:forEach>
</ul>
<h2>Facets</h2>
<div id="facets">
<%
  writeFacets(atg.searchadmin.repository.service.CustomizationsServiceFactory.getInstance().getRefinementConfigService()
      .findFacetSetById(request.getParameter("facetSetId")).getChildFacets(), out);
%>
</div>
<form method="post" action="${pageContext.request.contextPath}/facetSet.jsp?facetSetId=${handler.facetSetId}">
  <input type="hidden" name="${formHandler}.facetSetId" value="${handler.facetSetId}">
  <input type="text" name="${formHandler}.facetSetName" value="<c:out value="${handler.facetSetName}"/>">
  <input type="text" name="${formHandler}.facetSetDescription" value="<c:out value="${handler.facetSetDescription}"/>">
  <c:forEach items="${handler.facetSetMappings}" var="mapping">
    <input type="text" name="${formHandler}.facetSetMappings" value="<c:out value="${mapping}"/>">
  </c:forEach>
  <c:forEach items="${projects}" var="project">
    <c:set var="checked" value=""/>
    <c:forEach items="${handler.searchProjects}" var="projectId">
      <c:if test="${project.id == projectId}"><c:set var="checked" value=" checked"/></c:if>
    </c:forEach>
    <input type="checkbox" name="${formHandler}.searchProjects" value="${project.id}"${checked}><c:out value="${project.name}"/>
  </c:forEach>
  <button type="submit" name="${formHandler}.update" value="">Save</button>
  <button type="submit" name="${formHandler}.rename" value="">Rename</button>
</form>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
