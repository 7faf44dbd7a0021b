/*
 * Stands in for the Facebook Graph endpoints that the Facebook stand-in posts to (multipart
 * form data, see notes/facebook-protocol.md): POST /me/feed, /me/photos, /me/videos. Each post is
 * stored under <data>/posts/ as N.json ({"id", "path", "fields": {text parts}, "files": {part
 * name: stored file}}) plus N-<filename> for every uploaded file, and answered {"id": "..."}.
 */
package lobbyday.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static lobbyday.server.LobbyDayServer.*;

class Graph {

	static synchronized Answer post(File data, String path, String contentType, byte[] body) throws IOException, JSONException {
		if (!path.equals("/me/feed") && !path.equals("/me/photos") && !path.equals("/me/videos"))
			return failure(404, "Unknown path components: " + path);
		JSONObject fields = new JSONObject();
		Map<String, String> names = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0)
			return failure(400, "Expected multipart/form-data");
		byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(UTF8);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
			String head = new String(body, start, headEnd - start, UTF8);
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			if (filename != null) {
				files.put(name, content);
				names.put(name, filename);
			} else {
				fields.put(name, new String(content, UTF8));
			}
			at = next;
		}
		if (fields.optString("access_token").isEmpty())
			return failure(400, "An active access token must be used to query information about the current user.");
		if (path.equals("/me/feed") && fields.optString("message").isEmpty())
			return failure(400, "(#100) Missing message or attachment");
		if (!path.equals("/me/feed") && files.isEmpty())
			return failure(400, "(#324) Requires upload file");

		File dir = new File(data, "posts");
		dir.mkdirs();
		int n = posts(data).size() + 1;
		JSONObject stored = new JSONObject();
		for (String name : files.keySet()) {
			File f = new File(dir, n + "-" + new File(names.get(name)).getName());
			Files.write(f.toPath(), files.get(name));
			stored.put(name, f.getAbsolutePath());
		}
		String id = "lobbyday_" + n;
		JSONObject post = new JSONObject();
		post.put("id", id);
		post.put("path", path);
		post.put("fields", fields);
		post.put("files", stored);
		Files.write(new File(dir, n + ".json").toPath(), post.toString(2).getBytes(UTF8));
		return ok(new JSONObject(single("id", id)));
	}

	/** The stored posts, oldest first. */
	static List<JSONObject> posts(File data) throws IOException {
		List<JSONObject> posts = new ArrayList<JSONObject>();
		try {
			for (int n = 1; new File(data, "posts/" + n + ".json").isFile(); n++)
				posts.add(new JSONObject(text(new File(data, "posts/" + n + ".json"))));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		return posts;
	}

	private static Answer failure(int status, String message) {
		return new Answer(status, new JSONObject(single("error", single("message", message))));
	}

	private static String attribute(String head, String key) {
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0)
			return null;
		i += key.length() + 4;
		return head.substring(i, head.indexOf('"', i));
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
