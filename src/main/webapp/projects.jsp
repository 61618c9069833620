<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%-- The search projects, as a table sorted as the session's sort form handler keeps it for the
     table "projects", five rows a page. --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("sortHandler", dynamoRequest.resolveName("/atg/searchadmin/adminui/formhandlers/SortFormHandler"));
  request.setAttribute("comparators", dynamoRequest.resolveName("/atg/searchadmin/adminui/sort/ComparatorFactory"));
  request.setAttribute("projects", atg.searchadmin.repository.service.ServiceFactory.getInstance().getSearchProjectService().getSearchProjects());
%>
<c:set var="sortMode" value="${empty sortHandler.sortTables.projects ? 'name asc' : sortHandler.sortTables.projects}"/>
<!DOCTYPE html>
<html>
<head><title>Search projects</title></head>
<body>
<h1>Search projects</h1>
<ui:sort items="${projects}" comparator="${comparators.searchProjectComparator}" sortMode="${sortMode}" var="sortedProjects"/>
<ui:paging items="${sortedProjects}" page="${empty param.page ? 1 : param.page}" itemsPerPage="5" var="pageProjects"
    varCurrentPage="currentPage" varTotalPages="totalPages"/>
<ui:table items="${pageProjects}" var="project" renderer="/templates/table.jsp" modelVar="table" tableId="projects"
    sort="${sortMode}" emptyMessage="No search projects">
  <ui:column name="name" title="Name"><c:out value="${project.name}"/></ui:column>
  <ui:column name="description" title="Description"><c:out value="${project.description}"/></ui:column>
</ui:table>
<p class="paging">Page ${currentPage} of ${totalPages}</p>
<form method="post" action="${pageContext.request.contextPath}/projects.jsp">
  <input type="hidden" name="/atg/searchadmin/adminui/formhandlers/SortFormHandler.successURL" value="${pageContext.request.contextPath}/projects.jsp">
  <select name="/atg/searchadmin/adminui/formhandlers/SortFormHandler.sortTables.projects">
    <option value="name asc">Name, A to Z</option>
    <option value="name desc">Name, Z to A</option>
  </select>
  <button type="submit" name="/atg/searchadmin/adminui/formhandlers/SortFormHandler.sort" value="">Sort</button>
</form>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
