/*
 * Lists videos from a JSON service reply and opens VideoPlayActivityNew for the one chosen.
 * onCreate clears the static ObjectCache.objects list, builds the header from screen_name, and
 * hands the URL extra to a ServiceRequestTask. onResult then adds one four-string entry per video
 * to ObjectCache.objects and sets the adapter. A reply with exactly one video skips the list and
 * plays it at once, and onItemClick reads the chosen entry back from the cache. onStart and onStop
 * report the screen view to Google Analytics.
 */
package com.velrolor.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrolor.app.android.adapters.VideoListAdapter;
import com.velrolor.app.android.network.ResultListener;
import com.velrolor.app.android.network.ServiceRequestTask;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.AlertHelper;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.FontLoader;
import com.velrolor.app.android.utils.ObjectCache;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoActivity extends Activity implements AdapterView.OnItemClickListener, ResultListener, DialogActions {

	private ListView listView;
	private AlertHelper messageHelper;
	
	private String screenName;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cache is static and shared, so it is cleared first; otherwise entries from an
		// earlier list would come before this list's entries and shift the indexes onItemClick
		// relies on.
		ObjectCache.objects.clear();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_screen);
		messageHelper = new AlertHelper(this, this);
		Runtime.getRuntime().maxMemory();
		Bundle extras = getIntent().getExtras();
		screenName=extras.getString("screen_name");
		listView = (ListView) findViewById(R.id.listview);
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup header = (ViewGroup) inflater.inflate(R.layout.list_header, listView, false);
		// The header is non-selectable and takes position 0, which is why onItemClick subtracts
		// one.
		listView.addHeaderView(header, null, false);
		TextView textView = (TextView) header.findViewById(R.id.text_headertitle);
		textView.setTypeface(FontLoader.loadRobotoRegular(this));
		textView.setText(screenName);

		listView.setOnItemClickListener(this);
		try {
			String data = extras.getString("URL");
			// Unlike in TalkingPointList, the URL extra here is a request address; onResult below
			// is where the JSON reply is parsed.
			new ServiceRequestTask(this, this, data);

		} catch (Exception e) {
			e.printStackTrace();
		}

		setupBackButton();

	}

	public void onBack(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		ArrayList<String> obj;

		// Each entry is [title, description, video_url, thumbnail_url] in the order onResult adds
		// them, so index 2 is the video URL and index 0 the title used in the analytics name.
		obj = (ArrayList<String>) ObjectCache.objects.get(position - 1);
		
		bundle.putString("url", obj.get(2));
		bundle.putString("screen_name", screenName+" : "+obj.get(0)+" : Video Play Screen");
		startActivity(new Intent(getApplicationContext(), VideoPlayActivityNew.class).putExtras(bundle));

	}

	private void setupBackButton() {
		ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	@Override
	public void onResult(String result) {
		try {
			System.out.println(result);
			JSONObject responsejson = new JSONObject(result);

			// Any message key, even one next to results, makes the reply an alert rather than a
			// list.
			if (responsejson.has("message")) {
				String msg = responsejson.getString("message");
				messageHelper.showAlert(R.drawable.ic_launcher, MenuScreen.config.getAlertTitle(), msg, true);
			} else {
				JSONArray resultList = responsejson.getJSONArray("result");

				// Two or more videos fill the cache and the list; zero videos leave the list empty
				// and show no alert.
				if (resultList.length() > 1) {
					for (int j = 0; j < resultList.length(); j++) {
						System.err.println(resultList.getJSONObject(j).getString("title"));
						ArrayList<String> obj = new ArrayList<String>();
						obj.add(resultList.getJSONObject(j).getString("title"));
						obj.add(resultList.getJSONObject(j).getString("description"));
						obj.add(resultList.getJSONObject(j).getString("video_url"));
						obj.add(resultList.getJSONObject(j).getString("thumbnail_url"));
						ObjectCache.objects.add(obj);
					}

					// The adapter is given only this activity and no list; the entries stay in
					// ObjectCache.objects.
					VideoListAdapter videoListAdapter = new VideoListAdapter(this);
					listView.setAdapter(videoListAdapter);

				}

				// A single video is played directly
				else if (resultList.length() == 1) {
					Bundle bundle = new Bundle();
					bundle.putString("url", resultList.getJSONObject(0).getString("video_url"));
					Log.d("Video url is", responsejson.getString("result"));
					bundle.putString("screen_name", screenName+" : "+resultList.getJSONObject(0).getString("title")+" : Video Play Screen");
					Intent i = new Intent(this,VideoPlayActivityNew.class);
					i.putExtras(bundle);
					startActivity(i);
					// finish removes this screen, so Back from the player returns to the screen
					// before it.
					finish();
				}
			}

		} catch (Exception e) {
			// A malformed reply, such as one with no result array, closes the screen through
			// onAcknowledge.
			onAcknowledge();
			e.printStackTrace();
		}

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onConfirm() {

	}

	/**
	 * Also reached from onResult's error path, so any parse failure ends this screen.
	 */
	@Override
	public void onAcknowledge() {
		finish();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sends one app view on each start, with the SplashScreen tracking id when it is known and
		// screenName as the screen field.
		Tracker tracker = EasyTracker.getInstance(VideoActivity.this);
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
		EasyTracker.getInstance(VideoActivity.this).activityStop(this);

	}

}
