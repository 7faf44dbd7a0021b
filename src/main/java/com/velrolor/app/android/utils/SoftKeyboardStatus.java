package com.velrolor.app.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root layout of a screen with text input. When its height shrinks by a lot the soft keyboard
 * has opened; when it grows by a lot the keyboard has closed.
 */
public class SoftKeyboardStatus extends LinearLayout {

	public interface KeyboardVisibilityListener {
		void onVisibilityChanged(boolean visible);
	}

	private KeyboardVisibilityListener listener;

	public SoftKeyboardStatus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(KeyboardVisibilityListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (old height 0) and small changes tell nothing about the keyboard.
		float threshold = 100 * getResources().getDisplayMetrics().density;
		if( listener != null && oldh != 0 && Math.abs(h - oldh) > threshold ) {
			listener.onVisibilityChanged(h < oldh);
		}
	}
}
