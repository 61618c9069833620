<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The range points of the facet that the session's facet form edits, as the form adds and
     deletes them. --%>
<%
  request.setAttribute("handler", atg.servlet.ServletUtil.getCurrentRequest().resolveName("/atg/searchadmin/workbenchui/formhandlers/FacetFormHandler"));
%>
<ol id="rangePoints">
<c:forEach items="${handler.rangePoints}" var="point">
  <li class="rangePoint"><c:out value="${point.value}"/></li>
</c:forEach>
</ol>
