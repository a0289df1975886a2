<%@ page contentType="text/html; charset=UTF-8" import="java.util.Enumeration" %>
<%@ taglib uri="/GkitTlib-spd" prefix="spd" %>
<%!
  // one row of a sample table: a header cell, then text and numbers
  static String row(int i) {
    String[] names = {"Apple", "Melon", "Grape", "Peach", "Lemon", "Cherry", "Banana", "Orange"};
    return "<TR><TH>" + (i + 1) + "</TH><TD>" + names[i] + "</TD><TD>" + ((i * 37) % 100 + 10) + "</TD><TD>" + (8 - i) * 3 + "</TD></TR>";
  }
  static String table(String id, int rows) {
    StringBuffer sb = new StringBuffer("<TABLE id='" + id + "' border='1' cellspacing='0'>"
      + "<TR><TH>No</TH><TH>Name</TH><TH>Price</TH><TH>Stock</TH></TR>");
    for (int i = 0; i < rows; i++) sb.append(row(i));
    return sb.append("</TABLE>").toString();
  }
%>
<html>
<head><title>GkitTlib spreadsheet tags</title></head>
<body>
<spd:scrollControlLib/>
<form name="spdForm" action="spd.jsp" method="post">

<h3>Scroll panel with line cursor, row selection and sorting</h3>
<spd:scrollControl height="120px" width="360px" headerColumns="1" sortMode="true">
<spd:lineCursor cursorbgcolor="#FFFFCC">
<spd:rowSelector multipleSelectable="true" name="selectedRows" bgcolor="#CCCCFF">
<%= table("table1", 8) %>
</spd:rowSelector>
</spd:lineCursor>
</spd:scrollControl>

<h3>Scroll panel (version 1) with cell selection</h3>
<spd:scrollControl_1 height="100px" width="360px">
<spd:cellSelector multipleSelectable="true" name="selectedCells" bgcolor="#CCFFCC" selectCells="1-1">
<%= table("table2", 5) %>
</spd:cellSelector>
</spd:scrollControl_1>

<h3>Column selection</h3>
<spd:columnSelector name="selectedColumn" bgcolor="#FFCCCC" selectByCell="false">
<%= table("table3", 3) %>
</spd:columnSelector>

<h3>Sort menu, sorted on the server by a double click on a header</h3>
<spd:sortMenu sortInServer="true" sortCommandName="sortColumn">
<%= table("table4", 4) %>
</spd:sortMenu>

<input type="submit" value="Send">
</form>
<h3>Posted</h3>
<ul id="posted">
<% for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
     String name = (String) e.nextElement(); %>
<li><%= name.replaceAll("[^\\w]", "") %>=<%= request.getParameter(name).replaceAll("[^\\w,-]", "") %></li>
<% } %>
</ul>
</body>
</html>
