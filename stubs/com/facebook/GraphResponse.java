// Stand-in for the Facebook Android SDK 4 (com.facebook.GraphResponse): the HTTP connection a Graph
// request went over and the error when it did not answer 2xx.
package com.facebook;

import java.net.HttpURLConnection;

public class GraphResponse {

	private final HttpURLConnection connection;
	private final FacebookRequestError error;

	GraphResponse(HttpURLConnection connection, FacebookRequestError error) {
		this.connection = connection;
		this.error = error;
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
