/*
 * Renders one talking point's HTML in a WebView and lets the user share it as text. onCreate reads
 * SUB_TITLE, HTML_DATA, share and screen_name from the intent, shows the share button only when
 * share is "1", and loads the HTML with JavaScript enabled. UrlOverrideClient hands every link the
 * page tries to follow to another app instead of loading it in place. onStart and onStop report
 * the screen view to Google Analytics.
 */
package com.velrolor.app.android.main_ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrolor.app.android.ui.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class TalkingPointsActivity extends Activity {

	private String htmlData;
	private ImageView shareButton;
	private String subTitle;
	private String screenName;

	@Override
	@SuppressLint({ "SetJavaScriptEnabled"})
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_talking_points);

		try {
			Bundle data = getIntent().getExtras();
			subTitle = data.getString("SUB_TITLE");
			htmlData = data.getString("HTML_DATA");
			String shareStatus = data.getString("share");
			screenName=data.getString("screen_name");
			Log.d("Share value in taking",String.valueOf(shareStatus));
			shareButton = (ImageView) findViewById(R.id.navigation_share);
			if (shareStatus != null && shareStatus.equals("1"))
				shareButton.setVisibility(View.VISIBLE);
			System.out.println("data from Url: " + htmlData);
			setupHeader();

			WebView webView = (WebView) findViewById(R.id.webview_talkingpoints);
			webView.getSettings().setJavaScriptEnabled(true);
			// With a null base URL the page has no site origin, so relative links and resources in
			// the HTML do not resolve against any server.
			webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
			webView.setWebViewClient(new UrlOverrideClient());
		} catch (Exception e) {
			e.printStackTrace();

		}

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Share only the content after the style block, or all of it without one
				String[] html=htmlData.split("</style>");
				String text = html.length > 1 ? html[1] : htmlData;

				// Example: "<style>p{}</style><p>Hi</p>" shares "<p>Hi</p>". Text after a second
				// "</style>" is dropped.
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subTitle);
				// FROM_HTML_MODE_LEGACY exists from API 24 (N) on; older versions fall back to the
				// one-argument fromHtml.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
					emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
				}
				else{
					emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
					}
				// The extra holds text converted from the HTML, while the text/html type decides
				// which apps the chooser offers.
				emailIntent.setType("text/html");
				startActivity(Intent.createChooser(emailIntent, "Send mail"));

			}
		});
	}

	/**
	 * Sets the title from subTitle, so this must run after subTitle is read from the intent.
	 */
	private void setupHeader() {
		ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText(subTitle);

	}

	/**
	 * Returning true for every URL keeps the WebView on the loaded HTML: tel: links open the
	 * dialer, mailto: links open a mail composer, and any other link goes to a browser chooser.
	 */
	private class UrlOverrideClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("tel:")) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
			} else if (url.startsWith("mailto:")) {
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(Intent.createChooser(intent, getString(R.string.chooseBrowserClient)));
			}

			return true;

		}
	}

	public void onBack(View view) {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Tracker tracker = EasyTracker.getInstance(TalkingPointsActivity.this);
		if (tracker != null) {
			if(SplashScreen.appInfo != null && SplashScreen.appInfo.getTrackingId() != null){
				Log.d("Analutics Id", SplashScreen.appInfo.getTrackingId());
				tracker.set("&tid", SplashScreen.appInfo.getTrackingId());
			}
			Log.d("Screen name Id", screenName);
			tracker.set("&cd", screenName);
			tracker.send(MapBuilder.createAppView().build());

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(TalkingPointsActivity.this).activityStop(this);

	}

}
