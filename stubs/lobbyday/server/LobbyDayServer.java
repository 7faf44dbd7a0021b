/*
 * Stands in for the organisation's web service (app info, schedule, talking points, feedback,
 * videos, live updates, take action, maps, social settings), for the Congress and state legislator
 * lookup services and for the Facebook Graph endpoints the Facebook stand-in posts to. It answers
 * on localhost:8765 (the port lobbyday.properties names) from the content of a data folder.
 *
 * Run alone: java lobbyday.server.LobbyDayServer [dataFolder] [port]  (default stubs/data 8765)
 * In tests: LobbyDayServer.start(folder) ... LobbyDayServer.stop().
 */
package lobbyday.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LobbyDayServer {

	public static final int PORT = 8765;

	private static HttpServer server;
	private static File dataDir;

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : "stubs/data");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
		start(dir, port);
		System.out.println("LobbyDayServer serving " + dir.getAbsolutePath() + " on http://localhost:" + port);
	}

	public static void start(File folder) throws IOException {
		start(folder, PORT);
	}

	/** Starts on the port, stopping the service already running. */
	public static void start(File folder, int port) throws IOException {
		stop();
		dataDir = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", LobbyDayServer::handle);
		server.start();
	}

	public static void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The Facebook posts stored so far, oldest first (see Graph). */
	public static List<JSONObject> posts() throws IOException {
		return Graph.posts(dataDir);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			Answer a;
			if (path.startsWith("/api/"))
				a = Organisation.answer(dataDir, path.substring(5), q);
			else if (path.startsWith("/congress/"))
				a = Directory.congress(dataDir, path.substring(10), q);
			else if (path.startsWith("/openstates/"))
				a = Directory.states(dataDir, path.substring(12), q);
			else if (path.startsWith("/files/"))
				a = file(new File(dataDir, "files"), path.substring(7));
			else if (path.startsWith("/graph/"))
				a = Graph.post(dataDir, path.substring(6), ex.getRequestHeaders().getFirst("Content-Type"),
						ex.getRequestBody().readAllBytes());
			else
				a = notFound();
			send(ex, a);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, new Answer(500, error(String.valueOf(e))));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, Answer a) throws IOException {
		ex.getResponseHeaders().set("Content-Type", a.type);
		ex.sendResponseHeaders(a.status, a.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(a.body);
		out.close();
	}

	/** One reply: status, content type and body. */
	static class Answer {
		final int status;
		final String type;
		final byte[] body;

		Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Answer(int status, Object json) {
			this(status, "application/json; charset=UTF-8", ascii(json.toString()).getBytes(UTF8));
		}
	}

	/**
	 * The JSON text with each character outside ASCII escaped as \\uXXXX: the app reads every reply
	 * as ISO-8859-1, and its JSON parsing gives back the exact text.
	 */
	static String ascii(String json) {
		StringBuilder s = new StringBuilder();
		for (char c : json.toCharArray())
			s.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		return s.toString();
	}

	static final Charset UTF8 = StandardCharsets.UTF_8;

	static Answer ok(Object json) {
		return new Answer(200, json);
	}

	static Answer notFound() {
		return new Answer(404, error("Not found"));
	}

	static JSONObject error(String message) {
		return single("error", message);
	}

	static JSONObject single(String key, Object value) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put(key, value);
		return new JSONObject(m);
	}

	/** A file under the folder; 404 when missing. */
	static Answer file(File folder, String name) throws IOException {
		File f = new File(folder, name);
		if (!f.isFile())
			return notFound();
		String type = URLConnection.guessContentTypeFromName(f.getName());
		return new Answer(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
	}

	/** Query parameters, percent-decoded ('+' is kept, as in "GMT+05:30"). */
	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.replace("+", "%2B").split("&")) {
				int eq = pair.indexOf('=');
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return q;
	}

	static String text(File f) throws IOException {
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), UTF8) : null;
	}

	/** A JSON array file of the folder; empty when it is missing. */
	static JSONArray array(File folder, String name) throws IOException, JSONException {
		String s = text(new File(folder, name));
		return s == null ? new JSONArray() : new JSONArray(s);
	}

	/** A JSON object file of the folder; empty when it is missing. */
	static JSONObject object(File folder, String name) throws IOException, JSONException {
		String s = text(new File(folder, name));
		return s == null ? new JSONObject() : new JSONObject(s);
	}

	static List<JSONObject> objects(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}
}
