// Stand-in for the Facebook Android SDK 4 (com.facebook.CallbackManager): the local sign-in of
// this stand-in opens no other activity, so no activity result is ever waiting for it.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
