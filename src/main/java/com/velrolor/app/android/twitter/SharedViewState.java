package com.velrolor.app.android.twitter;

import android.view.View;

import java.util.ArrayList;

/**
 * Static state handed between screens: the chosen event's lines and the view that opened the
 * media popup.
 */
public class SharedViewState {
	public static ArrayList<String> texts = new ArrayList<String>();
	public static View view;
}
