package plugin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the browser's Java plug-in (the host of an applet), which no browser has any more.
 * It reads a page, takes the n-th <object> (its width, height and <param>s), creates the class named by
 * the "code" parameter from its own class path, and runs it in a window of that size:
 * the applet is given the <object>'s width and height, init() and start() while it is hidden
 * (on the event thread), then it is shown and laid out; stop() and destroy() when the window closes.
 * Run it with --limit-modules java.se, so that the stand-in netscape.javascript.JSObject is the one loaded.
 *
 *   java --limit-modules java.se -cp ... plugin.AppletHost PAGE_URL [OBJECT_INDEX]
 */
public class AppletHost implements AppletStub, AppletContext {

	private static final Pattern OBJECT = Pattern.compile("<object(.*?)>(.*?)</object>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<param\\s+name=\"(.*?)\"\\s+value=\"(.*?)\"", Pattern.CASE_INSENSITIVE);

	private final URL document;
	private final Map params = new HashMap();
	private final Frame frame;
	private Applet applet;

	/** Reads the page and opens the window of its n-th object, running the applet in it. */
	public AppletHost(URL page, int index) throws Exception {
		document = page;
		InputStream in = page.openStream();
		String html = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		Matcher object = OBJECT.matcher(html);
		for (int i = 0; i <= index; i++) {
			if (!object.find()) throw new IllegalArgumentException("no <object> " + index + " in " + page);
		}
		Matcher param = PARAM.matcher(object.group(2));
		while (param.find()) params.put(param.group(1), param.group(2));
		applet = (Applet) Class.forName((String) params.get("code")).getDeclaredConstructor().newInstance();
		applet.setStub(this);
		frame = new Frame((String) params.get("code"));
		// as the plug-in did: the applet is hidden until it has been initialised and started
		applet.setVisible(false);
		frame.add(applet);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		frame.setVisible(true);
		int width = size(object.group(1), "width"), height = size(object.group(1), "height");
		frame.setSize(frame.getInsets().left + frame.getInsets().right + width,
			frame.getInsets().top + frame.getInsets().bottom + height);
		// as the plug-in did: the applet has its <object>'s size before init()
		applet.setSize(width, height);
		// on the event thread, so that no layout of the window (its resize) runs while the applet builds itself
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				applet.init();
				applet.start();
			}
		});
		applet.setVisible(true);
		frame.validate();
	}

	private static int size(String attributes, String name) {
		Matcher m = Pattern.compile(name + "=\"(\\d+)", Pattern.CASE_INSENSITIVE).matcher(attributes);
		return m.find() ? Integer.parseInt(m.group(1)) : 100;
	}

	public Applet getApplet() {
		return applet;
	}

	/** stop() and destroy() the applet, and close its window. */
	public void close() {
		if (applet == null) return;
		applet.stop();
		applet.destroy();
		applet = null;
		frame.dispose();
	}

	public static void main(String[] args) throws Exception {
		final AppletHost host = new AppletHost(new URL(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		host.frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}
		});
	}

	// AppletStub
	public boolean isActive() {
		return applet != null;
	}

	public URL getDocumentBase() {
		return document;
	}

	public URL getCodeBase() {
		try {
			String codebase = (String) params.get("codebase");
			return new URL(document, codebase != null ? codebase : "./");
		} catch (java.net.MalformedURLException e) {
			return document;
		}
	}

	public String getParameter(String name) {
		return (String) params.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		applet.setSize(width, height);
	}

	// AppletContext: one applet a page, no media, no navigation
	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return java.awt.Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String status) {
		System.out.println(status);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator getStreamKeys() {
		return Collections.emptyIterator();
	}
}
