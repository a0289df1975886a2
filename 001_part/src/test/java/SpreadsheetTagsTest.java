/*
 * Fetches spd.jsp and spdcase.jsp as raw HTML under the MSIE, NN6 and OTHER agents and asserts on
 * the exact markup and inline script the spreadsheet tags write, so expected strings match
 * spacing, quotes and newlines character for character. In the IE branch, settings appear as Gkit
 * attributes on DIV panels; in the NN6 branch they appear as setter calls in inline script; other
 * agents get the tables unchanged. The case pages check nested tags that hand their settings to an
 * ancestor instead of writing their own, errors in a tag body that become a 500, and the
 * alert-only output after the trial hour.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** What the spreadsheet tags write, per browser branch and nesting. */
public class SpreadsheetTagsTest {
	/**
	 * Shared prefix of every script include; the tests append a file name and the closing tag.
	 */
	private static final String SCRIPT = "<SCRIPT language='JavaScript' src='/GkitTlib/scripts/GkitTlib/";

	private static int count(String text, String part) {
		// Pattern.quote makes dots in part match literally, and limit -1 keeps trailing empty
		// pieces. For "a.js a.js" and "a.js" the split gives three pieces and a count of 2;
		// without -1 it would give two pieces and a count of 1.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void examplePageInTheIeBranch() throws Exception {
		String html = WebAppServer.fetch("/spd.jsp", WebAppServer.MSIE);
		// scrollControlLib writes nothing in IE; 0a.js three times, once each from scrollControl, scrollControl_1 and the
		// columnSelector outside them (the lineCursor and rowSelector inside scrollControl include nothing)
		assertEquals(3, count(html, SCRIPT + "GkitTlib_spd_0a.js'></SCRIPT>"));
		// Each of the scroll control's two scripts appears once, however many tags use the panel.
		assertEquals(1, count(html, SCRIPT + "GkitTlib_spd_1_1.js'></SCRIPT>"));
		assertEquals(1, count(html, SCRIPT + "GkitTlib_spd_1_2.js'></SCRIPT>"));
		// lineCursor and rowSelector hand their settings to the scroll control's panel
		assertTrue(html.contains("<INPUT type='hidden' name='selectedRows' value=''>\n<DIV class='GkitTlib_spd_spreadP' name='GkitTlib_spd_spreadP' id='GkitTlib_spd_spreadP' "
			+ "style='overflow:hidden; height:120px; width:360px;' GkitRootUrl='/GkitTlib' GkitHeight='120px' GkitHeaderColumns='1' GkitScrollValue='20' "
			+ "GkitScrollBackcolor='scrollbar' GkitLineCursor='true' GkitCursorBgcolor='#FFFFCC' GkitSelectRow='true' GkitSelectBgcolor='#CCCCFF' "
			+ "GkitMultiSelect='true' GkitSelectByCell='true' GkitSelectDataName='selectedRows' GkitSortMode='true'>"));
		// The panel's initialiser runs on window load.
		assertTrue(html.contains("window.onload=GkitTlib_spd_initial;"));
		// cellSelector in scrollControl_1: its initial cells are written on the panel
		assertTrue(html.contains("id='GkitTlib_spd1_spreadP' style='overflow:hidden; height:100px; width:360px;' GkitRootUrl='/GkitTlib' GkitHeight='100px' "
			+ "GkitScrollValue='20' GkitScrollBackcolor='scrollbar' GkitSelectCell='true' GkitSelectBgcolor='#CCFFCC' GkitMultiSelect='true' "
			+ "GkitSelectDataName='selectedCells' GkitInitialSelectCells='1-1'>"));
		assertTrue(html.contains("window.onload=GkitTlib_spd1_initial;"));
		// The nested cell selector includes no script of its own.
		assertFalse(html.contains("GkitTlib_spd_2_1.js"));
		// columnSelector on its own
		assertTrue(html.contains(SCRIPT + "GkitTlib_spd_0_1.js'></SCRIPT>\n<INPUT type='hidden' name='selectedColumn' value=''>\n"
			+ "<DIV class='GkitTlib_spd_selectorP' id='GkitTlib_spd_selectorP' GkitSelectColumn='true' GkitSelectBgcolor='#FFCCCC' GkitSelectByCell='false' "
			+ "GkitSendDataName='selectedColumn'>"));
		// The column selector's initialiser is called inline right after its table closes.
		assertTrue(html.contains("</TABLE>\n</DIV>\n<SCRIPT language='JavaScript'>\n<!--\nGkitTlib_spd_initialFunc();"));
		// sortMenu
		assertTrue(html.contains(SCRIPT + "GkitTlib_spd_4_1.js'></SCRIPT>"));
		// The sort menu becomes a script object bound to table4, set to send sortColumn and to
		// sort on the server.
		assertTrue(html.contains("var wk001=new GkitTlib_spd2_sortMenu('table4');\nwk001.setDataName('sortColumn');\nwk001.setSortInServer(true);"));
	}

