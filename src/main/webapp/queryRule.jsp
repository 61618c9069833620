<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- A query rule (queryRuleId) with the set and groups above it and the rule after it in its
     group, and the rule form: its name, its patterns and actions (with a blank row for a new
     one). With open=true the session's rule form starts from the rule, or from a new rule of the
     group queryGroupId. --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("handler", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/formhandlers/QueryRuleFormHandler"));
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}">
    <ui:param name="queryRuleId" value="${param.queryRuleId}"/><ui:param name="queryGroupId" value="${param.queryGroupId}"/>
  </ui:initializeFormHandler>
</c:if>
<c:set var="formHandler" value="/atg/searchadmin/workbenchui/formhandlers/QueryRuleFormHandler"/>
<c:choose>
  <c:when test="${not empty handler.queryRuleId}">
    <beans:getQueryGroupHierarchy queryRuleId="${handler.queryRuleId}" var="hierarchy"/>
    <beans:getNextQueryRule queryRuleId="${handler.queryRuleId}" var="nextRuleId"/>
  </c:when>
  <c:when test="${not empty handler.queryGroupId}">
    <beans:getQueryGroupHierarchy groupId="${handler.queryGroupId}" var="hierarchy"/>
  </c:when>
</c:choose>
<!DOCTYPE html>
<html>
<head><title>Query rule</title></head>
<body>
<ol id="hierarchy">
  <c:forEach items="${hierarchy}" var="node">
    <li class="node" id="${node.id}"><c:out value="${node.name}"/></li>
  </c:forEach>
</ol>
<h1>Query rule <span id="queryRuleName"><c:out value="${handler.queryRuleName}"/></span></h1>
<p>Next rule: <c:if test="${not empty nextRuleId}"><a id="nextRule" href="${pageContext.request.contextPath}/queryRule.jsp?open=true&amp;queryRuleId=${nextRuleId}"><c:out value="${nextRuleId}"/></a></c:if></p>
<form method="post" action="${pageContext.request.contextPath}/queryRule.jsp">
  <input type="hidden" name="${formHandler}.queryRuleId" value="${handler.queryRuleId}">
  <input type="hidden" name="${formHandler}.queryGroupId" value="${handler.queryGroupId}">
  <input type="hidden" name="${formHandler}.successURL" value="/queryRuleGroup.jsp?open=true&amp;queryGroupId=${handler.queryGroupId}">
  <input type="text" name="${formHandler}.queryRuleName" value="<c:out value="${handler.queryRuleName}"/>">
  <table id="patterns">
    <c:forEach items="${handler.patterns}" var="row">
      <tr class="pattern">
        <td class="text"><input type="hidden" name="${formHandler}.patternId" value="${row.patternId}">
          <input type="text" name="${formHandler}.pattern" value="<c:out value="${row.pattern}"/>"></td>
        <td class="enabled"><input type="text" name="${formHandler}.patternEnabled" value="${row.patternEnabled}"></td>
        <td class="language"><input type="text" name="${formHandler}.patternLanguage" value="<c:out value="${row.patternLanguage}"/>"></td>
        <td class="group"><input type="text" name="${formHandler}.patternGroup" value="<c:out value="${row.patternGroup}"/>"></td>
        <td class="weight"><input type="text" name="${formHandler}.patternWeight" value="<c:out value="${row.patternWeight}"/>"></td>
      </tr>
    </c:forEach>
  </table>
  <table id="actions">
    <c:forEach items="${handler.actions}" var="row">
      <tr class="action">
        <td class="text"><input type="hidden" name="${formHandler}.actionId" value="${row.actionId}">
          <input type="text" name="${formHandler}.action" value="<c:out value="${row.action}"/>"></td>
        <td class="enabled"><input type="text" name="${formHandler}.actionEnabled" value="${row.actionEnabled}"></td>
        <td class="language"><input type="text" name="${formHandler}.actionLanguage" value="<c:out value="${row.actionLanguage}"/>"></td>
      </tr>
    </c:forEach>
  </table>
  <c:choose>
    <c:when test="${empty handler.queryRuleId}">
      <button type="submit" name="${formHandler}.create" value="">Create</button>
    </c:when>
    <c:otherwise>
      <button type="submit" name="${formHandler}.update" value="">Save</button>
    </c:otherwise>
  </c:choose>
</form>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
