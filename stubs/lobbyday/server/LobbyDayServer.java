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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LobbyDayServer {

	public static final int PORT = 8765;

	private static HttpServer server;
	private static ExecutorService executor;
	private static File dataDir;

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : "stubs/data");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
		start(dir, port);
		System.out.println("LobbyDayServer serving " + dir.getAbsolutePath() + " on http://localhost:" + port);
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			stop();
		}
	}

	public static void start(File folder) throws IOException {
		start(folder, PORT);
	}

	/** Starts on the port, or restarts when already running with another folder. */
	public static synchronized void start(File folder, int port) throws IOException {
		folder = folder.getAbsoluteFile();
		if (server != null) {
			if (folder.equals(dataDir) && server.getAddress().getPort() == port)
				return;
			stop();
		}
		dataDir = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "lobbyday-server");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", LobbyDayServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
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
			File data = dataDir;
			Answer a;
			if (path.startsWith("/api/"))
				a = Organisation.answer(data, path.substring(5), q);
			else if (path.startsWith("/congress/"))
				a = Directory.congress(data, path.substring(10), q);
			else if (path.startsWith("/openstates/"))
				a = Directory.states(data, path.substring(12), q);
			else if (path.startsWith("/files/"))
				a = file(new File(data, "files"), path.substring(7));
			else if (path.startsWith("/graph/") && ex.getRequestMethod().equals("POST"))
				a = Graph.post(data, path.substring(6), ex.getRequestHeaders().getFirst("Content-Type"),
						readAll(ex.getRequestBody()));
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
		ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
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
			this(status, "application/json; charset=UTF-8", json.toString().getBytes(UTF8));
		}
	}

	static final java.nio.charset.Charset UTF8 = java.nio.charset.StandardCharsets.UTF_8;

	static Answer ok(Object json) {
		return new Answer(200, json);
	}

	static Answer notFound() {
		return new Answer(404, error("Not found"));
	}

	static JSONObject error(String message) {
		return new JSONObject(single("error", message));
	}

	static Map<String, Object> single(String key, Object value) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	/** A file under the folder; 404 when missing or outside it. */
	static Answer file(File folder, String name) throws IOException {
		File f = new File(folder, name).getCanonicalFile();
		if (!f.getPath().startsWith(folder.getCanonicalPath() + File.separator) || !f.isFile())
			return notFound();
		return new Answer(200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
	}

	static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".pdf")) return "application/pdf";
		if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=UTF-8";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".json")) return "application/json; charset=UTF-8";
		return "application/octet-stream";
	}

	/** Query parameters, percent-decoded ('+' is kept, as in "GMT+05:30"). */
	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null)
			return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(k.replace("+", "%2B"), "UTF-8"), URLDecoder.decode(v.replace("+", "%2B"), "UTF-8"));
		}
		return q;
	}

	static String text(File f) throws IOException {
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), UTF8) : null;
	}

	/** A JSON file of the data folder, or null when it is missing. */
	static Object json(File data, String name) throws IOException, JSONException {
		String s = text(new File(data, name));
		if (s == null)
			return null;
		s = s.trim();
		return s.startsWith("[") ? new JSONArray(s) : new JSONObject(s);
	}

	static JSONArray array(File data, String name) throws IOException, JSONException {
		Object o = json(data, name);
		return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
	}

	static JSONObject object(File data, String name) throws IOException, JSONException {
		Object o = json(data, name);
		return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
	}

	static List<JSONObject> objects(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
