/*
 * Checks the tab panel tag through HtmlUnit under the OTHER agent, on DatasetServ, which feeds it
 * from a bean, and on Responce001.jsp, which reads an XML configuration. Tab contents load lazily:
 * only the open tab's IFRAME exists at first, and clicking another tab's element adds that tab's
 * IFRAME and switches the panels' visibility. The trial test moves the trial start past one hour
 * and restores it in finally.
 */
import static org.junit.Assert.*;

import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlPage;
import org.junit.BeforeClass;
import org.junit.Test;

public class TabPanelTest {
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		base = WebAppServer.start();
	}

	private static String visibility(HtmlPage page, String id) {
		// Returns the word after visibility in the inline style.
		return ((DomElement) page.getElementById(id)).getAttribute("style").replaceAll(".*visibility:\\s*(\\w+).*", "$1");
	}

	@Test
	public void datasetServWritesTheBeanPanelAndSwitchesTabs() throws Exception {
		try (WebClient client = WebAppServer.client(WebAppServer.OTHER)) {
			HtmlPage page = client.getPage(base + "/DatasetServ");
			DomElement panel = page.getElementById("GKitTabPanel1");
			assertTrue(panel.getAttribute("style").contains("height:250px; width:500px"));
			// Five tabs, with ids TPS00 through TPS04.
			for (int i = 0; i < 5; i++) {
				assertNotNull(page.getElementById("TPS0" + i + "TAB_ID"));
			}
			// Element ids end in row and column: row 0 reaches column 2, while row 1 stops at
			// column 1.
			assertNotNull(page.getElementById("GKitTabPanel1_0_2"));
			assertNotNull(page.getElementById("GKitTabPanel1_1_1"));
			assertNull(page.getElementById("GKitTabPanel1_1_2"));
			assertEquals("TPS00TAB_TITLE", page.getElementById("TPS00TAB_ID").getTextContent());
			// the open tab's IFRAME is written at once
			assertNotNull(page.getElementById("TPS00INNER_ID"));

			// Clicking the element for row 1, column 1 makes row 1 the open row.
			page.getElementById("GKitTabPanel1_e_1_1").click();
			assertEquals("1", page.executeJavaScript("String(GKitTabPanel1_openRow)").getJavaScriptResult().toString());
			assertEquals("visible", page.executeJavaScript(
				"document.getElementById('GKitTabPanel1_panel_5_1_1').style.visibility").getJavaScriptResult());
			assertEquals("hidden", page.executeJavaScript(
				"document.getElementById('GKitTabPanel1_panel_5_0_0').style.visibility").getJavaScriptResult());
			DomElement inner = page.getElementById("TPS04INNER_ID");
			assertNotNull(inner);
			// Tab 4's IFRAME appears only after the click and points at its page.
			assertTrue(inner.getAttribute("src").endsWith("/GkitTlib/nyuryoku3.html"));
		}
	}

	@Test
	public void responceWithoutBeanReadsTheXmlConfig() throws Exception {
		try (WebClient client = WebAppServer.client(WebAppServer.OTHER)) {
			HtmlPage page = client.getPage(base + "/Responce001.jsp");
			assertEquals("XML Tab 1", page.getElementById("XMLTAB00").getTextContent());
			assertEquals("XML Tab 4", page.getElementById("XMLTAB11").getTextContent());
			assertNotNull(page.getElementById("XMLINNER00"));
			// Before the click the second row's frame does not exist yet.
			assertNull(page.getElementById("XMLINNER11"));
			page.getElementById("GKitTabPanel1_e_1_1").click();
			assertNotNull(page.getElementById("XMLINNER11"));
		}
	}

	@Test
	public void afterTheTrialHourTheTagWritesTheAlertOnly() throws Exception {
		long hour = 3600 * 1000L;
		WebAppServer.moveTrialStart("jp.co.solvaza.taglib.tab", hour + 1000);
		try (WebClient client = WebAppServer.client(WebAppServer.OTHER)) {
			java.util.List alerts = new java.util.ArrayList();
			client.setAlertHandler(new org.htmlunit.CollectingAlertHandler(alerts));
			HtmlPage page = client.getPage(base + "/DatasetServ");
			assertNull(page.getElementById("GKitTabPanel1"));
			// The expired tag raises one alert carrying the one-hour trial text, and writes no
			// panel.
			assertEquals(1, alerts.size());
			assertTrue(((String) alerts.get(0)).contains("１時間"));
		} finally {
			WebAppServer.moveTrialStart("jp.co.solvaza.taglib.tab", -(hour + 1000));
		}
	}
}