	@Test
	public void examplePageInTheNn6Branch() throws Exception {
		String html = WebAppServer.fetch("/spd.jsp", WebAppServer.NN6);
		// NN6 includes the ns scripts and sets the root URL before adding its DIVs.
		assertTrue(html.contains(SCRIPT + "GkitTlib_spd_0ans.js'></SCRIPT>\n" + SCRIPT + "GkitTlib_spd_1ns.js'></SCRIPT>\n"
			+ "<SCRIPT language='JavaScript'>\n<!--\nGkitTlib_spd_setRootURL('/GkitTlib');\nGkitTlib_spd_addDivs();"));
		// The IE-only script is not included in this branch.
		assertFalse(html.contains("GkitTlib_spd_1_1.js"));
		assertTrue(html.contains("<DIV class='child' id='GkitTlib_spd_table' align='left'>"));
		assertTrue(html.contains("<IMG src='/GkitTlib/img/GkitTlib/upbtn_off.gif'"));
		// Settings become setter calls that run only if the corner panel exists, followed by the
		// sort setup and initialisation.
		assertTrue(html.contains("if(document.getElementById(\"GkitTlib_spd_cornerP\")!=null){\nGkitTlib_spd_setLineCursorMode(true);\n"
			+ "GkitTlib_spd_setCursorBgcolor(\"#FFFFCC\");\nGkitTlib_spd_setSelectRowMode(true);\nGkitTlib_spd_setSelectColumnMode(false);\n"
			+ "GkitTlib_spd_setSelectedBgcolor(\"#CCCCFF\");\nGkitTlib_spd_setMultiSelectMode(true);\nGkitTlib_spd_setSelectByCell(true);\n"
			+ "GkitTlib_spd_setSendDataName('selectedRows');\nGkitTlib_spd_setHeaderColumns(\"1\");\nGkitTlib_spd_setSpreadHeight(\"120px\");\n"
			+ "GkitTlib_spd_setSortMode(true);\nGkitTlib_spd_setSortInServer(false);\nGkitTlib_spd_initSort(\"table1\");\nGkitTlib_spd_init0();\n}"));
		// scrollControl_1 writes only its body; the cell selector does its own work
		assertTrue(html.contains("GkitTlib_spd_initCellSelector('table2');\nGkitTlib_spd_setSelectedBgcolor2('table2','#CCFFCC');\n"
			+ "GkitTlib_spd_setMultiSelectMode2('table2',true);\nGkitTlib_spd_setCellCursorDisplay('table2',false);\n"
			+ "GkitTlib_spd_setSendDataName2('table2','selectedCells');\nGkitTlib_spd_setInitialSelectCells('table2','1-1');"));
		// The column selector sets its data name and then initialises table3.
		assertTrue(html.contains("GkitTlib_spd_setSendDataName('selectedColumn');\nGkitTlib_spd_initTable00('table3');"));
		assertTrue(html.contains(SCRIPT + "GkitTlib_spd_4_1ns.js'></SCRIPT>"));
	}

	@Test
	public void otherBrowsersGetTheBodyUnchanged() throws Exception {
		String html = WebAppServer.fetch("/spd.jsp", WebAppServer.OTHER);
		// All four tables keep their original opening markup.
		for (int i = 1; i <= 4; i++) assertTrue(html.contains("<TABLE id='table" + i + "' border='1' cellspacing='0'><TR><TH>No</TH>"));
		assertFalse(html.contains("<DIV"));
		assertFalse(html.contains("<INPUT type='hidden'"));
		// the one exception: scrollControl_1 includes its scripts in every browser
		assertEquals(2, count(html, SCRIPT));
		assertTrue(html.contains(SCRIPT + "GkitTlib_spd_1_2.js'></SCRIPT>"));
	}

	@Test
	public void nestedTagsHandTheirSettingsToTheirAncestor() throws Exception {
		// The cell selector inside the scroll control lands on the panel as attributes and writes
		// no initialiser of its own.
		String html = WebAppServer.fetch("/spdcase.jsp?case=cellsInScroll", WebAppServer.MSIE);
		assertTrue(html.contains("GkitCursorBgcolor='#EEEEEE' GkitSelectCell='true' GkitCellCursor='true' GkitInitialSelectCells='0-1,2-3'>"));
		assertFalse(html.contains("GkitTlib_spd_initCellSelector"));
		html = WebAppServer.fetch("/spdcase.jsp?case=sortInScroll", WebAppServer.MSIE);
		// The nested sort menu's server sort and command name become panel attributes, and no sort
		// menu object is written.
		assertTrue(html.contains("GkitSortMode='true' GkitSortInServer='true' GkitSortCommandName='cmd'>"));
		assertFalse(html.contains("GkitTlib_spd2_sortMenu"));
		html = WebAppServer.fetch("/spdcase.jsp?case=sortInScroll", WebAppServer.NN6);
		assertTrue(html.contains("GkitTlib_spd_setSortMode(true);\nGkitTlib_spd_setSortCommandName('cmd');\nGkitTlib_spd_setSortInServer(true);\n"
			+ "GkitTlib_spd_initSort(\"t6\");"));
		// a row selector in a column selector: the column selector writes the panel, the row selector only its settings
		html = WebAppServer.fetch("/spdcase.jsp?case=rowInColumn", WebAppServer.MSIE);
		assertTrue(html.contains("GkitSelectColumn='true' GkitSelectByCell='true' GkitSendDataName='cols' GkitInitialSelectColumns='1'>"));
		assertFalse(html.contains("name='rows'"));
		html = WebAppServer.fetch("/spdcase.jsp?case=rowInColumn", WebAppServer.NN6);
		assertTrue(html.contains("GkitTlib_spd_setInitialSelectRows('2');\n//-->"));
		// Only the column selector initialises t5, and it does so once.
		assertEquals(1, count(html, "GkitTlib_spd_initTable00('t5');"));
	}

