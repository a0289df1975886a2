<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/GkitTlib-calc" prefix="calc" %>
<html>
<head><title>GkitTlib calculator field</title></head>
<body>
<form name="calcForm" action="calc.jsp" method="post">
<p>Amount <calc:calculatorField name="amount" defaultinput="true" defaultsize="12"/></p>
<p>Price (currency) <calc:calculatorField name="price" defaultinput="true" inputtype="cy" defaultsize="12"
   frmBgcolor="#C0C0E0" funcbtnBgcolor="#E0E0FF"/></p>
<p>Page's own field <input type="text" name="net" size="12">
   <calc:calculatorField name="net" funcuserBtn1="x*1.1" funcuserBtn2="x/2"/></p>
<input type="submit" value="Send">
</form>
</body>
</html>
