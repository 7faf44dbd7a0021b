/*
 * Collects lines of text in insertion order; getLines returns the live list, so callers see later
 * additions and can change it.
 */
package com.velrolor.app.android.utils;

import java.util.ArrayList;

public class TextGroup {
	private final ArrayList<String> lines = new ArrayList<String>();
	@SuppressWarnings("CanBeFinal")
    private final ArrayList<Object> extras = new ArrayList<Object>();

	public void addLine(String line) {
		this.lines.add(line);
	}

	public ArrayList<String> getLines() {
		return this.lines;
	}
}
