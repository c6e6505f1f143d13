/*
 * Drives each option of the analysis window through one click-and-dialog run against the fixture
 * pages that AnalysisWindow serves, then checks what the run leaves in the Norvivik_Report folder
 * under the output folder. The window opens once, and later calls to open return at once, so every
 * test shares its fields and the static yfmonitor lists. Each test therefore starts by serving
 * fixture A again, since the rules test swaps in fixture B and removes pages from the same shared
 * map.
 */
package Norvivik;

import static Norvivik.AnalysisWindow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One run of each job, from the window's button. */
public class AnalysisJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File out, report, index;

	@Before
	public void openWindow() throws Exception {
		open();
		// Puts the three fixture-A pages back into the shared map, undoing any removal or fixture
		// B left by another test.
		serve(A);
		out = tmp.newFolder("out");
		report = new File(out, "Norvivik_Report");
		index = new File(report, "index.html");
	}

	@Test
	public void plainRunWritesSnapshotsChartsIndexAndZip() throws Exception {
		// Both files sit in the report folder before the run starts; the exact entry set checked
		// below leaves both out, so the archive holds only the six files this run writes.
		write(report, "notes.txt", "not a report file");
		write(report, "YF_info.jsp.html.zip", "an earlier archive");
		assertTrue(run(url, out, tmp.newFolder("logs"), false, false, false).startsWith("Analysis Complete\n"));
		assertTrue(button.isEnabled());
		assertEquals(pages.get("/info_cache.jsp"), read(new File(report, "YF_info_cache.jsp.html")));
		assertEquals(pages.get("/info_threads.jsp"), read(new File(report, "YF_info_threads.jsp.html")));
		assertEquals(pages.get("/info.jsp"), read(new File(report, "YF_info.jsp.html")));
		// With fixture A, 1.4 GB in use gives 1433mb (1.4 × 1024 = 1433.6, cut down), 1.5 GB gives
		// 1536mb and the threshold 1382mb (0.9 × 1536 = 1382.4). All 31 samples pass it, giving
		// 31.0.
		assertTrue(read(index).contains(INDEX_A));
		List<String> files = Arrays.asList("YF_info_cache.jsp.html", "YF_info_threads.jsp.html", "YF_info.jsp.html",
				"Image_Usage_of_Caches_in_percentage.jpg", "Image_JVM_Heap_Usage.jpg", "Image_Thread_Usage.jpg");
		// The earlier archive's name does not start with YF_Logfiles_, so exactly one archive must
		// match.
		File[] zips = report.listFiles((folder, name) -> name.startsWith("YF_Logfiles_"));
		assertEquals(1, zips.length);
		TreeSet<String> entries = new TreeSet<>();
		try (ZipFile zip = new ZipFile(zips[0])) {
			zip.stream().forEach(entry -> entries.add(entry.getName()));
		}
		assertEquals(new TreeSet<>(files), entries);
	}

	@Test
	public void cpuBoxChartsTheLocalCpu() throws Exception {
		List<Integer> samples = yfmonitor.CPU_USAGE;
		run(url, out, tmp.newFolder("logs"), false, true, false);
		// The CPU box takes 31 samples, the same count the rules test expects for every other
		// series.
		assertEquals(31, samples.size());
		int sum = 0, over = 0;
		for (int sample : samples) {
			sum += sample;
			// A sample of exactly 70 counts as over the threshold.
			over += sample >= 70 ? 1 : 0;
		}
		assertTrue(new File(report, "Image_CPU_Load.jpg").exists());
		// The average uses integer division, so a sum of 1000 shows as 32%.
		assertTrue(read(index).contains("<B>CPU ANALYSIS</B><BR>Average CPU USAGE Across Analysis : " + sum / 31
				+ "%<BR>Number of Times CPU passed recommended Threshold : " + over + "<BR>"));
	}

	@Test
	public void databaseBoxCountsConnectionMessagesPerSource() throws Exception {
		// These become norvivik.log, norvivik.log.1 and norvivik.log.2. Messages count against the
		// latest sourceName in the same file, and the warning before any source counts nowhere.
		File logs = logs(tmp.newFolder("logs"),
				"2026-12-01 09:59:59 WARN no sourceName\n"
						+ "2026-12-01 10:00:00 INFO pool sourceName: Alpha\n2026-12-01 10:00:01 ERROR No connections available\n"
						+ "2026-12-01 10:00:02 ERROR No connections available\n2026-12-01 10:00:03 WARN Connection refused: connect\n"
						+ "2026-12-01 10:00:04 ERROR The connection is closed: checkout timeout exceeded\n",
				"2026-12-02 09:00:00 INFO pool sourceName: Beta\n2026-12-02 09:00:01 ERROR checkout timeout exceeded\n"
						+ "2026-12-02 09:00:02 ERROR checkout timeout exceeded\n",
				"2026-12-03 08:00:00 INFO pool sourceName:\n");
		assertTrue(run(url, out, logs, true, false, false).startsWith("Analysis Complete\n"));
		// The four counts are No connections available, Connection refused, The connection is
		// closed and checkout timeout exceeded. Alpha's closed-connection line also contains the
		// timeout phrase, so it counts in both of the last two columns. The third file's empty
		// name still gets a row of zeros.
		assertEquals("{=[0, 0, 0, 0], Alpha=[2, 1, 1, 1], Beta=[0, 0, 0, 2]}", sources().toString());
		assertTrue(new File(report, "Image_DB_Connection_Analysis.png").exists());
		assertTrue(read(index).contains("<B>Data Sources ANALYSIS</B>"));
	}

	@Test
	public void parserBoxSavesEachThreadPage() throws Exception {
		File parserLogs = new File(report, "ParserLogs");
		// This name lacks a three-digit number, so the run must remove it for all 31 saved names
		// to match below.
		write(parserLogs, "YF_INFO_THREADS.old.html", "left by an earlier run");
		run(url, out, tmp.newFolder("logs"), false, false, true);
		String[] saved = parserLogs.list();
		assertEquals(31, saved.length);
		for (String name : saved) {
			assertTrue(name, name.matches("YF_INFO_THREADS\\.\\d{3,}\\.html"));
			assertEquals(pages.get("/info_threads.jsp"), read(new File(parserLogs, name)));
		}
	}

	@Test
	public void checkUrlPrintsThePage() {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes every print reach the buffer before it is read; the finally block
		// restores the console even if a call throws.
		System.setOut(new PrintStream(printed, true));
		try {
			yfmonitor.Check_URL(url + "/info.jsp");
			// The unreachable address adds nothing to the output, so the printed text equals the
			// page alone.
			yfmonitor.Check_URL("no address");
		} finally {
			System.setOut(console);
		}
		assertEquals(pages.get("/info.jsp"), printed.toString());
	}
}
