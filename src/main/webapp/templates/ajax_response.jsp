<%@ page contentType="application/json; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ include file="ajax_json.jspf" %><%= ajaxResult.toJSONString() %>
