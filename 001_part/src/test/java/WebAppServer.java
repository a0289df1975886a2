import java.util.Collections;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.htmlunit.BrowserVersion;
import org.htmlunit.WebClient;

/** Test helper: the sample web application in an embedded Jetty with JSP, on a free port. */
public class WebAppServer {
	public static final String MSIE = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)";
	public static final String NN6 = "Mozilla/5.0 (Windows; U; Windows NT 5.1; ja-JP) Gecko/20020508 Netscape6/6.2.3";
	public static final String OTHER = "Mozilla/5.0 (X11; Linux x86_64) Firefox/120.0";

	private static Server server;
	private static String base;

	/** Base URL of the application, e.g. http://127.0.0.1:port/GkitTlib */
	public static synchronized String start() throws Exception {
		if (server != null) return base;
		server = new Server();
		// No port is set, so Jetty binds a free one. Its number is known only after
		// server.start(), which is why base is built last.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		WebAppContext ctx = new WebAppContext();
		ctx.setContextPath("/GkitTlib");
		// the application's pages, and pages that only the tests use
		ctx.setBaseResource(new ResourceCollection(new String[] {"src/main/webapp", "src/test/webapp"}));
		// Only these class-path entries are scanned: jars named calc-, tab-, spd- or net- followed
		// by anything, GkitTlibNetLib.jar, and a module's target/classes folder such as 003_net's.
		ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
			".*/(calc|tab|spd|net)-[^/]*\\.jar$|.*/GkitTlibNetLib\\.jar$|.*/0\\d\\d_[a-z]+/target/classes/?");
		ctx.setAttribute("org.eclipse.jetty.containerInitializers",
			Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		ctx.addBean(new ServletContainerInitializersStarter(ctx), true);
		// Parent-first loading: a class on the test class path is the same class for the pages and
		// for the test.
		ctx.setParentLoaderPriority(true);
		server.setHandler(ctx);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/GkitTlib";
		return base;
	}

	/** Moves the trial start of a library's Licgen back by the given time; returns the old start. */
	public static long moveTrialStart(String pkg, long back) throws Exception {
		Class c = Class.forName(pkg + ".Licgen");
		java.lang.reflect.Method getLic = c.getDeclaredMethod("getLic");
		getLic.setAccessible(true);
		getLic.invoke(null);
		java.lang.reflect.Field f = c.getDeclaredField("licgen");
		f.setAccessible(true);
		Object licgen = f.get(null);
		java.lang.reflect.Field start = c.getDeclaredField("starttime");
		start.setAccessible(true);
		// starttime belongs to the licgen instance. For example, old 1000 and back 600 leave it at
		// 400, so any time measured from it grows by back.
		long old = start.getLong(licgen);
		start.setLong(licgen, old - back);
		return old;
	}

	/** The page as the server writes it for this user agent. */
	public static String fetch(String path, String userAgent) throws Exception {
		// getInputStream throws for an error status, so a failing page fails the test instead of
		// returning its error body.
		java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(start() + path).openConnection();
		con.setRequestProperty("User-Agent", userAgent);
		try (java.io.InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	public static WebClient client(String userAgent) {
		BrowserVersion browser = new BrowserVersion.BrowserVersionBuilder(BrowserVersion.FIREFOX)
			.setUserAgent(userAgent).build();
		WebClient client = new WebClient(browser);
		client.getOptions().setCssEnabled(false);
		return client;
	}
}
