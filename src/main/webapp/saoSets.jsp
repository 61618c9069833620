<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- The search analysis options sets of the active project, its default set first, each with its
     place among the project's sets and its language; the search analysis options with their
     labels; and the session's form of a set with its name and level, that renames the set. With
     open=true the form starts from the set tpoSetId (from its defaults with default=true). --%>
<%
  request.setAttribute("handler", atg.servlet.ServletUtil.getCurrentRequest()
      .resolveName("/atg/searchadmin/workbenchui/formhandlers/TPOSetBaseFormHandler"));
  request.setAttribute("saoOptions", atg.searchadmin.repository.service.CustomizationsServiceFactory.getInstance()
      .getSearchAnalysisOptionsService().getOptions());
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}">
    <ui:param name="tpoSetId" value="${param.tpoSetId}"/>
    <ui:param name="tpoSetLevel" value="sao"/>
    <c:if test="${not empty param['default']}"><ui:param name="default" value="${param['default']}"/></c:if>
  </ui:initializeFormHandler>
</c:if>
<beans:setTPOResourceBundle var="saoBundle" useSAO="true"/>
<c:set var="formHandler" value="/atg/searchadmin/workbenchui/formhandlers/TPOSetBaseFormHandler"/>
<!DOCTYPE html>
<html>
<head><title>Search analysis options</title></head>
<body>
<h1>Search analysis options</h1>
<beans:getSAOSetsByActiveProject var="saoSets"/>
<ul id="saoSets">
  <c:forEach items="${saoSets}" var="saoSet">
    <c:set var="saoIndex" value=""/>
    <c:if test="${not empty saoSet.id}"><beans:getSAOSetIndex saoSet="${saoSet}" var="saoIndex"/></c:if>
    <beans:getOptionValuesByOptionName optionName="language" textProcessingOptionsSet="${saoSet}" var="languages"/>
    <c:set var="language" value=""/>
    <c:if test="${not empty languages}"><beans:getLocalizedLanguage language="${languages[0]}" var="language"/></c:if>
    <li class="saoSet" id="${saoSet.id}"><span class="index"><c:out value="${saoIndex}"/></span>
      <a href="${pageContext.request.contextPath}/saoSets.jsp?open=true&amp;tpoSetId=${saoSet.id}"><span class="name"><c:out value="${saoSet.name}"/></span></a> <span class="language"><c:out value="${language}"/></span></li>
  </c:forEach>
</ul>
<h2>Options</h2>
<ul id="options">
  <c:forEach items="${saoOptions}" var="option">
    <li class="option" id="option-${option.name}"><fmt:message bundle="${saoBundle}" key="${option.name}.label"/></li>
  </c:forEach>
</ul>
<h2>Set form</h2>
<p>Name <span id="formName"><c:out value="${handler.TPOSetName}"/></span>, level <span id="formLevel"><c:out value="${handler.level}"/></span></p>
<form method="post" action="${pageContext.request.contextPath}/saoSets.jsp">
  <input type="hidden" name="${formHandler}.successURL" value="/saoSets.jsp">
  <input type="hidden" name="${formHandler}.errorURL" value="/saoSets.jsp">
  <input type="text" name="${formHandler}.TPOSetId" value="<c:out value="${param.tpoSetId}"/>">
  <input type="text" name="${formHandler}.TPOSetName" value="<c:out value="${handler.TPOSetName}"/>">
  <button type="submit" name="${formHandler}.rename" value="">Rename</button>
</form>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
