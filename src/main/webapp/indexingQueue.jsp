<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- The indexing queue: the tasks that wait, with their project, type, state and content, and why
     a task that was just posted waits (reason). With open=true the queue form starts for the
     queued task queuedTaskId and shows whether it still waits. --%>
<%
  request.setAttribute("handler", atg.servlet.ServletUtil.getCurrentRequest()
      .resolveName("/atg/searchadmin/adminui/formhandlers/IndexingQueueFormHandler"));
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}"><ui:param name="queuedTaskId" value="${param.queuedTaskId}"/></ui:initializeFormHandler>
</c:if>
<beans:getQueuedTasks var="queue"/>
<!DOCTYPE html>
<html>
<head><title>Indexing queue</title></head>
<body>
<h1>Indexing queue</h1>
<c:if test="${not empty param.reason}"><p>Waits: <span id="reason"><c:out value="${param.reason}"/></span></p></c:if>
<table id="queue">
  <c:forEach items="${queue}" var="row">
    <tr id="${row.queuedTaskId}"><td class="project"><c:out value="${row.projectName}"/></td><td class="type"><c:out value="${row.indexType}"/></td>
      <td class="state"><c:out value="${row.state}"/></td><td class="allContent">${row.allContent}</td></tr>
  </c:forEach>
</table>
<c:if test="${param.open == 'true'}">
  <p>Form: task <span id="queuedTaskId"><c:out value="${param.queuedTaskId}"/></span> waits <span id="existingTask">${handler.existingTask}</span></p>
</c:if>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
