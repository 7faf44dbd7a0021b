// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Tracker): keeps the
// fields set on it and logs every hit sent, merged with those fields, instead of sending it.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		Log.i("GAV3", "hit " + hit);
		synchronized (hits) {
			hits.add(hit);
			if (hits.size() > 100) {
				hits.remove(0);
			}
		}
	}

	/** The last hits sent, oldest first. */
	public List<Map<String, String>> getHits() {
		synchronized (hits) {
			return new ArrayList<Map<String, String>>(hits);
		}
	}
}
