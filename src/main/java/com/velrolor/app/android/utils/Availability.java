/*
 * Declares one check reporting whether something can be used right now.
 */
package com.velrolor.app.android.utils;

public interface Availability {
	boolean isAvailable();
}
