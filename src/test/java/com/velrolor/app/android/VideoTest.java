/*
 * Checks the video list and the player screen under Robolectric. List tests either go through the
 * menu or build VideoActivity with URL and screen_name extras. Player tests build
 * VideoPlayActivityNew with a url extra through play(). Links reach the player by calling the
 * WebViewClient's shouldOverrideUrlLoading, then idling the main looper. The outcome is read from
 * the LocalYouTubePlayer inside youtube_view. The player's webView field is read by reflection.
 */
package com.velrolor.app.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.LocalYouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.velrolor.app.android.main_ui.VideoActivity;
import com.velrolor.app.android.main_ui.VideoPlayActivityNew;
import com.velrolor.app.android.ui.R;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Test
	public void menuRowPlaysTheIdOfThePageNavigation() throws Exception {
		AppRun.serve("video");
		AppRun.tap(AppRun.launch(), "Videos");
		VideoActivity list = AppRun.openNext();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// Rows may arrive after the activity opens, so the test waits for an adapter holding three
		// before reading any.
		AppRun.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		// getView builds a fresh row for position 2, so its title can be read without a layout
		// pass.
		View row = rows.getAdapter().getView(2, null, rows);
		assertEquals("Meeting", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
		ImageView thumbnail = (ImageView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.imageView1);
		// The thumbnail of row 1 is expected to appear some time after the row is built, so the
		// test waits for its drawable.
		AppRun.await(() -> thumbnail.getDrawable() != null);
		rows.performItemClick(row, 2, 2);

		VideoPlayActivityNew play = AppRun.openNext();
		// The player gets the video page's address in the url extra, and its WebView must load
		// exactly that address.
		String page = play.getIntent().getStringExtra("url");
		WebView web = ReflectionHelpers.getField(play, "webView");
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// Fetches the whole page in one read, since \z matches only at the end of input, and takes
		// the first href to follow as a tap would.
		Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(new Scanner(new URL(page).openStream()).useDelimiter("\\z").next());
		assertTrue(link.find());
		navigate(play, link.group(1));
		// Following that link must cue id meet02 and then start playing it.
		assertEquals("meet02", AppRun.await(() -> player(play).getVideoId()));
		AppRun.await(() -> player(play).isPlaying());
	}

	@Test
	public void oneVideoOpensThePlayerAndClosesTheList() throws Exception {
		AppRun.serve("video");
		// A list holding one video should skip the list and start the player.
		AppRun.write("videos.json", "[{\"title\": \"Welcome\", \"description\": \"\","
				+ " \"video_url\": \"http://localhost:8765/files/welcome.html\", \"thumbnail_url\": \"\"}]");
		Intent intent = new Intent().putExtra("URL", "http://localhost:8765/api/videos").putExtra("screen_name", "Videos");
		// setup() runs create, start and resume, so the player intent has been started by the time
		// it returns.
		VideoActivity list = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		Intent next = AppRun.nextStarted();
		assertEquals(VideoPlayActivityNew.class.getName(), next.getComponent().getClassName());
		assertEquals("http://localhost:8765/files/welcome.html", next.getStringExtra("url"));
		assertTrue(list.isFinishing());
	}

	@Test
	public void navigationCuesTheIdOfEachLinkForm() throws Exception {
		VideoPlayActivityNew play = play();
		navigate(play, "http://localhost:8765/files/welcome.html");
		assertNull(player(play).getVideoId());
		// Each pair is a link and the id it must give: v from a watch query in any position, or
		// the last path part of a vimeo or embed link, without query or fragment.
		String[][] forms = { { "https://www.youtube.com/watch?v=abc1&t=5", "abc1" },
				{ "https://vimeo.com/videos/abc2#top", "abc2" }, { "https://www.youtube.com/embed/abc3?rel=0", "abc3" },
				{ "https://www.youtube.com/watch?feature=share&v=abc4", "abc4" } };
		// One activity takes every link in turn, so each id must replace the last.
		for (String[] form : forms) {
			navigate(play, form[0]);
			assertEquals(form[1], player(play).getVideoId());
		}
	}

	@Test
	public void controlsToggleFullscreenAndLockOrientation() throws Exception {
		VideoPlayActivityNew play = play();
		// before a video link starts the player
		play.findViewById(R.id.fullscreen_button).performClick();
		// The lock works with no player yet: it fixes sensor portrait, and the next click releases
		// it.
		play.findViewById(R.id.lock_checkbox).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, play.getRequestedOrientation());
		play.findViewById(R.id.lock_checkbox).performClick();
		navigate(play, "https://www.youtube.com/watch?v=abc1");
		LocalYouTubePlayer player = player(play);
		// With a player, fullscreen sets its fullscreen flag and hides lnr_player.
		play.findViewById(R.id.fullscreen_button).performClick();
		assertTrue(player.isFullscreen());
		assertEquals(View.GONE, play.findViewById(R.id.lnr_player).getVisibility());

		play.findViewById(R.id.lock_checkbox).performClick();
		// Locking raises the flags from 3 to 7 by adding 4, and unlocking takes the 4 off again.
		assertEquals(7, player.getFullscreenControlFlags());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, play.getRequestedOrientation());
		play.findViewById(R.id.lock_checkbox).performClick();
		assertEquals(3, player.getFullscreenControlFlags());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, play.getRequestedOrientation());
	}

	@Test
	public void leavingThePlayerDestroysItsWebView() {
		VideoPlayActivityNew play = play();
		WebView web = ReflectionHelpers.getField(play, "webView");
		// The back button must destroy the WebView itself.
		play.findViewById(R.id.navigation_back).performClick();
		assertTrue(shadowOf(web).wasDestroyCalled());
		// A second player built from the same intent checks the other way out, the lifecycle
		// ending with no back tap.
		ActivityController<VideoPlayActivityNew> closed = Robolectric.buildActivity(VideoPlayActivityNew.class, play.getIntent()).setup();
		web = ReflectionHelpers.getField(closed.get(), "webView");
		closed.pause().stop().destroy();
		assertTrue(shadowOf(web).wasDestroyCalled());
	}

	private static VideoPlayActivityNew play() {
		Intent intent = new Intent().putExtra("url", "http://localhost:8765/files/welcome.html").putExtra("screen_name", "Video");
		return Robolectric.buildActivity(VideoPlayActivityNew.class, intent).setup().get();
	}

	/** The page navigates to the link, as the WebView reports it to the app's client. */
	private static void navigate(Activity play, String link) throws Exception {
		WebView web = ReflectionHelpers.getField(play, "webView");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		// Idling runs work posted to the main thread before the caller reads the player.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static LocalYouTubePlayer player(Activity play) {
		// The player is fetched from the view on each call, so one created after a link is still
		// found.
		return ((YouTubePlayerView) play.findViewById(R.id.youtube_view)).getPlayer();
	}
}
