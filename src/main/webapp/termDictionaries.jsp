<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- The term dictionaries, each with its index among them and its language (only those of the
     language given, when language is given). The session's dictionary form with its values; with
     open=true it starts from the dictionary dictId, or from a new one without it. The terms of
     the dictionary dictId, below its term termId when that is given (with the terms above it):
     each term with its id, synonyms and narrower terms. --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("handler", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/formhandlers/TermDictsFormHandler"));
  request.setAttribute("projects", atg.searchadmin.repository.service.ServiceFactory.getInstance().getSearchProjectService().getSearchProjects());
  request.setAttribute("allDictionaries", atg.searchadmin.repository.service.CustomizationsServiceFactory.getInstance()
      .getTermDictionaryService().getAllTermDictionaries());
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}"><ui:param name="dictId" value="${param.dictId}"/></ui:initializeFormHandler>
</c:if>
<c:set var="formHandler" value="/atg/searchadmin/workbenchui/formhandlers/TermDictsFormHandler"/>
<!DOCTYPE html>
<html>
<head><title>Term dictionaries</title></head>
<body>
<h1>Term dictionaries</h1>
<c:choose>
  <c:when test="${not empty param.language}"><beans:getTermDictByLanguage language="${param.language}" var="dictionaries"/></c:when>
  <c:otherwise><c:set var="dictionaries" value="${allDictionaries}"/></c:otherwise>
</c:choose>
<ul id="termDictionaries">
  <c:forEach items="${dictionaries}" var="dictionary">
    <beans:getTermDictIndex termDictionary="${dictionary}" var="dictionaryIndex"/>
    <li class="termDictionary" id="${dictionary.id}"><span class="index"><c:out value="${dictionaryIndex}"/></span>
      <a href="${pageContext.request.contextPath}/termDictionaries.jsp?open=true&amp;dictId=${dictionary.id}"><span class="name"><c:out value="${dictionary.name}"/></span></a>
      <span class="language"><c:out value="${dictionary.language}"/></span></li>
  </c:forEach>
</ul>
<h2>Dictionary form</h2>
<p>Dictionary <span id="dictId"><c:out value="${handler.dictId}"/></span>: name <span id="dictionaryName"><c:out value="${handler.dictionaryName}"/></span>,
  description <span id="description"><c:out value="${handler.description}"/></span>,
  language <span id="language"><c:out value="${handler.language}"/></span>,
  load mode <span id="loadMode"><c:out value="${handler.loadMode}"/></span>,
  term expansion <span id="termExpansion"><c:out value="${handler.termExpansion}"/></span>,
  adapter <span id="adapterName"><c:out value="${handler.adapterName}"/></span></p>
<ul id="projects">
  <c:forEach items="${projects}" var="project">
    <c:forEach items="${handler.searchProject}" var="projectId">
      <c:if test="${project.id == projectId}"><li class="project"><c:out value="${project.name}"/></li></c:if>
    </c:forEach>
  </c:forEach>
</ul>
<c:set var="successURL" value="/termDictionaries.jsp?open=true"/>
<c:set var="errorURL" value="/termDictionaries.jsp"/>
<c:if test="${not empty handler.dictId}">
  <c:set var="successURL" value="${successURL}&dictId=${handler.dictId}"/><c:set var="errorURL" value="${errorURL}?dictId=${handler.dictId}"/>
</c:if>
<form method="post" action="${pageContext.request.contextPath}/termDictionaries.jsp">
  <input type="hidden" name="${formHandler}.dictId" value="<c:out value="${handler.dictId}"/>">
  <input type="hidden" name="${formHandler}.successURL" value="<c:out value="${successURL}"/>">
  <input type="hidden" name="${formHandler}.errorURL" value="<c:out value="${errorURL}"/>">
  <input type="text" name="${formHandler}.dictionaryName" value="<c:out value="${handler.dictionaryName}"/>">
  <input type="text" name="${formHandler}.description" value="<c:out value="${handler.description}"/>">
  <input type="text" name="${formHandler}.language" value="<c:out value="${handler.language}"/>">
  <input type="text" name="${formHandler}.loadMode" value="<c:out value="${handler.loadMode}"/>">
  <input type="text" name="${formHandler}.termExpansion" value="<c:out value="${handler.termExpansion}"/>">
  <input type="text" name="${formHandler}.adapterName" value="<c:out value="${handler.adapterName}"/>">
  <c:forEach items="${projects}" var="project">
    <c:set var="checked" value=""/>
    <c:forEach items="${handler.searchProject}" var="projectId">
      <c:if test="${project.id == projectId}"><c:set var="checked" value=" checked"/></c:if>
    </c:forEach>
    <input type="checkbox" name="${formHandler}.searchProject" value="${project.id}"${checked}><c:out value="${project.name}"/>
  </c:forEach>
  <c:choose>
    <c:when test="${empty handler.dictId}"><button type="submit" name="${formHandler}.createDictionary" value="">Create</button></c:when>
    <c:otherwise>
      <button type="submit" name="${formHandler}.updateDictionary" value="">Save</button>
      <button type="submit" name="${formHandler}.updateDictionaryName" value="">Rename</button>
    </c:otherwise>
  </c:choose>
</form>
<c:if test="${not empty param.dictId}">
  <c:forEach items="${allDictionaries}" var="dictionary">
    <c:if test="${dictionary.id == param.dictId}"><c:set var="node" value="${dictionary}"/></c:if>
  </c:forEach>
  <c:if test="${not empty param.termId}">
    <beans:getTermHierarchy termId="${param.termId}" var="hierarchy"/>
    <ol id="hierarchy">
      <c:forEach items="${hierarchy}" var="broader">
        <li class="broader" id="${broader.id}"><c:out value="${broader.name}"/></li>
        <c:set var="node" value="${broader}"/>
      </c:forEach>
    </ol>
  </c:if>
  <h2>Terms of <span id="node"><c:out value="${node.name}"/></span></h2>
  <ul id="terms">
    <c:forEach items="${node.children}" var="term">
      <li class="term" id="${term.id}"><a href="${pageContext.request.contextPath}/termDictionaries.jsp?dictId=${param.dictId}&amp;termId=${term.id}"><span class="name"><c:out value="${term.name}"/></span></a>
        <span class="synonyms"><c:forEach items="${term.synonyms}" var="synonym" varStatus="status"><c:if test="${not status.first}">, </c:if><c:out value="${synonym.name}"/></c:forEach></span>
        <span class="narrower"><c:forEach items="${term.children}" var="narrower" varStatus="status"><c:if test="${not status.first}">, </c:if><c:out value="${narrower.name}"/></c:forEach></span></li>
    </c:forEach>
  </ul>
</c:if>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
