// Stand-in for the Facebook Android SDK 4 (com.facebook.FacebookCallback): how a sign-in or share
// ended.
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
