// Stand-in for the Google Maps Android API's CameraUpdate: a camera move that fits the given
// bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {

	private final LatLngBounds bounds;

	CameraUpdate(LatLngBounds bounds) {
		this.bounds = bounds;
	}

	public LatLngBounds getBounds() {
		return bounds;
	}
}
