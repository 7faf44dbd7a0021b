package com.velrolor.app.android.utils;

/**
 * A header row holding only its text. It is always available, which marks it as a header.
 */
public class TextSelectable implements Availability {
	private final String text;

	public TextSelectable(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