	@Test
	public void selectorsOnTheirOwnWriteTheirPanelAndATableId() throws Exception {
		String html = WebAppServer.fetch("/spdcase.jsp?case=lineCursor", WebAppServer.MSIE);
		// Used on its own, the line cursor writes its panel with the cursor colours.
		assertTrue(html.contains("<DIV class='GkitTlib_spd_selectorP' id='GkitTlib_spd_selectorP' GkitLineCursor='true' GkitCursorBgcolor='#FFFFCC' "
			+ "GkitCursorFgcolor='#000080'>"));
		// The table is written with an id so that the scripts can find it.
		assertTrue(html.contains("<TABLE id='GkitTlib_spd_lineCursor' border='1'>"));
		html = WebAppServer.fetch("/spdcase.jsp?case=lineCursor", WebAppServer.NN6);
		assertTrue(html.contains(SCRIPT + "GkitTlib_spd_0ans.js'></SCRIPT>"));
		assertTrue(html.contains(SCRIPT + "GkitTlib_spd_0ns.js'></SCRIPT>"));
		assertTrue(html.contains("GkitTlib_spd_setCursorFgcolor(\"#000080\");\nGkitTlib_spd_initTable00('GkitTlib_spd_lineCursor');"));
		html = WebAppServer.fetch("/spdcase.jsp?case=cellAlone", WebAppServer.MSIE);
		// In IE the init call names the panel id cells7; in NN6 it names the table id t7.
		assertTrue(html.contains(SCRIPT + "GkitTlib_spd_2_1.js'></SCRIPT>\n<INPUT type='hidden' name='cells' value=''>\n"
			+ "<DIV class='GkitTlib_spd_cellSelectorP' id='cells7' GkitMultiSelect='true' GkitSendDataName='cells' GkitInitialSelectCells='1-1'>"));
		assertTrue(html.contains("GkitTlib_spd_initCellSelector('cells7');"));
		html = WebAppServer.fetch("/spdcase.jsp?case=cellAlone", WebAppServer.NN6);
		assertTrue(html.contains("GkitTlib_spd_initCellSelector('t7');\nGkitTlib_spd_setMultiSelectMode2('t7',true);"));
	}

	@Test
	public void theTableIdIsTakenFromItsOwnAttribute() throws Exception {
		String html = WebAppServer.fetch("/spdcase.jsp?case=quotedIds", WebAppServer.NN6);
		// Each table's id comes from its own id attribute.
		assertTrue(html.contains("GkitTlib_spd_initTable00('t8');"));
		assertTrue(html.contains("GkitTlib_spd_initTable00('t9');"));
	}

	@Test
	public void anErrorInATagsBodyReachesTheContainer() throws Exception {
		for (String c : new String[] {"failInCell", "failInLib", "failInScroll1"}) {
			// A plain connection is used so that the status code can be read directly.
			java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(WebAppServer.start() + "/spdcase.jsp?case=" + c).openConnection();
			con.setRequestProperty("User-Agent", WebAppServer.MSIE);
			// Each failing case must yield status 500, the case name labelling the failure.
			assertEquals(c, 500, con.getResponseCode());
		}
	}

	@Test
	public void afterTheTrialHourEachTagWritesTheAlertOnly() throws Exception {
		long hour = 3600 * 1000L;
		WebAppServer.moveTrialStart("jp.co.solvaza.taglib.spd", hour + 1000);
		try {
			String html = WebAppServer.fetch("/spd.jsp", WebAppServer.MSIE);
			// With the trial expired, no table or panel markup remains.
			assertFalse(html.contains("<TABLE"));
			assertFalse(html.contains("<DIV"));
			// scrollControlLib, scrollControl, scrollControl_1, columnSelector, sortMenu (a nested tag's alert is in the body its ancestor drops)
			assertEquals(5, count(html, "alert('体験版の連続使用時間は１時間です。');"));
		} finally {
			// Shifting back by the same amount restores the trial start for other tests.
			WebAppServer.moveTrialStart("jp.co.solvaza.taglib.spd", -(hour + 1000));
		}
	}
}
