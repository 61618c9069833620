<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- The answers of the dictionary inspection of the active project's environment, as its form
     handlers forward to this page in the request that asked: term lookup (with the parts of speech
     of each word), term export, text processing (with the sentences of the text by their
     features) and text analysis. With open=true, the text analysis form (of this request) with its
     values: the search analysis options set that it analyses with, the languages and the
     dictionary adapters of that set. --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  String formHandlers = "/atg/searchadmin/workbenchui/formhandlers/TermDictionaryInspection";
  request.setAttribute("lookup", dynamoRequest.resolveName(formHandlers + "TermLookupFormHandler"));
  request.setAttribute("export", dynamoRequest.resolveName(formHandlers + "TermExportFormHandler"));
  request.setAttribute("processing", dynamoRequest.resolveName(formHandlers + "TextProcessingFormHandler"));
  request.setAttribute("analysis", dynamoRequest.resolveName(formHandlers + "TextAnalysisFormHandler"));
%>
<c:if test="${param.open == 'true'}"><ui:initializeFormHandler handler="${analysis}"/></c:if>
<!DOCTYPE html>
<html>
<head><title>Dictionary inspection</title></head>
<body>
<h1>Dictionary inspection</h1>
<c:if test="${not empty lookup.searchResponse}">
  <h2>Term lookup</h2>
  <ol id="partsOfSpeech">
    <c:forEach items="${lookup.partsOfSpeech}" var="partsOfSpeech">
      <li><c:forEach items="${partsOfSpeech}" var="partOfSpeech" varStatus="status"><c:if test="${not status.first}">, </c:if><c:out value="${partOfSpeech}"/></c:forEach></li>
    </c:forEach>
  </ol>
  <pre id="lookup"><c:out value="${lookup.searchResponse.xmlResponse}"/></pre>
</c:if>
<c:if test="${not empty export.searchResponse}">
  <h2>Term export</h2>
  <pre id="export"><c:out value="${export.searchResponse.xmlResponse}"/></pre>
</c:if>
<c:if test="${not empty processing.searchResponse}">
  <h2>Text processing</h2>
  <pre id="processing"><c:out value="${processing.searchResponse.xmlResponse}"/></pre>
  <beans:getContentSentences documentSentences="${processing.searchResponse.sentences}" varItems="sentences"/>
  <dl id="sentences">
    <c:forEach items="${sentences}" var="group">
      <dt><c:out value="${group.key}"/></dt><c:forEach items="${group.value}" var="sentence"><dd><c:out value="${sentence}"/></dd></c:forEach>
    </c:forEach>
  </dl>
</c:if>
<c:if test="${not empty analysis.searchResponse}">
  <h2>Text analysis</h2>
  <p id="operatorRows">Operator rows:<c:forEach items="${analysis.showOperatorRows}" var="row"> ${row}</c:forEach></p>
  <pre id="analysis"><c:out value="${analysis.searchResponse.xmlResponse}"/></pre>
</c:if>
<c:if test="${param.open == 'true'}">
  <c:set var="analysisForm" value="/atg/searchadmin/workbenchui/formhandlers/TermDictionaryInspectionTextAnalysisFormHandler"/>
  <h2>Text analysis form</h2>
  <p>Options set <span id="selectedSAO"><c:out value="${analysis.selectedSAO.name}"/></span>,
    language <span id="analysisLanguage"><c:out value="${analysis.language}"/></span>,
    result language <span id="resultLanguage"><c:out value="${analysis.resultLanguage}"/></span>,
    dictionary adapters <span id="dictionaryAdaptors"><c:forEach items="${analysis.dictionaryAdaptors}" var="adaptor" varStatus="status"><c:if test="${not status.first}">, </c:if><c:out value="${adaptor}"/></c:forEach></span></p>
  <form method="post" action="${pageContext.request.contextPath}/dictionary_inspection.jsp?open=true">
    <input type="hidden" name="${analysisForm}.selectedSAOId" value="<c:out value="${analysis.selectedSAO.id}"/>">
    <input type="text" name="${analysisForm}.text" value="<c:out value="${analysis.text}"/>">
    <button type="submit" name="${analysisForm}.textAnalysis" value="">Analyse</button>
  </form>
</c:if>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
