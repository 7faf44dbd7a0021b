// Stand-in for the Facebook Android SDK 4 (com.facebook.GraphRequest): sends its parameters as a
// multipart/form-data POST to the Graph address in the system property "facebook.graph.url"
// (default http://localhost:8765/graph) plus the graph path. Text parameters become text parts,
// byte[] and file Uri ones file parts and Bitmap ones JPEG file parts.
package com.facebook;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
			HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		// A null method is kept, unlike the SDK, which falls back to GET; sending then fails at
		// httpMethod.name() and the callback receives an error response.
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/** The app passes no graph object, so it is not sent. */
	public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath,
			JSONObject graphObject, Callback callback) {
		return new GraphRequest(accessToken, graphPath, null, HttpMethod.POST, callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/** Sends on a background thread; the callback runs on the main thread. */
	public void executeAsync() {
		// Returns nothing, unlike the SDK's executeAsync, which returns a GraphRequestAsyncTask.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final GraphResponse response = executeAndWait();
				handler.post(new Runnable() {
					public void run() {
						if (callback != null) {
							callback.onCompleted(response);
						}
					}
				});
			}
		}).start();
	}

	private GraphResponse executeAndWait() {
		HttpURLConnection connection = null;
		try {
			String boundary = "----graph" + System.nanoTime();
			connection = (HttpURLConnection) new URL(System.getProperty("facebook.graph.url",
					"http://localhost:8765/graph") + graphPath).openConnection();
			connection.setRequestMethod(httpMethod.name());
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = connection.getOutputStream();
			for (String key : parameters.keySet()) {
				writePart(out, boundary, key, parameters.get(key));
			}
			if (accessToken != null) {
				writePart(out, boundary, "access_token", accessToken.getToken());
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();

			int status = connection.getResponseCode();
			FacebookRequestError error = null;
			if (status / 100 != 2) {
				JSONObject json = new JSONObject(new String(connection.getErrorStream().readAllBytes(), "UTF-8"))
						.optJSONObject("error");
				error = new FacebookRequestError(json != null ? json.optString("message") : "HTTP " + status);
			}
			return new GraphResponse(connection, error);
		} catch (Exception e) {
			return new GraphResponse(connection, new FacebookRequestError(e.toString()));
		}
	}

	private static void writePart(OutputStream out, String boundary, String key, Object value)
			throws IOException {
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"";
		byte[] data;
		if (value instanceof Bitmap) {
			// Bitmaps go out as JPEG named key.jpg, where the SDK's serializer writes them as PNG.
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			((Bitmap) value).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
			data = jpeg.toByteArray();
			head += "; filename=\"" + key + ".jpg\"\r\nContent-Type: image/jpeg";
		} else if (value instanceof byte[] || value instanceof Uri) {
			data = value instanceof Uri ? Files.readAllBytes(new File(((Uri) value).getPath()).toPath())
					: (byte[]) value;
			head += "; filename=\"" + key + "\"\r\nContent-Type: application/octet-stream";
		} else {
			data = String.valueOf(value).getBytes("UTF-8");
			head += "\r\nContent-Type: text/plain; charset=UTF-8";
		}
		out.write((head + "\r\n\r\n").getBytes("UTF-8"));
		out.write(data);
		out.write("\r\n".getBytes("UTF-8"));
	}
}
