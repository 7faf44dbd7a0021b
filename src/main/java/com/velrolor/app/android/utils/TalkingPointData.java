package com.velrolor.app.android.utils;

/**
 * One talking point row. The body holds HTML or, in link mode, the item's address.
 */
public class TalkingPointData {
	private String mobileBrowserCompatible;
	private String subtitle;
	private String body;

	public String getMobileBrowserCompatible() {
		return mobileBrowserCompatible;
	}

	public void setMobileBrowserCompatible(String mobileBrowserCompatible) {
		this.mobileBrowserCompatible = mobileBrowserCompatible;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
