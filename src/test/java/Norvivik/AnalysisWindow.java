package Norvivik;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

import com.sun.net.httpserver.HttpServer;

/**
 * The program's window, opened once by yfmonitor.main, with a fixture server on a free local port.
 * The tests fill the window's fields and click its button; every dialog that shows is read and
 * closed.
 */
class AnalysisWindow {
	static final Map<String, String> pages = new ConcurrentHashMap<>();
	static final AtomicInteger requests = new AtomicInteger();
	static String url;
	static JTextField urlText, outputText, logText;
	static JCheckBox database, cpu, parser;
	static JButton button;
	static JLabel label;

	static final String[] CACHE_NAMES = { "Report Data Cache", "Report Definition Cache", "Dashboard Definition Cache",
			"Document Cache", "Person Cache", "Cached Filter Cache" };
	/** Fixture A: every figure differs from the others and from fixture B of the rules test. */
	static final String[] A = { "60", "50", "40", "30", "20", "10", "12.5", "1.4 GB", "900,9 MB", "100,5 MB", "1.5 GB", "" };
	static final String INDEX_A = "Average JVM USAGE Across Analysis : 1433mb of a Total 1536mb<BR>"
			+ "Number of Times Memory passed recommended Threshold (1382mb) : 31.0";

	static synchronized void open() throws Exception {
		if (button != null) {
			return;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			String page = pages.get(exchange.getRequestURI().getPath());
			byte[] body = (page == null ? "" : page).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		url = "http://localhost:" + server.getAddress().getPort();
		yfmonitor.main(new String[0]);
		List<Component> parts = new ArrayList<>();
		for (Frame frame : Frame.getFrames()) {
			if (frame.getTitle().equals("Performance Analysis Tool - nodb")) {
				for (Component part : ((JFrame) frame).getContentPane().getComponents()) {
					parts.add(part);
				}
			}
		}
		List<JTextField> fields = of(parts, JTextField.class);
		List<JCheckBox> boxes = of(parts, JCheckBox.class);
		urlText = fields.get(0);
		outputText = fields.get(1);
		logText = fields.get(2);
		database = boxes.get(0);
		cpu = boxes.get(1);
		parser = boxes.get(2);
		button = of(parts, JButton.class).get(0);
		List<JLabel> labels = of(parts, JLabel.class);
		label = labels.get(labels.size() - 2);
		SwingUtilities.invokeAndWait(() -> {
			of(parts, JComboBox.class).get(0).setSelectedItem("300");
			of(parts, JComboBox.class).get(1).setSelectedItem("30");
		});
	}

	static <T> List<T> of(List<Component> parts, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component part : parts) {
			if (type.isInstance(part)) {
				found.add(type.cast(part));
			}
		}
		return found;
	}

	/**
	 * Six cache percentages, the event cache's, the four memory cells, then any BLOCKED row. Each
	 * value the parser must take has a decoy around it that a slip would take instead.
	 */
	static void serve(String... v) {
		StringBuilder cache = new StringBuilder("<td>Cache Full</td>\n<td>1 / 100 (98%)</td>\n");
		for (int i = 0; i < CACHE_NAMES.length; i++) {
			cache.append("<h3>" + CACHE_NAMES[i] + "</h3>\n<td>Cache Full</td>\n<td>1 / 100 (" + v[i]
					+ "%)</td>\n<td>Cache Full</td>\n<td>9 / 10 (99%)</td>\n");
		}
		pages.put("/info_cache.jsp", cache + "<h3>Event Cache</h3>\n<td>Events cached</td>\n<td>(1%)</td>\n"
				+ "<td>(2%)</td>\n<td>(3%)</td>\n<td>5 / 40 (" + v[6] + "%)</td>\n");
		pages.put("/info.jsp", "<td>Memory in Use:</td>\n<td>" + v[7] + "</td>\n<td>JVM current total memory:</td>\n<td>"
				+ v[8] + "</td>\n<td>Free memory</td>\n<td>" + v[9] + "</td>\n<td>JVM max memory:</td>\n<td>" + v[10]
				+ "</td>\n");
		pages.put("/info_threads.jsp", "<td>TIMED_WAITING</td><td>4</td>\n<td>WAITING</td><td>3</td>\n"
				+ "<td>RUNNABLE</td><td>2</td>\n" + v[11]);
	}

	/** Fills the window as a user would, then clicks "Run The Analysis" and returns the dialog's text. */
	static String run(String serverUrl, File output, File logs, boolean db, boolean withCpu, boolean withParser)
			throws Exception {
		for (Frame frame : Frame.getFrames()) {
			if (!frame.getTitle().startsWith("Performance")) {
				frame.dispose();
			}
		}
		SwingUtilities.invokeAndWait(() -> {
			urlText.setText(serverUrl);
			outputText.setText(output.getPath());
			logText.setText(logs.getPath());
			database.setSelected(db);
			cpu.setSelected(withCpu);
			parser.setSelected(withParser);
		});
		SwingUtilities.invokeLater(button::doClick);
		return dialog();
	}

	/** Waits for the next dialog, closes it and returns its message. */
	static String dialog() throws Exception {
		long end = System.currentTimeMillis() + 180000;
		while (System.currentTimeMillis() < end) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					Object message = ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
					SwingUtilities.invokeAndWait(window::dispose);
					Thread.sleep(200);
					return message.toString();
				}
			}
			Thread.sleep(50);
		}
		fail("no dialog showed");
		return null;
	}

	/** The chart that this run drew in the frame with this title. */
	static JFreeChart chart(String title) {
		for (Frame frame : Frame.getFrames()) {
			if (frame.isDisplayable() && frame.getTitle().equals(title)) {
				return ((ChartPanel) ((JFrame) frame).getContentPane()).getChart();
			}
		}
		return null;
	}

	/** A log folder with jdbc.log and one norvivik.log file for each text given. */
	static File logs(File folder, String... texts) throws Exception {
		write(folder, "jdbc.log", "jdbc\n");
		for (int i = 0; i < texts.length; i++) {
			write(folder, i == 0 ? "norvivik.log" : "norvivik.log." + i, texts[i]);
		}
		return folder;
	}

	/** The four connection-message counts of each data source the last scan filled in, by name. */
	static Map<String, List<String>> sources() {
		Map<String, List<String>> counts = new TreeMap<>();
		for (String[] row : yfmonitor.DATASOURCE_ERRORS) {
			if (row[0] != null) {
				counts.put(row[0], Arrays.asList(row).subList(1, 5));
			}
		}
		return counts;
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	static File write(File folder, String name, String text) throws Exception {
		File file = new File(folder, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
