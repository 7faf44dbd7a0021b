/*
 * Shows a grid menu of app sections and refreshes the app info from a server when the screen is
 * returned to. The sections come from the static config (each one shown only when its count or
 * flag is set) or from a default string array when there is no config. On restart, the adapter's
 * navigated flag decides the path. If it is unset, the full app info is requested directly;
 * otherwise a status request carrying the stored date is sent first, and the full app info is
 * fetched only if that status says it changed. requestType is shared state: it must be set before
 * each ServiceRequestTask is created, because onResult reads it to interpret the response.
 */
package com.velrolor.app.android.main_ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.velrolor.app.android.adapters.MenuAdapter;
import com.velrolor.app.android.network.NetworkUtils;
import com.velrolor.app.android.network.ResultListener;
import com.velrolor.app.android.network.ServiceRequestTask;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.ShareDetails;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuScreen extends Activity implements ResultListener,
		AppInfoTask.OnFinishedListener, DialogActions {

	private MenuAdapter adapter;
	private String requestType;
	private ResourceBundle bundle;
	private SharedPreferences prefs;
	private AppInfoTask.OnFinishedListener callback;
	/**
	 * Static and shared by all instances; showMenu and onFinished only read it, and a null value
	 * selects the default menu names.
	 */
	public static ShareDetails config;
	public static Tracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_screen);
		tracker = EasyTracker.getInstance(this);
		// Kept so onResult can hand this activity to AppInfoTask as its finish listener, since
		// onFinished redraws the menu.
		callback=this;
		// The "date" entry in these preferences is what getStoredDate reads for the change check.
		prefs = getSharedPreferences("banner_firsttime", MODE_PRIVATE);
		// The "lobbyday" bundle supplies the SERVICE_URL, APP_INFO and APP_INFO_STATUS keys used
		// to build request URLs.
		bundle = ResourceBundle.getBundle("lobbyday");
		findViewById(R.id.navigation_back).setVisibility(View.INVISIBLE);
		findViewById(R.id.navigation_share).setVisibility(View.INVISIBLE);
		showMenu();
	}

	/**
	 * Fills the grid with the sections the config enables, or the default names without one.
	 */
	private void showMenu() {
		ArrayList<String> menuList = new ArrayList<String>();
		if (config != null) {
			// Only entries enabled in the configuration are shown
			if (config.getScheduleEventsCount() != null && !config.getScheduleEventsCount().equals("0")) {
				menuList.add("Schedule");
			}
			if (config.getTalkingPointsCount() != null
					&& !config.getTalkingPointsCount().equals("0")) {
				menuList.add("Talking Points");
			}
			if (config.getFeedbackCount() != null
					&& !config.getFeedbackCount().equals("0")) {
				menuList.add("Feedback");
			}
			if (config.getVideosCount() != null && !config.getVideosCount().equals("0")) {
				menuList.add("Videos");
			}
			if (config.isSocialShareEnabled()) {
				menuList.add("Share");
			}
			if (config.isDirectoryEnabled()) {
				menuList.add("Directory");
			}
			if (config.getLiveUpdates() != null && !config.getLiveUpdates().equals("0")) {
				menuList.add("Live Updates");
			}
			if (config.getTakeActionCount() != null
					&& !config.getTakeActionCount().equals("0")) {
				menuList.add("Take Action");
			}
			if (config.getMaps() != null && !config.getMaps().equals("0")) {
				menuList.add("Map");
			}

			// MenuAdapter takes a String array, so the list is copied into one of the same size.
			String menuNames[] = new String[menuList.size()];
			for (int i = 0; i < menuList.size(); i++) {
				menuNames[i] = menuList.get(i);
			}
			adapter = new MenuAdapter(this, menuNames);
			GridView grid = (GridView) findViewById(R.id.GridView01);
			grid.setAdapter(adapter);
		} else {
			String[] menuNames = getResources().getStringArray(R.array.icon_names);
			adapter = new MenuAdapter(this, menuNames);
			GridView grid = (GridView) findViewById(R.id.GridView01);
			grid.setAdapter(adapter);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Tracker tracker = EasyTracker.getInstance(this);
		// Send hits to Google Analytics on each activity.
		if (tracker != null) {
			// The tracking id from the app info replaces the tracker's default only when both the
			// info and its id are present.
			if (SplashScreen.appInfo != null
					&& SplashScreen.appInfo.getAnalyticsId() != null) {
				Log.d("Analutics Id", SplashScreen.appInfo.getAnalyticsId());
				tracker.set("&tid", SplashScreen.appInfo.getAnalyticsId());
			}
			Log.d("Screen name Id", getResources().getString(R.string.menu_name));
			tracker.set("&cd", getResources().getString(R.string.menu_name));
			tracker.send(MapBuilder.createAppView().build());
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("onRestart===> (!menuAdapter.back)");
		// Reload the app info, or first ask the server whether it changed
		// since the stored date
		if (!adapter.navigated) {
			if (NetworkUtils.isNetworkAvailable(MenuScreen.this)) {
				String serviceURL = buildServiceUrl();
				// Set before the task starts so that onResult passes the response to AppInfoTask.
				requestType = "app_info";
				System.out.println("onRestart===> (!menuAdapter.back)");
				new ServiceRequestTask(MenuScreen.this, MenuScreen.this,
						serviceURL);

			}
		} else {
			if (NetworkUtils.isNetworkAvailable(MenuScreen.this)) {
				requestType = "app_info_status";
				String infoStatus = bundle.getString("APP_INFO_STATUS");
				String statusUrlFormat = bundle.getString("SERVICE_URL") + infoStatus;
				// With no stored date, no status request is sent and the menu keeps its current
				// entries.
				if (!getStoredDate().trim().equals("")) {
					System.out.println("server_timeissss===>" + getStoredDate()
							+ "--->" + getStoredDate());
					// Spaces in the stored date are replaced with %20 so the value fits into the
					// URL built from the status format.
					String url = String.format(statusUrlFormat, getStoredDate().replace(
							" ", "%20"));
					System.out.println("Url: " + url);
					new ServiceRequestTask(MenuScreen.this, MenuScreen.this,
							url);
				}
			}
		}
		// Reset so the next restart takes the direct-fetch branch unless the adapter sets the flag
		// again.
		adapter.navigated = false;
	}

	private String buildServiceUrl() {
		return bundle.getString("SERVICE_URL") + bundle.getString("APP_INFO");
	}

	@Override
	public void onFinished() {
		if (config != null) {
			showMenu();
		}
	}

	@Override
	public void onResult(String result) {
		if (result != null) {
			// The response is dispatched on the request type set just before the request was sent;
			// a null result is ignored.
			if (requestType.equals("app_info")) {
				AppInfoTask appInfoTask = new AppInfoTask(MenuScreen.this, result,
						callback);
				appInfoTask.execute();
			} else if (requestType.equals("app_info_status")) {
				try {
					JSONObject json = new JSONObject(result);
					// The status response holds a boolean "result": true triggers a full app info
					// fetch, false leaves things as they are, and malformed JSON is only logged.
					boolean changed = json.getBoolean("result");
					System.out.println("boolean result: " + changed);
					if (changed) {
						// Switched before the second request so that its response goes to
						// AppInfoTask rather than being parsed as a status.
						requestType = "app_info";
						String serviceURL = buildServiceUrl();
						new ServiceRequestTask(MenuScreen.this, MenuScreen.this,
								serviceURL);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * An empty default means "no date stored", which onRestart checks before sending the status
	 * request.
	 */
	private String getStoredDate() {
		return prefs.getString("date", "");
	}

	/**
	 * The DialogActions callbacks have no behaviour on this screen.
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

}
