<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- The partitions (content sets) of a project's index, and one of them with partitionId. With
     open=true the session's partition form starts from the partition, or from a new one of the
     project when there is no partitionId; with linked=true it is the linked partition form. The
     sites that the project's site associations give the partition of partitionId. --%>
<%
  request.setAttribute("handler", atg.servlet.ServletUtil.getCurrentRequest().resolveName(
      "true".equals(request.getParameter("linked")) ? "/atg/searchadmin/adminui/formhandlers/ManageLinkedPartitionFormHandler"
          : "/atg/searchadmin/adminui/formhandlers/ManagePartitionFormHandler"));
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}">
    <ui:param name="projectId" value="${param.projectId}"/><ui:param name="partitionId" value="${param.partitionId}"/>
  </ui:initializeFormHandler>
</c:if>
<c:if test="${not empty param.projectId}"><beans:getIndexPartitions projectId="${param.projectId}" var="partitions"/></c:if>
<c:if test="${not empty param.partitionId}"><beans:getLogicalPartitionById id="${param.partitionId}" var="partition"/></c:if>
<c:if test="${not empty partition and not empty param.projectId}">
  <beans:getCustomizationsPerContentSet customizationType="Sites Config" projectId="${param.projectId}"
      contentSetId="${partition.sharedId}" varItems="sites"/>
</c:if>
<!DOCTYPE html>
<html>
<%@ include file="/templates/node_title.jspf" %>
<head><title><c:out value="${empty param.partitionId ? 'Partitions' : nodeTitle}"/></title></head>
<body>
<h1>Partitions</h1>
<table id="partitions">
  <c:forEach items="${partitions}" var="lp">
    <tr id="${lp.id}"><td class="name"><c:out value="${lp.name}"/></td><td class="label"><c:out value="${lp.contentLabel}"/></td>
      <td class="minimum">${lp.hasMinPhysicalPartitionCount ? lp.minPhysicalPartitionCount : ''}</td></tr>
  </c:forEach>
</table>
<c:if test="${not empty partition}">
  <p>Partition <span id="partitionName"><c:out value="${partition.name}"/></span>:
    <span id="partitionDescription"><c:out value="${partition.description}"/></span></p>
  <ul id="sites">
    <c:forEach items="${sites}" var="site"><li id="${site.key}"><c:out value="${site.value}"/></li></c:forEach>
  </ul>
</c:if>
<c:if test="${param.open == 'true'}">
  <p>Form: <span id="formName"><c:out value="${handler.partitionName}"/></span>,
    label <span id="formLabel"><c:out value="${handler.contentLabel}"/></span>,
    minimum <span id="formMinimum">${handler.minimumPhysicalPartitions}</span></p>
</c:if>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
