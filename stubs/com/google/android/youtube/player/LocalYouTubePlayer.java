// Stand-in for the YouTube Android Player API's player: plays nothing, but keeps what it was given
// (video, playing, fullscreen and its control flags) so the state can be read back.
package com.google.android.youtube.player;

public class LocalYouTubePlayer implements YouTubePlayer {

	private String videoId;
	private boolean playing;
	private boolean fullscreen;
	// The player's default
	private int fullscreenControlFlags = FULLSCREEN_FLAG_CONTROL_ORIENTATION | FULLSCREEN_FLAG_CONTROL_SYSTEM_UI;
	private OnFullscreenListener fullscreenListener;

	public void cueVideo(String videoId) {
		this.videoId = videoId;
		playing = false;
	}

	public void loadPlaylist(String playlistId) {
		videoId = null;
		playing = true;
	}

	public void play() {
		playing = true;
	}

	public void release() {
		playing = false;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
		if (fullscreenListener != null) {
			fullscreenListener.onFullscreen(fullscreen);
		}
	}

	public void setOnFullscreenListener(OnFullscreenListener listener) {
		fullscreenListener = listener;
	}

	public int getFullscreenControlFlags() {
		return fullscreenControlFlags;
	}

	public void setFullscreenControlFlags(int flags) {
		fullscreenControlFlags = flags;
	}

	public String getVideoId() {
		return videoId;
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}
}
