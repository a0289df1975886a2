<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/GkitTlib-net" prefix="net" %>
<html>
<head><title>GkitTlib NET</title></head>
<body>
<h3>Send</h3>
<net:NETField className="jp.co.solvaza.taglib.net.applet.NETClientApplet" client="SEND" port="1099" width="400px" height="200px"/>
<h3>Received (ticker)</h3>
<net:NETField className="jp.co.solvaza.taglib.net.applet.NETClientApplet" display="SCROLL" port="1099" speed="20"
   bgColor="yellow" fontColor="#000080" fontSize="16" width="400px" height="40px"/>
</body>
</html>
