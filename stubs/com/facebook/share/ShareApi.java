// Stand-in for the Facebook Android SDK 4 (com.facebook.share.ShareApi): posts each photo of the
// content to /me/photos (fields "picture" as JPEG and "caption") as the current user, on a
// background thread, and reports on the main thread.
package com.facebook.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareApi {

	public static void share(final SharePhotoContent content, final FacebookCallback<Sharer.Result> callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				String postId = null;
				String error = null;
				for (SharePhoto photo : content.getPhotos()) {
					Bundle parameters = new Bundle();
					parameters.putParcelable("picture", photo.getBitmap());
					if (photo.getCaption() != null) {
						parameters.putString("caption", photo.getCaption());
					}
					GraphResponse response = new GraphRequest(AccessToken.getCurrentAccessToken(),
							"/me/photos", parameters, HttpMethod.POST, null).executeAndWait();
					if (response.getError() != null) {
						error = response.getError().getErrorMessage();
						break;
					}
					postId = response.getJSONObject() != null ? response.getJSONObject().optString("id") : null;
				}
				final String failure = error;
				final Sharer.Result result = new Sharer.Result(postId);
				handler.post(new Runnable() {
					public void run() {
						if (failure != null) {
							callback.onError(new FacebookException(failure));
						} else {
							callback.onSuccess(result);
						}
					}
				});
			}
		}).start();
	}
}
