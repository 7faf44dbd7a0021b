/*
 * Stands in for the Facebook Graph endpoints that the Facebook stand-in (com.facebook.GraphRequest)
 * posts to as multipart form data: POST /me/feed, /me/photos, /me/videos. Each post is stored
 * under <data>/posts/ as N.json ({"id", "path", "fields": {text parts}, "files": {part name:
 * stored file}}) plus N-<filename> for every uploaded file, and answered {"id": "..."}.
 */
package lobbyday.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static lobbyday.server.LobbyDayServer.*;

class Graph {

	static Answer post(File data, String path, String contentType, byte[] body) throws IOException, JSONException {
		File dir = new File(data, "posts");
		dir.mkdirs();
		int n = posts(data).size() + 1;
		JSONObject fields = new JSONObject();
		JSONObject files = new JSONObject();
		byte[] delimiter = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(UTF8);
		int at = indexOf(body, delimiter, 0);
		int next;
		while ((next = indexOf(body, delimiter, at + delimiter.length)) >= 0) {
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), at);
			String head = new String(body, at, headEnd - at, UTF8);
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			if (filename != null) {
				File f = new File(dir, n + "-" + filename);
				Files.write(f.toPath(), content);
				files.put(name, f.getAbsolutePath());
			} else {
				fields.put(name, new String(content, UTF8));
			}
			at = next;
		}
		String id = "lobbyday_" + n;
		JSONObject post = new JSONObject();
		post.put("id", id);
		post.put("path", path);
		post.put("fields", fields);
		post.put("files", files);
		Files.write(new File(dir, n + ".json").toPath(), post.toString(2).getBytes(UTF8));
		return ok(single("id", id));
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
