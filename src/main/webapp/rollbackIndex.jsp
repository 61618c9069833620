<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="el" uri="/searchadmin/el" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- Rolling back to the index of an indexing task: the task, whether a deployment environment
     serves its index now, and the deployment environments of its project with the index that each
     serves, those that serve the task's index checked, those that can't take it disabled, and the
     finished tasks of its project, the latest first. The el tag evaluates its attributes itself,
     so they are left to it as text. --%>
<el:getSearchEnvRollbackIndex syncTaskId="\${param.syncTaskId}" varSearchEnvList="environments" varSyncTaskInfo="task"/>
<beans:getSyncTask taskId="${param.syncTaskId}" var="syncTask"/>
<beans:syncTaskFindFinishedSyncTasks project="${syncTask.searchProject.id}" var="finished"/>
<!DOCTYPE html>
<html>
<head><title>Roll back the index</title></head>
<body>
<h1>Roll back to <span id="task"><c:out value="${task.syncTaskName}"/></span></h1>
<p>Served now: <span id="served">${beans:hasCurrentIndex(param.syncTaskId)}</span></p>
<table id="environments">
  <c:forEach items="${environments}" var="row">
    <tr><td class="name"><c:out value="${row.name}"/></td><td class="index"><c:out value="${row.currentIndex}"/></td>
      <td class="checked">${row.checked}</td><td class="disabled">${row.disabled}</td></tr>
  </c:forEach>
</table>
<ul id="finished">
  <c:forEach items="${finished}" var="finishedTask">
    <li id="${finishedTask.id}"><c:out value="${finishedTask.subname}"/>, ended <span class="end">${finishedTask.endTime}</span></li>
  </c:forEach>
</ul>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
