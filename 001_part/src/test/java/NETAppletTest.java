/*
 * Starts one NET server process for the whole class. It checks the object markup that netcase.jsp
 * gets from its tag, then opens that page's applets through AppletHost and watches messages travel
 * between them via the server. Component lookups walk each applet's Swing tree depth first, so an
 * index into find's result picks components in that order. Effects that arrive asynchronously are
 * checked with waitFor, which polls for about ten seconds. The message test sends System.out to a
 * buffer, where the HTML display's calls are read, and in finally restores it and closes every
 * host before waiting for the server's goodbye.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import jp.co.solvaza.taglib.net.ServerProcess;
import jp.co.solvaza.taglib.net.awt.ScrollLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugin.AppletHost;

/** NETField's markup, and NETClientApplet in the stand-in plug-in host against a running NET server. */
public class NETAppletTest {
	/**
	 * Shared by all tests: connectAll reads its port, and stop ends it once after the last test.
	 */
	private static ServerProcess server;

	@BeforeClass
	public static void start() throws Exception {
		// Set before the server process starts; the tests expect every client to appear as
		// 127.0.0.1.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		server = new ServerProcess(true);
		// Blocks until the server prints its start line, so no applet is opened before then.
		server.await("NETServerApplication Start");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * Adds each child before recursing into it (parents before their descendants) and returns the
	 * same list it was given.
	 */
	private static List<Component> all(Container c, List<Component> found) {
		for (Component child : c.getComponents()) {
			found.add(child);
			if (child instanceof Container) all((Container) child, found);
		}
		return found;
	}

	private static <T> List<T> find(AppletHost host, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// isInstance also accepts subclasses of the requested type.
		for (Component c : all(host.getApplet(), new ArrayList<Component>())) if (type.isInstance(c)) found.add(type.cast(c));
		return found;
	}

	private static void waitFor(String what, Callable<Boolean> check) throws Exception {
		// Polls up to 100 times, 100 ms apart, then asserts once more so that a timeout fails with
		// the message naming what was awaited.
		for (int i = 0; i < 100 && !check.call().booleanValue(); i++) Thread.sleep(100);
		assertTrue(what, check.call().booleanValue());
	}

	private static AppletHost open(int port, int index) throws Exception {
		// index selects which of the page's applets the host runs; the port is passed to the page
		// as a query parameter.
		return new AppletHost(new URL(WebAppServer.start() + "/netcase.jsp?port=" + port), index);
	}

	/** The page's applets, started together as the plug-in starts them, each connected to the server. */
	private static AppletHost[] connectAll(int count) throws Exception {
		// One thread per applet, so all of them start at the same time.
		ExecutorService plugin = Executors.newFixedThreadPool(count);
		List<Future<AppletHost>> started = new ArrayList<Future<AppletHost>>();
		for (int i = 0; i < count; i++) {
			final int index = i;
			started.add(plugin.submit(() -> open(server.port, index)));
		}
		AppletHost[] hosts = new AppletHost[count];
		// get blocks until each applet has started and rethrows any failure wrapped in an
		// ExecutionException.
		for (int i = 0; i < count; i++) hosts[i] = started.get(i).get();
		plugin.shutdown();
		// Awaits one Hello line per applet before any test uses them.
		for (int i = 0; i < count; i++) server.await("Hello 127.0.0.1");
		return hosts;
	}

	private static JButton button(AppletHost host, String text) {
		for (JButton b : find(host, JButton.class)) if (b.getText().equals(text)) return b;
		// Thrown when no button has exactly that text, naming the text that was looked for.
		throw new AssertionError(text);
	}

	@Test
	public void fieldWritesTheObjectWithItsParameters() throws Exception {
		// Splitting on the closing tag leaves each object's markup in page order, so objects[i] is
		// the i-th object.
		String[] objects = WebAppServer.fetch("/netcase.jsp?port=1234", WebAppServer.OTHER).split("</object>");
		assertTrue(objects[0].contains(" width=\"300px\" height=\"200px\" >\n  <param name=\"code\" value=\"jp.co.solvaza.taglib.net.applet.NETClientApplet\">"));
		assertTrue(objects[0].contains("<param name=\"archive\" value=\"./GkitTlibNetLib.jar\">"));
		assertTrue(objects[0].contains("<param name=\"client\" value=\"SEND\">\n  <param name=\"port\" value=\"1234\">"));
		assertTrue(objects[1].contains(" width=\"360px\" height=\"240px\" >"));
		assertTrue(objects[2].contains("<param name=\"display\" value=\"LABEL\">"));
		assertTrue(objects[2].contains("<param name=\"bgColor\" value=\"yellow\">"));
		// HTML: a hidden applet that may script the page, the tag closed once
		assertTrue(objects[4].contains(" style=\"width:1px;height:1px;position:absolute;top:-10px;left:-10px;\" >\n  <param name=\"mayscript\" value=\"true\">\n"
			+ "  <param name=\"display\" value=\"HTML\">"));
		// the archive: path, then the library folder (the path's folder, or libPath with one '/')
		assertTrue(objects[4].contains("<param name=\"archive\" value=\"lib/Other.jar, lib/GkitTlibNetLib.jar\">"));
		assertTrue(objects[5].contains("<param name=\"archive\" value=\"applets/GkitTlibNetLib.jar\">"));
		assertTrue(objects[6].contains("<param name=\"archive\" value=\"a/b/Other.jar, lib/GkitTlibNetLib.jar\">"));
	}

	@Test
	public void appletsSendAndShowMessagesThroughTheServer() throws Exception {
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The stream auto-flushes and writes UTF-8, matching the toString("UTF-8") reads below.
		System.setOut(new PrintStream(page, true, "UTF-8"));
		// Five applets in page order: send, text, label and scroll are the first four, and the
		// fifth is the HTML display.
		AppletHost[] hosts = connectAll(5);
		final AppletHost send = hosts[0], text = hosts[1], label = hosts[2], scroll = hosts[3];
		try {
			final JList list = find(send, JList.class).get(0);
			// The host list fills once the server reports the connected client, here only the
			// loopback host.
			waitFor("host list", () -> list.getModel().getSize() == 1 && "127.0.0.1".equals(list.getModel().getElementAt(0)));
			final JTextArea sendBox = find(send, JTextArea.class).get(0);
			final JTextArea sendMessages = find(send, JTextArea.class).get(1);
			assertTrue(sendBox.isEditable());
			// the send box takes 70% of the applet's height (200px), as the applet has its size before init()
			assertEquals(140, find(send, JSplitPane.class).get(0).getDividerLocation());
			assertEquals("Serif", find(label, JLabel.class).get(0).getFont().getFamily());
			assertEquals(java.awt.Color.yellow, find(label, JLabel.class).get(0).getBackground());

			// an empty send box sends nothing: nothing empty comes before the hello typed next
			SwingUtilities.invokeAndWait(() -> button(send, "送信").doClick());
			// Runs on the Swing event thread and waits there, so the text and the click happen in
			// that order.
			SwingUtilities.invokeAndWait(() -> { sendBox.setText("hello all"); button(send, "送信").doClick(); });
			final JTextArea textArea = find(text, JTextArea.class).get(0);
			waitFor("TEXT", () -> "hello all".equals(textArea.getText()));
			waitFor("SEND", () -> "hello all".equals(sendMessages.getText()));
			// The send box is emptied after a successful send.
			assertEquals("", sendBox.getText());
			waitFor("LABEL", () -> "hello all".equals(find(label, JLabel.class).get(0).getText()));
			final ScrollLabel ticker = find(scroll, ScrollLabel.class).get(0);
			// The ticker's text is read from its declared field strText through reflection.
			final java.lang.reflect.Field tickerText = ScrollLabel.class.getDeclaredField("strText");
			tickerText.setAccessible(true);
			waitFor("SCROLL", () -> "hello all".equals(tickerText.get(ticker)));
			// the ticker paints on its bgColor
			waitFor("SCROLL bgColor", () -> {
				// Paints the ticker into an off-screen image and samples the top-right pixel,
				// which should show the background colour rather than text.
				BufferedImage shot = new BufferedImage(ticker.getWidth(), ticker.getHeight(), BufferedImage.TYPE_INT_RGB);
				ticker.paint(shot.getGraphics());
				return shot.getRGB(ticker.getWidth() - 1, 0) == java.awt.Color.yellow.getRGB();
			});
			waitFor("HTML", () -> page.toString("UTF-8").contains("setText(hello all)"));
			// No empty setText call appears, which confirms that the first, empty click sent
			// nothing.
			assertFalse(page.toString("UTF-8").contains("setText()"));

			// to the host picked in the list; a line break shows as a space on a label
			SwingUtilities.invokeAndWait(() -> { list.setSelectedIndex(0); sendBox.setText("to the\nhost"); button(send, "送信").doClick(); });
			waitFor("LABEL", () -> "to the host".equals(find(label, JLabel.class).get(0).getText()));
			// The text display keeps the line break that the label shows as a space.
			waitFor("TEXT", () -> "to the\nhost".equals(textArea.getText()));
		} finally {
			// Output is restored before the hosts close, so later prints go to the console.
			System.setOut(out);
			for (AppletHost host : hosts) host.close();
		}
		// Closing the hosts makes the server log bye for the client.
		server.await("bye 127.0.0.1");
	}

	@Test
	public void appletShowsItsConnectErrorWhenNoServerRuns() throws Exception {
		// freePort gives a port on which nothing listens, so the connection is refused.
		AppletHost send = open(ServerProcess.freePort(), 0);
		try {
			// The second text area of the send applet is its message area, the same one the
			// message test reads.
			final JTextArea messages = find(send, JTextArea.class).get(1);
			waitFor("connect error", () -> messages.getText().startsWith("サーバに接続できませんでした。"));
		} finally {
			send.close();
		}
	}
}
