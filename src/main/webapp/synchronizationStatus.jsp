<%@ page contentType="text/html; charset=UTF-8" isELIgnored="true" %>
<%@ taglib prefix="el" uri="/searchadmin/el" %>
<%-- The status of a synchronization task (syncTaskId): the task, its steps with their errors, and
     the documents that the engine holds for one content set of its index (partitionId). --%>
<el:getSyncStatusMonitor syncTaskId="${param.syncTaskId}" varSyncTaskHistoryInfo="info" varValuesForSyncTaskSteps="steps"/>
<el:getIndexingOverview syncTaskId="${param.syncTaskId}" partitionId="${param.partitionId}" var="overview"/>
<%
  atg.searchadmin.adminui.formhandlers.SynchronizationTaskHistoryHelper info =
      (atg.searchadmin.adminui.formhandlers.SynchronizationTaskHistoryHelper) pageContext.getAttribute("info");
  java.util.Collection<?> steps = (java.util.Collection<?>) pageContext.getAttribute("steps");
  atg.search.routing.command.inspect.Overview.Response overview =
      (atg.search.routing.command.inspect.Overview.Response) pageContext.getAttribute("overview");
%>
<!DOCTYPE html>
<html>
<head><title>Synchronization status</title></head>
<body>
<h1>Synchronization status</h1>
<p id="task"><%= info.getSyncTaskName().replace("&", "&amp;").replace("<", "&lt;") %>: <%= info.getCurrentStatus() %></p>
<ul>
<% for (Object step : steps) {
     atg.searchadmin.adminui.taglib.beans.SyncStepStatusEntry entry = (atg.searchadmin.adminui.taglib.beans.SyncStepStatusEntry) step; %>
  <li class="step"><%= entry.getEnumString() %> <%= entry.getStatus() %> (<%= entry.getErrorCount() %> errors)</li>
<% } %>
</ul>
<p id="documents"><%= overview.getTotal() %> documents</p>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
