<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%-- Building the index of a project now: the session's manual synchronization form, its task
     type, the steps that the task presets and the environments that it deploys to (those without
     hosts disabled). With open=true the form starts anew for the project projectId; without a
     projectId the page shows the project of the form. --%>
<%
  request.setAttribute("handler", atg.servlet.ServletUtil.getCurrentRequest()
      .resolveName("/atg/searchadmin/adminui/formhandlers/SynchronizationManualFormHandler"));
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}"><ui:param name="projectId" value="${param.projectId}"/></ui:initializeFormHandler>
</c:if>
<!DOCTYPE html>
<html>
<head><title>Synchronization</title></head>
<body>
<h1>Synchronization</h1>
<p>Form: project <span id="projectId"><c:out value="${handler.projectId}"/></span>, task <span id="task"><c:out value="${handler.task}"/></span>,
  all content sets <span id="allContentSets"><c:out value="${handler.allContentSets}"/></span>,
  pause <span id="pause">${handler.pauseIndexingProcess}</span></p>
<p id="steps">partition <span id="partitionStep"><c:out value="${handler.partitionStep}"/></span>,
  pre-index <span id="preIndexStep"><c:out value="${handler.preIndexStep}"/></span>,
  content <span id="contentStep"><c:out value="${handler.contentStep}"/></span>,
  post-index <span id="postIndexStep"><c:out value="${handler.postIndexStep}"/></span>,
  indexing <span id="indexingOptionStep"><c:out value="${handler.indexingOptionStep}"/></span>,
  deployment <span id="deploymentStep"><c:out value="${handler.deploymentStep}"/></span></p>
<ul id="environments">
  <c:forEach items="${handler.searchEnvironmentsList}" var="environmentId">
    <li class="environment"><c:out value="${environmentId}"/></li>
  </c:forEach>
  <c:forEach items="${handler.disabledEnvironments}" var="environmentId">
    <li class="disabled"><c:out value="${environmentId}"/></li>
  </c:forEach>
</ul>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
