/*
 * Plays a YouTube video or playlist reached through a web page. A WebView created in code loads
 * the "url" extra. When the page navigates to a URL that contains a video id, VideoWebViewClient
 * stores the id and initializes the YouTubePlayerView with this activity as listener.
 * onInitializationSuccess then cues the video, starts it after 1.5 seconds and hides the
 * lnr_player layout while fullscreen. A fullscreen button and a lock checkbox drive the player.
 * onStart and onStop report the screen to analytics.
 */
package com.velrolor.app.android.main_ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrolor.app.android.ui.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoPlayActivityNew extends BaseYouTubeActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener {

	/**
	 * SENSOR_PORTRAIT lets the screen turn between portrait and reverse portrait. It is not
	 * available before Gingerbread, so plain portrait is used there.
	 */
	private static final int portraitOrientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
			: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

	/**
	 * Holds the last state passed to this activity's onFullscreen. onClick toggles fullscreen
	 * based on it.
	 */
	private boolean fullscreen;
	private YouTubePlayerView youTubeView;

	private String videoId;
	private WebView webView;
	private YouTubePlayer.OnInitializedListener initListener;
	private YouTubePlayer youTubePlayer;
	private LinearLayout playerLayout;
	private String screenName;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youtube_video_view);

		// The extras must exist. The screen name is later sent as the analytics screen in onStart.
		screenName = getIntent().getExtras().getString("screen_name");

		youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
		playerLayout = (LinearLayout) findViewById(R.id.lnr_player);
		findViewById(R.id.fullscreen_button).setOnClickListener(this);
		((CompoundButton) findViewById(R.id.lock_checkbox)).setOnCheckedChangeListener(this);
		// JavaScript, DOM storage and wide-viewport settings let the page run scripts that
		// navigate to video links. Those navigations reach VideoWebViewClient.
		webView = new WebView(this);
		initListener = this;
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new VideoWebViewClient());
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setAllowFileAccess(true);

		// The same "url" extra is used again in onInitializationSuccess as the id to cue when no
		// video id was extracted.
		webView.loadUrl(getIntent().getExtras().getString("url"));
		System.out.println("Video Id: " + videoId + " : " + getIntent().getExtras().getString("url"));
		
		ImageView backImageView = (ImageView) findViewById(R.id.navigation_back);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clears the references to the view, player, listener and WebView, destroying the
				// WebView, before finishing.
				try {
					youTubeView.removeAllViews();
					youTubeView.getRootView().destroyDrawingCache();
					youTubeView.destroyDrawingCache();
					youTubeView = null;
					youTubePlayer = null;
					initListener = null;
					webView.destroy();
					webView = null;
					finish();
				} catch (Exception e) {
					
				}

			}
		});

	}

	/**
	 * Each step has its own try block, so a failure in one step doesn't stop the later ones. When
	 * wasRestored is true, the player keeps its restored video and nothing new is cued.
	 */
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {

		try {
			youTubePlayer = player;

		} catch (Exception e) {

		}
		
		try {
			player.setOnFullscreenListener(this);
		} catch (Exception e) {

		}

		try {
			if (!wasRestored) {
				youTubePlayer = player;
				System.out.println(getIntent().getExtras().getString("url"));
				if (getIntent().getExtras().getBoolean("isList")) {

					player.loadPlaylist("");
					System.out.println("it is list");

				} else {

					// "empty" is the sentinel returned by extractVideoId when no id was found. In
					// that case the raw "url" extra is cued as the id.
					if (videoId.equals("empty")) {
						System.out.println("inside if condition:");
						player.cueVideo(getIntent().getExtras().getString("url"));
					} else {
						player.cueVideo(videoId);
					}

					// Playback starts 1500 ms after cueing. If play() throws, the player is
					// released instead.
					youTubeView.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								player.play();

							} catch (Exception e) {
								System.out.println("Inside Catch Block");
								player.release();
							}
						}
					}, 1500);

					// For new playback this replaces the listener set just above. From then on,
					// fullscreen changes toggle the layout below the player rather than updating
					// the fullscreen field.
					player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {

						@Override
						public void onFullscreen(boolean isFullscreen) {
							System.out.println("VideoPlayer Screen " + isFullscreen);
							if (isFullscreen == true) {
								Log.i("", "SSSSSSSSstrue");
								System.out.println("VideoPlayer Screen ");
								playerLayout.setVisibility(LinearLayout.GONE);
								System.err.println("Configre changes");
							} else {
								Log.i("", "NNNNNNNNNNNNfalse");
								playerLayout.setVisibility(LinearLayout.VISIBLE);

							}
						}

					});

					System.out.println("it is video");

				}

			}

		} catch (Exception e) {
			System.out.println("Exception In VideoPlay" + e.getMessage());
		}

	}

	/**
	 * The base class calls this to retry after the recovery dialog. The back button sets
	 * youTubeView to null.
	 */
	@Override
	protected YouTubePlayer.Provider getPlayerProvider() {
		return youTubeView;
	}

	@Override
	public void onClick(View v) {
		// Passes the inverse of the last state reported to onFullscreen. There is no player until
		// a video link starts it.
		if (youTubePlayer != null) {
			youTubePlayer.setFullscreen(!fullscreen);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("OnActivityResult");

	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Bit 4 is set while checked and cleared otherwise, and the other bits are kept. For
		// example, flags 3 become 7 when checked, and 7 become 3 when unchecked.
		// Before a video link starts the player, only the orientation changes.
		int controlFlags = youTubePlayer != null ? youTubePlayer.getFullscreenControlFlags() : 0;
		if (isChecked) {
			setRequestedOrientation(portraitOrientation);
			controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			controlFlags &= ~YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
		}
		if (youTubePlayer != null) {
			youTubePlayer.setFullscreenControlFlags(controlFlags);
		}
	}

	@Override
	public void onFullscreen(boolean isFullscreen) {
		fullscreen = isFullscreen;

	}

	/**
	 * Only shouldOverrideUrlLoading adds behaviour. The other overrides pass straight to
	 * WebViewClient.
	 */
	private class VideoWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("onOverideUrl" + url);

			// WebView calls this for navigations the page starts, not for the first loadUrl. A URL
			// yields the same id each time it is passed to extractVideoId.
			if (!extractVideoId(url).equals("empty")) {
				System.out.println(extractVideoId(url));

				try {
					// Every navigation that contains an id initializes the player again, with the
					// listener held in initListener.
					youTubeView.initialize("YOUR_YOUTUBE_API_KEY", initListener);
					videoId = extractVideoId(url);
				} catch (Exception e) {
					System.out.println("Exception inside Webview " + e.getMessage());
				}

			} else {

				System.out.println("You tube V value is empty.....");
			}

			// The base method returns false, so the WebView still loads the URL itself.
			return super.shouldOverrideUrlLoading(view, url);

		}

	}

	/**
	 * Takes the characters after "watch?v=", "/videos/" or "embed/" up to the first '#', '&' or
	 * '?'. For example, ".../watch?v=abc123&t=5" gives "abc123" and ".../embed/xyz?rel=0" gives
	 * "xyz". If none of these match, any "v=" is accepted, so "?feature=a&v=def" gives "def". A
	 * match can be empty: a URL ending in "watch?v=" returns "" rather than "empty".
	 */
	private String extractVideoId(String youtubeUrl) {
		
		String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";

		Pattern compiledPattern = Pattern.compile(pattern);
		Matcher matcher = compiledPattern.matcher(youtubeUrl);

		if (matcher.find()) {
			return matcher.group();
		} else {

			Pattern loosePattern = Pattern.compile("(?<=v=|/videos/|embed\\/)[^#\\&\\?]*");
			Matcher looseMatcher = loosePattern.matcher(youtubeUrl);
			
			if (looseMatcher.find()) {
				return looseMatcher.group();
			} else {
				return "empty";
			}
		}
	}

	/**
	 * The back button may already have destroyed the WebView and set the field to null, hence the
	 * check. Exceptions from super.onDestroy are ignored.
	 */
	@Override
	protected void onDestroy() {

		// The back button destroys the WebView itself and clears the field
		if (webView != null) {
			webView.destroy();
		}
		try {
			super.onDestroy();
			
		} catch (Exception e) {

		}
		
	}
	 /**
	  * The tracking id comes from the settings that AppInfoTask published to SplashScreen.appInfo.
	  * It is set only when a response carried one.
	  */
	 @Override
		protected void onStart() {
			super.onStart();
			Tracker tracker = EasyTracker.getInstance(this);

			if (tracker != null) {
				if (SplashScreen.appInfo != null && SplashScreen.appInfo.getAnalyticsId() != null) {
					Log.d("Analutics Id", SplashScreen.appInfo.getAnalyticsId());
					tracker.set("&tid", SplashScreen.appInfo.getAnalyticsId());
				}
				Log.d("Screen name Id", screenName);
				tracker.set("&cd", screenName);
				tracker.send(MapBuilder.createAppView().build());
				
			}
		}

		/**
		 * Reports the stop to EasyTracker.
		 */
		@Override
		protected void onStop() {
			super.onStop();
			EasyTracker.getInstance(this).activityStop(this);
		}
}
