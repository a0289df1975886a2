/*
 * Loads spd.jsp in HtmlUnit with each user agent in BRANCHES and checks how the spreadsheet
 * scripts behave in the browser. It covers the line cursor, row, column and cell selection written
 * into hidden inputs, sorting by header clicks, and scroll panels that move header cells. State is
 * read from inline background-color and top/left styles and from hidden input values. Each test
 * opens a fresh WebClient for each branch, so no page state carries over from one branch or test
 * to the next.
 */
import static org.junit.Assert.*;

import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlTable;
import org.htmlunit.html.HtmlTableCell;
import org.junit.BeforeClass;
import org.junit.Test;

/** The spreadsheet tags' scripts on the example page, in the IE and in the NN6 branch. */
public class SpreadsheetScriptsTest {
	/**
	 * The array holds the constants themselves, which keeps the reference comparison in the
	 * selection test valid.
	 */
	private static final String[] BRANCHES = {WebAppServer.MSIE, WebAppServer.NN6};

	@BeforeClass
	public static void startServer() throws Exception {
		WebAppServer.start();
	}

	private static HtmlTableCell cell(HtmlPage page, String table, int row, int column) {
		// getCellAt counts the header row as row 0.
		return ((HtmlTable) page.getElementById(table)).getCellAt(row, column);
	}

	private static String bg(HtmlTableCell cell) {
		// Keeps the text after background-color up to the next semicolon; with an empty style
		// attribute the result is an empty string, which the tests read as no highlight.
		return cell.getAttribute("style").replaceAll(".*background-color:\\s*([^;]*).*", "$1").trim();
	}

	private static String hidden(HtmlPage page, String name) {
		// Reads the value attribute of the first element with that name.
		return ((DomElement) page.getElementsByName(name).get(0)).getAttribute("value");
	}

	private static String column(HtmlPage page, String table, int column) {
		HtmlTable t = (HtmlTable) page.getElementById(table);
		StringBuffer sb = new StringBuffer();
		// Starts at row 1 to skip the header and joins the cells' text with commas.
		for (int i = 1; i < t.getRowCount(); i++) sb.append(i > 1 ? "," : "").append(t.getCellAt(i, column).asNormalizedText());
		return sb.toString();
	}

	@Test
	public void lineCursorFollowsTheMouse() throws Exception {
		for (String ua : BRANCHES) {
			try (WebClient client = WebAppServer.client(ua)) {
				HtmlPage page = client.getPage(WebAppServer.start() + "/spd.jsp");
				cell(page, "table1", 2, 1).mouseOver();
				// Hovering any cell of row 2 colours the whole row, including column 3.
				assertEquals(ua, "#FFFFCC", bg(cell(page, "table1", 2, 3)));
				cell(page, "table1", 2, 1).mouseOut();
				cell(page, "table1", 3, 2).mouseOver();
				// Moving out clears row 2, and hovering row 3 colours that row instead.
				assertEquals(ua, "", bg(cell(page, "table1", 2, 3)));
				assertEquals(ua, "#FFFFCC", bg(cell(page, "table1", 3, 0)));
			}
		}
	}

	@Test
	public void rowsColumnsAndCellsAreSelectedIntoTheHiddenFields() throws Exception {
		for (String ua : BRANCHES) {
			try (WebClient client = WebAppServer.client(ua)) {
				HtmlPage page = client.getPage(WebAppServer.start() + "/spd.jsp");
				// rows, several at a time; a second click clears
				cell(page, "table1", 1, 2).click();
				cell(page, "table1", 3, 1).click();
				// Rows 1 and 3 are both selected at once, in row order.
				assertEquals(ua, "1,3", hidden(page, "selectedRows"));
				assertEquals(ua, "#CCCCFF", bg(cell(page, "table1", 3, 2)));
				// A second click on row 1 removes it and leaves only 3.
				cell(page, "table1", 1, 0).click();
				assertEquals(ua, "3", hidden(page, "selectedRows"));
				// a column, by its header cell (selectByCell false), one at a time
				cell(page, "table3", 2, 2).click();
				assertEquals(ua, "", hidden(page, "selectedColumn"));
				cell(page, "table3", 0, 2).click();
				assertEquals(ua, "2", hidden(page, "selectedColumn"));
				assertEquals(ua, "#FFCCCC", bg(cell(page, "table3", 3, 2)));
				// A different header replaces the earlier column rather than adding to it.
				cell(page, "table3", 0, 3).click();
				assertEquals(ua, "3", hidden(page, "selectedColumn"));
				// cells, from the initial one (in NN6 scrollControl_1 writes no hidden field)
				boolean ie = ua == WebAppServer.MSIE;
				// Cell 1-1 starts selected as the initial cell.
				assertEquals(ua, "#CCFFCC", bg(cell(page, "table2", 1, 1)));
				if (ie) assertEquals("1-1", hidden(page, "selectedCells"));
				cell(page, "table2", 2, 3).click();
				if (ie) assertEquals("1-1,2-3", hidden(page, "selectedCells"));
				// Clicking a selected cell deselects it and leaves only 2-3.
				cell(page, "table2", 1, 1).click();
				if (ie) assertEquals("2-3", hidden(page, "selectedCells"));
				assertEquals(ua, "", bg(cell(page, "table2", 1, 1)));
				assertEquals(ua, "#CCFFCC", bg(cell(page, "table2", 2, 3)));
			}
		}
	}

