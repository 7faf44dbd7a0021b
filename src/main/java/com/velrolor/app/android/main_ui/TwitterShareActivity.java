/*
 * Lets the user write a tweet, shows how many of 140 characters remain once the stored hashtag is
 * added, and opens Twitter's web tweet intent with the result. buildTweet is the one place the
 * final text is made. Both the live counter and postTweet call it, so the shown count and the
 * length check use the same text. The hashtag is read once in onCreate, and onStart sends an
 * analytics screen view.
 */
package com.velrolor.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.AlertHelper;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.SocialNetworkPrefs;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * Composes a tweet ending in the stored hashtag and hands it to Twitter's web intent.
 */
public class TwitterShareActivity extends Activity implements DialogActions {

	/**
	 * The counter can go negative. For example, 150 characters shows -10, and postTweet then
	 * refuses.
	 */
	private static final int MAX_LENGTH = 140;

	private EditText tweetText;
	private TextView charCount;
	/**
	 * buildTweet calls length() on this value, so a null hashtag would throw there.
	 */
	private String hashTag;
	private String screenName;
	private AlertHelper alertHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.twitter_share);

		screenName = getIntent().getExtras().getString("screen_name");
		hashTag = SocialNetworkPrefs.getSocialNetworkHash(this);
		alertHelper = new AlertHelper(this, this);

		findViewById(R.id.navigation_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText("Share on Twitter");
		charCount = (TextView) findViewById(R.id.char_count);
		tweetText = (EditText) findViewById(R.id.tweet_text);
		tweetText.setHint(hashTag);
		// The count shows how many characters are left once the hashtag is added.
		tweetText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				charCount.setText(String.valueOf(MAX_LENGTH - buildTweet().length()));
			}
		});
		// The first count is set before any typing. With the tag "#x" the text becomes " #x", 3
		// characters, so it shows 137. An empty tag shows 140.
		charCount.setText(String.valueOf(MAX_LENGTH - buildTweet().length()));

		findViewById(R.id.btn_tweet).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postTweet();
			}
		});
	}

	/**
	 * The typed text with the hashtag added when it is not already there.
	 */
	private String buildTweet() {
		String text = tweetText.getText().toString().trim();
		// The tag is not added again if it already appears anywhere in the text. For example, "hi
		// #x" stays 5 characters with the tag "#x".
		if (hashTag.length() > 0 && !text.contains(hashTag)) {
			text = text + " " + hashTag;
		}
		return text;
	}

	private void postTweet() {
		// This checks the typed text and not buildTweet, because with a hashtag buildTweet is
		// never empty.
		if (tweetText.getText().toString().trim().length() == 0) {
			alertHelper.showAlert(R.drawable.ic_launcher, getString(R.string.app_name), "Please enter the text to tweet", true);
			return;
		}
		String tweet = buildTweet();
		if (tweet.length() > MAX_LENGTH) {
			Toast.makeText(getApplicationContext(), "Tweet text length is too large", Toast.LENGTH_LONG).show();
			return;
		}
		// Uri.encode percent-encodes spaces, '#' and '&', so the hashtag stays part of the text
		// parameter.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(tweet))));
	}

	public void onBack(View view) {
		finish();
	}

	/**
	 * Only single alerts are shown here, so only onAcknowledge can be called, and it does nothing
	 * beyond the dismiss.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onConfirm() {
	}

	@Override
	public void onAcknowledge() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		Tracker tracker = EasyTracker.getInstance(this);
		if (tracker != null) {
			if (SplashScreen.appInfo != null && SplashScreen.appInfo.getAnalyticsId() != null) {
				Log.d("Analutics Id", SplashScreen.appInfo.getAnalyticsId());
				tracker.set("&tid", SplashScreen.appInfo.getAnalyticsId());
			}
			tracker.set("&cd", screenName);
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
