<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title>Search administration</title></head>
<body>
<h1>Search administration</h1>
<ul>
  <li><a href="${pageContext.request.contextPath}/projects.jsp">Search projects</a></li>
  <li><a href="${pageContext.request.contextPath}/projects.jsp?open=true&amp;action=new">New search project</a></li>
  <li><a href="${pageContext.request.contextPath}/globalSettings.jsp?open=true">Global settings</a></li>
  <li><a href="${pageContext.request.contextPath}/indexingQueue.jsp">Indexing queue</a></li>
  <li><a href="${pageContext.request.contextPath}/workbench.jsp">Workbench</a></li>
  <li><a href="${pageContext.request.contextPath}/logout">Sign out</a></li>
</ul>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
