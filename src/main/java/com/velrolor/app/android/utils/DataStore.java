/*
 * Holds two static lists of Legislator objects and one current selection, all shared across the
 * whole process. getCurrent returns null until setCurrent is called.
 */
package com.velrolor.app.android.utils;

import java.util.ArrayList;

public class DataStore {
	public static final ArrayList<Legislator> primaryItems = new ArrayList<Legislator>();
	public static final ArrayList<Legislator> secondaryItems = new ArrayList<Legislator>();
	private static Legislator current;

	public static void setCurrent(Legislator current) {
		DataStore.current = current;
	}

	public static Legislator getCurrent() {
		return current;
	}
}
