package jp.co.solvaza.taglib.net;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.solvaza.taglib.net.application.NETServerApplication;

/** Test helper (also used by the web application's tests): NETServerApplication started as its users start it, in its own JVM and working folder. */
public class ServerProcess {
	public final File dir;
	public final int port;
	public final Process process;
	public final BlockingQueue<String> output = new LinkedBlockingQueue<String>();
	private final PrintWriter console;

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Starts the server in a new folder; writeIni false leaves conf/ without the ini. */
	public ServerProcess(boolean writeIni) throws Exception {
		// "=" writes the ini exactly as the name=value lines below.
		this(writeIni ? "=" : null);
	}

	/** Starts the server in a new folder, its ini written with this between each name and its value; null: no ini. */
	public ServerProcess(String equals) throws Exception {
		dir = Files.createTempDirectory("netserver").toFile();
		port = freePort();
		new File(dir, "conf").mkdirs();
		if (equals != null) {
			try (FileWriter w = new FileWriter(new File(dir, "conf/GkitTlibNET.ini"))) {
				// Every "=" is replaced, which works only because no value holds one.
				w.write(("port=" + port + "\nlogsPath=GkitTlibNET.log\nlogFileNameValue=0\nlogSize=0\nlogPiece=1\n").replace("=", equals));
			}
		}
		// Runs the same Java as the tests. The policy path is resolved from the working folder, so
		// it works from any sibling module folder.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Djava.security.manager=allow",
			"-Djava.security.policy=" + new File("../003_net/conf/java.policy").getAbsolutePath(),
			"-Djava.rmi.server.hostname=127.0.0.1",
			"-cp", new File(NETServerApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(),
			"jp.co.solvaza.taglib.net.application.NETServerApplication");
		// The ini and the log resolve against the temp folder, and error output is merged so
		// exceptions reach await.
		pb.directory(dir).redirectErrorStream(true);
		process = pb.start();
		// Autoflush sends each typed line to the server at once.
		console = new PrintWriter(process.getOutputStream(), true);
		Thread reader = new Thread() {
			public void run() {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
					String line;
					while ((line = r.readLine()) != null) output.add(line);
				} catch (Exception e) {
				}
			}
		};
		// A daemon thread, so it never keeps the test JVM alive; it ends when the process closes
		// its output.
		reader.setDaemon(true);
		reader.start();
	}

	/** Waits for a line of the server's console output that contains the text. */
	public String await(String text) throws Exception {
		// 20 seconds in all. Lines read before a match are discarded, so awaiting a later line
		// skips earlier ones.
		long end = System.currentTimeMillis() + 20000;
		String line;
		while ((line = output.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
			if (line.contains(text)) return line;
		}
		throw new AssertionError("server never printed " + text);
	}

	public void type(String line) {
		console.println(line);
	}

	public String log() throws Exception {
		File f = new File(dir, "GkitTlibNET.log");
		// Empty until the server has written its first record.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	public void stop() {
		process.destroyForcibly();
	}
}
