<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%@ taglib prefix="el" uri="/searchadmin/el" %>
<%-- The synchronization history of a project (projectId, or the project of the session's history
     form): its tasks with their status, one of them (syncTaskId, or the latest) with what it
     indexed, and the tasks that have finished (with their end). With open=true the session's history form starts
     from the project's index cleanup rules and shows them. The el tag evaluates its attributes
     itself, so they are left to it as text. --%>
<%
  request.setAttribute("handler", atg.servlet.ServletUtil.getCurrentRequest()
      .resolveName("/atg/searchadmin/adminui/formhandlers/SynchronizationHistoryFormHandler"));
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}"><ui:param name="projectId" value="${param.projectId}"/></ui:initializeFormHandler>
</c:if>
<c:set var="projectId" value="${empty param.projectId ? handler.projectId : param.projectId}"/>
<c:if test="${not empty projectId}">
  <beans:getSyncTaskHistoryInfo projectId="${projectId}" var="history"/>
  <beans:getSyncTaskHistoryInfoById projectId="${projectId}" taskId="${param.syncTaskId}" var="entry"/>
  <el:syncTaskFindFinishedSyncTasks project="\${projectId}" var="finished"/>
</c:if>
<!DOCTYPE html>
<html>
<head><title>Synchronization history</title></head>
<body>
<h1>Synchronization history</h1>
<table id="history">
  <c:forEach items="${history}" var="row">
    <tr id="${row.syncTaskId}"><td class="name"><a href="${pageContext.request.contextPath}/synchronizationStatus.jsp?syncTaskId=${row.syncTaskId}"><c:out value="${row.syncTaskName}"/></a></td><td class="status">${row.currentStatus}</td>
      <td class="start"><c:out value="${row.currentStart}"/></td><td class="end"><c:out value="${row.currentEnd}"/></td>
      <td class="errors">${row.currentErrors}</td></tr>
  </c:forEach>
</table>
<c:if test="${not empty entry}">
  <p>Task <span id="entryName"><c:out value="${entry.syncTaskName}"/></span>: <span id="entryStatus">${entry.currentStatus}</span>,
    content sets <span id="entrySets"><c:forEach items="${entry.contentSets}" var="set" varStatus="sets"><c:out
      value="${set.name}"/>${sets.last ? '' : ', '}</c:forEach></span></p>
</c:if>
<ul id="finished">
  <c:forEach items="${finished}" var="task">
    <li id="${task.id}"><c:out value="${task.subname}"/>, ended <span class="end">${task.endTime}</span></li>
  </c:forEach>
</ul>
<c:if test="${param.open == 'true'}">
  <p>Form: inactive indexes to keep <span id="minInactiveIndexes"><c:out value="${handler.minInactiveIndexes}"/></span>,
    latest <span id="NMostRecentlySync"><c:out value="${handler.NMostRecentlySync}"/></span>
    (<span id="NMostRecentlySyncCheckBox">${handler.NMostRecentlySyncCheckBox}</span>),
    days <span id="syncLastnDays"><c:out value="${handler.syncLastnDays}"/></span>
    (<span id="syncLastnDaysCheckBox">${handler.syncLastnDaysCheckBox}</span>)</p>
</c:if>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
