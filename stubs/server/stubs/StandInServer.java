package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.GsonBuilder;
import com.nlf.calendar.Solar;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for two servers the app can't reach from here, on one loopback port:
 * <ul>
 * <li>the calendar data service: /calendar/day?date=Y-M-D&key=K answers each day's 宜 (suit) and 忌
 * (avoid), computed with the lunar package and joined with "."; the app reaches it through the JVM's
 * proxy settings (http.proxyHost/http.proxyPort = this server), so the request line holds the
 * service's absolute URI;</li>
 * <li>the update server: /detect answers server detection, /update?package=P the newest release it
 * holds for P (404 for an unknown package).</li>
 * </ul>
 */
public class StandInServer {
	private final HttpServer server;
	private final Map<String, Integer> served = new ConcurrentHashMap<>();

	/** releases: the newest versionCode held for each package. */
	public StandInServer(Map<String, Integer> releases) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/calendar/day", exchange -> send(exchange, 200, calendarDay(query(exchange))));
		server.createContext("/detect", exchange -> send(exchange, 200, "{}"));
		server.createContext("/update", exchange -> {
			String pkg = query(exchange).get("package");
			Integer code = pkg == null ? null : releases.get(pkg);
			if (code == null) {
				send(exchange, 404, "{}");
			} else {
				Map<String, Object> release = new LinkedHashMap<>();
				release.put("versionCode", code);
				// The name is made up from the code (12 gives "12.0"), not a name a real release
				// carries.
				release.put("versionName", code + ".0");
				// No context here serves /download/, so this link answers 404, while a real
				// release link serves the APK.
				release.put("url", "http://127.0.0.1:" + port() + "/download/" + pkg + "-" + code + ".apk");
				send(exchange, 200, new GsonBuilder().create().toJson(release));
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** How many requests a path has answered. */
	public int served(String path) {
		return served.getOrDefault(path, 0);
	}

	public void stop() {
		server.stop(0);
	}

	static String calendarDay(Map<String, String> query) {
		Map<String, Object> reply = new LinkedHashMap<>();
		try {
			if (query.getOrDefault("key", "").isEmpty()) {
				throw new IllegalArgumentException("no key");
			}
			String[] ymd = query.getOrDefault("date", "").split("-");
			LocalDate date = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
			Solar solar = Solar.fromYmd(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
			Map<String, String> data = new LinkedHashMap<>();
			data.put("date", query.get("date"));
			data.put("suit", String.join(".", solar.getLunar().getDayYi()));
			data.put("avoid", String.join(".", solar.getLunar().getDayJi()));
			reply.put("reason", "Success");
			reply.put("result", Collections.singletonMap("data", data));
			reply.put("error_code", 0);
		} catch (RuntimeException e) {
			reply.put("reason", "bad request: " + e.getMessage());
			reply.put("result", null);
			reply.put("error_code", 10001);
		}
		return new GsonBuilder().serializeNulls().create().toJson(reply);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new LinkedHashMap<>();
		String raw = exchange.getRequestURI().getQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		return query;
	}

	private void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		served.merge(exchange.getHttpContext().getPath(), 1, Integer::sum);
	}
}
