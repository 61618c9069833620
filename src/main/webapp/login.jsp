<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title>Search administration: sign in</title></head>
<body>
<h1>Sign in</h1>
<c:if test="${param.failed == 'true'}"><p class="error">Unknown user name or wrong password.</p></c:if>
<form method="post" action="${pageContext.request.contextPath}/login.jsp">
  <label>User name <input type="text" name="/atg/userprofiling/ProfileFormHandler.userName"></label>
  <label>Password <input type="password" name="/atg/userprofiling/ProfileFormHandler.password"></label>
  <button type="submit" name="/atg/userprofiling/ProfileFormHandler.login" value="">Sign in</button>
</form>
</body>
</html>
