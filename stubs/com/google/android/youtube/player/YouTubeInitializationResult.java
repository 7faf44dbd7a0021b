// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player could
// not start, and the dialog offering to get the YouTube app.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public enum YouTubeInitializationResult {
	SERVICE_MISSING, INTERNAL_ERROR;

	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING;
	}

	public Dialog getErrorDialog(final Activity activity, final int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("YouTube is missing: " + name())
				.setPositiveButton("Get YouTube", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.google.android.youtube")), requestCode);
					}
				}).create();
	}
}
