<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%-- The global settings: the content labels with the content sets that use them and the target
     types with the projects that use them, as the session's GlobalSettingsFormHandler holds them.
     With open=true the form starts from the labels and types that are stored. The form posts the
     rows back to this page, each list followed by a blank row. --%>
<%
  request.setAttribute("handler", atg.servlet.ServletUtil.getCurrentRequest()
      .resolveName("/atg/searchadmin/adminui/formhandlers/GlobalSettingsFormHandler"));
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}"/>
</c:if>
<c:set var="form" value="/atg/searchadmin/adminui/formhandlers/GlobalSettingsFormHandler"/>
<!DOCTYPE html>
<html>
<head><title>Global settings</title></head>
<body>
<h1>Global settings</h1>
<form method="post" action="${pageContext.request.contextPath}/globalSettings.jsp">
  <table id="labels">
    <c:forEach items="${handler.labelBeans}" var="row">
      <tr><td class="label"><input type="text" name="${form}.contentLabel" value="${fn:escapeXml(row.label)}"></td>
        <td class="contentSets"><c:forEach items="${row.contentSets}" var="name"><span class="contentSet"><c:out value="${name}"/></span> </c:forEach></td></tr>
    </c:forEach>
    <tr><td><input type="text" name="${form}.contentLabel" value=""></td><td></td></tr>
  </table>
  <table id="targets">
    <c:forEach items="${handler.targetBeans}" var="row">
      <tr><td class="target"><input type="text" name="${form}.targetType" value="${fn:escapeXml(row.target)}"></td>
        <td class="projects"><c:forEach items="${row.projects}" var="name"><span class="project"><c:out value="${name}"/></span> </c:forEach></td></tr>
    </c:forEach>
    <tr><td><input type="text" name="${form}.targetType" value=""></td><td></td></tr>
  </table>
  <button type="submit" name="${form}.save" value="">Save</button>
</form>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
