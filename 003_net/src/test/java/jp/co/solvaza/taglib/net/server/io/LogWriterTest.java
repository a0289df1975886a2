/*
 * Checks LogWriter's file naming, its size-based rotation over numbered pieces, and that records
 * written in a burst are kept, against a fresh temporary folder for each test. writeLog returns
 * before the file is written, so write() and the polling loops wait for the file to change before
 * asserting.
 */
package jp.co.solvaza.taglib.net.server.io;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

public class LogWriterTest {
	private File dir;

	@Before
	public void folder() throws Exception {
		dir = Files.createTempDirectory("logwriter").toFile();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}

	private static String record(int i, int length) {
		// Pads "<i>" with a letter chosen by i, so each record is unique. For example, record(2,
		// 10) is "<2>ccccccc".
		StringBuffer sb = new StringBuffer("<" + i + ">");
		while (sb.length() < length) sb.append((char) ('a' + i % 26));
		return sb.toString();
	}

	/** writeLog runs in the background: one write at a time, then wait for it. */
	private void write(LogWriter writer, String log, String file) throws Exception {
		long before = new File(dir, file).length();
		writer.writeLog(log);
		// Polls up to 100 times, 20 ms apart, until the file grows, then waits 50 ms more before
		// the next write.
		for (int i = 0; i < 100 && new File(dir, file).length() == before; i++) Thread.sleep(20);
		Thread.sleep(50);
	}

	@Test
	public void sizeAndPiecesRotateTheFiles() throws Exception {
		LogWriter writer = new LogWriter(new File(dir, "log.txt").getPath(), LogWriter.NOTHING, 1, 3);
		// 1 KB a piece: 400 bytes records fill log_1, spill into log_2, then log_3
		write(writer, record(0, 400), "log_1.txt");
		write(writer, record(1, 400), "log_1.txt");
		write(writer, record(2, 400), "log_1.txt");
		assertEquals(1025, new File(dir, "log_1.txt").length());
		// Record 2 is split: its first 222 characters end log_1 and the rest opens log_2.
		assertTrue(read("log_2.txt").startsWith(record(2, 400).substring(222)));
		// Records 3 and 4 go to log_2 and records 5 to 7 go to log_3. The file name passed is only
		// the one that write() watches for growth.
		for (int i = 3; i < 8; i++) write(writer, record(i, 400), "log_" + (i < 5 ? 2 : 3) + ".txt");
		assertEquals(1025, new File(dir, "log_2.txt").length());
		assertEquals(1025, new File(dir, "log_3.txt").length());
		assertFalse(new File(dir, "log_4.txt").exists());
		// all three full: the first piece is written anew
		write(writer, record(8, 400), "log_3.txt");
		assertTrue(new File(dir, "log_1.txt").length() < 1025);
		assertTrue(read("log_1.txt").endsWith(record(8, 400) + System.lineSeparator()));
	}

	@Test
	public void fileNamesCarryTheDateFormat() throws Exception {
		// the name is the date when the record is written: the day may turn meanwhile, so either of the two
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String before = "net" + format.format(new Date()) + ".log";
		// DATE puts the yyyyMMdd date before the extension, so net.log becomes net, then the date,
		// then .log.
		new LogWriter(new File(dir, "net.log").getPath(), LogWriter.DATE).writeLog("x");
		for (int j = 0; j < 100 && dir.list().length == 0; j++) Thread.sleep(20);
		String after = "net" + format.format(new Date()) + ".log";
		assertEquals(1, dir.list().length);
		assertTrue(dir.list()[0], dir.list()[0].equals(before) || dir.list()[0].equals(after));
		// a name without an extension
		new LogWriter(new File(dir, "netlog").getPath()).writeLog("x");
		for (int j = 0; j < 100 && !new File(dir, "netlog").exists(); j++) Thread.sleep(20);
		assertEquals("x" + System.lineSeparator(), read("netlog"));
	}

	@Test
	public void recordsWrittenAtTheSameMomentAreAllKeptOnceInTheirOrder() throws Exception {
		// A single 64 KB piece holds all 100 records (about 10 KB), so rotation plays no part. The
		// writes are issued back to back.
		LogWriter writer = new LogWriter(new File(dir, "log.txt").getPath(), LogWriter.NOTHING, 64, 1);
		for (int i = 0; i < 100; i++) writer.writeLog(record(i, 100));
		String log = "";
		for (int j = 0; j < 200; j++) {
			Thread.sleep(50);
			log = read("log_1.txt");
			if (log.length() >= 100 * (100 + System.lineSeparator().length())) break;
		}
		// After the file holds enough bytes, it waits again and rereads, so that a late duplicate
		// would show up.
		Thread.sleep(200);
		log = read("log_1.txt");
		int last = -1;
		for (int i = 0; i < 100; i++) {
			String r = record(i, 100);
			int at = log.indexOf(r);
			assertTrue("record " + i + " lost", at >= 0);
			assertEquals("record " + i + " doubled", -1, log.indexOf(r, at + 1));
			// at > last shows the records in the order they were written.
			assertTrue("record " + i + " out of order", at > last);
			last = at;
		}
	}
}
