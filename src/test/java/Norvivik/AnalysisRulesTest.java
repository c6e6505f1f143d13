/*
 * Checks the messages that refuse a run before it starts, the figures parsed from two fixtures,
 * and that one run's series, data-source rows, chart frames, index sections and parser logs do not
 * carry into the next. The series lists are read by reference before each run and compared after
 * it, so they must be filled in place.
 */
package Norvivik;

import static Norvivik.AnalysisWindow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The checks before a run, the page parsers and what one run leaves for the next. */
public class AnalysisRulesTest {
	/**
	 * Fixture B: "512,75 MB" and "700,1 MB" must parse to 512 and 700, dropping the comma part,
	 * while "1.0 GB" becomes 1024. The trailing row gives a BLOCKED count of 5.
	 */
	static final String[] B = { "20", "15", "12", "9", "6", "3", "2.5", "512,75 MB", "700,1 MB", "187,3 MB", "1.0 GB",
			"<td>BLOCKED</td><td>5</td>\n" };
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File out, index;

	@Before
	public void openWindow() throws Exception {
		open();
		serve(A);
		out = tmp.newFolder("out");
		index = new File(out, "Norvivik_Report" + File.separator + "index.html");
	}

	@Test
	public void refusedClicksStartNoRun() throws Exception {
		File logs = tmp.newFolder("logs");
		// Taken before the three refusals; the later equality shows that none of them sends a
		// request to the server.
		int served = requests.get();
		assertEquals("Critical. Outut folder specified does not exist. Please Check.",
				run(url, new File(out, "missing"), logs, false, false, false));
		assertTrue(button.isEnabled());
		assertEquals("Critical. The Norvivik DB Logfiles cannot be found in (" + logs + ") - Please Check",
				run(url, out, logs, true, false, false));
		assertTrue(button.isEnabled());
		// An empty norvivik.log passes the logfile check but names no source, which brings the
		// next message.
		write(logs, "norvivik.log", "");
		assertEquals("Critical. Norvivik Datasources cannot be found - Please Check the Logfile Location",
				run(url, out, logs, true, false, false));
		assertTrue(button.isEnabled());
		assertEquals(served, requests.get());
		int port;
		// Binds a free loopback port and then closes it, so nothing listens there and the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		assertEquals("Critical. Cannot connect to URL - Exiting",
				run("http://localhost:" + port, out, logs, false, false, false));
		assertTrue(button.isEnabled());
	}

	@Test
	public void eachRunParsesAndReportsOnlyItsOwnFiguresAndBoxes() throws Exception {
		// Written directly rather than through logs(), so this folder has no jdbc.log.
		File noJdbc = write(tmp.newFolder("nojdbc"), "norvivik.log", "sourceName: Delta\nNo connections available\n")
				.getParentFile();
		// refused after the CPU and database boxes set their flags
		run(url, out, noJdbc, true, true, false);
		List<List<?>> series = series();
		// With the database box off, the missing log folder is never checked and the run
		// completes.
		assertTrue(run(url, out, new File(out, "missing logs"), false, false, false).startsWith("Analysis Complete\n"));
		assertEquals("Complete", label.getText());
		// Fixture A's "900,9 MB" and "100,5 MB" become 900 and 100. With no BLOCKED row, that
		// count is 0.
		assertEquals(expected(60f, 50f, 40f, 30f, 20f, 10f, 12.5f, 1.4f * 1024, 900f, 100f, 1536f, 4, 3, 2, 0), series);
		assertTrue(read(index).contains(INDEX_A));
		// The refused run had set the CPU flag, but it does not reach this run.
		assertFalse(read(index).contains("CPU ANALYSIS"));

		serve(B);
		series = series();
		run(url, out, logs(tmp.newFolder("two"), "sourceName: Alpha\n", "sourceName: Beta\n"), true, false, false);
		assertEquals("Analysis Complete", label.getText());
		assertEquals(expected(20f, 15f, 12f, 9f, 6f, 3f, 2.5f, 512f, 700f, 187f, 1024f, 4, 3, 2, 5), series);
		// The threshold is 0.9 × 1024 = 921.6, cut to 921. The average of 512 never passes it,
		// giving 0.0.
		assertTrue(read(index).contains("Average JVM USAGE Across Analysis : 512mb of a Total 1024mb<BR>"
				+ "Number of Times Memory passed recommended Threshold (921mb) : 0.0"));
		assertEquals(Arrays.asList("Report Data :20.0", "Report Definition :15.0", "Dashboard Definition :12.0",
				"Document :9.0", "Person :6.0", "Cached Filter :3.0", "Event Filter :2.5"),
				chart("Cache Usage Chart").getCategoryPlot().getDataset().getRowKeys());
		// Only this run's sources appear; Delta from the refused run is gone.
		assertEquals("[Alpha, Beta]", sources().keySet().toString());

		run(url, out, logs(tmp.newFolder("one"), "sourceName: Gamma\n"), true, false, false);
		// The previous run's Alpha and Beta columns do not remain in the new chart.
		assertEquals(Arrays.asList("Gamma"), chart("DB_Connection_Analysis").getCategoryPlot().getDataset().getColumnKeys());

		assertTrue(run(url, out, noJdbc, false, false, false).startsWith("Analysis Complete\n"));
		assertTrue(sources().isEmpty());
		// chart() skips frames that are no longer displayable, so the old database chart must have
		// been disposed.
		assertNull(chart("DB_Connection_Analysis"));
		assertFalse(read(index).contains("Data Sources"));

		// Both paths now answer 404 with an empty body.
		pages.remove("/info.jsp");
		pages.remove("/info_threads.jsp");
		series = series();
		assertTrue(run(url, out, noJdbc, false, false, true).startsWith("Analysis Complete\n"));
		// Entries 7 to 13 are the four memory lists and the first three thread lists, all left
		// empty.
		assertEquals("[[], [], [], [], [], [], []]", series.subList(7, 14).toString());
		assertTrue(read(index).contains("Average JVM USAGE Across Analysis : 0mb of a Total 0mb<BR>"
				+ "Number of Times Memory passed recommended Threshold (0mb) : 0.0"));
		// The folder exists, but no thread page was saved into it.
		assertEquals(0, new File(out, "Norvivik_Report" + File.separator + "ParserLogs").list().length);
	}

	/**
	 * The order matches the arguments of expected(): seven cache series, four memory series, then
	 * the TIMED_WAITING, WAITING, RUNNABLE and BLOCKED counts.
	 */
	static List<List<?>> series() {
		return Arrays.asList(yfmonitor.LINECACHEDATCARRAY, yfmonitor.LINECACHEDEFCARRAY, yfmonitor.LINECACHEDDCCARRAY,
				yfmonitor.LINECACHEDOCCARRAY, yfmonitor.LINECACHEPERCARRAY, yfmonitor.LINECACHECFCCARRAY,
				yfmonitor.LINECACHECEFCARRAY, yfmonitor.JVMinusearray, yfmonitor.JVMcurrentarray, yfmonitor.JVMfreearray,
				yfmonitor.JVMmaxarray, yfmonitor.THREAD_TIMED_WAITING, yfmonitor.THREAD_WAITING,
				yfmonitor.THREAD_RUNNABLE, yfmonitor.THREAD_BLOCKED);
	}

	/** Each figure once for every one of the 31 samples. */
	static List<List<?>> expected(Object... figures) {
		List<List<?>> lists = new ArrayList<>();
		for (Object figure : figures) {
			// A float literal boxes to Float and an int to Integer, so each series must hold that
			// exact type for List.equals to match.
			lists.add(Collections.nCopies(31, figure));
		}
		return lists;
	}
}
