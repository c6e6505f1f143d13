/*
 * A stand-in for the Norvivik server, which can't be had here. It serves the three pages that the
 * analysis reads, /info.jsp, /info_threads.jsp and /info_cache.jsp, with figures taken from its own
 * JVM and from seven small caches that fill as it serves pages. Any other path answers 404.
 * Start it with: java stubs/NorvivikServer.java [port]   (port 7047 when none is given)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NorvivikServer {
	static final String[] CACHES = { "Report Data Cache", "Report Definition Cache", "Dashboard Definition Cache",
			"Document Cache", "Person Cache", "Cached Filter Cache", "Event Cache" };
	static final int[] CAPACITIES = { 40, 60, 90, 120, 200, 300, 500 };
	static final List<Map<Integer, String>> caches = new ArrayList<>();
	static int served = 0;

	public static void main(String[] args) throws Exception {
		for (int i = 0; i < CACHES.length; i++) {
			final int capacity = CAPACITIES[i];
			caches.add(new LinkedHashMap<Integer, String>() {
				protected boolean removeEldestEntry(Map.Entry<Integer, String> eldest) {
					return size() > capacity;
				}
			});
		}
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7047;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", NorvivikServer::handle);
		server.start();
		System.out.println("Norvivik stand-in listening on http://localhost:" + port);
	}

	static synchronized void handle(HttpExchange exchange) throws java.io.IOException {
		String path = exchange.getRequestURI().getPath();
		String page = path.equals("/info.jsp") ? info() : path.equals("/info_threads.jsp") ? threads()
				: path.equals("/info_cache.jsp") ? cache() : null;
		// Cache i keeps every (i+1)th page served and drops its oldest entry when over capacity.
		served++;
		for (int i = 0; i < CACHES.length; i++) {
			if (served % (i + 1) == 0) {
				caches.get(i).put(served, path);
			}
		}
		byte[] body = (page == null ? "Not Found" : page).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String info() {
		Runtime runtime = Runtime.getRuntime();
		return "<table>\n" + row("Memory in Use:", runtime.totalMemory() - runtime.freeMemory())
				+ row("JVM current total memory:", runtime.totalMemory()) + row("Free memory:", runtime.freeMemory())
				+ row("JVM max memory:", runtime.maxMemory()) + "</table>\n";
	}

	static String row(String label, long bytes) {
		double mb = bytes / 1048576.0;
		String value = mb < 1024 ? String.format(Locale.ROOT, "%.2f MB", mb).replace('.', ',')
				: String.format(Locale.ROOT, "%.2f GB", mb / 1024);
		return "<tr><td>" + label + "</td>\n<td>" + value + "</td></tr>\n";
	}

	static String threads() {
		Map<Thread.State, Integer> counts = new LinkedHashMap<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			counts.merge(thread.getState(), 1, Integer::sum);
		}
		StringBuilder page = new StringBuilder("<table>\n");
		for (Thread.State state : new Thread.State[] { Thread.State.TIMED_WAITING, Thread.State.WAITING,
				Thread.State.RUNNABLE, Thread.State.BLOCKED }) {
			int count = counts.getOrDefault(state, 0);
			if (state != Thread.State.BLOCKED || count != 0) {
				page.append("<tr><td>" + state + "</td><td>" + count + "</td></tr>\n");
			}
		}
		return page.append("</table>\n").toString();
	}

	static String cache() {
		StringBuilder page = new StringBuilder();
		for (int i = 0; i < CACHES.length; i++) {
			int used = caches.get(i).size();
			double percent = 100.0 * used / CAPACITIES[i];
			page.append("<h2>" + CACHES[i] + "</h2>\n<table>\n");
			if (i < CACHES.length - 1) {
				page.append("<tr><td>Cache Full</td>\n<td>" + used + " / " + CAPACITIES[i] + " (" + (int) percent
						+ "%)</td></tr>\n");
			} else {
				page.append("<tr><td>Events cached</td>\n<td>" + used + "</td></tr>\n<tr><td>Capacity</td>\n<td>"
						+ CAPACITIES[i] + "</td></tr>\n<tr><td>Used</td><td>"
						+ String.format(Locale.ROOT, "(%.1f%%)", percent) + "</td></tr>\n");
			}
			page.append("</table>\n");
		}
		return page.toString();
	}
}
