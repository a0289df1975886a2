<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/GkitTlib-tab" prefix="tab" %>
<html>
<head><title>GkitTlib tab panel</title>
<!-- the tabs side by side in today's browsers too (IE gave the inline SPANs their width) -->
<style>span[id^="GKitTabPanel1_"] { display: inline-block; vertical-align: top; white-space: nowrap; }</style>
</head>
<body>
<tab:tabPanel id="GKitTabPanel1" top="10" left="10"/>
</body>
</html>
