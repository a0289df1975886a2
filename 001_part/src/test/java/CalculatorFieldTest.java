/*
 * Loads the calculator page in HtmlUnit against the web app that WebAppServer starts once for the
 * class. It checks the markup the calculator tag writes, the popup's arithmetic and how OK writes
 * the result back into a field, the keystroke filters on the inputs, and the alert-only output
 * after the trial hour. press finds the popup by its id, so it needs an earlier image click in the
 * same page to have opened it. The trial test moves the recorded trial start forward and moves it
 * back in finally, so the shift does not reach other tests.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.htmlunit.CollectingAlertHandler;
import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.junit.BeforeClass;
import org.junit.Test;

public class CalculatorFieldTest {
	/**
	 * Root URL of the running web app, set before any test runs and shared by all of them.
	 */
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		base = WebAppServer.start();
	}

	private static HtmlInput field(HtmlPage page, String name) {
		// Takes the first element with that name and casts it to an input; get(0) throws if the
		// page has no such element.
		return (HtmlInput) page.getElementsByName(name).get(0);
	}

	/** Opens the calculator of the n-th image (none: -1) and presses the keys. */
	private static void press(HtmlPage page, int image, String... keys) throws Exception {
		// image counts img elements in document order, so 0 is the amount field's calculator. A
		// negative value skips the click and presses keys on the popup as it already stands.
		if (image >= 0) ((DomElement) page.getElementsByTagName("img").get(image)).click();
		// Each key is matched by the exact value of a button input inside the popup, and the keys
		// are pressed in the order given.
		DomElement calc = page.getElementById("GKit_Calculator");
		for (String key : keys) {
			((DomElement) calc.getFirstByXPath(".//input[@type='button' and @value='" + key + "']")).click();
		}
	}

	@Test
	public void markupHasTheFieldTheImageAndOneScript() throws Exception {
		try (WebClient client = WebAppServer.client(WebAppServer.MSIE)) {
			HtmlPage page = client.getPage(base + "/calc.jsp");
			String html = page.getWebResponse().getContentAsString();
			// Splitting on the script path gives one more piece than there are occurrences, so
			// subtracting one counts them; the page must include the script exactly once.
			assertEquals(1, html.split("/GkitTlib/scripts/GkitTlib/GkitTlib_cal_show.js").length - 1);
			HtmlInput amount = field(page, "amount");
			assertEquals("12", amount.getAttribute("size"));
			// amount's handlers get an empty format argument, while price's get cy, the currency
			// format that the later tests check as thousands grouping.
			assertEquals("javascript:return GKitTLib_Cal_Inputinitcheck(this,event,\"amount\",\"\")", amount.getAttribute("onkeypress"));
			assertEquals("javascript:return GKitTLib_Cal_Delfunc(this,event,\"price\",\"cy\")", field(page, "price").getAttribute("onkeydown"));
			// The second image belongs to price, so its onclick carries price's field name and
			// colours.
			DomElement img = (DomElement) page.getElementsByTagName("img").get(1);
			assertEquals("/GkitTlib/img/GkitTlib/calculator.gif", img.getAttribute("src"));
			assertEquals("javascript:GKit_Calculator_Show(event,\"price\",\"true\",\"cy\",\"#C0C0E0\",\"\",\"\",\"\",\"\",\"#E0E0FF\",\"\",\"\",\"\",\"\",\"\",\"\");",
				img.getAttribute("onclick"));
			// The page embeds a user formula that multiplies the value by 1.1; F1 applies it in
			// the next test, turning 100 into 110.
			assertTrue(html.contains("rinf=x*1.1;"));
		}
	}

	@Test
	public void calculatorComputesAndWritesIntoTheField() throws Exception {
		try (WebClient client = WebAppServer.client(WebAppServer.MSIE)) {
			HtmlPage page = client.getPage(base + "/calc.jsp");
			// 12 + 3 = 15 shows on the popup's display before OK copies it into the field.
			press(page, 0, "1", "2", "+", "3", "=");
			HtmlInput display = page.getElementById("GKit_Calculator").getFirstByXPath(".//input[@type='text']");
			assertEquals("15", display.getValue());
			press(page, -1, "OK");
			assertEquals("15", field(page, "amount").getValue());
			// it starts from the field's value
			press(page, 0, "*", "4", "-", "6", "/", "2", "=", "OK");
			assertEquals("27", field(page, "amount").getValue());
			// After OK the popup is hidden through its inline display style.
			assertEquals("none", page.executeJavaScript("document.getElementById('GKit_Calculator').style.display").getJavaScriptResult());

			// the page's own field, and a user button's formula on the displayed value
			field(page, "net").setValue("100");
			// Image 2 opens the calculator for net, which starts from the 100 just set.
			press(page, 2, "F1", "OK");
			assertEquals("110", field(page, "net").getValue());
			press(page, 2, "F2", "OK");
			// Starting from the 110 left by F1, F2 yields 55.
			assertEquals("55", field(page, "net").getValue());
			// C clears the display, so 7 replaces 55 rather than being appended to it.
			press(page, 2, "C", "7", "OK");
			assertEquals("7", field(page, "net").getValue());

			// currency: an integer grouped in thousands
			press(page, 1, "1", "2", "3", "4", ".", "4", "OK");
			// 1234.4 becomes 1,234: the currency format drops the fraction and groups the
			// thousands.
			assertEquals("1,234", field(page, "price").getValue());
		}
		// NN6: the image sits in a link
		try (WebClient client = WebAppServer.client(WebAppServer.NN6)) {
			HtmlPage page = client.getPage(base + "/calc.jsp");
			press(page, 1, "9", "9", "9", "9", "OK");
			assertEquals("9,999", field(page, "price").getValue());
		}
	}

	@Test
	public void onlyANumberCanBeTyped() throws Exception {
		try (WebClient client = WebAppServer.client(WebAppServer.MSIE)) {
			HtmlPage page = client.getPage(base + "/calc.jsp");
			HtmlInput amount = field(page, "amount");
			// Letters are rejected, and so are the second dot and the trailing minus; a minus is
			// kept only at the start. -a1.2b.5- therefore becomes -1.25.
			amount.type("-a1.2b.5-");
			assertEquals("-1.25", amount.getValue());
			HtmlInput price = field(page, "price");
			price.type("12x34.5");
			// In the currency field the x and the dot are both rejected, leaving 12345, which is
			// shown grouped as 12,345.
			assertEquals("12,345", price.getValue());
			price.type(org.htmlunit.javascript.host.event.KeyboardEvent.DOM_VK_BACK_SPACE);
			price.type(org.htmlunit.javascript.host.event.KeyboardEvent.DOM_VK_BACK_SPACE);
			// Each backspace removes one digit and regroups the rest: 12345 becomes 1234 and then
			// 123.
			assertEquals("123", price.getValue());
		}
	}

	@Test
	public void afterTheTrialHourTheTagWritesTheAlertOnly() throws Exception {
		long hour = 3600 * 1000L;
		// An hour and a second puts the trial start past the one-hour limit.
		WebAppServer.moveTrialStart("jp.co.solvaza.taglib.calc", hour + 1000);
		try (WebClient client = WebAppServer.client(WebAppServer.MSIE)) {
			List alerts = new ArrayList();
			client.setAlertHandler(new CollectingAlertHandler(alerts));
			HtmlPage page = client.getPage(base + "/calc.jsp");
			assertEquals(0, page.getElementsByTagName("img").size());
			assertEquals(1, page.getElementsByName("net").size());
			// Three alerts, as many as the calculator images the page shows during the trial; the
			// page's own net input still renders.
			assertEquals(3, alerts.size());
		} finally {
			// The same amount shifted back restores the trial start for other tests.
			WebAppServer.moveTrialStart("jp.co.solvaza.taglib.calc", -(hour + 1000));
		}
	}
}
