/*
 * Tracks a single progress dialog in static fields. prepare builds it for an activity and records
 * its owner, showDialog shows it with a Cancel button, and dismiss closes it. Cancel stops a
 * ServiceRequestTask owner and finishes the activity, then reports onAcknowledge to any callback
 * that was set.
 */
package com.velrolor.app.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.velrolor.app.android.network.ServiceRequestTask;

public class LoadingDialog {

	private static ProgressDialog dialog;
	private static ServiceRequestTask task = null;
	private static DialogActions callback;
	private static Activity activity;
	private static Object owner;

	/**
	 * Must run before showDialog, which does nothing while dialog is null.
	 */
	public static void prepare(Activity activity, String message, Object owner) {
		LoadingDialog.owner = owner;

		if( owner instanceof ServiceRequestTask ) {
			LoadingDialog.task = (ServiceRequestTask) owner;
		}
		LoadingDialog.activity = activity;
		dialog = new ProgressDialog(activity);
		dialog.setMessage(message);

	}

	public static void showDialog() {
		if( dialog != null ) {
			if( !dialog.isShowing() ) {
				// Back presses cannot close it, so Cancel is the only way out.
				dialog.setCancelable(false);
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
							if( owner instanceof ServiceRequestTask ) {
								System.out.println("Cancelling Request Service ");
								task.cancel(true);
								activity.finish();
								// Cleared so the finally block does not finish the activity a
								// second time.
								activity = null;
							}
						} catch( Exception ex ) {
							ex.printStackTrace();
						} finally {
							if( callback != null ) {
								LoadingDialog.dismiss();
								callback.onAcknowledge();
								if( activity != null ) {
									activity.finish();
									activity = null;
								}
							}
						}
					}

				});

				try {
					dialog.show();
				} catch( Exception ex ) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Clears the fields only while the dialog is showing; otherwise nothing changes.
	 */
	public static void dismiss() {
		if( dialog != null ) {
			if( dialog.isShowing() ) {
				dialog.dismiss();
				dialog = null;
				activity = null;
			}
		}

	}

	public static void setCallback(DialogActions callback) {
		LoadingDialog.callback = callback;
	}
}
