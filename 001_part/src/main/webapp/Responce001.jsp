<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/GkitTlib-tab" prefix="tab" %>
<html>
<head><title>GkitTlib tab panel</title></head>
<body>
<tab:tabPanel id="GKitTabPanel1" top="10" left="10"/>
</body>
</html>
