// Stand-in for the YouTube Android Player API's view (YouTubePlayerView): an empty frame whose
// initialize hands its one LocalYouTubePlayer to the listener on the main thread's next turn.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private final LocalYouTubePlayer player = new LocalYouTubePlayer();

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
			}
		});
	}

	public LocalYouTubePlayer getPlayer() {
		return player;
	}
}
