// Stand-in for the game's score server (Login.php and WoW.php under ApiConsumer's address), which
// is not rebuilt here. It keeps each known player's last posted count in memory.
// Run: java stubs/server/scoreserver/ScoreServer.java [port] [players file]; the app reaches it
// through the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=port.

package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	// code -> first and last name
	private final Map<String, String[]> players = new HashMap<>();
	// code -> last posted count
	private final Map<String, Integer> counts = new HashMap<>();
	private final HttpServer server;

	public ScoreServer(int port, Path playersFile) throws IOException {
		for (String line : Files.readAllLines(playersFile)) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length == 3 && !fields[0].startsWith("#")) {
				players.put(fields[0], new String[] {fields[1], fields[2]});
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String code = query.get("code");
		String answer;

		if (path.endsWith("/Login.php")) {
			answer = status(players.containsKey(code) ? "OK" : "INVALID_CODE");
		} else if (path.endsWith("/WoW.php") && code != null) {
			answer = post(code, query.get("count"));
		} else if (path.endsWith("/WoW.php")) {
			answer = leaderboard();
		} else {
			answer = status("NOT_FOUND");
		}
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + answer);

		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String post(String code, String count) {
		if (!players.containsKey(code)) {
			return status("INVALID_CODE");
		}
		try {
			counts.put(code, Integer.parseInt(count));
			return status("OK");
		} catch (NumberFormatException e) {
			return status("INVALID_COUNT");
		}
	}

	// The players who posted a count, highest first
	private String leaderboard() {
		List<String> codes = new ArrayList<>(counts.keySet());
		codes.sort((a, b) -> counts.get(b) - counts.get(a));
		List<String> rows = new ArrayList<>();
		for (String code : codes) {
			String[] name = players.get(code);
			rows.add("{\"firstname\":" + quote(name[0]) + ",\"lastname\":" + quote(name[1])
					+ ",\"count\":\"" + counts.get(code) + "\"}");
		}
		return "{\"status\":\"OK\",\"payload\":[" + String.join(",", rows) + "]}";
	}

	private static String status(String status) {
		return "{\"status\":" + quote(status) + "}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static Map<String, String> parse(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path players = Paths.get(args.length > 1 ? args[1] : "stubs/server/scoreserver/players.txt");
		ScoreServer server = new ScoreServer(port, players);
		System.out.println("Score server stand-in on 127.0.0.1:" + server.port());
	}
}
