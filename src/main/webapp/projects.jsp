<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- The search projects, as a table sorted as the session's sort form handler keeps it for the
     table "projects", five rows a page. With projectId, that project: its status, the projects of
     its target type that share its content labels, and its environments with their hosts, the
     primary one marked. With open=true the session's project form starts from the project for
     action edit or copy (or from a new one, with its first content set, for action new) and shows
     its values. --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("handler", dynamoRequest.resolveName("/atg/searchadmin/adminui/formhandlers/ManageProjectFormHandler"));
  request.setAttribute("sortHandler", dynamoRequest.resolveName("/atg/searchadmin/adminui/formhandlers/SortFormHandler"));
  request.setAttribute("comparators", dynamoRequest.resolveName("/atg/searchadmin/adminui/sort/ComparatorFactory"));
  request.setAttribute("projects", atg.searchadmin.repository.service.ServiceFactory.getInstance().getSearchProjectService().getSearchProjects());
  String projectId = request.getParameter("projectId");
  if (projectId != null && projectId.length() > 0) {
    atg.searchadmin.repository.service.SearchProjectService projectService =
        atg.searchadmin.repository.service.ServiceFactory.getInstance().getSearchProjectService();
    atg.searchadmin.repository.beans.SearchProject project = projectService.getSearchProjectById(projectId);
    request.setAttribute("selectedProject", project);
    try {
      request.setAttribute("primary", projectService.findPrimaryEnvironment(project));
    } catch (atg.search.exception.ObjectNotFoundException e) {
      // a project without a primary environment shows none marked
    }
  }
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}">
    <ui:param name="projectId" value="${param.projectId}"/><ui:param name="action" value="${param.action}"/>
  </ui:initializeFormHandler>
</c:if>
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
  <ui:column name="name" title="Name"><a href="${pageContext.request.contextPath}/projects.jsp?projectId=${project.id}"><c:out value="${project.name}"/></a></ui:column>
  <ui:column name="description" title="Description"><c:out value="${project.description}"/></ui:column>
</ui:table>
<p class="paging">Page ${currentPage} of ${totalPages}</p>
<c:if test="${not empty selectedProject}">
  <beans:getProjectStatus projectId="${selectedProject.id}" var="status"/>
  <beans:getDuplicatedContentLabels projectId="${selectedProject.id}" varHasDuplication="duplicated" varDuplContentLabelsMap="duplicates"/>
  <h2>Project <span id="projectName"><c:out value="${selectedProject.name}"/></span></h2>
  <p>Target type <span id="targetType"><c:out value="${selectedProject.targetType}"/></span>,
    status <span id="status">${status}</span> (1 not configured, 2 no content, 3 queued, 4 successful),
    shares content labels <span id="duplicated">${duplicated}</span></p>
  <ul id="duplicates">
    <c:forEach items="${duplicates}" var="duplicate">
      <li><span class="label"><c:out value="${duplicate.key}"/></span>:<c:forEach items="${duplicate.value}" var="name">
        <span class="project"><c:out value="${name}"/></span></c:forEach></li>
    </c:forEach>
  </ul>
  <ul id="projectViews">
    <li><a href="${pageContext.request.contextPath}/projects.jsp?open=true&amp;action=edit&amp;projectId=${selectedProject.id}">Edit</a></li>
    <li><a href="${pageContext.request.contextPath}/projects.jsp?open=true&amp;action=copy&amp;projectId=${selectedProject.id}">Copy</a></li>
    <li><a href="${pageContext.request.contextPath}/partitions.jsp?projectId=${selectedProject.id}">Content sets</a></li>
    <li><a href="${pageContext.request.contextPath}/synchronization.jsp?open=true&amp;projectId=${selectedProject.id}">Synchronize now</a></li>
    <li><a href="${pageContext.request.contextPath}/synchronizationRules.jsp?projectId=${selectedProject.id}">Synchronization rules</a></li>
    <li><a href="${pageContext.request.contextPath}/synchronizationHistory.jsp?projectId=${selectedProject.id}">Synchronization history</a></li>
  </ul>
  <table id="environments">
    <c:forEach items="${selectedProject.searchEnvironments}" var="environment">
      <tr id="${environment.id}"><td class="name"><c:out value="${environment.envName}"/></td>
        <td class="target"><c:out value="${environment.targetName}"/></td>
        <td class="primary">${environment.id == primary.id}</td>
        <td class="hosts"><c:forEach items="${environment.hosts}" var="host">
          <beans:getProjectEnvHostName environmentId="${environment.id}" hostId="${host.id}" var="hostName"/>
          <span class="host"><c:out value="${hostName}"/></span></c:forEach></td></tr>
    </c:forEach>
  </table>
</c:if>
<c:if test="${param.open == 'true'}">
  <p>Form: name <span id="formName"><c:out value="${handler.projectName}"/></span>,
    description <span id="formDescription"><c:out value="${handler.projectDescription}"/></span>,
    target type <span id="formTargetType"><c:out value="${handler.targetType}"/></span>,
    primary environment <span id="formPrimaryEnvironment"><c:out value="${handler.primaryEnvironmentId}"/></span>,
    no content <span id="formNoContent">${handler.noContent}</span>,
    empty content <span id="formEmptyContent">${handler.emptyContent}</span>,
    parent <span id="formParent"><c:out value="${handler.parentProject.name}"/></span></p>
  <ul id="formTargetTypes">
    <c:forEach items="${handler.allTargetTypes}" var="type"><li><c:out value="${type}"/></li></c:forEach>
  </ul>
  <p>Content set: <span id="formPartitionName"><c:out value="${handler.managePartitionFormHandler.partitionName}"/></span>,
    label <span id="formContentLabel"><c:out value="${handler.managePartitionFormHandler.contentLabel}"/></span></p>
</c:if>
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
