<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%-- The global macros of the topics: the rows of the session's macros form (name, definition,
     id), and the form that saves them with a row for a new macro and the ids to delete (the
     form's last, hidden row is the one that the form leaves out). With open=true the form starts
     from the stored macros. --%>
<%
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("handler", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/formhandlers/GlobalMacrosFormHandler"));
%>
<c:if test="${param.open == 'true'}"><c:set target="${handler}" property="needInitialization" value="true"/><ui:initializeFormHandler handler="${handler}"/></c:if>
<c:set var="formHandler" value="/atg/searchadmin/workbenchui/formhandlers/GlobalMacrosFormHandler"/>
<!DOCTYPE html>
<html>
<head><title>Global topic macros</title></head>
<body>
<h1>Global topic macros</h1>
<form method="post" action="${pageContext.request.contextPath}/globalMacros.jsp">
  <input type="hidden" name="${formHandler}.successSaveUrl" value="/globalMacros.jsp?open=true">
  <input type="hidden" name="${formHandler}.errorURL" value="/globalMacros.jsp">
  <input type="text" name="${formHandler}.deletedIds" value="">
  <table id="macros">
    <c:forEach items="${handler.macroBeans}" var="macro">
      <tr class="macro" id="${macro.id}">
        <td class="name"><input type="hidden" name="${formHandler}.macroId" value="${macro.id}">
          <input type="text" name="${formHandler}.macroName" value="<c:out value="${macro.name}"/>"></td>
        <td class="definition"><input type="text" name="${formHandler}.macroDefinition" value="<c:out value="${macro.definition}"/>"></td>
      </tr>
    </c:forEach>
    <tr class="newMacro">
      <td><input type="hidden" name="${formHandler}.macroId" value=""><input type="text" name="${formHandler}.macroName" value=""></td>
      <td><input type="text" name="${formHandler}.macroDefinition" value=""></td>
    </tr>
  </table>
  <input type="hidden" name="${formHandler}.macroId" value=""><input type="hidden" name="${formHandler}.macroName" value="">
  <input type="hidden" name="${formHandler}.macroDefinition" value="">
  <button type="submit" name="${formHandler}.saveMacros" value="">Save</button>
</form>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
