<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/GkitTlib-net" prefix="net" %>
<% String port = request.getParameter("port"); String applet = "jp.co.solvaza.taglib.net.applet.NETClientApplet"; %>
<html><body>
<net:NETField className="<%= applet %>" client="SEND" port="<%= port %>" width="300px" height="200px"/>
<net:NETField className="<%= applet %>" port="<%= port %>"/>
<net:NETField className="<%= applet %>" display="LABEL" port="<%= port %>" bgColor="yellow" fontFamily="Serif" width="300px" height="40px"/>
<net:NETField className="<%= applet %>" display="SCROLL" port="<%= port %>" speed="5" bgColor="yellow" width="300px" height="40px"/>
<net:NETField className="<%= applet %>" display="HTML" port="<%= port %>" path="lib/Other.jar"/>
<net:NETField className="<%= applet %>" libPath="applets"/>
<net:NETField className="<%= applet %>" path="a/b/Other.jar" libPath="lib/"/>
</body></html>
