<%@ page contentType="text/html; charset=UTF-8" %>
<div class="lhsContainers"></div>
