<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- A host of a search environment: its settings, and the engines of its machine in each
     environment. With open=true the session's host form starts from the host. --%>
<%
  request.setAttribute("handler", atg.servlet.ServletUtil.getCurrentRequest()
      .resolveName("/atg/searchadmin/adminui/formhandlers/SearchHostFormHandler"));
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}"><ui:param name="hostId" value="${param.hostId}"/></ui:initializeFormHandler>
</c:if>
<beans:getHostMachineBean hostId="${param.hostId}" var="host"/>
<!DOCTYPE html>
<html>
<%@ include file="/templates/node_title.jspf" %>
<head><title><c:out value="${nodeTitle}"/></title></head>
<body>
<h1>Search host</h1>
<p>Working directory <span id="workingDirectory"><c:out value="${host.workingDirectoryPath}"/></span>,
  ports <span id="ports">${host.portRangeFrom}-${host.portRangeTo}</span>,
  engines <span id="engines">${host.maximumSearchEngines}</span></p>
<c:if test="${not empty param.hostName}">
  <beans:getSearchEnvironmentsByHostName hostName="${param.hostName}" var="environments"/>
  <table id="environments">
    <c:forEach items="${environments}" var="environment">
      <tr><td class="name"><c:out value="${environment.environmentName}"/></td><td class="engines">${environment.hostCount}</td>
        <td class="running">${environment.runningEngineCount}</td></tr>
    </c:forEach>
  </table>
</c:if>
<c:if test="${param.open == 'true'}">
  <p>Form: launch service port <span id="launchServicePort">${handler.launchServicePort}</span>,
    name <span id="launchServiceName"><c:out value="${handler.launchServiceName}"/></span>,
    protocol <span id="launchServiceProtocol"><c:out value="${handler.launchServiceProtocol}"/></span>,
    default ports <span id="defaultPorts">${handler.defaultPortNumbers}</span>, CPUs <span id="cpus">${handler.cpuCount}</span></p>
</c:if>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
