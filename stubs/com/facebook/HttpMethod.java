// Stand-in for the Facebook Android SDK 4 (com.facebook.HttpMethod).
package com.facebook;

public enum HttpMethod {
	POST
}
