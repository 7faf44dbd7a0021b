/*
 * Shows a list of talking points parsed from JSON that the launching intent carries, and opens the
 * one the user taps. onCreate reads the extras and builds the back button and header.
 * loadTalkingPoints then fills talkingPoints and attaches an adapter, and the list stays invisible
 * until that succeeds. The screen title held in iconName decides how each JSON entry is read (HTML
 * body or link) and where a tap goes: WebViewActivity, ViewDownload for PDFs, an external browser
 * chooser, or TalkingPointsActivity for HTML. onStart and onStop report the screen view to Google
 * Analytics.
 */
package com.velrolor.app.android.main_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrolor.app.android.adapters.TalkingPointAdapter;
import com.velrolor.app.android.network.ResultListener;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.AlertHelper;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.FontLoader;
import com.velrolor.app.android.utils.TalkingPointData;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalkingPointList extends Activity implements ResultListener, DialogActions {

	private Bundle extras;
	private ArrayList<TalkingPointData> talkingPoints;
	private ListView listView;
	private TextView emptyMessageView;
	/**
	 * Share flag from the intent, passed unchanged to every detail screen this list opens.
	 */
	private String share;
	private AlertHelper messageHelper;
	private Context context;
	boolean enabled = true;
	/**
	 * loadTalkingPoints handles only "talkingpoint"; any other value leaves the list empty and
	 * hidden.
	 */
	private String contentType = "talkingpoint";
	private int selectedPosition;
	String baseUrl = "";
	private String iconName;
	private String screenName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_talking_points_list);
		context = this;
		messageHelper = new AlertHelper(TalkingPointList.this, this);
		// iconName drives both parsing and click routing below, and screenName is the prefix of
		// the analytics name for every detail screen.
		extras = getIntent().getExtras();
		share = extras.getString("share");
		iconName = extras.getString("icon_name");
		screenName=extras.getString("screen_name");
		
		emptyMessageView = (TextView) findViewById(R.id.no_content);

		// setupHeader assigns listView, so it must run before listView is used on the lines that
		// follow.
		setupBackButton();
		setupHeader();
		
		// Stays hidden until loadTalkingPoints attaches an adapter with at least one entry.
		listView.setVisibility(View.INVISIBLE);
		
		try {
			talkingPoints = new ArrayList<TalkingPointData>();
			try {
				// The URL extra holds the JSON response text itself, which loadTalkingPoints
				// parses directly.
				String data = extras.getString("URL");
				System.out.println("URL Data: " + data);
				contentType = "talkingpoint";
				loadTalkingPoints(data);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header view, so the first talking point arrives as position 1
				// and maps to index 0.
				selectedPosition = position - 1;
				// /check for take action
				if (iconName.contains("ction") || iconName.contains("back") || iconName.equals("ABA Staff directory")) {
					String mainUrl = talkingPoints.get(position - 1).getBody();
					String url = resolveUrl(mainUrl);
					
					// "1" sends the link to an external browser chooser instead of an in-app screen.
					if(talkingPoints.get(position - 1).getMobileBrowserCompatible()!=null&&talkingPoints.get(position - 1).getMobileBrowserCompatible().equals("1")){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveUrl(url)));
						context.startActivity(Intent.createChooser(intent, context.getString(R.string.chooseBrowserClient)));
					}
					else if (url.startsWith("http://") || url.startsWith("https://")) {
					// Check from .pdf
					if (!(url.endsWith(".pdf") || url.endsWith(".PDF"))) {

						// Replaces the activity's extras field with a fresh bundle for the web
						// screen.
						extras = new Bundle();
						String input = url;
						if (input.length() != 0) {
							if (!input.startsWith("http"))
								input = "https://" + input;
							Log.d("Take action url is", input);
							extras.putString("linkorservice", input);
							extras.putString("share", share);
							extras.putString("subtitle", talkingPoints.get(position - 1).getSubtitle());
							extras.putString("screen_name", screenName+" : "+talkingPoints.get(position - 1).getSubtitle()+" : Details");
							context.startActivity(new Intent(context, WebViewActivity.class).putExtras(extras));
						}

					}

					else {
						extras = new Bundle();
						Intent intent = new Intent(context, ViewDownload.class);
						intent.putExtra("pdf_title", talkingPoints.get(position - 1).getSubtitle());
						intent.putExtra("pdf_url", url);
						extras.putString("share", share);
						intent.putExtra("screen_name", screenName+" : "+talkingPoints.get(position - 1).getSubtitle());
						intent.putExtras(extras);
						
						context.startActivity(intent);
					}
				}

				} else {
					// HTML entries open in TalkingPointsActivity, which renders HTML_DATA and uses
					// SUB_TITLE as its title.
					Bundle data = new Bundle();
					data.putString("HTML_DATA", talkingPoints.get(position - 1).getBody());
					data.putString("SUB_TITLE", talkingPoints.get(position - 1).getSubtitle());
					data.putString("share", share);
					data.putString("screen_name", screenName+" : "+talkingPoints.get(position - 1).getSubtitle()+" : Details");
					Intent i = new Intent(TalkingPointList.this, TalkingPointsActivity.class).putExtras(data);
					startActivity(i);
					
				}
			}

		});

	}

	/**
	 * Reads {"result": [...]} into TalkingPointData objects, each with the title as its subtitle
	 * and either html_desc or url as its body. If result is not an array or is empty, the
	 * response's message is shown in an alert, and a missing message is silently ignored. Any
	 * parse failure, such as an entry without a title, shows the empty-state text instead of the
	 * list.
	 */
	private void loadTalkingPoints(String data) {
		try {
			// If Content type is TALKING POINT
			if (contentType.equalsIgnoreCase("talkingpoint")) {
				JSONObject result = new JSONObject(data);

				if (result.get("result") instanceof JSONArray) {
					JSONArray talkingPointList = result.getJSONArray("result");

					if (talkingPointList.length() > 0) {

						for (int i = 0; i < talkingPointList.length(); i++) {
							JSONObject talkingPointJson = talkingPointList.getJSONObject(i);

							TalkingPointData talkingPoint = new TalkingPointData();
							// Titles containing "Take Action" or "Feedback", or equal to "ABA
							// Staff directory", are link lists; all others carry HTML bodies.
							if (!iconName.contains("Take Action") &&!iconName.contains("Feedback") && !iconName.equals("ABA Staff directory")) {
								talkingPoint.setSubtitle(talkingPointJson.getString("title").trim());
								talkingPoint.setBody(talkingPointJson.getString("html_desc").trim());
								
							} else {
								talkingPoint.setSubtitle(talkingPointJson.getString("title").trim());
								talkingPoint.setBody(talkingPointJson.getString("url").trim());
								// Without this key the flag stays unset, and the click handler
								// checks for that.
								if(talkingPointJson.has("mobile_browser_compatible")){
								talkingPoint.setMobileBrowserCompatible(talkingPointJson.getString("mobile_browser_compatible").trim());}
							}

							talkingPoints.add(talkingPoint);
						}
						// The adapter is set only after every entry has parsed, so a single bad
						// entry throws before this point and no list is shown.
						TalkingPointAdapter adapter = new TalkingPointAdapter(talkingPoints, this);
						listView.setAdapter(adapter);
						listView.setVisibility(View.VISIBLE);
					} else {

						try {
							String message = result.getString("message");
							messageHelper.showAlert(R.drawable.ic_launcher, message, MenuScreen.config.getAlertTitle(), true);

						} catch (Exception e) {
						}
					}

				} else {
					try {
						String message = result.getString("message");
						messageHelper.showAlert(R.drawable.ic_launcher, message, MenuScreen.config.getAlertTitle(), true);

					} catch (Exception e) {
					}
				}

			}
		}

		catch (Exception e) {
			e.printStackTrace();
			showEmptyState();
		}

	}

	/**
	 * The header is added as non-selectable, so tapping it gives no click; it is added before
	 * setAdapter, which older Android versions require.
	 */
	private void setupHeader() {
		listView = (ListView) findViewById(R.id.listview);
		LayoutInflater inflater = getLayoutInflater();
		View header = inflater.inflate(R.layout.list_header, listView, false);
		TextView textView = (TextView) header.findViewById(R.id.text_headertitle);
		textView.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));
		textView.setText(iconName);
		listView.addHeaderView(header, null, false);
	}

	public void onBack(View view) {
		finish();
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

	/**
	 * The ResultListener and DialogActions callbacks do nothing on this screen.
	 */
	@Override
	public void onResult(String result) {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onConfirm() {

	}

	@Override
	public void onAcknowledge() {

	}

	/**
	 * Swaps the list for the no-content text; GONE also releases the list's layout space.
	 */
	private void showEmptyState() {
		emptyMessageView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sends one app view on each start, tagged with the tracking id from SplashScreen when it
		// is known and with screenName in the "&cd" field.
		Tracker tracker = EasyTracker.getInstance(TalkingPointList.this);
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
		// Tells EasyTracker that the activity has stopped, matching the view sent in onStart.
		EasyTracker.getInstance(TalkingPointList.this).activityStop(this);

	}

	// Prefixes relative URLs with https://
	private String resolveUrl(String url) {
		Uri uri = Uri.parse(url);
		System.out.println(url);
		if(!uri.isAbsolute())
		{
			System.out.println("https://"+url);
			url="https://"+url;
		}
		return url;
	}

}
