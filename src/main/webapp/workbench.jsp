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
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
