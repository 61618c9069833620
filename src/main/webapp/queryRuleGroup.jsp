<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- A query rule group (queryGroupId): the set and groups above it, the group after it, its groups
     and rules, and the form that renames it. With open=true the session's group form starts from
     the group. --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("handler", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/formhandlers/EditQueryRuleGroupFormHandler"));
  request.setAttribute("queryGroup", atg.searchadmin.repository.service.CustomizationsServiceFactory.getInstance()
      .getQueryRuleService().findQueryRuleGroupById(request.getParameter("queryGroupId")));
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}"><ui:param name="queryGroupId" value="${param.queryGroupId}"/></ui:initializeFormHandler>
</c:if>
<c:set var="formHandler" value="/atg/searchadmin/workbenchui/formhandlers/EditQueryRuleGroupFormHandler"/>
<beans:getQueryGroupHierarchy groupId="${param.queryGroupId}" var="hierarchy"/>
<beans:getNextQueryRuleGroup queryGroupId="${param.queryGroupId}" nextGroup="nextGroup"/>
<!DOCTYPE html>
<html>
<head><title>Query rule group</title></head>
<body>
<ol id="hierarchy">
  <c:forEach items="${hierarchy}" var="node">
    <li class="node" id="${node.id}"><c:out value="${node.name}"/></li>
  </c:forEach>
</ol>
<h1>Query rule group <span id="queryRuleGroupName"><c:out value="${handler.queryRuleGroupName}"/></span></h1>
<p>Next group: <c:if test="${not empty nextGroup}"><a id="nextGroup" href="${pageContext.request.contextPath}/queryRuleGroup.jsp?open=true&amp;queryGroupId=${nextGroup.id}"><c:out value="${nextGroup.name}"/></a></c:if></p>
<h2>Groups</h2>
<ul id="groups">
  <c:forEach items="${queryGroup.childQueryRuleGroups}" var="group">
    <li class="queryRuleGroup" id="${group.id}"><a href="${pageContext.request.contextPath}/queryRuleGroup.jsp?open=true&amp;queryGroupId=${group.id}"><c:out value="${group.name}"/></a></li>
  </c:forEach>
</ul>
<h2>Rules</h2>
<ul id="rules">
  <c:forEach items="${queryGroup.childQueryRules}" var="rule">
    <li class="queryRule" id="${rule.id}"><a href="${pageContext.request.contextPath}/queryRule.jsp?open=true&amp;queryRuleId=${rule.id}"><c:out value="${rule.name}"/></a></li>
  </c:forEach>
</ul>
<p><a id="newRule" href="${pageContext.request.contextPath}/queryRule.jsp?open=true&amp;queryGroupId=${queryGroup.id}">New query rule</a></p>
<form method="post" action="${pageContext.request.contextPath}/queryRuleGroup.jsp?queryGroupId=${handler.queryGroupId}">
  <input type="hidden" name="${formHandler}.queryGroupId" value="${handler.queryGroupId}">
  <input type="hidden" name="${formHandler}.successURL" value="/queryRuleGroup.jsp?open=true&amp;queryGroupId=${handler.queryGroupId}">
  <input type="text" name="${formHandler}.queryRuleGroupName" value="<c:out value="${handler.queryRuleGroupName}"/>">
  <button type="submit" name="${formHandler}.save" value="">Save</button>
</form>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
