<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Setup</title></head>
<body><p>Setup is not complete: configure a domain and a file server first.</p></body>
</html>
