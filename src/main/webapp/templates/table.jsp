<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Renders the table that a table tag collected (request attribute "table", a TableBean): its
     column titles, its rows of cells, or its empty message. --%>
<c:if test="${not empty table.header}">${table.header}</c:if>
<table id="${table.tableId}" class="data">
  <c:if test="${not table.skipTitle}">
  <tr>
    <c:forEach var="column" items="${table.columns}">
      <th data-name="${column.name}"<c:if test="${column.name == table.sortField}"> class="sorted ${table.sortMode}"</c:if>>${column.title}</th>
    </c:forEach>
  </tr>
  </c:if>
  <c:forEach var="row" items="${table.rows}">
  <tr><c:forEach var="cell" items="${row.cells}"><td>${cell}</td></c:forEach></tr>
  </c:forEach>
  <c:if test="${empty table.rows}">
  <tr><td colspan="${table.columnsCount}" class="empty">${table.emptyMessage}</td></tr>
  </c:if>
</table>
<c:if test="${not empty table.footer}">${table.footer}</c:if>
