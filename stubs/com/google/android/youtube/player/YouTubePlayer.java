// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayer):
// the player calls and listeners the app uses. LocalYouTubePlayer implements it.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
	int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;
	/**
	 * The public YouTube player API also defines FULLSCREEN_FLAG_CUSTOM_LAYOUT, with value 8,
	 * which this stub leaves out.
	 */
	int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	void cueVideo(String videoId);

	void loadPlaylist(String playlistId);

	void play();

	void release();

	void setFullscreen(boolean fullscreen);

	void setOnFullscreenListener(OnFullscreenListener listener);

	int getFullscreenControlFlags();

	void setFullscreenControlFlags(int flags);
}
