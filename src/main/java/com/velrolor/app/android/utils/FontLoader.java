/*
 * Caches typefaces from asset font files in static fields. Each load method creates its Typeface
 * with Typeface.createFromAsset on the first call and returns that same instance on later calls,
 * whatever context is passed then. The context is used only on that first call, to reach the
 * assets.
 */
package com.velrolor.app.android.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the typefaces kept in the assets. Each one is created on first use and then reused.
 */
public class FontLoader {
	/**
	 * Null until first loaded; being static, each typeface is shared by the whole process.
	 */
	private static Typeface robotoRegular;
	private static Typeface robotoLight;
	private static Typeface robotoMedium;
	private static Typeface robotoBold;
	private static Typeface robotoThin;
	private static Typeface robotoCondensedLight;
	private static Typeface openSansLight;

	public static Typeface loadRobotoRegular(Context context) {
		// The null check is the cache test. If createFromAsset throws for a missing asset, the
		// field stays null and the next call tries again.
		if( robotoRegular == null ) {
			robotoRegular = load(context, "roboto_regular.ttf");
		}
		return robotoRegular;
	}

	public static Typeface loadRobotoLight(Context context) {
		if( robotoLight == null ) {
			robotoLight = load(context, "roboto_light.ttf");
		}
		return robotoLight;
	}

	public static Typeface loadRobotoMedium(Context context) {
		if( robotoMedium == null ) {
			robotoMedium = load(context, "roboto_medium.ttf");
		}
		return robotoMedium;
	}

	public static Typeface loadRobotoBold(Context context) {
		if( robotoBold == null ) {
			robotoBold = load(context, "roboto_bold.ttf");
		}
		return robotoBold;
	}

	public static Typeface loadRobotoThin(Context context) {
		if( robotoThin == null ) {
			robotoThin = load(context, "roboto_thin.ttf");
		}
		return robotoThin;
	}

	public static Typeface loadRobotoCondensedLight(Context context) {
		if( robotoCondensedLight == null ) {
			robotoCondensedLight = load(context, "roboto_condensed_light.ttf");
		}
		return robotoCondensedLight;
	}

	public static Typeface loadOpenSansLight(Context context) {
		if( openSansLight == null ) {
			openSansLight = load(context, "opensans_light.ttf");
		}
		return openSansLight;
	}

	private static Typeface load(Context context, String fileName) {
		return Typeface.createFromAsset(context.getAssets(), fileName);
	}
}
