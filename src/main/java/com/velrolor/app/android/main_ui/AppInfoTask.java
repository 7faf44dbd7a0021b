/*
 * Turns a JSON configuration response into a ShareDetails object off the UI thread and hands that
 * same object to SplashScreen.appInfo and MenuScreen.config. The constructor takes the response
 * text and the listener. onPreExecute shows a blocking progress dialog. doInBackground runs
 * parseAppInfo, which also stores the top-level "date" in the "banner_firsttime" preferences.
 * onPostExecute then sends an analytics screen view, dismisses the dialog and calls the listener.
 * A null response shows a "No content found" alert instead, and acknowledging it finishes the
 * activity, so the context must be an Activity.
 */
package com.velrolor.app.android.main_ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.AlertHelper;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.ShareDetails;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements DialogActions so that the AlertHelper built in the constructor reports its button
 * presses back to this task.
 */
public class AppInfoTask extends AsyncTask<String, Void, String> implements DialogActions {

	private final Context context;
	private final AlertHelper dialogHelper;
	private final ShareDetails appSettings;
	private final String responseJson;
	private final OnFinishedListener listener;
	private ProgressDialog progressDialog;
	private final SharedPreferences.Editor prefsEditor;
	/**
	 * Becomes true once any parsed response has directory.directory_type. Nothing in this class
	 * resets it, so it stays true for the rest of the process.
	 */
	public static boolean directoryTypeFound;

	public interface OnFinishedListener {
		public void onFinished();
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onConfirm() {
	}

	/**
	 * Runs after the "No content found" alert is acknowledged. The cast requires the task to have
	 * been built with an Activity context.
	 */
	@Override
	public void onAcknowledge() {

		((Activity) context).finish();

	}

	public AppInfoTask(Context context, String responseJson, OnFinishedListener listener) {
		this.context = context;
		this.responseJson = responseJson;
		this.dialogHelper = new AlertHelper(this.context, this);
		this.appSettings = new ShareDetails();
		this.listener = listener;
		
		// The editor is opened once here and kept. saveDate writes through it and commits.
		prefsEditor = context.getSharedPreferences("banner_firsttime",
				Context.MODE_PRIVATE).edit();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created on the UI thread before the background work starts. onLoadFinished
		// dismisses it. Since it can't be cancelled, the user waits until parsing ends.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Loading");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		return parseAppInfo(params);
	}