	@Test
	public void headerClicksSortAndTheSelectionStaysWithItsRow() throws Exception {
		for (String ua : BRANCHES) {
			try (WebClient client = WebAppServer.client(ua)) {
				HtmlPage page = client.getPage(WebAppServer.start() + "/spd.jsp");
				// The unsorted order of column 2, with the selected row's value 47 second.
				assertEquals("10,47,84,21,58,95,32,69", column(page, "table1", 2));
				cell(page, "table1", 2, 1).click();
				assertEquals(ua, "2", hidden(page, "selectedRows"));
				cell(page, "table1", 0, 2).click();
				// The first header click sorts ascending; 47 is now fourth of the eight values, so
				// the selection follows it to row 4.
				assertEquals(ua, "10,21,32,47,58,69,84,95", column(page, "table1", 2));
				// Melon (47) is now the fourth row
				assertEquals(ua, "4", hidden(page, "selectedRows"));
				assertEquals(ua, "#CCCCFF", bg(cell(page, "table1", 4, 1)));
				// A second click on the same header reverses the order.
				cell(page, "table1", 0, 2).click();
				assertEquals(ua, "95,84,69,58,47,32,21,10", column(page, "table1", 2));
				cell(page, "table1", 0, 1).click();
				assertEquals(ua, "Apple,Banana,Cherry,Grape,Lemon,Melon,Orange,Peach", column(page, "table1", 1));
				// the server-side sort menu: a click does not sort, a double click sends the column
				cell(page, "table4", 0, 3).click();
				assertEquals(ua, "24,21,18,15", column(page, "table4", 3));
				cell(page, "table4", 0, 3).dblClick();
				// The double click submits a form, so the test waits for the script and then reads
				// the page that was loaded in its place.
				client.waitForBackgroundJavaScript(2000);
				HtmlPage posted = (HtmlPage) client.getCurrentWindow().getEnclosedPage();
				assertTrue(ua, posted.getElementById("posted").asNormalizedText().contains("sortColumn=3"));
				assertTrue(ua, posted.getElementById("posted").asNormalizedText().contains("selectedRows=6"));
			}
		}
	}

	/** The offset (top left) of a cell of table1 from where the table puts it. */
	private static String position(HtmlPage page, int row, int column) {
		// Builds a script that reads the cell's inline top and left and returns them as one
		// space-separated string.
		return page.executeJavaScript("var s = document.getElementById('table1').rows[" + row + "].cells[" + column + "].style; s.top + ' ' + s.left")
			.getJavaScriptResult().toString();
	}

	@Test
	public void scrollPanelsScrollWithinTheirSize() throws Exception {
		for (String ua : BRANCHES) {
			try (WebClient client = WebAppServer.client(ua)) {
				HtmlPage page = client.getPage(WebAppServer.start() + "/spd.jsp");
				assertEquals(ua, "120px", page.executeJavaScript("document.getElementById('GkitTlib_spd_bodyP').style.height").getJavaScriptResult());
				// scrolled down and right (HtmlUnit lays out no width for the table in the panel: the browser's scrollLeft is given),
				// the header row and the header column (headerColumns="1") follow, a data cell moves
				page.executeJavaScript("var b = document.getElementById('GkitTlib_spd_bodyP'); b.scrollTop = 50;"
					+ " Object.defineProperty(b, 'scrollLeft', {value: 30});"
					+ " var e = document.createEvent('Event'); e.initEvent('scroll', false, false); b.dispatchEvent(e);");
				// A header-row cell moves down by scrollTop only.
				assertEquals(ua, "50px 0px", position(page, 0, 2));
				// A header-column cell moves right by scrollLeft only, since headerColumns is 1.
				assertEquals(ua, "0px 30px", position(page, 5, 0));
				// The corner cell follows both scroll directions.
				assertEquals(ua, "50px 30px", position(page, 0, 0));
				// A data cell gets no top or left, so the result is the separator alone.
				assertEquals(ua, " ", position(page, 5, 1));
			}
		}
		try (WebClient client = WebAppServer.client(WebAppServer.MSIE)) {
			HtmlPage page = client.getPage(WebAppServer.start() + "/spd.jsp");
			// The second panel, from scrollControl_1 in IE, scrolls through CSS overflow auto.
			assertEquals("auto", page.executeJavaScript("document.getElementById('GkitTlib_spd1_bodyP').style.overflow").getJavaScriptResult());
		}
	}
}
