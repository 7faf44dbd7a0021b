package com.velrolor.app.android.main_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrolor.app.android.adapters.ShareListAdapter;
import com.velrolor.app.android.network.NetworkUtils;
import com.velrolor.app.android.network.ResultListener;
import com.velrolor.app.android.network.ServiceRequestTask;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.AlertHelper;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.FontLoader;
import com.velrolor.app.android.utils.ShareItem;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONObject;

/**
 * Activity showing social targets to share information to
 *
 */
public class ShareActivity extends Activity implements ResultListener, DialogActions{

	/**
	 * Filled either from the config tags or from R.array.share_items. Each label must match a case
	 * in openShareTarget.
	 */
	private ListView listView;
	private String[] shareItems;
	private TextView titleView;
	private boolean isEnabled;
	private String requestType;

	private ResourceBundle resourceBundle;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private AlertHelper alertHelper;
	private String screenName;
    private Tracker tracker; // Google analytics tracker

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);

        tracker = EasyTracker.getInstance(this);

        Bundle bundle = getIntent().getExtras();
        // Callers must start this activity with extras. getExtras() returning null would throw
        // here.
        screenName = bundle.getString("screen_name");

        prefs = getSharedPreferences("OrganisationDetils", Context.MODE_PRIVATE);
        // Deletes the Previous values stored in Preferences
		prefsEditor = prefs.edit();
		prefsEditor.clear();
        prefsEditor.commit();

		setupNavigation();

		// Must be loaded before buildServiceUrl is called below.
		resourceBundle = ResourceBundle.getBundle("lobbyday");
        alertHelper = new AlertHelper(this, this);

		ImageView home = (ImageView) findViewById(R.id.navigation_share);
		home.setVisibility(View.INVISIBLE);

		listView = (ListView) findViewById(R.id.listview);
        View header = getLayoutInflater().inflate(R.layout.list_header, listView, false);

		// Header showing the screen name
        titleView = (TextView) header.findViewById(R.id.text_headertitle);
        titleView.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));
        titleView.setText(screenName);
        // The header is not selectable, so it never reaches the click listener. It still takes
        // list position 0.
        listView.addHeaderView(header, null, false);

        // Checks that the config file is loaded or not
        if (MenuScreen.config != null) {

            // Checks that the social networks are specified in the config file or not
            if (MenuScreen.config.getTags() != null) {

                // Store the social networks that are specified in config file
                String[] tags = MenuScreen.config.getTags();
                ArrayList<String> socialArray = new ArrayList<String>();

                // Logic to check the tags exists in the config file and translating them to
                // Respective social network
                for (String tag : tags) {
                    Log.d("social array ", tag);
                    if (tag.contains("book")) {
                        socialArray.add("Share on Facebook");
                    }

                    if (tag.contains("witter")) {
                        socialArray.add("Share on Twitter");
                    }

                }

                // Filling the Share item array
                shareItems = new String[socialArray.size()];
                for (int i = 0; i < socialArray.size(); i++) {
                    shareItems[i] = socialArray.get(i);
                    Log.d("After share items", shareItems[i]);

                }
            } else {
                // A config without social networks lists the default ones
                shareItems = getResources().getStringArray(R.array.share_items);
            }

        // If the config file is not loaded then default social network is to be displayed
        } else {

            // Only this path fills the list at once. With a config loaded, the list is filled only
            // by setupAdapter in onResult, after the hashtag request answers.
            shareItems = getResources().getStringArray(R.array.share_items);
            setupAdapter();
        }

        if (NetworkUtils.isConnected(this)) {

            // Fetching the Hashtag value from the service
            requestType = "hashtag";
            String socialHashTagUrl = buildServiceUrl("SOCIAL_SETTINGS");
            new ServiceRequestTask(this, this, socialHashTagUrl);

        } else {

            alertHelper.showAlert(R.drawable.ic_launcher, getResources().getString(R.string.app_name),
                    "Please enable your network connectivity", true);

        }

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position is reduced by one as list view index corresponding to header
				// is also taken
				openShareTarget(shareItems[position - 1]);
			}
		});
	}

	/**
	 * Fills a Share items list and sets it to an adapter
	 */
	private void setupAdapter() {
		List<ShareItem> shareList = new ArrayList<ShareItem>();
		for (String item : shareItems) {
			// The label is turned into a drawable name. "Share on Facebook" becomes
			// "share_on_facebook". getIdentifier returns 0 when no such drawable exists.
			String iconName = item.toLowerCase().replace(" ", "_");
			isEnabled = true;
			int resourceId = getResources().getIdentifier(iconName, "drawable", getPackageName());
			shareList.add(new ShareItem(resourceId, item, isEnabled));
			// Each pass sets a fresh adapter. The one set on the last pass holds every item.
			ShareListAdapter shareListAdapter = new ShareListAdapter(this, shareList);
			listView.setAdapter(shareListAdapter);
		}
	}

	/**
	 * Opens the share screen for the selected item
	 * 
	 * @param item
	 *            Selected share item form list
	 */
	private void openShareTarget(String item) {
		Intent intent;

        // Labels must match these strings exactly. Any other label does nothing on click.
        switch (item) {

            case "Share on Facebook": {

                Bundle bundle = new Bundle();
                // Builds the analytics screen path, e.g. "<screen> : Share on Facebook".
                bundle.putString("screen_name", screenName + " : " + item);
                intent = new Intent(this, FacebookActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }


            case "Share on Twitter": {

                Bundle bundle = new Bundle();
                bundle.putString("screen_name", screenName +" : " + item);
                intent = new Intent(this, TwitterShareActivity.class);
                intent.putExtras(bundle);
                // Starting the shareactivity with bundle
                startActivity(intent);
                break;
            }
		}
	}

	/**
	 * Initiates the Activity screen with title and back navigation
	 */
	private void setupNavigation() {

		ImageView back = (ImageView) findViewById(R.id.navigation_back);

		titleView = (TextView) findViewById(R.id.title);

		back.setVisibility(View.VISIBLE);

	}

	/**
	 * Destroys the Current activity on back pressed
	 * @param view   The referenced view  
     */
	public void onBack(@SuppressWarnings("UnusedParameters") View view) {
		finish();
	}

	@Override  // Not in use
	public void onCancel() {
		
	}

	@Override // Not in use
	public void onConfirm() {
		
	}

	@Override  // Not in use
	public void onAcknowledge() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
        super.onRestart();

	}

	@Override
	public void onResult(String data) {


        // Checks the request type and performing response action accordingly
        switch (requestType) {

            case "hashtag":
                try {
                    // A null or non-JSON reply, or one without "result", throws here. It is only
                    // printed, and the hash stays unset.
                    Log.d("Hashtagf data ",data);
                    JSONObject jsonObject = new JSONObject(data);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("SocialNetworkHash", jsonObject.getString("result"));
                    prefsEditor.commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

        // Runs whether or not the reply parsed, so the list is shown even on failure.
        setupAdapter();
	}

	/**
	 * Builds a URL using the static Url
	 * 
	 * @param service
	 *            Service type defined in property file
	 * @return URL of the type of service
	 */
	private String buildServiceUrl(String service) {
		// Plain concatenation with no separator, so SERVICE_URL must already end where the service
		// path begins. A missing key throws MissingResourceException.
		return resourceBundle.getString("SERVICE_URL") + resourceBundle.getString(service);
	}

    @Override
    protected void onStart() {
        super.onStart();

        // appInfo is static and may still be null if the info request failed or never ran.
        if (tracker != null) {
            if (SplashScreen.appInfo != null && SplashScreen.appInfo.getAnalyticsId() != null) {

                Log.d("Analutics Id", SplashScreen.appInfo.getAnalyticsId());
                tracker.set("&tid", SplashScreen.appInfo.getAnalyticsId());
            }

            Log.d("Screen name Id", screenName);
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
