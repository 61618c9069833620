<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- The synchronization rules of a project (projectId, or the project of the session's rule form)
     with their schedules as text, and one rule (syncTaskDefinitionId). With open=true the
     session's rule form starts from that rule, or from a new one of the manual synchronization
     form's task when there is no syncTaskDefinitionId, and shows its values. --%>
<%
  request.setAttribute("handler", atg.servlet.ServletUtil.getCurrentRequest()
      .resolveName("/atg/searchadmin/adminui/formhandlers/SynchronizationRuleFormHandler"));
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}">
    <ui:param name="projectId" value="${param.projectId}"/><ui:param name="syncTaskDefinitionId" value="${param.syncTaskDefinitionId}"/>
  </ui:initializeFormHandler>
</c:if>
<c:set var="projectId" value="${empty param.projectId ? handler.projectId : param.projectId}"/>
<c:if test="${not empty projectId}"><beans:getSyncronizationTasks projectId="${projectId}" var="rules"/></c:if>
<c:if test="${not empty param.syncTaskDefinitionId}"><beans:getSyncTaskDefinition taskDefId="${param.syncTaskDefinitionId}" var="rule"/></c:if>
<!DOCTYPE html>
<html>
<head><title>Synchronization rules</title></head>
<body>
<h1>Synchronization rules</h1>
<table id="rules">
  <c:forEach items="${rules}" var="row">
    <tr id="${row.syncTaskDefinition.id}"><td class="name"><a href="${pageContext.request.contextPath}/synchronizationRules.jsp?open=true&amp;projectId=${projectId}&amp;syncTaskDefinitionId=${row.syncTaskDefinition.id}"><c:out value="${row.syncTaskDefinition.baseSyncTask.subname}"/></a></td>
      <td class="enabled">${row.syncTaskDefinition.enabled}</td><td class="schedule"><c:out value="${row.scheduleAsString}"/></td></tr>
  </c:forEach>
</table>
<c:if test="${not empty rule}">
  <p>Rule <span id="ruleName"><c:out value="${rule.baseSyncTask.subname}"/></span>:
    <span id="ruleDescription"><c:out value="${rule.description}"/></span>,
    task <span id="ruleTask">${rule.baseSyncTask.taskType['enum']}</span>, enabled <span id="ruleEnabled">${rule.enabled}</span></p>
</c:if>
<c:if test="${param.open == 'true'}">
  <p>Form: name <span id="subName"><c:out value="${handler.subName}"/></span>,
    description <span id="description"><c:out value="${handler.description}"/></span>,
    enabled <span id="status">${handler.status}</span>, run by <span id="syncBy">${handler.syncBy}</span>,
    deployment <span id="deploymentType"><c:out value="${handler.deploymentType}"/></span>
    <span id="deploymentTarget"><c:out value="${handler.deploymentTarget}"/></span></p>
  <p id="schedule">schedule <span id="scheduleValue">${handler.syncTaskScheduleBean.scheduleValue}</span>,
    start <span id="startDateTime"><c:out value="${handler.syncTaskScheduleBean.startDateTime}"/></span>,
    every <span id="period"><c:out value="${handler.syncTaskScheduleBean.period}"/></span>
    <span id="timePeriod">${handler.syncTaskScheduleBean.timePeriod}</span>, days <span id="daysOfWeek"><c:forEach
      items="${handler.syncTaskScheduleBean.daysOfWeek}" var="day" varStatus="days">${day}${days.last ? '' : ','}</c:forEach></span>,
    between <span id="betweenStart"><c:out value="${handler.syncTaskScheduleBean.betweenStart}"/></span>
    and <span id="betweenEnd"><c:out value="${handler.syncTaskScheduleBean.betweenEnd}"/></span>,
    end <span id="endSchedule">${handler.syncTaskScheduleBean.endSchedule}</span>
    after <span id="afterNOccurrences"><c:out value="${handler.syncTaskScheduleBean.afterNOccurrences}"/></span>
    or at <span id="afterEndDateTime"><c:out value="${handler.syncTaskScheduleBean.afterEndDateTime}"/></span></p>
</c:if>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
