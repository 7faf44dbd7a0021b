// Stand-in for the Facebook Android SDK 4 (com.facebook.login.LoginManager): signs a local user in
// at once, with no Facebook app or web page. As with the real sign-in, the result reaches the
// registered callback later on the main thread, so a callback registered after the call gets it.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

	private static LoginManager instance;

	private FacebookCallback<LoginResult> callback;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		final LoginResult result = new LoginResult(new AccessToken("local-" + UUID.randomUUID()));
		AccessToken.setCurrentAccessToken(result.getAccessToken());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
		});
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}
}