	/**
	 * Always returns null. The parsed settings reach other screens through the static fields
	 * assigned near the end, not through the return value. The params are not read.
	 */
	protected String parseAppInfo(String... params) {

		String sectionObj;

		if (responseJson != null) {
			Log.d("App info service re", responseJson);

			try {

				JSONObject resultObj;
				JSONObject mainJsonObj = new JSONObject(responseJson);
				// getString also accepts a nested object and returns its JSON text, so "result"
				// can be either an embedded JSON string or an object. It is parsed again just
				// below.
				String dataObj = mainJsonObj.getString("result");
				Log.d("result data", dataObj);
				JSONObject jObj = new JSONObject(dataObj);
				// Every top-level section is optional and guarded by has(). Inside a section, the
				// "count" and "allow_share" keys are read with getString, which throws when a key
				// is missing. For example, a feedback section without "allow_share" jumps to the
				// catch block. All later sections, the publish step and the date save are then
				// skipped.
				if (jObj.has("schedule_events")) {
					appSettings.setScheduleEventsCount(jObj.getString("schedule_events"));
				}
				if (jObj.has("talkingpoints")) {
					sectionObj = jObj.getString("talkingpoints");
					if (sectionObj != null) {
						resultObj = new JSONObject(sectionObj);
						appSettings.setTalkingPointsCount(resultObj.getString("count"));
						appSettings.setTalkingPointsShare(resultObj.getString("allow_share"));

					}
				}

				if (jObj.has("feedback")) {
					sectionObj = jObj.getString("feedback");
					if (sectionObj != null) {
						resultObj = new JSONObject(sectionObj);
						appSettings.setFeedbackCount(resultObj.getString("count"));
						appSettings.setFeedbackShare(resultObj.getString("allow_share"));

					}
				}

				if (jObj.has("videos")) {
					sectionObj = jObj.getString("videos");
					if (sectionObj != null) {
						resultObj = new JSONObject(sectionObj);
						appSettings.setVideosCount(resultObj.getString("count"));

					}
				}

				// The social-share flag is enabled before the array is parsed. If parsing fails,
				// the flag stays set on appSettings, but the object is not published.
				if (jObj.has("social_share")) {
					appSettings.enableSocialShare();
					sectionObj = jObj.getString("social_share");
					// The section must be a JSON array. For example, ["news","policy"] becomes
					// tags {"news","policy"}.
					JSONArray ja = new JSONArray(sectionObj);
					appSettings.setTags(toStringArray(ja));
				}
				if (jObj.has("directory")) {
					appSettings.enableDirectory();
					sectionObj = jObj.getString("directory");
					if (sectionObj != null) {
						resultObj = new JSONObject(sectionObj);
						if (resultObj
								.has("state_legislator_directory")) {
							appSettings
									.setStateLegislatorDirectory(resultObj
											.getString("state_legislator_directory"));
						}
						if (resultObj
								.has("sunlight_api_key")) {
							appSettings
									.setApiKey(resultObj
											.getString("sunlight_api_key"));
						}
						/** Directory Type **/
						if (resultObj
								.has("directory_type")) {
							// The flag is raised as soon as the key exists, before the type value
							// is read.
							directoryTypeFound = true;
							if (resultObj
									.has("directory_type")) {
								appSettings
										.setDirectoryType(resultObj
												.getString("directory_type"));
							}

						}

						if (resultObj
								.has("directory_code")) {
							appSettings
									.setDirectoryCode(resultObj
											.getString("directory_code"));
						}
						if (resultObj
								.has("directory_url")) {
							appSettings
									.setDirectoryUrl(resultObj
											.getString("directory_url"));
						}
					}
				}

				if (jObj.has("aba_staff_directory")) {
					sectionObj = jObj.getString("aba_staff_directory");
					if (sectionObj != null) {
						resultObj = new JSONObject(sectionObj);
						appSettings.setStaffDirectoryCount(resultObj.getString("count"));
						appSettings.setStaffDirectoryShare(resultObj.getString("allow_share"));
					}
				}

				if (jObj.has("takeaction")) {
					sectionObj = jObj.getString("takeaction");
					if (sectionObj != null) {
						resultObj = new JSONObject(sectionObj);
						appSettings.setTakeActionCount(resultObj.getString("count"));
						appSettings.setTakeActionShare(resultObj.getString("allow_share"));
					}
				}

				if (jObj.has("live_updates")) {
					appSettings.setLiveUpdates(jObj.getString("live_updates"));
				}

				if (jObj.has("maps")) {
					appSettings.setMaps(jObj.getString("maps"));
				}
				if (jObj.has("app_alert_title")) {
					appSettings.setAlertTitle(jObj.getString("app_alert_title"));
				}
				if (jObj.has("google_analytic_id")) {
					appSettings.setAnalyticsId(jObj.getString("google_analytic_id"));
				}

				// Both screens receive the same instance, so a change made through one is seen by
				// the other. This line runs only if every read above succeeded.
				SplashScreen.appInfo = appSettings;
				MenuScreen.config = appSettings;

				// "date" comes from the outer response object, not from the nested "result"
				// object.
				if(mainJsonObj.has("date")){

					String date = mainJsonObj.getString("date"); 
					System.out.println("server_timeissss===>"+date+"--->"+date);
					saveDate(date);
					}


			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The alert needs the UI thread; this runs in the background.
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialogHelper.showAlert(R.drawable.ic_launcher, context.getString(R.string.app_name), "No content found", true);
				}
			});
		}
		return null;
	}

	/**
	 * Converts each index with optString, so non-string elements such as numbers become their text
	 * form. An empty array gives an empty String[].
	 */
	private static String[] toStringArray(JSONArray array) {
		String[] arr = new String[array.length()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = array.optString(i);
		}
		return arr;
	}

	@Override
	protected void onPostExecute(String result) {
		onLoadFinished(result);
	}

	/**
	 * Runs on the UI thread after parsing. The listener is called last, after the analytics hit
	 * and after the dialog is dismissed.
	 */
	protected void onLoadFinished(String result) {
		super.onPostExecute(result);

		Tracker tracker = EasyTracker.getInstance(context);

		if (tracker != null) {
			// appSettings is final and set in the constructor. The analytics id exists only when
			// the response carried google_analytic_id.
			if (appSettings != null && appSettings.getAnalyticsId() != null) {
				Log.d("Analutics Id", appSettings.getAnalyticsId());
				// "&tid" is the analytics tracking-id field, so later hits from this tracker go to
				// the property named by the server.
				tracker.set("&tid", appSettings.getAnalyticsId());
			}
			Log.d("Screen name Id", context.getResources().getString(R.string.splash_name));
			// "&cd" is the screen-name field. It is set from the splash_name string before the
			// app-view hit is built.
			tracker.set("&cd", context.getResources().getString(R.string.splash_name));
			tracker.send(MapBuilder.createAppView().build());
		}

		progressDialog.dismiss();
		if (listener != null)
			listener.onFinished();
	}
	
	/**
	 * commit() writes synchronously. That is acceptable here because the method is called from the
	 * background thread.
	 */
	private void saveDate(String date) {
		
		prefsEditor.putString("date", date);

		prefsEditor.commit();
	}

}
