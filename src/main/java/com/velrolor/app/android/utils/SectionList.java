/*
 * Keeps one static list of Section objects shared across the whole process.
 */
package com.velrolor.app.android.utils;

import java.util.ArrayList;

public class SectionList {
	public static final ArrayList<Section> sections = new ArrayList<Section>();
}
