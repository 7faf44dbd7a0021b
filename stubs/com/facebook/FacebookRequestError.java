// Stand-in for the Facebook Android SDK 4 (com.facebook.FacebookRequestError): why a Graph request
// failed.
package com.facebook;

public class FacebookRequestError {

	private final String errorMessage;

	public FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
