// Stand-in for the Facebook Android SDK 4 (com.facebook.share.ShareApi): posts each photo of the
// content in turn to /me/photos (fields "picture" and "caption") as the current user, and reports
// on the main thread.
package com.facebook.share;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.Iterator;

public class ShareApi {

	public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
		post(content.getPhotos().iterator(), callback);
	}

	private static void post(final Iterator<SharePhoto> photos, final FacebookCallback<Sharer.Result> callback) {
		SharePhoto photo = photos.next();
		Bundle parameters = new Bundle();
		parameters.putParcelable("picture", photo.getBitmap());
		if (photo.getCaption() != null) {
			parameters.putString("caption", photo.getCaption());
		}
		new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/photos", parameters, HttpMethod.POST,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						if (response.getError() != null) {
							callback.onError(new FacebookException(response.getError().getErrorMessage()));
						} else if (photos.hasNext()) {
							post(photos, callback);
						} else {
							callback.onSuccess(new Sharer.Result());
						}
					}
				}).executeAsync();
	}
}
