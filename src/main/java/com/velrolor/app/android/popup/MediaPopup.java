package com.velrolor.app.android.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A popup showing one inflated layout below the view that opened it.
 */
public class MediaPopup extends PopupHelper {

	public MediaPopup(Context context, int type, int layout) {
		super(context);
		setContent(LayoutInflater.from(context).inflate(layout, null));
	}

	public void show(View anchor) {
		show();
		popup.showAsDropDown(anchor);
	}
}
