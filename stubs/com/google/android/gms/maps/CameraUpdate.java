// Stand-in for the Google Maps Android API's CameraUpdate: a camera move that fits the given
// bounds into width x height pixels with padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {

	private final LatLngBounds bounds;
	private final int width;
	private final int height;
	private final int padding;

	CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
		this.bounds = bounds;
		this.width = width;
		this.height = height;
		this.padding = padding;
	}

	public LatLngBounds getBounds() {
		return bounds;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getPadding() {
		return padding;
	}
}
