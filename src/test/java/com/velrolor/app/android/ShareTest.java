/*
 * Drives the share screens in Robolectric against the local service started by serve("share").
 * Picking a row on the Share list opens the Facebook or Twitter screen, and a Facebook post should
 * end up in LobbyDayServer.posts(). The helpers wait for the list, read its rows as "title=icon",
 * tap a row by its label, and post text while reading the answering popup. Gallery answers content
 * queries so that a picked file resolves to no path. The tests cover empty-text alerts, a store
 * failure, the storage permission flow, and the hashtag kept in SocialNetworkPrefs.
 */
package com.velrolor.app.android;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrolor.app.android.main_ui.FacebookActivity;
import com.velrolor.app.android.main_ui.ShareActivity;
import com.velrolor.app.android.main_ui.TwitterShareActivity;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.ShareItem;
import com.velrolor.app.android.utils.SocialNetworkPrefs;

import java.io.File;

import lobbyday.server.LobbyDayServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.velrolor.app.android.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the menu's Share item, Facebook (through the Graph stand-in) and Twitter. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** Waits for the hashtag answer, after which the list is filled (again). */
	private static ShareActivity listed(ShareActivity share) throws Exception {
		ListView list = (ListView) share.findViewById(R.id.listview);
		// The wait ends only when a different adapter object is set, so this must be called before
		// the hashtag answer refills the list.
		Object before = list.getAdapter();
		await(() -> list.getAdapter() != before);
		return share;
	}

	private static <T extends Activity> T screen(Class<T> type) throws Exception {
		// Opens the activity directly with the "Share" screen name, without going through the
		// menu.
		return open(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("screen_name", "Share"));
	}

	/** The rows under the header: "title=icon" each. */
	private static String rows(ShareActivity share) {
		ListView list = (ListView) share.findViewById(R.id.listview);
		StringBuilder rows = new StringBuilder();
		// Position 0 is the header, so counting starts at 1; with a count of 3, rows 1 and 2 give
		// "Share on Twitter=share_on_twitter Share on Facebook=share_on_facebook".
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			ShareItem item = (ShareItem) list.getAdapter().getItem(i);
			// The icon's resource id becomes its entry name, so assertions compare names such as
			// share_on_facebook rather than ids.
			rows.append(item.getTitle()).append('=').append(share.getResources().getResourceEntryName(item.getIconResource())).append(' ');
		}
		// Trimming drops the space left after the last row.
		return rows.toString().trim();
	}

	/** Taps the row with the label and opens the screen it starts. */
	private static <T extends Activity> T choose(ShareActivity share, String label) throws Exception {
		ListView list = (ListView) share.findViewById(R.id.listview);
		// Every row whose title matches is clicked with its own view; if none matches, nothing is
		// clicked before openNext.
		for (int i = 1; i < list.getAdapter().getCount(); i++)
			if (((ShareItem) list.getAdapter().getItem(i)).getTitle().equals(label))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return openNext();
	}

	/** Posts the text and returns the message of the popup that answers. */
	private static String post(Activity facebook, String text) throws Exception {
		((EditText) facebook.findViewById(R.id.commentfor)).setText(text);
		facebook.findViewById(R.id.btn_postStatus).performClick();
		// The answer is the latest popup window, whose message is the TextView at child 0 of its
		// content view.
		PopupWindow popup = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		return ((TextView) ((ViewGroup) popup.getContentView()).getChildAt(0)).getText().toString();
	}

	/** A media store without rows; other providers answer one document row, "video:7". */
	public static class Gallery extends ContentProvider {
		/**
		 * Returning true lets Robolectric register the provider.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(new String[] {"document_id", "_data"});
			// The "media" authority gets an empty cursor, and any other authority gets one row
			// with document_id "video:7" and a null _data. Either way the pick yields no file
			// path.
			if (!uri.getAuthority().equals("media"))
				rows.addRow(new Object[] {"video:7", null});
			return rows;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void menuListsTheConfigsTargetsAndAFacebookStatusIsPostedAndStoredByTheService() throws Exception {
		// Starts the service with the share data set, which carries the "#LobbyDay" hashtag.
		serve("share");
		tap(launch(), "Share");
		ShareActivity share = listed(openNext());
		// With a config, Twitter is listed first; the last test shows the order without targets in
		// the config.
		assertEquals("Share on Twitter=share_on_twitter Share on Facebook=share_on_facebook", rows(share));
		FacebookActivity facebook = choose(share, "Share on Facebook");
		assertTrue(text(facebook, R.id.text_hashcode).contains("#LobbyDay"));

		// A successful post answers with the post_success popup and empties the text field.
		assertEquals(facebook.getString(R.string.post_success), post(facebook, "Meet us at the Capitol #LobbyDay"));
		assertEquals("", ((EditText) facebook.findViewById(R.id.commentfor)).getText().toString());
		// The service records the post with the Graph path "/me/feed" and the text under
		// fields.message.
		JSONObject stored = LobbyDayServer.posts().get(0);
		assertEquals("/me/feed", stored.getString("path"));
		assertEquals("Meet us at the Capitol #LobbyDay", stored.getJSONObject("fields").getString("message"));
	}

	@Test
	public void tweetIntentCarriesTextAndHashtag() throws Exception {
		serve("share");
		Activity twitter = choose(listed(screen(ShareActivity.class)), "Share on Twitter");
		EditText tweet = (EditText) twitter.findViewById(R.id.tweet_text);
		// The hashtag appears as the tweet field's hint, not as its text.
		assertEquals("#LobbyDay", tweet.getHint().toString());

		tweet.setText("Join us today");
		twitter.findViewById(R.id.btn_tweet).performClick();
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The tweet goes out as an ACTION_VIEW URI whose "text" parameter is the typed text plus a
		// space and the hashtag.
		assertEquals("Join us today #LobbyDay", Uri.parse(intent.getDataString()).getQueryParameter("text"));
	}

	@Test
	public void emptyTextGivesTheAlertForTheChosenKind() throws Exception {
		serve("share");
		// The permission is granted first, so the icon taps below change the chosen kind instead
		// of asking for it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		FacebookActivity facebook = screen(FacebookActivity.class);
		facebook.findViewById(R.id.btn_postStatus).performClick();
		assertEquals(facebook.getString(R.string.desc_empty_msg_status_video_photo), alertMessage());
		facebook.findViewById(R.id.uploadicon).performClick();
		((EditText) facebook.findViewById(R.id.commentfor)).setText("  ");
		facebook.findViewById(R.id.btn_postStatus).performClick();
		assertEquals(facebook.getString(R.string.desc_empty_msg_video), alertMessage());
		facebook.findViewById(R.id.cameraImage).performClick();
		facebook.findViewById(R.id.btn_postStatus).performClick();
		assertEquals(facebook.getString(R.string.desc_empty_msg_photo), alertMessage());

		Activity twitter = screen(TwitterShareActivity.class);
		twitter.findViewById(R.id.btn_tweet).performClick();
		assertEquals("Please enter the text to tweet", alertMessage());
		// None of the empty attempts reaches the service.
		assertEquals(0, LobbyDayServer.posts().size());
	}

	@Test
	public void aPickWithoutAPathAlertsAndTextWithoutAChosenFileIsPostedAsAStatus() throws Exception {
		serve("share");
		Robolectric.setupContentProvider(Gallery.class, "media");
		// The same provider serves both authorities: a plain media URI and a documents URI.
		Robolectric.setupContentProvider(Gallery.class, "com.android.providers.media.documents");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		FacebookActivity facebook = screen(FacebookActivity.class);
		facebook.findViewById(R.id.cameraImage).performClick();
		// A media URI gets an empty cursor, so no path is found and the invalide_selection alert
		// shows.
		facebook.onActivityResult(4321, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		assertEquals(facebook.getString(R.string.invalide_selection), alertMessage());
		alert().dismiss();
		facebook.findViewById(R.id.uploadicon).performClick();
		// The encoded id "video%3A7" matches the row the provider answers, but its null _data
		// still gives no path.
		facebook.onActivityResult(4321, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/video%3A7")));
		assertEquals(facebook.getString(R.string.invalide_selection), alertMessage());
		alert().dismiss();

		// the camera icon tapped and its popup closed with no choice
		facebook.findViewById(R.id.cameraImage).performClick();
		// Closing the choice popup leaves no file chosen, so the text below is posted as a plain
		// status.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		((EditText) facebook.findViewById(R.id.commentfor)).setText("See you there");
		facebook.findViewById(R.id.btn_postStatus).performClick();
		// Waits until exactly one post is stored and then reads that post.
		assertEquals("/me/feed", await(() -> LobbyDayServer.posts().size() == 1 ? LobbyDayServer.posts().get(0) : null).getString("path"));
	}

	@Test
	public void failurePopupWhenTheServiceCannotStoreThePost() throws Exception {
		serve("share");
		// The test expects an empty "posts" file in the data directory to make the service fail to
		// store the post.
		assertTrue(new File(data, "posts").createNewFile());
		FacebookActivity facebook = screen(FacebookActivity.class);

		assertEquals(facebook.getString(R.string.post_failure), post(facebook, "Meet us at the Capitol"));
		assertEquals(0, LobbyDayServer.posts().size());
	}

	@Test
	public void storagePermissionAskedWhileAskingIsCancelledThenGrantOpensThePhotoChoice() throws Exception {
		// No service is started and no permission is granted, so tapping the camera icon asks for
		// storage access.
		FacebookActivity facebook = screen(FacebookActivity.class);
		facebook.findViewById(R.id.cameraImage).performClick();
		// A second request while one is open is answered with empty arrays (a cancellation).
		facebook.findViewById(R.id.cameraImage).performClick();

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// Request code 100 with a granted result should open the photo choice popup.
		facebook.onRequestPermissionsResult(100, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(choice.isShowing());
		// The popup is identified by its gallery button.
		assertTrue(choice.getContentView().findViewById(R.id.gallery_button) != null);
	}

	@Test
	public void withoutConfigTargetsAreShareItemsAndHashtagFromTheServiceIsStoredAndNoneClearsIt() throws Exception {
		serve("share");
		// Without targets in the config, Facebook comes first, and the hashtag from the service is
		// stored in the preferences.
		assertEquals("Share on Facebook=share_on_facebook Share on Twitter=share_on_twitter", rows(listed(screen(ShareActivity.class))));
		assertEquals("#LobbyDay", SocialNetworkPrefs.getSocialNetworkHash(RuntimeEnvironment.getApplication()));

		// Once social.json is removed, reloading the list stores an empty hashtag.
		assertTrue(new File(data, "social.json").delete());
		listed(screen(ShareActivity.class));
		assertEquals("", SocialNetworkPrefs.getSocialNetworkHash(RuntimeEnvironment.getApplication()));

		// a config naming no social networks
		write("app_info.json", "{\"videos\": {\"count\": \"1\"}}");
		// Relaunching loads the new app_info, which names no social networks, so the default order
		// comes back.
		launch();
		assertEquals("Share on Facebook=share_on_facebook Share on Twitter=share_on_twitter", rows(listed(screen(ShareActivity.class))));
	}
}
