<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Properties,org.apache.commons.lang3.StringEscapeUtils" %>
<html>
<head><title>Log in</title></head>
<body>
<form method="post" action="<%= request.getContextPath() %>/j_security_check">
<p><label>User name <input name="j_username"></label></p>
<p><label>Password <input type="password" name="j_password"></label></p>
<p><label>Domain <select name="domainName">
<option>DataSecurityPlus Authentication</option>
<% for (Object domain : (List) request.getAttribute("domainList")) {
	String name = ((Properties) domain).getProperty("DOMAIN_FLAT_NAME"); %>
<option<%= name.equals(request.getAttribute("defaultDomain")) ? " selected" : "" %>><%= StringEscapeUtils.escapeHtml4(name) %></option>
<% } %>
</select></label></p>
<p><button type="submit">Log in</button></p>
</form>
</body>
</html>
