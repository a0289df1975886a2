/*
 * Runs NETServerApplication as its own process through ServerProcess and checks it end to end over
 * RMI with NETClient. It covers broadcasts from the console and from clients, delivery to a host
 * list, disconnects, the log file and the exit. A test that starts a server keeps it in the server
 * field, and stop() kills the process after every test, even a failed one. Listener turns client
 * callbacks into a queue, so a test can wait for each message in turn with a timeout.
 */
package jp.co.solvaza.taglib.net;

import static org.junit.Assert.*;

import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.solvaza.taglib.net.client.NETClient;
import jp.co.solvaza.taglib.net.event.ClientEventListener;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class NETServerApplicationTest {
	private ServerProcess server;

	@BeforeClass
	public static void loopback() {
		// Set before any client is created, so the clients' exported callback objects advertise
		// the loopback address that the server process also uses.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
	}

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	static class Listener implements ClientEventListener {
		/**
		 * Callbacks arrive on RMI threads. The queue hands them to the test thread, and names is
		 * volatile for the same reason.
		 */
		final BlockingQueue messages = new LinkedBlockingQueue();
		volatile Hashtable names;

		public void recvMessage(Object arg) {
			messages.add(arg);
		}

		public void updataList(Hashtable htNames) {
			names = htNames;
		}

		Object next() throws InterruptedException {
			// next() returns null after 10 s, which the assertEquals then reports. none() waits
			// only 1 s, to show that nothing arrives.
			return messages.poll(10, TimeUnit.SECONDS);
		}

		Object none() throws InterruptedException {
			return messages.poll(1, TimeUnit.SECONDS);
		}
	}

	private NETClient connect(Listener listener) throws Exception {
		NETClient client = new NETClient("127.0.0.1", "NETServer", Integer.toString(server.port));
		client.addClientEventListener(listener);
		client.connect();
		assertTrue(client.isConnected());
		return client;
	}

	private static void waitFor(String what, java.util.concurrent.Callable<Boolean> check) throws Exception {
		// Polls up to 100 times, 100 ms apart (about 10 s), then checks once more, so a condition
		// met at the last moment still passes.
		for (int i = 0; i < 100 && !check.call().booleanValue(); i++) Thread.sleep(100);
		assertTrue(what, check.call().booleanValue());
	}

	@Test
	public void serverBroadcastsLogsAndEndsOnExit() throws Exception {
		server = new ServerProcess(true);
		server.await("NETServerApplication Start");
		final Listener a = new Listener();
		Listener b = new Listener();
		NETClient clientA = connect(a);
		NETClient clientB = connect(b);
		server.await("Hello 127.0.0.1");
		waitFor("client list", () -> a.names != null && a.names.containsKey("127.0.0.1"));

		// a line typed on the server's console reaches every client
		server.type("from the console");
		assertEquals("from the console", a.next());
		assertEquals("from the console", b.next());

		// to all, and through each client's send queue
		clientA.sendMessage("to all");
		assertEquals("to all", a.next());
		assertEquals("to all", b.next());
		assertTrue(clientA.sendMessage2("queued to all"));
		// Each listener has its own queue, so only the order within one client matters, not which
		// client receives first.
		assertEquals("queued to all", b.next());
		assertEquals("queued to all", a.next());

		// to a host list: the clients of the named host get it, a host not connected gets nothing
		clientB.sendMessage("to the host", new Object[] {"127.0.0.1"});
		assertEquals("to the host", a.next());
		assertEquals("to the host", b.next());
		clientB.sendMessage2("to nobody", new Object[] {"192.0.2.1"});
		assertNull(a.none());
		assertNull(b.none());

		// disconnect: the others' list is updated and no message reaches the client gone
		clientB.disconnect();
		assertFalse(clientB.isConnected());
		server.await("bye 127.0.0.1");
		server.type("after bye");
		assertEquals("after bye", a.next());
		assertNull(b.none());
		clientA.disconnect();
		// Two occurrences of the text, one per client, split the log into three parts, as long as
		// some text follows the last one.
		waitFor("disconnect record", () -> server.log().split("is offLine").length == 3);

		String log = server.log();
		assertTrue(log.contains("Welcome to NETServer !"));
		assertTrue(log.contains("[127.0.0.1] is onLine !"));
		assertTrue(log.contains("From : localhost[127.0.0.1]\nTo   : All user"));
		assertTrue(log.contains("To   : 127.0.0.1\n"));
		assertTrue(log.contains("to all\n"));

		server.type("exit");
		assertTrue(server.process.waitFor(20, TimeUnit.SECONDS));
		assertEquals(0, server.process.exitValue());
		server.await("NETServerApplication End");
	}

	@Test
	public void sendMessage2IsFalseWhenAClientCannotBeReached() throws Exception {
		server = new ServerProcess(true);
		server.await("NETServerApplication Start");
		Listener a = new Listener();
		NETClient clientA = connect(a);
		NETClient gone = connect(new Listener());
		// the client's end is closed without a disconnect: the server's call to it fails
		UnicastRemoteObject.unexportObject(gone, true);
		assertFalse(clientA.sendMessage2("one client gone"));
		assertEquals("one client gone", a.next());
		// True here shows the server no longer calls the client whose call failed.
		assertTrue(clientA.sendMessage2("to those left", new Object[] {"127.0.0.1"}));
		assertEquals("to those left", a.next());
	}

	@Test
	public void aClientThatCouldNotConnectTriesAgain() throws Exception {
		// freePort's socket is closed again, so nothing listens on that port. Both attempts must
		// throw ConnectException, which shows that a failed connect leaves the client able to try
		// again.
		NETClient client = new NETClient("127.0.0.1", "NETServer", Integer.toString(ServerProcess.freePort()));
		for (int i = 0; i < 2; i++) {
			try {
				client.connect();
				fail("no server");
			} catch (java.rmi.ConnectException expected) {
			}
		}
	}

	@Test
	public void iniValuesMayHaveSpacesAroundTheEqualsSign() throws Exception {
		// Writes each line as, for example, "port = 5000", to check that the server still parses
		// its ini and listens.
		server = new ServerProcess(" = ");
		server.await("NETServerApplication Start");
		connect(new Listener()).disconnect();
		waitFor("log", () -> server.log().contains("[127.0.0.1] is offLine."));
	}

	@Test
	public void withoutTheIniTheServerExitsWithItsError() throws Exception {
		server = new ServerProcess(false);
		assertTrue(server.process.waitFor(20, TimeUnit.SECONDS));
		assertNotEquals(0, server.process.exitValue());
		server.await("Exception(constracter) : java.io.FileNotFoundException");
	}
}
