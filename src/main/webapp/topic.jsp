<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- A topic (topicId): the categorization of its content items in the active project, with the
     number of items a page of them shows; the topic form (name, display name, description,
     patterns with a blank row for a new one, the topic after it) and the form of its macros (the
     form's last, hidden row is the one that it leaves out). With open=true both forms start from
     the topic. --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("handler", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/formhandlers/ManageTopicFormHandler"));
  request.setAttribute("macros", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/formhandlers/TopicMacrosFormHandler"));
  request.setAttribute("active", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/beans/ActiveSearchProject"));
  request.setAttribute("itemsConfig", dynamoRequest.resolveName("/atg/searchadmin/adminui/formhandlers/TopicContentItemsConfig"));
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}"><ui:param name="topicId" value="${param.topicId}"/></ui:initializeFormHandler>
  <c:set target="${macros}" property="needInitialization" value="true"/><ui:initializeFormHandler handler="${macros}"><ui:param name="topicId" value="${param.topicId}"/></ui:initializeFormHandler>
</c:if>
<c:set var="formHandler" value="/atg/searchadmin/workbenchui/formhandlers/ManageTopicFormHandler"/>
<c:set var="macrosHandler" value="/atg/searchadmin/workbenchui/formhandlers/TopicMacrosFormHandler"/>
<!DOCTYPE html>
<html>
<head><title>Topic</title></head>
<body>
<h1>Topic <span id="topicName"><c:out value="${handler.topicName}"/></span></h1>
<p>Display name <span id="topicDisplayName"><c:out value="${handler.topicDisplayName}"/></span>,
  description <span id="topicDescription"><c:out value="${handler.topicDescription}"/></span></p>
<p>Next topic: <c:if test="${not empty handler.nextTopicId}"><a id="nextTopic" href="${pageContext.request.contextPath}/topic.jsp?open=true&amp;topicId=${handler.nextTopicId}">${handler.nextTopicId}</a></c:if></p>
<c:if test="${not empty active.activeProjectId and not empty param.topicId}">
  <beans:getTopicContentItemsCategorizationStatus topicId="${param.topicId}" activeProjectId="${active.activeProjectId}" var="categorization"/>
  <p>Content items in the active project: <span id="categorizationStatus"><c:out value="${categorization.status}"/></span>,
    <span id="itemsPerPage">${itemsConfig.itemsPerPage}</span> a page</p>
</c:if>
<form method="post" action="${pageContext.request.contextPath}/topic.jsp?topicId=${handler.topicId}">
  <input type="hidden" name="${formHandler}.topicId" value="${handler.topicId}">
  <input type="hidden" name="${formHandler}.successURL" value="/topic.jsp?open=true&amp;topicId=${handler.topicId}">
  <input type="hidden" name="${formHandler}.errorURL" value="/topic.jsp?topicId=${handler.topicId}">
  <input type="text" name="${formHandler}.topicName" value="<c:out value="${handler.topicName}"/>">
  <input type="text" name="${formHandler}.topicDisplayName" value="<c:out value="${handler.topicDisplayName}"/>">
  <input type="text" name="${formHandler}.topicDescription" value="<c:out value="${handler.topicDescription}"/>">
  <table id="patterns">
    <c:forEach items="${handler.patterns}" var="pattern" varStatus="row">
      <tr class="pattern">
        <td class="text"><input type="hidden" name="${formHandler}.patternIds" value="${handler.patternIds[row.index]}">
          <input type="text" name="${formHandler}.patterns" value="<c:out value="${pattern}"/>"></td>
        <td class="weight"><input type="text" name="${formHandler}.weights" value="<c:out value="${handler.weights[row.index]}"/>"></td>
        <td class="groups"><input type="text" name="${formHandler}.groups" value="<c:out value="${handler.groups[row.index]}"/>"></td>
        <td class="language"><input type="text" name="${formHandler}.languages" value="<c:out value="${handler.languages[row.index]}"/>"></td>
        <td class="enabled"><input type="text" name="${formHandler}.patternEnabled" value="${handler.patternEnabled[row.index]}"></td>
      </tr>
    </c:forEach>
  </table>
  <button type="submit" name="${formHandler}.update" value="">Save</button>
  <button type="submit" name="${formHandler}.rename" value="">Rename</button>
</form>
<h2>Macros</h2>
<form method="post" action="${pageContext.request.contextPath}/topic.jsp?topicId=${macros.id}">
  <input type="hidden" name="${macrosHandler}.id" value="${macros.id}">
  <input type="hidden" name="${macrosHandler}.successURL" value="/topic.jsp?open=true&amp;topicId=${macros.id}">
  <input type="hidden" name="${macrosHandler}.errorURL" value="/topic.jsp?topicId=${macros.id}">
  <table id="macros">
    <c:forEach items="${macros.macroBeans}" var="macro">
      <tr class="macro" id="${macro.id}">
        <td class="name"><input type="hidden" name="${macrosHandler}.macroId" value="${macro.id}">
          <input type="text" name="${macrosHandler}.macroName" value="<c:out value="${macro.name}"/>"></td>
        <td class="definition"><input type="text" name="${macrosHandler}.macroDefinition" value="<c:out value="${macro.definition}"/>"></td>
      </tr>
    </c:forEach>
    <tr class="newMacro">
      <td><input type="hidden" name="${macrosHandler}.macroId" value=""><input type="text" name="${macrosHandler}.macroName" value=""></td>
      <td><input type="text" name="${macrosHandler}.macroDefinition" value=""></td>
    </tr>
  </table>
  <input type="hidden" name="${macrosHandler}.macroId" value=""><input type="hidden" name="${macrosHandler}.macroName" value="">
  <input type="hidden" name="${macrosHandler}.macroDefinition" value="">
  <button type="submit" name="${macrosHandler}.saveMacros" value="">Save macros</button>
</form>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
