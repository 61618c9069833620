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
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
