// Stand-in for the Facebook Android SDK 4 (com.facebook.GraphResponse): the HTTP connection a Graph
// request went over, the JSON it answered and the error when it did not answer 2xx.
package com.facebook;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class GraphResponse {

	private final HttpURLConnection connection;
	private final JSONObject jsonObject;
	private final FacebookRequestError error;

	GraphResponse(HttpURLConnection connection, JSONObject jsonObject, FacebookRequestError error) {
		this.connection = connection;
		this.jsonObject = jsonObject;
		this.error = error;
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
