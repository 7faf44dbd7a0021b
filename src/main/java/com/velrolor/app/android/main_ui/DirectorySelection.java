/*
 * Lets the user pick Members of Congress or state legislators and then search them by state, by
 * the device location or by a typed address. The choice lives in stateLegislators and decides
 * which screen and which extras each search sends. A search by state goes to StateList. A search
 * by location or address ends in openList with a latitude and longitude pair. onCreate reads the
 * static MenuScreen.config, so that must be set before this screen opens. onStart reports a screen
 * view under the screen name that came in the intent.
 */
package com.velrolor.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.AlertHelper;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.GeocodeResult;
import com.velrolor.app.android.utils.GeocoderHelper;
import com.velrolor.app.android.utils.LocationService;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * Chooses Members of Congress or, when the config enables them, state legislators, and then finds
 * them by state, by the current location or by a typed address.
 */
public class DirectorySelection extends Activity implements View.OnClickListener, DialogActions {

	/**
	 * The title shown here, also passed on to every next screen and used as the analytics screen
	 * name.
	 */
	private String screenName;
	/**
	 * Forwarded as "type" to StateList and as "dir_type" to LegislatorList.
	 */
	private String directoryType;
	/**
	 * False means Congress, which matches the Congress button selected in onCreate.
	 */
	private boolean stateLegislators = false;
	private EditText addressText;
	private AlertHelper alertHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.directory_selection);

		// The intent must carry extras: getExtras() returns null otherwise, and this call would
		// then throw.
		screenName = getIntent().getExtras().getString("screen_name");
		// The type that app info named, or the basic directory when it named none.
		directoryType = AppInfoTask.directoryTypeFound ? MenuScreen.config.getDirectoryType() : "basic";
		alertHelper = new AlertHelper(this, this);

		findViewById(R.id.navigation_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText(screenName);
		addressText = (EditText) findViewById(R.id.edit_address);

		// Comparing from the literal means a null setting just leaves the state legislators button
		// hidden. Only the exact value "1" shows it.
		if ("1".equals(MenuScreen.config.getStateLegislatorDirectory())) {
			findViewById(R.id.btn_state_legislators).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.btn_congress).setSelected(true);
		findViewById(R.id.btn_congress).setOnClickListener(this);
		findViewById(R.id.btn_state_legislators).setOnClickListener(this);
		findViewById(R.id.btn_by_state).setOnClickListener(this);
		findViewById(R.id.btn_by_location).setOnClickListener(this);
		findViewById(R.id.btn_by_address).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The two chamber buttons act as one toggle. For example, tapping state legislators sets
		// the flag true, selects that button and deselects Congress.
		if (id == R.id.btn_congress || id == R.id.btn_state_legislators) {
			stateLegislators = id == R.id.btn_state_legislators;
			findViewById(R.id.btn_congress).setSelected(!stateLegislators);
			findViewById(R.id.btn_state_legislators).setSelected(stateLegislators);
		} else if (id == R.id.btn_by_state) {
			Bundle bundle = new Bundle();
			bundle.putString("type", directoryType);
			bundle.putString("screen_name", screenName);
			// "leg_dir" is put only for state legislators; for Congress the key is absent.
			if (stateLegislators) {
				bundle.putBoolean("leg_dir", true);
			}
			startActivity(new Intent(this, StateList.class).putExtras(bundle));
		} else if (id == R.id.btn_by_location) {
			LocationService locationService = new LocationService(this);
			// When no location is available, only the GPS dialog appears and no list opens.
			if (locationService.isLocationAvailable()) {
				// Latitude first, then longitude, as openList expects; the casts narrow the
				// doubles to float.
				openList(new float[]{(float) locationService.getLatitude(), (float) locationService.getLongitude()});
			} else {
				locationService.showGpsDialog();
			}
		} else if (id == R.id.btn_by_address) {
			// Trimmed, so an address of only spaces counts as empty and gets the alert.
			String address = addressText.getText().toString().trim();
			if (address.length() == 0) {
				alertHelper.showAlert(R.drawable.ic_launcher, getString(R.string.app_name), "Please enter an address", true);
				return;
			}
			GeocodeResult result = new GeocoderHelper(this).geocode(address);
			// A null result and a result marked not found both end in the same alert.
			if (result == null || !result.found) {
				alertHelper.showAlert(R.drawable.ic_launcher, getString(R.string.app_name), "The address could not be found", true);
			} else {
				openList(result.coordinates);
			}
		}
	}

	/**
	 * Opens the members for a point: index 0 is the latitude, index 1 the longitude.
	 */
	private void openList(float[] coordinates) {
		Bundle bundle = new Bundle();
		bundle.putString("status", "yes");
		bundle.putString("screen_name", screenName);
		// The two target screens read different keys: the state legislator list gets "set" and
		// "latlang", while the Congress list gets type 2, "data" and "dir_type". Both get "status"
		// and "screen_name".
		if (stateLegislators) {
			bundle.putBoolean("set", true);
			bundle.putFloatArray("latlang", coordinates);
			startActivity(new Intent(this, OpenStateLegislatorList.class).putExtras(bundle));
		} else {
			bundle.putInt("type", 2);
			bundle.putFloatArray("data", coordinates);
			bundle.putString("dir_type", directoryType);
			startActivity(new Intent(this, LegislatorList.class).putExtras(bundle));
		}
	}

	/**
	 * The View parameter gives the signature that a layout onClick attribute needs.
	 */
	public void onBack(View view) {
		finish();
	}

	/**
	 * Every alert here is shown with single set to true, so only onAcknowledge can be reached, and
	 * it does nothing beyond the dismiss.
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
		// The tracking id is set only when app info has one; the screen name is set on every start
		// before the app view is sent.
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
