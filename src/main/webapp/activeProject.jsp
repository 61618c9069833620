<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- The active search project of the session with its option sets and topic sets, and the form
     that selects a project and one of its environments as the active ones. Opened with
     open=true, the form starts from the active selection. --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("handler", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/formhandlers/ActiveSearchProjectFormHandler"));
  request.setAttribute("active", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/beans/ActiveSearchProject"));
  request.setAttribute("projects", atg.searchadmin.repository.service.ServiceFactory.getInstance().getSearchProjectService().getSearchProjects());
%>
<c:if test="${param.open == 'true'}"><ui:initializeFormHandler handler="${handler}"/></c:if>
<c:set var="formHandler" value="/atg/searchadmin/workbenchui/formhandlers/ActiveSearchProjectFormHandler"/>
<!DOCTYPE html>
<html>
<head><title>Active search project</title></head>
<body>
<h1>Active search project</h1>
<c:choose>
  <c:when test="${empty active.activeProjectId}">
    <p class="active">No active project</p>
  </c:when>
  <c:otherwise>
    <c:forEach items="${projects}" var="project">
      <c:if test="${project.id == active.activeProjectId}">
        <c:forEach items="${project.searchEnvironments}" var="environment">
          <c:if test="${environment.id == active.environmentId}">
            <p class="active">Active project: <span id="activeProject"><c:out value="${project.name}"/></span>,
              environment <span id="activeEnvironment"><c:out value="${environment.envName}"/></span></p>
          </c:if>
        </c:forEach>
      </c:if>
    </c:forEach>
    <p>Text processing options: <span id="activeTPOSet"><c:out value="${active.activeProjectTPOSet.name}"/></span>,
      language <span id="activeLanguage"><c:out value="${active.activeLanguage}"/></span>,
      default search analysis options: <span id="activeSAOSet"><c:out value="${active.activeProjectDefaultSAOSet.name}"/></span></p>
    <beans:getTopicSetsOfActiveSearchProject var="topicSets"/>
    <ul id="topicSets">
      <c:forEach items="${topicSets}" var="topicSet">
        <li class="topicSet" id="${topicSet.id}"><c:out value="${topicSet.name}"/></li>
      </c:forEach>
    </ul>
  </c:otherwise>
</c:choose>
<form method="post" action="${pageContext.request.contextPath}/activeProject.jsp">
  <select name="${formHandler}.selectedProjectId">
    <c:forEach items="${projects}" var="project">
      <option value="${project.id}"${project.id == handler.selectedProjectId ? ' selected' : ''}><c:out value="${project.name}"/></option>
    </c:forEach>
  </select>
  <button type="submit" name="${formHandler}.changeProject" value="">Change project</button>
  <select name="${formHandler}.selectedEnvironmentId">
    <c:forEach items="${projects}" var="project">
      <c:if test="${project.id == handler.selectedProjectId}">
        <c:forEach items="${project.searchEnvironments}" var="environment">
          <option value="${environment.id}"${environment.id == handler.selectedEnvironmentId ? ' selected' : ''}><c:out value="${environment.envName}"/></option>
        </c:forEach>
      </c:if>
    </c:forEach>
  </select>
  <button type="submit" name="${formHandler}.selectProject" value="">Select</button>
  <button type="submit" name="${formHandler}.deleteProject" value="">Unselect</button>
</form>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
