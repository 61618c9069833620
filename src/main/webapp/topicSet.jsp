<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="beans" uri="/searchadmin/beans" %>
<%-- A topic set (topicSetId): its name and language, its place among the topic sets by name, and
     its tree of topics, each with a link that opens it. --%>
<%!
  /** Writes the topics below a topic set or topic as nested lists of links. */
  private void writeTopics(java.util.List<?> pTopics, String pContextPath, javax.servlet.jsp.JspWriter pOut)
      throws java.io.IOException {
    if (pTopics == null || pTopics.isEmpty())
      return;
    pOut.println("<ul>");
    for (Object child : pTopics) {
      atg.searchadmin.repository.beans.Topic topic = (atg.searchadmin.repository.beans.Topic) child;
      pOut.print("<li class=\"topic\" id=\"" + topic.getId() + "\"><a href=\"" + pContextPath
          + "/topic.jsp?open=true&amp;topicId=" + topic.getId() + "\">"
          + org.apache.taglibs.standard.functions.Functions.escapeXml(topic.getName()) + "</a>");
      writeTopics(topic.getChildren(), pContextPath, pOut);
      pOut.println("</li>");
    }
    pOut.println("</ul>");
  }
%>
<%
  request.setAttribute("topicSet", atg.searchadmin.repository.service.TopicServiceFactory.getInstance().getTopicService()
      .findTopicSetById(request.getParameter("topicSetId")));
%>
<beans:getTopicSetIndex topicSet="${topicSet}" var="topicSetIndex"/>
<!DOCTYPE html>
<html>
<head><title>Topic set</title></head>
<body>
<h1>Topic set <span id="topicSetName"><c:out value="${topicSet.name}"/></span></h1>
<p>Language <span id="topicSetLanguage"><c:out value="${topicSet.language}"/></span>,
  place among the topic sets by name <span id="topicSetIndex">${topicSetIndex}</span></p>
<h2>Topics</h2>
<div id="topics">
<%
  writeTopics(((atg.searchadmin.repository.beans.Topic) request.getAttribute("topicSet")).getChildren(),
      request.getContextPath(), out);
%>
</div>
<%@ include file="/templates/messages.jspf" %>
</body>
</html>
