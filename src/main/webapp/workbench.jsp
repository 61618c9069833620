<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Search administration: workbench</title></head>
<body>
<h1>Workbench</h1>
<ul>
  <li><a href="${pageContext.request.contextPath}/back">Back</a></li>
  <li><a href="${pageContext.request.contextPath}/index.jsp">Administration</a></li>
</ul>
<ul id="dictionaryViews">
  <li><a href="${pageContext.request.contextPath}/termDictionaries.jsp?open=true">Term dictionaries</a></li>
  <li><a href="${pageContext.request.contextPath}/termWeightSets.jsp?open=true">Term weight sets</a></li>
  <li><a href="${pageContext.request.contextPath}/tpoSet.jsp?open=true">Text processing options</a></li>
  <li><a href="${pageContext.request.contextPath}/saoSets.jsp">Search analysis options</a></li>
  <li><a href="${pageContext.request.contextPath}/dictionary_inspection.jsp?open=true">Dictionary inspection</a></li>
</ul>
<%-- Query rules and topics: the query rule sets and the topic sets, sorted as the session's sort
     forms (SortQueryRuleFormHandler, SortTopicSetsFormHandler) keep them, with the links that
     open them, and the forms that sort them. --%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%
  atg.servlet.DynamoHttpServletRequest queryRulesRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("sortQueryRules", queryRulesRequest.resolveName("/atg/searchadmin/workbenchui/formhandlers/SortQueryRuleFormHandler"));
  request.setAttribute("sortTopicSets", queryRulesRequest.resolveName("/atg/searchadmin/workbenchui/formhandlers/SortTopicSetsFormHandler"));
  request.setAttribute("queryRulesComparators", queryRulesRequest.resolveName("/atg/searchadmin/adminui/sort/ComparatorFactory"));
  request.setAttribute("querySets", atg.searchadmin.repository.service.CustomizationsServiceFactory.getInstance()
      .getQueryRuleService().getAllQueryRuleSets());
  request.setAttribute("topicSets", atg.searchadmin.repository.service.TopicServiceFactory.getInstance().getTopicService()
      .getAllTopicSets());
%>
<h2>Query rules</h2>
<ui:sort items="${querySets}" comparator="${queryRulesComparators.queryRuleSetComparator}"
    sortMode="${empty sortQueryRules.sort ? 'name asc' : sortQueryRules.sort}" var="sortedQuerySets"/>
<ul id="querySets">
  <c:forEach items="${sortedQuerySets}" var="querySet">
    <li class="querySet" id="${querySet.id}"><a href="${pageContext.request.contextPath}/queryRuleSet.jsp?open=true&amp;querySetId=${querySet.id}"><c:out value="${querySet.name}"/></a></li>
  </c:forEach>
</ul>
<form method="post" action="${pageContext.request.contextPath}/workbench.jsp">
  <input type="hidden" name="/atg/searchadmin/workbenchui/formhandlers/SortQueryRuleFormHandler.successURL" value="/workbench.jsp">
  <select name="/atg/searchadmin/workbenchui/formhandlers/SortQueryRuleFormHandler.sort">
    <option value="name asc">Name, A to Z</option>
    <option value="name desc">Name, Z to A</option>
    <option value="lastModified desc">Latest change first</option>
  </select>
  <button type="submit" name="/atg/searchadmin/workbenchui/formhandlers/SortQueryRuleFormHandler.sort" value="">Sort</button>
</form>
<ul>
  <li><a href="${pageContext.request.contextPath}/queryRuleSets.jsp">Query rule sets</a></li>
  <li><a href="${pageContext.request.contextPath}/queryRuleSet.jsp?open=true">New query rule set</a></li>
  <li><a href="${pageContext.request.contextPath}/queryRuleMacros.jsp?open=true">Query rule pattern macros</a></li>
</ul>
<h2>Topics</h2>
<ui:sort items="${topicSets}" comparator="${queryRulesComparators.topicSetComparator}"
    sortMode="${empty sortTopicSets.sort ? 'name asc' : sortTopicSets.sort}" var="sortedTopicSets"/>
<ul id="topicSets">
  <c:forEach items="${sortedTopicSets}" var="topicSet">
    <li class="topicSet" id="${topicSet.id}"><a href="${pageContext.request.contextPath}/topicSet.jsp?topicSetId=${topicSet.id}"><c:out value="${topicSet.name}"/></a></li>
  </c:forEach>
</ul>
<form method="post" action="${pageContext.request.contextPath}/workbench.jsp">
  <input type="hidden" name="/atg/searchadmin/workbenchui/formhandlers/SortTopicSetsFormHandler.successURL" value="/workbench.jsp">
  <select name="/atg/searchadmin/workbenchui/formhandlers/SortTopicSetsFormHandler.sort">
    <option value="name asc">Name, A to Z</option>
    <option value="name desc">Name, Z to A</option>
    <option value="modified desc">Latest change first</option>
  </select>
  <button type="submit" name="/atg/searchadmin/workbenchui/formhandlers/SortTopicSetsFormHandler.sort" value="">Sort</button>
</form>
<ul>
  <li><a href="${pageContext.request.contextPath}/globalMacros.jsp?open=true">Global topic macros</a></li>
</ul>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
