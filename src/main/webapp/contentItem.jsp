<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="el" uri="/searchadmin/el" %>
<%-- An indexed document of a search environment (environmentId, url): what the index holds about
     it and its text. The searchadmin-el tags evaluate their expressions (\${...}). --%>
<el:getContentItem searchEnvironmentId="\${param.environmentId}" documentUrl="\${param.url}" varSortedMap="properties" varContent="text"/>
<!DOCTYPE html>
<html>
<head><title>Indexed document</title></head>
<body>
<h1><c:out value="${param.url}"/></h1>
<dl id="properties">
  <c:forEach items="${properties}" var="property">
    <dt><c:out value="${property.key}"/></dt>
    <dd><c:forEach items="${property.value}" var="value"><span class="value"><c:out value="${value.value}"/></span></c:forEach></dd>
  </c:forEach>
</dl>
<pre id="text"><c:out value="${text}"/></pre>
<a href="${pageContext.request.contextPath}/document?docUrl=${fn:escapeXml(param.url)}">Document</a>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
