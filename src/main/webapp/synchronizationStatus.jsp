<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%@ taglib prefix="el" uri="/searchadmin/el" %>
<%-- The status of a synchronization task (syncTaskId): the task, its general status and its steps,
     the documents that the engine holds for one content set of its index (partitionId), the
     task that each environment of its project serves, and its errors (those of one step with
     syncStatusId), paged as the session's step error form says (currentPage, itemsPerPage; all of
     them while itemsPerPage is 0), with the detail of one error (syncStatusEntryId of the step
     syncStatusId). The el tags evaluate their attributes themselves, so they are left to them as
     text. --%>
<%
  request.setAttribute("paging", atg.servlet.ServletUtil.getCurrentRequest()
      .resolveName("/atg/searchadmin/adminui/formhandlers/SyncStepErrorFormHandler"));
%>
<c:if test="${not empty param.syncTaskId}">
<el:getSyncStatusMonitor syncTaskId="\${param.syncTaskId}" varSyncTaskHistoryInfo="info" varValuesForSyncTaskSteps="steps"/>
<c:if test="${not empty param.partitionId}">
  <el:getIndexingOverview syncTaskId="\${param.syncTaskId}" partitionId="\${param.partitionId}" var="overview"/>
</c:if>
<beans:getSyncTask taskId="${param.syncTaskId}" var="task"/>
<beans:getSyncTaskGeneralStatus syncTaskId="${param.syncTaskId}" var="generalStatus"/>
<beans:getSyncErrorLog syncTaskId="${param.syncTaskId}" syncStatusId="${param.syncStatusId}" varIndexingErrorLog="errors"
    varCommonIndexingInfo="common"/>
<c:if test="${not empty param.syncStatusEntryId}">
  <beans:getIndexingDetailLog syncTaskId="${param.syncTaskId}" syncStatusId="${param.syncStatusId}"
      syncStatusEntryId="${param.syncStatusEntryId}" varIndexingDetailLog="detail"/>
</c:if>
</c:if>
<c:set var="errorsPage" value="${paging.currentPage < 1 ? 1 : paging.currentPage}"/>
<!DOCTYPE html>
<html>
<head><title>Synchronization status</title></head>
<body>
<h1>Synchronization status</h1>
<c:if test="${not empty param.syncTaskId}">
<p id="task"><c:out value="${info.syncTaskName}"/>: ${info.currentStatus}</p>
<p>Status <span id="generalStatus"><c:out value="${generalStatus}"/></span>, started <span id="start">${task.startTime}</span>,
  ended <span id="end">${task.endTime}</span></p>
<ul>
<c:forEach items="${steps}" var="entry">
  <li class="step">${entry.enumString} ${entry.status} (${entry.errorCount} errors)</li>
</c:forEach>
</ul>
<c:if test="${not empty overview}"><p id="documents">${overview.total} documents</p></c:if>
<table id="environments">
  <c:forEach items="${task.searchProject.searchEnvironments}" var="environment">
    <beans:getSyncTaskByEnvironment environment="${environment}" var="served"/>
    <tr id="${environment.id}"><td class="name"><c:out value="${environment.envName}"/></td>
      <td class="served"><c:out value="${served.syncTaskId}"/></td></tr>
    <c:remove var="served"/>
  </c:forEach>
</table>
<p>Errors <span id="totalErrors">${common.totalErrors}</span>, fatal <span id="fatalErrors">${common.fatalErrors}</span>,
  page <span id="page">${errorsPage}</span></p>
<ul id="errors">
  <c:forEach items="${errors}" var="error" begin="${paging.itemsPerPage > 0 ? (errorsPage - 1) * paging.itemsPerPage : 0}"
      end="${paging.itemsPerPage > 0 ? errorsPage * paging.itemsPerPage - 1 : common.totalErrors}">
    <li class="syncError" id="${error.id}" data-step="${error.syncStepStatus.id}"><c:out value="${error.errorMessage}"/></li>
  </c:forEach>
</ul>
<form method="post" action="${pageContext.request.contextPath}/synchronizationStatus.jsp">
  <input type="hidden" name="/atg/searchadmin/adminui/formhandlers/SyncStepErrorFormHandler.successURL"
      value="/synchronizationStatus.jsp?syncTaskId=<c:out value="${param.syncTaskId}"/>&amp;syncStatusId=<c:out value="${param.syncStatusId}"/>">
  <input name="/atg/searchadmin/adminui/formhandlers/SyncStepErrorFormHandler.currentPage" value="${errorsPage}">
  <input name="/atg/searchadmin/adminui/formhandlers/SyncStepErrorFormHandler.itemsPerPage" value="${paging.itemsPerPage}">
  <button type="submit" name="/atg/searchadmin/adminui/formhandlers/SyncStepErrorFormHandler.paging" value="">Show</button>
</form>
<c:if test="${not empty detail}">
  <p>Error of <span id="detailContent"><c:out value="${detail.contentId}"/></span>: <span id="detailMessage"><c:out
      value="${detail.errorMessage}"/></span> (<span id="detailCause"><c:out value="${detail.cause}"/></span>)</p>
</c:if>
</c:if>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
