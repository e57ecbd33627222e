<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang3.StringEscapeUtils" %>
<% if (request.getRemoteUser() == null) { response.sendRedirect("login.do"); return; } %>
<html>
<head><title>Home</title></head>
<body><p>Signed in as <%= StringEscapeUtils.escapeHtml4(request.getRemoteUser()) %>. <a href="logout.do">Log out</a></p></body>
</html>
