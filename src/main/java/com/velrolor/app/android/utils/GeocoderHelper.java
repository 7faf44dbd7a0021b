/*
 * Looks up a place description with the platform Geocoder and returns the first match's latitude
 * and longitude as floats.
 */
package com.velrolor.app.android.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;

public class GeocoderHelper {
	private final Geocoder geocoder;

	public GeocoderHelper(Context context) {
		this.geocoder = new Geocoder(context);
	}

	/**
	 * Returns null only when the Geocoder hands back a null list; an empty list or any exception
	 * gives {0, 0} with found false, so callers must check both.
	 */
	public GeocodeResult geocode(String desc) {
		float[] xyCoords = new float[]{0, 0};
		try {
			List<Address> addresses = this.geocoder.getFromLocationName(desc, 5);
			if( addresses == null ) {
				return null;
			}
			if( addresses.isEmpty() ) {
				return new GeocodeResult(xyCoords, false);
			}

			Address bestResult = addresses.get(0);
			xyCoords[0] = (float) bestResult.getLatitude();
			xyCoords[1] = (float) bestResult.getLongitude();
			return new GeocodeResult(xyCoords, true);
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return new GeocodeResult(xyCoords, false);
	}
}
