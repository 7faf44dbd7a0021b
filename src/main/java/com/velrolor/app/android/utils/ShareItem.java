package com.velrolor.app.android.utils;

/**
 * One share target row: its icon, label and whether it can be chosen.
 */
public class ShareItem {
	private final int iconResource;
	private final String title;
	private final boolean enabled;

	public ShareItem(int iconResource, String title, boolean enabled) {
		this.iconResource = iconResource;
		this.title = title;
		this.enabled = enabled;
	}

	public int getIconResource() {
		return iconResource;
	}

	public String getTitle() {
		return title;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
