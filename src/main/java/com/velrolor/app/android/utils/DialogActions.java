package com.velrolor.app.android.utils;

/**
 * Receives the button chosen on an alert from AlertHelper.
 */
public interface DialogActions {
	void onCancel();

	void onConfirm();

	void onAcknowledge();
}
