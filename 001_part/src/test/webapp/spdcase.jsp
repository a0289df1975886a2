<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/GkitTlib-spd" prefix="spd" %>
<% String c = request.getParameter("case"); %>
<html><body><form>
<% if ("cellsInScroll".equals(c)) { %>
<spd:scrollControl><spd:cellSelector selectCells="0-1,2-3" cursorDisplay="true" cursorbgcolor="#EEEEEE">
<TABLE><TR><TD>a</TD></TR></TABLE>
</spd:cellSelector></spd:scrollControl>
<% } else if ("lineCursor".equals(c)) { %>
<spd:lineCursor cursorbgcolor="#FFFFCC" cursorfgcolor="#000080">
<TABLE border='1'><TR><TD>a</TD></TR></TABLE>
</spd:lineCursor>
<% } else if ("rowInColumn".equals(c)) { %>
<spd:columnSelector name="cols" selectColumns="1"><spd:rowSelector name="rows" selectRows="2">
<TABLE id="t5"><TR><TD>a</TD></TR></TABLE>
</spd:rowSelector></spd:columnSelector>
<% } else if ("sortInScroll".equals(c)) { %>
<spd:scrollControl><spd:sortMenu sortInServer="true" sortCommandName="cmd">
<TABLE id="t6"><TR><TD>a</TD></TR></TABLE>
</spd:sortMenu></spd:scrollControl>
<% } else if ("cellAlone".equals(c)) { %>
<spd:cellSelector id="cells7" name="cells" selectCells="1-1" multipleSelectable="true">
<TABLE id="t7"><TR><TD>a</TD></TR></TABLE>
</spd:cellSelector>
<% } else if ("quotedIds".equals(c)) { %>
<spd:columnSelector><TABLE id="t8" class='grid'><TR><TD>a</TD></TR></TABLE></spd:columnSelector>
<spd:columnSelector><TABLE id=t9 border='1'><TR><TD>a</TD></TR></TABLE></spd:columnSelector>
<% } else if ("failInCell".equals(c)) { %>
<spd:cellSelector><% if (true) throw new IllegalStateException(c); %></spd:cellSelector>
<% } else if ("failInLib".equals(c)) { %>
<spd:scrollControlLib><% if (true) throw new IllegalStateException(c); %></spd:scrollControlLib>
<% } else if ("failInScroll1".equals(c)) { %>
<spd:scrollControl_1><% if (true) throw new IllegalStateException(c); %></spd:scrollControl_1>
<% } %>
</form></body></html>
