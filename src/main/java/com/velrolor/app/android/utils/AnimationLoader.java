/*
 * Wraps AnimationUtils.loadAnimation with a context fixed at construction, so callers pass only an
 * animation resource id.
 */
package com.velrolor.app.android.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads animation resources for one context.
 */
public class AnimationLoader {
	private final Context context;

	public AnimationLoader(Context context) {
		this.context = context;
	}

	public Animation loadAnimation(int resourceId) {
		return AnimationUtils.loadAnimation(context, resourceId);
	}
}
