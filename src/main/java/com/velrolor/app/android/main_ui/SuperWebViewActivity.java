package com.velrolor.app.android.main_ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrolor.app.android.ui.R;

/**
 * The in-app web screen: the address in "linkorservice" under the title in "subtitle". Links open
 * inside the same view. The share button shows only when "share" is "1" and sends the address.
 */
public abstract class SuperWebViewActivity extends Activity {

	private String address;
	private String subTitle;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_screen);

		Bundle data = getIntent().getExtras();
		address = data.getString("linkorservice");
		subTitle = data.getString("subtitle");
		String shareStatus = data.getString("share");

		ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
		backButton.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText(subTitle);

		ImageView shareButton = (ImageView) findViewById(R.id.navigation_share);
		if (shareStatus != null && shareStatus.equals("1")) {
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, subTitle);
					shareIntent.putExtra(Intent.EXTRA_TEXT, address);
					startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
				}
			});
		} else {
			shareButton.setVisibility(View.GONE);
		}

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a client of its own the WebView would hand every link to the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(address);
	}

	public void onBack(View view) {
		finish();
	}
}
