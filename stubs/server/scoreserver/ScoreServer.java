// Stand-in for the game's score server (Login.php and WoW.php under ApiConsumer's address), which
// is not rebuilt here. It keeps each known player's last posted count in memory.
// It answers over TLS as eventcms.example, with a self-signed certificate that it makes at start
// with the JDK's keytool in target/scoreserver.p12 (password scoreserver).
// Run: java stubs/server/scoreserver/ScoreServer.java [port] [players file]; the app reaches it
// through the JVM settings https.proxyHost=127.0.0.1 and https.proxyPort=port, and trusts it
// through javax.net.ssl.trustStore=target/scoreserver.p12 and javax.net.ssl.trustStorePassword.

package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ScoreServer {
	public static final String HOST = "eventcms.example";
	public static final Path KEYSTORE = Paths.get("target", "scoreserver.p12");
	public static final String KEYSTORE_PASSWORD = "scoreserver";

	// code -> first and last name
	private final Map<String, String[]> players = new HashMap<>();
	// code -> last posted count
	private final Map<String, Integer> counts = new HashMap<>();
	private final HttpsServer server;
	// The proxy port: it takes each CONNECT and joins it to the TLS server
	private final ServerSocket proxy;

	public ScoreServer(int port, Path playersFile) throws Exception {
		for (String line : Files.readAllLines(playersFile)) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length == 3 && !fields[0].startsWith("#")) {
				players.put(fields[0], new String[] {fields[1], fields[2]});
			}
		}
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(certificate()));
		server.createContext("/", this::handle);
		server.start();
		proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::tunnel);
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return proxy.getLocalPort();
	}

	public void stop() throws IOException {
		proxy.close();
		server.stop(0);
	}

	// A new self-signed certificate for HOST in KEYSTORE, and the TLS context that presents it
	private static SSLContext certificate() throws Exception {
		Files.createDirectories(KEYSTORE.toAbsolutePath().getParent());
		Files.deleteIfExists(KEYSTORE);
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-keystore", KEYSTORE.toString(), "-storetype", "PKCS12", "-storepass", KEYSTORE_PASSWORD,
				"-alias", "scoreserver", "-keyalg", "RSA", "-validity", "30", "-dname", "CN=" + HOST, "-ext", "san=dns:" + HOST)
				.inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool could not make " + KEYSTORE);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(KEYSTORE)) {
			keys.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, KEYSTORE_PASSWORD.toCharArray());
		// The first provider's TLS: under Robolectric, the one that the test's sandbox puts first
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(factory.getKeyManagers(), null, null);
		return tls;
	}

	// Answers each CONNECT with 200, then copies bytes both ways between it and the TLS server
	private void tunnel() {
		while (!proxy.isClosed()) {
			try {
				Socket client = proxy.accept();
				InputStream in = client.getInputStream();
				// The CONNECT request ends with an empty line
				for (int ends = 0, c; ends < 4 && (c = in.read()) >= 0; ) {
					ends = c == (ends % 2 == 0 ? '\r' : '\n') ? ends + 1 : (c == '\r' ? 1 : 0);
				}
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				Socket tls = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
				copy(in, tls.getOutputStream(), client, tls);
				copy(tls.getInputStream(), client.getOutputStream(), client, tls);
			} catch (IOException e) {
				if (!proxy.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void copy(InputStream from, OutputStream to, Socket one, Socket other) {
		Thread copy = new Thread(() -> {
			try (one; other) {
				from.transferTo(to);
			} catch (IOException e) {
				// the other direction closed both sockets
			}
		});
		copy.setDaemon(true);
		copy.start();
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

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path players = Paths.get(args.length > 1 ? args[1] : "stubs/server/scoreserver/players.txt");
		ScoreServer server = new ScoreServer(port, players);
		System.out.println("Score server stand-in for https://" + HOST + " through the proxy 127.0.0.1:" + server.port());
	}
}
