// Stands in for the app's backend server: an HTTP server on 127.0.0.1 that answers the Myinterface paths in DES-encrypted JSON.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.mivanor.library.utils.Des;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class StubServer implements HttpHandler {

	/** The key/iv pairs the app's screens pass to Des (a key or iv longer than 8 bytes counts by its first 8). */
	static final String[][] PAIRS = {
			{ "YOUR_KEY", "YOUR_KEY" }, { "20140401", "20140401" }, { "YOUR_DES_KEY", "YOUR_DES_KEY" },
			{ "DES_KEY_PLACEHOLDER", "DES_KEY_PLACEHOLDER" }, { "DES_KEY_PLACEHOLDER", "DES_IV_PLACEHOLDER" },
			{ "KEY_HERE", "KEY_HERE" }, { "<DES_KEY>", "<DES_KEY>" }, { "<des-key>", "<des-key>" },
			{ "CHANGEME", "CHANGEME" }, { "your_key", "your_key" } };
	/** The request fields the server reads. */
	static final Set<String> FIELDS = new HashSet<String>(Arrays.asList("id", "userid", "tel", "num", "number", "password", "truename",
			"photo", "sex", "age", "ocontent", "page", "latitude", "longitude", "payment", "parkinglotid", "recordid", "carnum", "carnumid",
			"autopay", "amount", "channel"));
	/** The pair of the callers of the requests that carry no P (the version check). */
	static final String[] PLAIN_PAIR = { "YOUR_KEY", "YOUR_KEY" };

	private static final Map<Integer, HttpServer> SERVERS = new HashMap<Integer, HttpServer>();

	/** Starts the server on 127.0.0.1:port once; a port already bound (by a server of another class loader) is taken as started. */
	public static synchronized String start(int port) {
		String url = "http://127.0.0.1:" + port;
		if (SERVERS.containsKey(port)) {
			return url;
		}
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			server.createContext("/", new StubServer());
			server.setExecutor(Executors.newCachedThreadPool(runnable -> {
				Thread thread = new Thread(runnable, "stub-server");
				thread.setDaemon(true);
				return thread;
			}));
			server.start();
			SERVERS.put(port, server);
		} catch (BindException e) {
			SERVERS.put(port, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return url;
	}

	/** The last SMS code sent to the phone, or null; kept in a system property, so any class loader reads it. */
	public static String lastCode(String phone) {
		return System.getProperty("server.sms." + phone);
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		System.out.println("Stub server at " + start(port));
		Thread.currentThread().join();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (path.startsWith("/Myinterface/")) {
				String p = field(exchange.getRequestHeaders().getFirst("Content-Type"), body, "P");
				String[] pair = PLAIN_PAIR;
				JsonElement request = null;
				if (p != null) {
					int best = -1;
					for (String[] candidate : PAIRS) {
						JsonElement parsed = parse(candidate, p);
						if (parsed != null && score(parsed) > best) {
							request = parsed;
							pair = candidate;
							best = score(parsed);
						}
					}
					if (request == null) {
						send(exchange, 400, "text/plain", "P is not DES text of any known pair".getBytes(StandardCharsets.UTF_8));
						return;
					}
				}
				String answer = Backend.answer(path.substring(path.lastIndexOf('/') + 1), request, base);
				if (answer == null) {
					send(exchange, 404, "text/plain", new byte[0]);
					return;
				}
				send(exchange, 200, "text/plain; charset=UTF-8", Des.encryptDES(answer, pair[0], pair[1]).getBytes(StandardCharsets.UTF_8));
			} else {
				Object[] file = Backend.file(path);
				if (file == null) {
					send(exchange, 404, "text/plain", new byte[0]);
				} else {
					send(exchange, 200, (String) file[0], (byte[]) file[1]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		exchange.getResponseBody().write(data);
		exchange.close();
	}

	/** The text of a multipart/form-data field, or null. */
	static String field(String contentType, byte[] body, String name) {
		if (contentType == null || !contentType.contains("boundary=")) {
			return null;
		}
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split >= 0 && part.substring(0, split).contains("name=\"" + name + "\"")) {
				String value = part.substring(split + 4);
				if (value.endsWith("\r\n")) {
					value = value.substring(0, value.length() - 2);
				}
				return new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
			}
		}
		return null;
	}

	/**
	 * How many of the object's fields are ones the server reads. Two pairs with one key and two ivs both decrypt a
	 * request, the wrong iv garbling only its first 8 bytes (inside the first field name): the right one scores higher.
	 */
	private static int score(JsonElement request) {
		int score = 0;
		if (request.isJsonObject()) {
			for (String name : request.getAsJsonObject().keySet()) {
				score += FIELDS.contains(name) ? 1 : 0;
			}
		}
		return score;
	}

	/** The request decrypted with the pair and parsed strictly as JSON of any kind, or null when it is not. */
	private static JsonElement parse(String[] pair, String p) {
		try {
			JsonReader reader = new JsonReader(new StringReader(Des.decryptDES(p, pair[0], pair[1])));
			reader.setStrictness(Strictness.STRICT);
			JsonElement element = new Gson().getAdapter(JsonElement.class).read(reader);
			return reader.peek() == JsonToken.END_DOCUMENT ? element : null;
		} catch (Exception e) {
			return null;
		}
	}
}
