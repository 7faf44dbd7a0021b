// Stand-in for the Facebook Android SDK 4 (com.facebook.FacebookRequestError): why a Graph request
// failed; the status is -1 when no HTTP answer came.
package com.facebook;

public class FacebookRequestError {

	private final int requestStatusCode;
	private final String errorMessage;

	public FacebookRequestError(int requestStatusCode, String errorMessage) {
		this.requestStatusCode = requestStatusCode;
		this.errorMessage = errorMessage;
	}

	public int getRequestStatusCode() {
		return requestStatusCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
