<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%-- The rule sets folder: the query rule sets, sorted as the session's folder form
     (QuerySetsFormHandler) keeps it, each with a link that opens it, and the forms that sort and
     copy them. --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("handler", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/formhandlers/QuerySetsFormHandler"));
  request.setAttribute("comparators", dynamoRequest.resolveName("/atg/searchadmin/adminui/sort/ComparatorFactory"));
  request.setAttribute("querySets", atg.searchadmin.repository.service.CustomizationsServiceFactory.getInstance()
      .getQueryRuleService().getAllQueryRuleSets());
%>
<c:set var="formHandler" value="/atg/searchadmin/workbenchui/formhandlers/QuerySetsFormHandler"/>
<!DOCTYPE html>
<html>
<head><title>Query rule sets</title></head>
<body>
<h1>Query rule sets</h1>
<ui:sort items="${querySets}" comparator="${comparators.queryRuleSetComparator}"
    sortMode="${empty handler.sort ? 'name asc' : handler.sort}" var="sortedQuerySets"/>
<ul id="querySets">
  <c:forEach items="${sortedQuerySets}" var="querySet">
    <li class="querySet" id="${querySet.id}"><a href="${pageContext.request.contextPath}/queryRuleSet.jsp?open=true&amp;querySetId=${querySet.id}"><c:out value="${querySet.name}"/></a>
      <form method="post" action="${pageContext.request.contextPath}/queryRuleSets.jsp">
        <input type="hidden" name="${formHandler}.querySetId" value="${querySet.id}">
        <input type="hidden" name="${formHandler}.successURL" value="/queryRuleSet.jsp?open=true">
        <button type="submit" name="${formHandler}.copyQueryRuleSet" value="">Copy</button>
      </form></li>
  </c:forEach>
</ul>
<p><a id="newQuerySet" href="${pageContext.request.contextPath}/queryRuleSet.jsp?open=true">New query rule set</a></p>
<form method="post" action="${pageContext.request.contextPath}/queryRuleSets.jsp">
  <input type="hidden" name="${formHandler}.successURL" value="/queryRuleSets.jsp">
  <select name="${formHandler}.sort">
    <option value="name asc">Name, A to Z</option>
    <option value="name desc">Name, Z to A</option>
    <option value="lastModified desc">Latest change first</option>
  </select>
  <button type="submit" name="${formHandler}.sort" value="">Sort</button>
</form>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
