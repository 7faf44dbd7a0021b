package com.velrolor.app.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows an alert that cannot be cancelled and reports the chosen button to its DialogActions.
 */
public class AlertHelper {
	private final Context context;
	private final DialogActions actions;

	public AlertHelper(Context context, DialogActions actions) {
		this.context = context;
		this.actions = actions;
	}

	/**
	 * A single alert has one OK button, which acknowledges. Otherwise Retry confirms and Cancel
	 * cancels.
	 */
	public void showAlert(int icon, String title, String message, boolean single) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(icon);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		if( single ) {
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					actions.onAcknowledge();
				}
			});
		} else {
			builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					actions.onConfirm();
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					actions.onCancel();
				}
			});
		}
		builder.show();
	}
}
