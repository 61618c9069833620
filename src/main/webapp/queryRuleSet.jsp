<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- A query rule set (querySetId): its name, description and projects, its place among the sets
     by name, whether it is the last one and the set after it, its tree of groups and rules, and
     the forms that update or rename it. With open=true the session's set form starts from the set,
     or from a new one (no querySetId) for the project projectId when it is given. --%>
<%!
  /** Writes the groups and rules below a query rule set or group as nested lists of links. */
  private void writeGroups(java.util.List<?> pGroups, java.util.List<?> pRules, String pContextPath,
      javax.servlet.jsp.JspWriter pOut) throws java.io.IOException {
    if ((pGroups == null || pGroups.isEmpty()) && (pRules == null || pRules.isEmpty()))
      return;
    pOut.println("<ul>");
    if (pGroups != null) {
      for (Object child : pGroups) {
        atg.searchadmin.repository.beans.queryrule.QueryRuleGroup group = (atg.searchadmin.repository.beans.queryrule.QueryRuleGroup) child;
        pOut.print("<li class=\"queryRuleGroup\" id=\"" + group.getId() + "\"><a href=\"" + pContextPath
            + "/queryRuleGroup.jsp?open=true&amp;queryGroupId=" + group.getId() + "\">"
            + org.apache.taglibs.standard.functions.Functions.escapeXml(group.getName()) + "</a>");
        writeGroups(group.getChildQueryRuleGroups(), group.getChildQueryRules(), pContextPath, pOut);
        pOut.println("</li>");
      }
    }
    if (pRules != null) {
      for (Object child : pRules) {
        atg.searchadmin.repository.beans.queryrule.QueryRule rule = (atg.searchadmin.repository.beans.queryrule.QueryRule) child;
        pOut.println("<li class=\"queryRule\" id=\"" + rule.getId() + "\"><a href=\"" + pContextPath
            + "/queryRule.jsp?open=true&amp;queryRuleId=" + rule.getId() + "\">"
            + org.apache.taglibs.standard.functions.Functions.escapeXml(rule.getName()) + "</a></li>");
      }
    }
    pOut.println("</ul>");
  }
%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("handler", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/formhandlers/QueryRuleSetFormHandler"));
  request.setAttribute("projects", atg.searchadmin.repository.service.ServiceFactory.getInstance().getSearchProjectService().getSearchProjects());
  String querySetId = request.getParameter("querySetId");
  if (querySetId != null && querySetId.length() > 0)
    request.setAttribute("querySet", atg.searchadmin.repository.service.CustomizationsServiceFactory.getInstance()
        .getQueryRuleService().findQueryRuleSetById(querySetId));
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}">
    <c:if test="${not empty param.querySetId}"><ui:param name="querySetId" value="${param.querySetId}"/></c:if>
    <c:if test="${not empty param.projectId}"><ui:param name="projectId" value="${param.projectId}"/></c:if>
  </ui:initializeFormHandler>
</c:if>
<c:set var="formHandler" value="/atg/searchadmin/workbenchui/formhandlers/QueryRuleSetFormHandler"/>
<!DOCTYPE html>
<html>
<head><title>Query rule set</title></head>
<body>
<h1>Query rule set <span id="querySetName"><c:out value="${handler.querySetName}"/></span></h1>
<p id="querySetDescription"><c:out value="${handler.querySetDescription}"/></p>
<h2>Projects</h2>
<ul id="projects">
  <c:forEach items="${projects}" var="project">
    <c:forEach items="${handler.searchProjects}" var="projectId">
      <c:if test="${project.id == projectId}"><li class="project" id="${project.id}"><c:out value="${project.name}"/></li></c:if>
    </c:forEach>
  </c:forEach>
</ul>
<c:if test="${not empty querySet}">
  <beans:getQuerySetIndex queryRuleSet="${querySet}" var="querySetIndex"/>
  <beans:isQueryRuleSetLast queryRuleSetId="${querySet.id}" var="querySetLast"/>
  <p>Place among the sets by name <span id="querySetIndex">${querySetIndex}</span>,
    last <span id="querySetLast">${querySetLast}</span>,
    next set <span id="nextQuerySetId"><c:out value="${handler.nextQuerySetId}"/></span></p>
  <h2>Groups and rules</h2>
  <div id="tree">
<%
  atg.searchadmin.repository.beans.queryrule.QueryRuleSet querySet =
      (atg.searchadmin.repository.beans.queryrule.QueryRuleSet) request.getAttribute("querySet");
  writeGroups(querySet.getChildQueryRuleGroups(), null, request.getContextPath(), out);
%>
  </div>
</c:if>
<form method="post" action="${pageContext.request.contextPath}/queryRuleSet.jsp?querySetId=${handler.querySetId}">
  <input type="hidden" name="${formHandler}.querySetId" value="<c:out value="${handler.querySetId}"/>">
  <input type="hidden" name="${formHandler}.successURL" value="/queryRuleSet.jsp?open=true${empty handler.querySetId ? '' : '&amp;querySetId='}${handler.querySetId}">
  <input type="text" name="${formHandler}.querySetName" value="<c:out value="${handler.querySetName}"/>">
  <input type="text" name="${formHandler}.querySetDescription" value="<c:out value="${handler.querySetDescription}"/>">
  <c:forEach items="${projects}" var="project">
    <c:set var="checked" value=""/>
    <c:forEach items="${handler.searchProjects}" var="projectId">
      <c:if test="${project.id == projectId}"><c:set var="checked" value=" checked"/></c:if>
    </c:forEach>
    <input type="checkbox" name="${formHandler}.searchProjects" value="${project.id}"${checked}><c:out value="${project.name}"/>
  </c:forEach>
  <c:choose>
    <c:when test="${empty handler.querySetId}">
      <button type="submit" name="${formHandler}.create" value="">Create</button>
    </c:when>
    <c:otherwise>
      <button type="submit" name="${formHandler}.update" value="">Save</button>
      <button type="submit" name="${formHandler}.rename" value="">Rename</button>
    </c:otherwise>
  </c:choose>
</form>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
