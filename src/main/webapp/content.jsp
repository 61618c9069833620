<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="ui" uri="/searchadmin/ui" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%@ taglib prefix="el" uri="/searchadmin/el" %>
<%-- A content source of a content set (setId) and where its content lies. With open=true the
     session's content form starts from it (action edit or copy), or from a new one of the content
     set logicalPartitionId of the project projectId (action add), and shows its values, with the
     content text processing options that it may choose (the selected one marked). The
     folders that the form browses: the sub folders of path ("root" for the top ones), or of the
     form's folder when the form is open. --%>
<%
  request.setAttribute("handler", atg.servlet.ServletUtil.getCurrentRequest()
      .resolveName("/atg/searchadmin/adminui/formhandlers/ManageContentFormHandler"));
%>
<c:if test="${param.open == 'true'}">
  <ui:initializeFormHandler handler="${handler}">
    <ui:param name="projectId" value="${param.projectId}"/><ui:param name="logicalPartitionId" value="${param.logicalPartitionId}"/>
    <ui:param name="setId" value="${param.setId}"/><ui:param name="action" value="${param.action}"/>
  </ui:initializeFormHandler>
</c:if>
<c:if test="${not empty param.setId}">
  <beans:getContentById id="${param.setId}" var="content"/>
  <beans:getContentLocation contentSource="${content}" var="location"/>
</c:if>
<c:set var="folderPath" value="${not empty param.path ? param.path : (param.open == 'true' ? handler.settings.baseFilePath : '')}"/>
<c:if test="${not empty folderPath}"><beans:getFolders path="${folderPath}" var="folders"/></c:if>
<!DOCTYPE html>
<html>
<%@ include file="/templates/node_title.jspf" %>
<head><title><c:out value="${nodeTitle}"/></title></head>
<body>
<h1>Content source</h1>
<p>Name <span id="name"><c:out value="${content.name}"/></span>, location <span id="location"><c:out value="${location}"/></span></p>
<c:if test="${param.open == 'true'}">
  <p>Form: name <span id="contentName"><c:out value="${handler.contentName}"/></span>,
    set <span id="contentSetId"><c:out value="${handler.contentSetId}"/></span>,
    type <span id="contentSourceType"><c:out value="${handler.contentSourceType}"/></span>,
    items <span id="contentItemType"><c:out value="${handler.contentItemType}"/></span>,
    folder <span id="baseFilePath"><c:out value="${handler.settings.baseFilePath}"/></span>,
    advanced <span id="advancedSettings"><c:out value="${handler.advancedSettings}"/></span></p>
  <el:getCustomizationsByType customizationType="Content Set Text Processing Options" defaultItemName="None" varItems="tpoChoices"/>
  <ul id="tpoChoices">
    <c:forEach items="${tpoChoices}" var="tpo">
      <li class="${tpo.id == handler.tpo or (empty tpo.id and empty handler.tpo) ? 'selected' : ''}" title="${fn:escapeXml(tpo.id)}"><c:out value="${tpo.nameValue}"/></li>
    </c:forEach>
  </ul>
  <table id="metaTags">
    <c:forEach items="${handler.settings.indexOnlyMetaTagsName}" var="tagName" varStatus="row">
      <tr><td class="name"><c:out value="${tagName}"/></td><td class="type"><c:out value="${handler.settings.indexOnlyMetaTagsType[row.index]}"/></td>
        <td class="value"><c:out value="${handler.settings.indexOnlyMetaTagsValue[row.index]}"/></td></tr>
    </c:forEach>
  </table>
</c:if>
<c:if test="${not empty folderPath}">
  <p>Folders of <span id="folderPath"><c:out value="${folderPath}"/></span></p>
  <ul id="folders">
    <c:forEach items="${folders}" var="folder"><li class="folder" title="${fn:escapeXml(folder.id)}"><c:out value="${folder.name}"/></li></c:forEach>
  </ul>
</c:if>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
