<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="el" uri="/searchadmin/el" %>
<%-- The indexed items of the active project's environment under a document set (category), page
     by page (pageSize, page from 0). The searchadmin-el tags evaluate their expressions (\${...}). --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  atg.searchadmin.workbenchui.beans.ActiveSearchProject active = (atg.searchadmin.workbenchui.beans.ActiveSearchProject)
      dynamoRequest.resolveName("/atg/searchadmin/workbenchui/beans/ActiveSearchProject");
  if (active.getEnvironmentId() != null)
    request.setAttribute("environment", atg.searchadmin.repository.service.ServiceFactory.getInstance()
        .getRoutingSystemService().getSearchEnvironment(active.getEnvironmentId()));
%>
<c:if test="${environment != null}">
  <el:getIndexedItems searchEnvironment="\${environment}" startingCategory="\${param.category}" pageSize="\${param.pageSize}"
      pageNum="\${param.page}" var="items" varTotalPages="pages"/>
</c:if>
<!DOCTYPE html>
<html>
<head><title>Indexed items</title></head>
<body>
<h1>Indexed items</h1>
<p>Found <span id="total"><c:out value="${items.total}"/></span> in <span id="pages"><c:out value="${pages}"/></span> pages</p>
<ul id="items">
  <c:forEach items="${items.nodes}" var="item">
    <li><span class="url"><c:out value="${item.url}"/></span>
      <c:forEach items="${item.meta}" var="meta"><span class="${fn:escapeXml(meta.name)}"><c:out value="${meta.content}"/></span></c:forEach></li>
  </c:forEach>
</ul>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
