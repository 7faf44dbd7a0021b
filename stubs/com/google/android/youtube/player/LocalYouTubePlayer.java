// Stand-in for the YouTube Android Player API's player: plays nothing, but keeps what it was given
// (video or playlist, playing, fullscreen and its control flags) so the state can be read back.
package com.google.android.youtube.player;

public class LocalYouTubePlayer implements YouTubePlayer {

	private String videoId;
	private String playlistId;
	private boolean playing;
	private boolean released;
	private boolean fullscreen;
	// Orientation and system UI control, the player's default
	private int fullscreenControlFlags = 3;
	private OnFullscreenListener fullscreenListener;

	public void cueVideo(String videoId) {
		this.videoId = videoId;
		playlistId = null;
		playing = false;
	}

	public void loadPlaylist(String playlistId) {
		this.playlistId = playlistId;
		videoId = null;
		playing = true;
	}

	public void play() {
		playing = true;
	}

	public void release() {
		released = true;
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

	public String getPlaylistId() {
		return playlistId;
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean isReleased() {
		return released;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}
}
