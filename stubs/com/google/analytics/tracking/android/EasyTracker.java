// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.EasyTracker): the one
// app-wide Tracker; activityStop only logs the stop.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker extends Tracker {

	private static EasyTracker instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStop(Activity activity) {
		Log.i("GAV3", "activity stop " + activity.getClass().getSimpleName());
	}
}
