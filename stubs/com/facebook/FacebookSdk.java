// Stand-in for the Facebook Android SDK 4 (com.facebook.FacebookSdk): notes that it was started.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

	private static boolean initialized;

	public static synchronized void sdkInitialize(Context context) {
		initialized = true;
	}

	public static synchronized boolean isInitialized() {
		return initialized;
	}
}
