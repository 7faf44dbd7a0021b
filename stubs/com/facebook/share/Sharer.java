// Stand-in for the Facebook Android SDK 4 (com.facebook.share.Sharer): the outcome of a share.
package com.facebook.share;

public interface Sharer {

	final class Result {
	}
}
