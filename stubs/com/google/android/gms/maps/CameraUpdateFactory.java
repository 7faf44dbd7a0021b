// Stand-in for the Google Maps Android API's CameraUpdateFactory: makes camera moves; nothing is
// drawn, so the size and padding are not kept.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		return new CameraUpdate(bounds);
	}
}
