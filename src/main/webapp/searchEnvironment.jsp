<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- A search environment: its status, rollback policy and hosts with their engines and the content
     sets that these serve, the engines of each content set of the index that it serves, and
     whether it serves all of the index. With open=true the session's edit form starts from the
     environment; its host rows follow. Without environmentId, the environments of the project of
     projectId, or those of no project. --%>
<%
  request.setAttribute("handler", atg.servlet.ServletUtil.getCurrentRequest()
      .resolveName("/atg/searchadmin/adminui/formhandlers/SearchEnvironmentFormHandler"));
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}"><ui:param name="environmentId" value="${param.environmentId}"/></ui:initializeFormHandler>
</c:if>
<c:if test="${empty param.environmentId}"><beans:getSearchEnvironments projectId="${param.projectId}" var="environments"/></c:if>
<beans:getSearchEnvironment environmentId="${param.environmentId}" var="environment"/>
<beans:getSearchEnvironmentStatus environmentId="${param.environmentId}" var="status"/>
<beans:isIndexServedBySearchEnvId searchEnvId="${param.environmentId}" isIndexServed="served"/>
<!DOCTYPE html>
<html>
<%@ include file="/templates/node_title.jspf" %>
<head><title><c:out value="${empty param.environmentId ? 'Search environments' : nodeTitle}"/></title></head>
<body>
<ul id="environments">
  <c:forEach items="${environments}" var="listed"><li id="${listed.id}"><c:out value="${listed.envName}"/></li></c:forEach>
</ul>
<h1>Search environment <span id="name"><c:out value="${environment.envName}"/></span></h1>
<p>Project <span id="project"><c:out value="${status.searchEnvironment.parentProjectName}"/></span>,
  rollback policy <span id="rollbackPolicy">${status.searchEnvironment.rollbackPolicyType}</span>,
  running <span id="running">${status.running}</span>, startable <span id="startable">${status.environmentStartable}</span>,
  index served <span id="served">${served}</span></p>
<table id="hosts">
  <c:forEach items="${status.searchEnvironment.hosts}" var="host">
    <beans:getSearchEngineSet hostId="${host.id}" var="engines" count="engineCount"/>
    <tr id="${host.id}"><td class="host"><c:out value="${host.searchMachine.hostname}"/></td><td class="engines">${host.numEngines}</td>
      <td class="running">${engineCount}</td>
      <td class="partitions"><c:forEach items="${engines}" var="engine"><c:if test="${not empty engine.physicalPartition}">
        <beans:getLogicalPartitionByPhysical physicalPartition="${engine.physicalPartition}" var="servedPartition"/><c:out value="${servedPartition.name}"/> </c:if></c:forEach></td></tr>
  </c:forEach>
</table>
<c:if test="${not empty status.searchEnvironment.currentIndex}">
  <beans:getEnginesByContentSet environmentId="${param.environmentId}" var="contentSetEngines"/>
</c:if>
<p>Engines by content set: <c:forEach items="${contentSetEngines}" var="engines"><span class="contentSetEngines">${engines.size()}</span> </c:forEach></p>
<c:if test="${param.open == 'true'}">
<table id="rows">
  <c:forEach items="${handler.hostBeans}" var="row">
    <tr><td class="host"><c:out value="${row.hostName}"/></td><td class="engines">${row.numEngine}</td>
      <td class="contentSets"><c:out value="${row.contentSetNames}"/></td></tr>
  </c:forEach>
</table>
</c:if>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
