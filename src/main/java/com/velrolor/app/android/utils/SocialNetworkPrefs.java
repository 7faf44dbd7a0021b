/*
 * Reads the stored SocialNetworkHash string from the app's private preferences and returns an
 * empty string instead of null when it was never saved.
 */
package com.velrolor.app.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SocialNetworkPrefs {
	public static String getSocialNetworkHash(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("OrganisationDetils", Context.MODE_PRIVATE);
		String socialNetworkHash = prefs.getString("SocialNetworkHash", null);

		if( socialNetworkHash == null ) {
			socialNetworkHash = "";
		}

		return socialNetworkHash;
	}
}
