// Stand-in for the Facebook Android SDK 4 (com.facebook.AccessToken): the signed-in user's token.
package com.facebook;

public class AccessToken {

	private static AccessToken current;

	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}

	public String getToken() {
		return token;
	}
}
