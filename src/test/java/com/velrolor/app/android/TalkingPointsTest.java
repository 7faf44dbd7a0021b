/*
 * Drives the menu under Robolectric against the data served for "talking", tapping an entry and
 * checking the screen it opens or the intent it starts. Each test calls AppRun.serve before
 * AppRun.launch. Some tests then rewrite a served JSON file with AppRun.write and tap the same
 * entry again, so that tap reads the new content. Results come from Robolectric shadows and from
 * intent extras, where a browser or mail intent is found wrapped in Intent.EXTRA_INTENT.
 */
package com.velrolor.app.android;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.velrolor.app.android.main_ui.MenuScreen;
import com.velrolor.app.android.main_ui.TalkingPointList;
import com.velrolor.app.android.main_ui.TalkingPointsActivity;
import com.velrolor.app.android.main_ui.ViewDownload;
import com.velrolor.app.android.main_ui.WebViewActivity;
import com.velrolor.app.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Talking points, feedback and take action from the menu, through ResponseHandler. */
@RunWith(RobolectricTestRunner.class)
public class TalkingPointsTest {

	@Test
	public void talkingPointsOpenFromTheirList() throws Exception {
		AppRun.serve("talking");
		MenuScreen menu = AppRun.launch();
		AppRun.tap(menu, "Talking Points");
		TalkingPointList list = AppRun.openNext();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// The served list has three points; position 2, the last, is expected to be Rural
		// Libraries.
		assertEquals(3, rows.getCount());
		rows.performItemClick(null, 2, 0);
		TalkingPointsActivity point = AppRun.openNext();
		assertEquals("Rural Libraries", AppRun.text(point, R.id.title));
		WebView page = (WebView) point.findViewById(R.id.webview_talkingpoints);
		// The body goes in through loadDataWithBaseURL, so the shadow's last such call holds the
		// HTML, style block included.
		assertEquals("<style>p{}</style><p>Cosponsor H.R. 2</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		View share = point.findViewById(R.id.navigation_share);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		// The mail intent sits in EXTRA_INTENT of the started one, with the point's title as its
		// subject.
		Intent mail = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Rural Libraries", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Only the paragraph's text is shared, without the style block or p tags; trim ignores
		// surrounding whitespace.
		assertEquals("Cosponsor H.R. 2", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
		// a point without a style block shares all its text
		rows.performItemClick(null, 1, 0);
		AppRun.<TalkingPointsActivity>openNext().findViewById(R.id.navigation_share).performClick();
		mail = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Fund Civics", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Support H.R. 1", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
	}

	@Test
	public void oneTalkingPointOpensAtOnceAndEmptyOneAlerts() throws Exception {
		AppRun.serve("talking");
		// With one point in the list, the tap is expected to open it at once, with no list screen.
		AppRun.write("talking_points.json", "[{\"title\": \"Fund Civics\", \"html_desc\": \"<p>Support</p>\"}]");
		// allow_share "0" is expected to hide this point's share button.
		AppRun.write("app_info.json", "{\"talkingpoints\": {\"allow_share\": \"0\"}, \"app_alert_title\": \"Lobby Day\"}");
		MenuScreen menu = AppRun.launch();
		AppRun.tap(menu, "Talking Points");
		TalkingPointsActivity point = AppRun.openNext();
		assertEquals("Fund Civics", AppRun.text(point, R.id.title));
		assertEquals("<p>Support</p>", shadowOf((WebView) point.findViewById(R.id.webview_talkingpoints)).getLastLoadDataWithBaseURL().data);
		// assertNotEquals lets the hidden button be either GONE or INVISIBLE.
		assertNotEquals(View.VISIBLE, point.findViewById(R.id.navigation_share).getVisibility());
		// An empty list leaves nothing to show, so the next tap on the same entry ends in an
		// alert.
		AppRun.write("talking_points.json", "[]");
		AppRun.tap(menu, "Talking Points");
		assertEquals("No content found", AppRun.alertMessage());
	}

	@Test
	public void takeActionListOpensPagesBrowserAndPdf() throws Exception {
		AppRun.serve("talking");
		MenuScreen menu = AppRun.launch();
		AppRun.tap(menu, "Take Action");
		TalkingPointList list = AppRun.openNext();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		assertEquals(4, rows.getCount());
		// Position 2 opens inside the app: the intent names WebViewActivity and passes link,
		// subtitle and share flag as string extras.
		rows.performItemClick(null, 2, 0);
		Intent page = AppRun.nextStarted();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://localhost:8765/files/survey.html", page.getStringExtra("linkorservice"));
		assertEquals("Survey", page.getStringExtra("subtitle"));
		assertEquals("0", page.getStringExtra("share"));
		// Position 3 leaves the app as an ACTION_VIEW intent wrapped in EXTRA_INTENT.
		rows.performItemClick(null, 3, 0);
		Intent browser = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://localhost:8765/petition", browser.getDataString());
		// Position 1 is a PDF; it opens in ViewDownload with ".pdf" added to its title and no
		// share button.
		rows.performItemClick(null, 1, 0);
		ViewDownload pdf = AppRun.openNext();
		assertEquals("Action Alert.pdf", AppRun.text(pdf, R.id.pdf_title_name));
		assertEquals(View.GONE, pdf.findViewById(R.id.navigation_share).getVisibility());
	}

	@Test
	public void singleFeedbackOpensItsPageInTheAppTheBrowserOrThePdfScreen() throws Exception {
		AppRun.serve("talking");
		MenuScreen menu = AppRun.launch();
		AppRun.tap(menu, "Feedback");
		WebViewActivity web = AppRun.openNext();
		assertEquals("Survey", AppRun.text(web, R.id.title));
		// A page opened by URL shows in getLastLoadedUrl, not in the loadDataWithBaseURL record
		// the talking points use.
		assertEquals("http://localhost:8765/files/survey.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.findViewById(R.id.navigation_share).getVisibility());
		AppRun.write("feedback.json", "[{\"title\": \"Poll\", \"url\": \"localhost/poll\", \"mobile_browser_compatible\": \"1\"}]");
		AppRun.tap(menu, "Feedback");
		Intent browser = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://localhost/poll", browser.getDataString());
		AppRun.write("feedback.json", "[{\"title\": \"Results\", \"url\": \"http://localhost:8765/files/alert.pdf\"}]");
		AppRun.tap(menu, "Feedback");
		ViewDownload pdf = AppRun.openNext();
		assertEquals("Results.pdf", AppRun.text(pdf, R.id.pdf_title_name));
		// Unlike the Take Action PDF row, this PDF keeps its share button visible.
		assertEquals(View.VISIBLE, pdf.findViewById(R.id.navigation_share).getVisibility());
	}
}
