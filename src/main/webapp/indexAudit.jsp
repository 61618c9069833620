<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- The index audit of a project (projectId): the audit counts of its newest index compared with
     those of another index (compareToIndexId, chosen through IndexAuditSelectFormHandler, or the
     one before), and the indexes to choose from, page by page as the session's handler keeps it;
     the summary of the newest index, the review of its items' properties and the files that its
     content sources left out. --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("select", dynamoRequest.resolveName("/atg/searchadmin/adminui/formhandlers/IndexAuditSelectFormHandler"));
  request.setAttribute("bundle", java.util.ResourceBundle.getBundle("atg.searchadmin.WebAppResources", request.getLocale()));
  request.setAttribute("indexes", atg.searchadmin.adminui.taglib.beans.GetIndexAuditDataTag.getSyncTasksList(request.getParameter("projectId"), true));
%>
<c:set var="form" value="/atg/searchadmin/adminui/formhandlers/IndexAuditSelectFormHandler"/>
<beans:getIndexAuditData projectId="${param.projectId}" compareToIndexId="${param.compareToIndexId}" showChangesOnly="${param.showChangesOnly}"
    bundle="${bundle}" var="groups" varCurrentIndex="current" varCompareToIndex="compared"/>
<c:if test="${current != null}">
  <beans:getIndexSummaryInfo taskId="${current.id}" var="summary" varLanguages="languages" hasRunningIndex="running"/>
  <%
    java.util.List<Object> sources = new java.util.ArrayList<Object>();
    atg.searchadmin.repository.beans.SyncTask current = (atg.searchadmin.repository.beans.SyncTask) pageContext.getAttribute("current");
    for (Object partition : current.getIndex().getLogicalPartitions())
      sources.addAll(atg.searchadmin.repository.service.ServiceFactory.getInstance().getSearchProjectService()
          .getContentSourcesByPartition((atg.repository.search.routing.beans.LogicalPartition) partition));
    request.setAttribute("sources", sources);
  %>
</c:if>
<beans:getIOCAnalysisData projectId="${param.projectId}" var="review" environment="reviewed"/>
<!DOCTYPE html>
<html>
<head><title>Index audit</title></head>
<body>
<h1>Index audit</h1>
<p>Index <span id="current">${current.id}</span> compared with <span id="compared">${compared.id}</span></p>
<c:forEach items="${groups}" var="group">
  <table class="group" id="${group.name}">
    <c:forEach items="${group.factors}" var="factor">
      <tr><td class="name"><c:out value="${factor.name}"/></td><td class="current">${factor.countInCurrentIndex}</td><td class="compared">${factor.countInIndex}</td></tr>
    </c:forEach>
  </table>
</c:forEach>
<table id="summary">
  <c:forEach items="${summary}" var="partition">
    <tr><td class="partition"><c:out value="${partition.partition.name}"/></td><td class="items">${partition.totalItems}</td>
      <td class="unstructured">${partition.unstructured}</td><td class="contentSets">${partition.contentSets}</td></tr>
  </c:forEach>
</table>
<p>Languages <span id="indexLanguages">${languages}</span>, served <span id="running">${running}</span></p>
<p>Reviewed <span id="reviewed">${review.reviewed}</span> items in <c:out value="${reviewed.envName}"/></p>
<ul id="properties">
  <c:forEach items="${review.propertyCounts}" var="count"><li><span class="property"><c:out value="${count.key}"/></span> <span class="count">${count.value}</span></li></c:forEach>
</ul>
<c:forEach items="${sources}" var="source">
  <beans:getSuppressedFilesData contentId="${source.id}" var="suppressed"/>
  <p class="suppressed"><c:out value="${source.name}"/>: <c:out value="${suppressed}"/></p>
</c:forEach>
<ui:paging items="${indexes}" page="${select.currentPage}" itemsPerPage="${select.itemsPerPage}" var="pageIndexes"
    varCurrentPage="currentPage" varTotalPages="totalPages"/>
<form method="post" action="${pageContext.request.contextPath}/indexAudit.jsp?projectId=${param.projectId}">
  <input type="hidden" name="${form}.successURL" value="/indexAudit.jsp?projectId=${param.projectId}">
  <input type="hidden" name="${form}.errorURL" value="/indexAudit.jsp?projectId=${param.projectId}">
  <ul id="indexes">
    <c:forEach items="${pageIndexes}" var="index">
      <li><label><input type="radio" name="${form}.compareToIndexId" value="${index.id}"><span class="index">${index.id}</span></label></li>
    </c:forEach>
  </ul>
  <p>Page <span id="page">${currentPage}</span> of <span id="pages">${totalPages}</span></p>
  <input type="hidden" name="${form}.currentPage" value="${currentPage + 1}">
  <button type="submit" name="${form}.paging" value="">Next page</button>
  <button type="submit" name="${form}.select" value="">Compare</button>
</form>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
