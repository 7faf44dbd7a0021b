/*
 * Pairs a latitude and longitude array with a flag telling whether a match was found.
 */
package com.velrolor.app.android.utils;

public class GeocodeResult {
	public float[] coordinates = new float[]{0, 0};
	public final boolean found;

	public GeocodeResult(float[] coordinates, boolean found) {
		this.coordinates = coordinates;
		this.found = found;
	}
}
