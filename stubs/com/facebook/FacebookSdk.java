// Stand-in for the Facebook Android SDK 4 (com.facebook.FacebookSdk): remembers the application
// context it was started with.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

	private static Context applicationContext;

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public static synchronized boolean isInitialized() {
		return applicationContext != null;
	}
}
