<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<body>
	<p>method: ${requestScope.method}</p>
	<p>page: ${requestScope.page}</p>
	<p>rp: ${requestScope.rp}</p>
	<p>sortname: ${requestScope.sortname}</p>
	<p>sortorder: ${requestScope.sortorder}</p>
</body>
</html>
