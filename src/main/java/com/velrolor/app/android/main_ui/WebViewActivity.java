/*
 * Adds analytics to SuperWebViewActivity. onCreate reads the "screen_name" extra. onStart sets the
 * tracking id from SplashScreen.appInfo when AppInfoTask stored one, sets the screen name when it
 * exists, and sends an app view. onStop reports the stop to EasyTracker.
 */
package com.velrolor.app.android.main_ui;

import android.os.Bundle;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class WebViewActivity extends SuperWebViewActivity {

	private String screenName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenName = getIntent().getExtras().getString("screen_name");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Tracker tracker = EasyTracker.getInstance(this);

		if (tracker != null) {
			if (SplashScreen.appInfo != null && SplashScreen.appInfo.getAnalyticsId() != null) {
				Log.d("Analutics Id", SplashScreen.appInfo.getAnalyticsId());
				tracker.set("&tid", SplashScreen.appInfo.getAnalyticsId());
			}
			// With no screen name, the screen field is left as it was, and the hit is still sent.
			if (screenName != null) {
				Log.d("Screen name Id", screenName);
				tracker.set("&cd", screenName);
			}
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
