<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- A content-level text processing options set (tpoSetId; none for a new one, default=true for
     the default values): its name, its options with their labels, the values it holds and those
     of the form (content level, or inherited from the active project's set), the content sets that
     use it and those to choose from, and the forms of the set. With open=true, the import form,
     started for the level given (content when none is), with the level that it imports to. --%>
<%
  request.setAttribute("importHandler", atg.servlet.ServletUtil.getCurrentRequest()
      .resolveName("/atg/searchadmin/workbenchui/formhandlers/ImportTPOFormHandler"));
  atg.servlet.DynamoHttpServletRequest dynamoRequest = atg.servlet.ServletUtil.getCurrentRequest();
  request.setAttribute("handler", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/formhandlers/TPOSetContentFormHandler"));
  request.setAttribute("active", dynamoRequest.resolveName("/atg/searchadmin/workbenchui/beans/ActiveSearchProject"));
  atg.searchadmin.repository.service.TextProcessingOptionsService tpoService =
      atg.searchadmin.repository.service.CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService();
  request.setAttribute("tpoOptions", tpoService.getOptions());
  String tpoSetId = request.getParameter("tpoSetId");
  if (tpoSetId != null && tpoSetId.length() > 0)
    request.setAttribute("tpoSet", tpoService.findTPOById(tpoSetId));
%>
<ui:initializeFormHandler handler="${handler}">
  <ui:param name="tpoSetId" value="${param.tpoSetId}"/>
  <ui:param name="tpoSetLevel" value="content"/>
  <c:if test="${not empty param['default']}"><ui:param name="default" value="${param['default']}"/></c:if>
</ui:initializeFormHandler>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${importHandler}">
    <ui:param name="level" value="${empty param.level ? 'content' : param.level}"/>
  </ui:initializeFormHandler>
</c:if>
<beans:setTPOResourceBundle var="tpoBundle"/>
<c:set var="formHandler" value="/atg/searchadmin/workbenchui/formhandlers/TPOSetContentFormHandler"/>
<!DOCTYPE html>
<html>
<head><title>Text processing options set</title></head>
<body>
<h1>Text processing options set <span id="tpoSetName"><c:out value="${handler.TPOSetName}"/></span></h1>
<c:if test="${not empty active.activeProjectId}">
  <beans:getTPOSetByProjectId activeProjectId="${active.activeProjectId}" var="projectTpoSet"/>
  <p>Options of the active project: <span id="projectTpoSet"><c:out value="${projectTpoSet.name}"/></span></p>
</c:if>
<h2>Options</h2>
<table id="options">
  <c:forEach items="${tpoOptions}" var="option">
    <c:if test="${option.category != 'query'}">
      <c:set var="optionBean" value="${handler.options[option.name]}"/>
      <beans:getOptionValuesByOptionName optionName="${option.name}" textProcessingOptionsSet="${tpoSet}" var="storedValues"/>
      <tr class="option" id="option-${option.name}">
        <td class="label"><fmt:message bundle="${tpoBundle}" key="${option.name}.label"/></td>
        <td class="stored"><c:forEach items="${storedValues}" var="value"><fmt:message bundle="${tpoBundle}" key="${option.name}.values.${value}"/> </c:forEach></td>
        <td class="indexLevel"><c:out value="${optionBean.indexLevel}"/></td>
        <td class="contentValues"><c:forEach items="${optionBean.contentValues}" var="value"><c:out value="${value}"/> </c:forEach></td>
        <td class="indexValues"><c:forEach items="${optionBean.indexValues}" var="value"><c:out value="${value}"/> </c:forEach></td>
      </tr>
    </c:if>
  </c:forEach>
</table>
<h2>Content sets that use it</h2>
<c:if test="${not empty param.tpoSetId}"><beans:getContentByUsedTPOItem tpoId="${param.tpoSetId}" var="usedBy"/></c:if>
<ul id="usedBy">
  <c:forEach items="${usedBy}" var="contentName"><li class="contentSet"><c:out value="${contentName}"/></li></c:forEach>
</ul>
<form method="post" action="${pageContext.request.contextPath}/tpoSet.jsp?tpoSetId=${param.tpoSetId}">
  <input type="hidden" name="${formHandler}.contentId" value="<c:out value="${handler.contentId}"/>">
  <input type="hidden" name="${formHandler}.TPOSetId" value="<c:out value="${param.tpoSetId}"/>">
  <input type="hidden" name="${formHandler}.successURL" value="/tpoSet.jsp">
  <input type="hidden" name="${formHandler}.errorURL" value="/tpoSet.jsp?tpoSetId=${param.tpoSetId}">
  <input type="text" name="${formHandler}.TPOSetName" value="<c:out value="${handler.TPOSetName}"/>">
  <c:forEach items="${handler.projectsContent}" var="project">
    <c:forEach items="${project.value}" var="contentSet">
      <c:set var="checked" value=""/>
      <c:forEach items="${handler.contentSets}" var="selected">
        <c:if test="${selected == contentSet.contentSource.id}"><c:set var="checked" value=" checked"/></c:if>
      </c:forEach>
      <input type="checkbox" class="contentSetChoice" name="${formHandler}.contentSets" value="${contentSet.contentSource.id}"${checked}><c:out value="${contentSet.contentSource.name}"/>
    </c:forEach>
  </c:forEach>
  <button type="submit" name="${formHandler}.save" value="">Save</button>
  <button type="submit" name="${formHandler}.rename" value="">Rename</button>
  <button type="submit" name="${formHandler}.copy" value="">Copy</button>
  <button type="submit" name="${formHandler}.restoreToDefaults" value="">Restore defaults</button>
</form>
<c:if test="${param.open == 'true'}">
  <c:set var="importForm" value="/atg/searchadmin/workbenchui/formhandlers/ImportTPOFormHandler"/>
  <h2>Import</h2>
  <p>Imports to the level <span id="importType">${importHandler.type == 1 ? 'content' : 'index'}</span></p>
  <form method="post" enctype="multipart/form-data" action="${pageContext.request.contextPath}/tpoSet.jsp">
    <input type="hidden" name="${importForm}.type" value="${importHandler.type}">
    <input type="hidden" name="${importForm}.successURL" value="/tpoSet.jsp">
    <input type="hidden" name="${importForm}.errorURL" value="/tpoSet.jsp?open=true&amp;level=${param.level}">
    <input type="text" name="${importForm}.tpoName" value="">
    <input type="file" name="${importForm}.TPOFile">
    <button type="submit" name="${importForm}.import" value="">Import</button>
  </form>
</c:if>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
