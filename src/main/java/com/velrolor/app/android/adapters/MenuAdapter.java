/*
 * Shows each menu label with an icon found from its name and opens the matching screen when a
 * touch is released on the row. When MenuScreen.config is null, openItem first fetches app info
 * through ServiceRequestTask and stores the position; onResult hands the reply to AppInfoTask,
 * whose onFinished callback opens the stored screen. The Map screen also calls ServiceRequestTask,
 * and requestType tells onResult which reply it is parsing: "app_info" runs AppInfoTask, "maps"
 * fills ItemList.items and starts MultipleMarkers. The resource bundle holds SERVICE_URL and one
 * path key per screen, which are joined to build each request URL.
 */
package com.velrolor.app.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrolor.app.android.main_ui.AppInfoTask;
import com.velrolor.app.android.main_ui.DirectorySelection;
import com.velrolor.app.android.main_ui.LiveUpdateActivity;
import com.velrolor.app.android.main_ui.MenuScreen;
import com.velrolor.app.android.main_ui.MultipleMarkers;
import com.velrolor.app.android.main_ui.Schedule;
import com.velrolor.app.android.main_ui.ShareActivity;
import com.velrolor.app.android.main_ui.VideoActivity;
import com.velrolor.app.android.network.NetworkUtils;
import com.velrolor.app.android.network.ResultListener;
import com.velrolor.app.android.network.ServiceRequestTask;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.AlertHelper;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.FontLoader;
import com.velrolor.app.android.utils.ItemList;
import com.velrolor.app.android.utils.Record;
import com.velrolor.app.android.utils.ResponseHandler;

import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A custom adapter which displays the Menu title.
 */
public class MenuAdapter extends BaseAdapter implements ResultListener,
		AppInfoTask.OnFinishedListener, DialogActions {

	private final ResourceBundle resources = ResourceBundle
			.getBundle("lobbyday");
	private String serviceUrl;
	/**
	 * Set to "app_info" or "maps" just before a ServiceRequestTask is created, and read in
	 * onResult to pick how the reply is parsed.
	 */
	private String requestType;
	private final AppInfoTask.OnFinishedListener listener;
	private final AlertHelper dialogHelper;
	/**
	 * Saved by openItem so that onFinished can open the same screen once the app info request
	 * completes.
	 */
	private int selectedPosition;
	private final Context context;
	private final String[] items;

	public MenuAdapter(Context context, String[] items) {

		this.context = context;

		this.items = items;
		// Passed to AppInfoTask, so onFinished on this adapter runs when that task completes.
		listener = this;
		dialogHelper = new AlertHelper(context, this);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	public class MenuViewHolder {
		RelativeLayout container;
		TextView label;
		ImageView icon;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		MenuViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.menu_row, null);
			holder = new MenuViewHolder();

			holder.container = (RelativeLayout) view.findViewById(R.id.icon_box);
			holder.label = (TextView) view.findViewById(R.id.icon_name);
			holder.icon = (ImageView) view.findViewById(R.id.icon);

			view.setTag(holder);
		} else {
			holder = (MenuViewHolder) view.getTag();

		}

		// Set on every call, so new and recycled rows both use this font.
		holder.label.setTypeface(FontLoader.loadRobotoMedium(context));
		// Check for xml resource values and create linebreaks manually for
		// those two issues
		if (items[position].equals("Upcoming Events") || items[position].equals("Conference Schedule")){
			if (items[position].equals("Upcoming Events")) {

				holder.label.setText("Upcoming \nEvents");
			}
			else {
				holder.label.setText(items[position]);
			}
		} else
		{
			String targetTitle = items[position] + context.getString(R.string.slash);
			holder.label.setText(targetTitle);
		}

		// The drawable name comes from the label, so "Live Updates" looks up a drawable named
		// "live_updates". getIdentifier returns 0 when no drawable has that name.
		String icon = items[position].toLowerCase().replace(" ", "_");
		int sourceId = context.getResources().getIdentifier(icon, "drawable",
				context.getPackageName());
		holder.icon.setImageResource(sourceId);

		// A new listener is set on each getView so that it captures the position this recycled row
		// now shows.
		holder.container.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();

				switch (action) {
				// Only ACTION_UP opens the item. Returning true for every action consumes the
				// whole gesture, so this container keeps receiving the events that follow
				// ACTION_DOWN.
				case MotionEvent.ACTION_UP: {
					try {
						openItem(position);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				default:
					break;
				}
				return true;
			}
		});

		return view;
	}

	private void openItem(int position) {

		selectedPosition = position;
		// Without the app config, the screen is not opened here; it is opened from onFinished
		// after the app info reply has been processed.
		if (MenuScreen.config == null) {
			if (NetworkUtils.isNetworkAvailable(context)) {
				requestType = "app_info";
				String url = getServiceUrl("APP_INFO");
				// This adapter is passed as the ResultListener, and requestType tells onResult to
				// treat the reply as app info.
				new ServiceRequestTask(context, this, url);
			} else {
				dialogHelper.showAlert(R.drawable.ic_launcher, context
						.getResources().getString(R.string.app_name), context
						.getString(R.string.networkAlertMessage), true);
			}
		} else {
			openScreen(items[position]);
		}
	}

	/**
	 * Set to true by every openScreen call, even when no label matches; nothing in this class sets
	 * it back to false.
	 */
	public boolean navigated = false;

	private void openScreen(String screen) {

		navigated = true;
		// The order of the branches matters. The contains checks accept any label that includes
		// the word, so "Conference Schedule" goes to Schedule, while the other checks need an
		// exact label. A label that matches no branch opens nothing.
		if (screen.contains("Schedule")) {

			Bundle params = new Bundle();
			params.putString("screen_name", screen);
			context.startActivity(new Intent(context, Schedule.class)
					.putExtras(params));

		} else if (screen.equals("Talking Points")) {
			// Talking Points, Feedback and Take Action pass the built URL and a title to
			// ResponseHandler instead of starting an activity directly.
			serviceUrl = resources.getString("SERVICE_URL")
					+ resources.getString("TALKING_POINTS");
			new ResponseHandler(context, serviceUrl, "Talking Points", screen)
					.startRequest();
		} else if (screen.equals("Feedback")) {

			serviceUrl = resources.getString("SERVICE_URL")
					+ resources.getString("FEEDBACK");

			new ResponseHandler(context, serviceUrl, "Feedback", screen)
					.startRequest();
		} else if (screen.equals("Videos")) {

			Bundle params = new Bundle();
			params.putString("URL", getServiceUrl("VIDEO"));
			params.putString("screen_name", screen);
			context.startActivity(new Intent(context, VideoActivity.class)
					.putExtras(params));

		}

		else if (screen.contains("Share")) {

			Bundle params = new Bundle();
			params.putString("screen_name", screen);
			final Intent intent = new Intent(context, ShareActivity.class);
			intent.putExtras(params);
			context.startActivity(intent);

		} else if (screen.equals("Directory")) {

			Bundle params = new Bundle();
			params.putString("screen_name", screen);
			final Intent intent = new Intent(context, DirectorySelection.class);
			intent.putExtras(params);
			context.startActivity(intent);

		}

		else if (screen.equals("Live Updates")) {

			serviceUrl = resources.getString("SERVICE_URL")
					+ resources.getString("LIVE_UPDATES");

			Bundle params = new Bundle();

			params.putString("URL", serviceUrl);
			params.putString("screen_name", screen);
			context.startActivity(new Intent(context, LiveUpdateActivity.class)
					.putExtras(params));

		} else if (screen.equals("Take Action")) {

			serviceUrl = resources.getString("SERVICE_URL")
					+ resources.getString("TAKE_ACTION");
			new ResponseHandler(context, serviceUrl, "Take Action", screen)
					.startRequest();
		} else if (screen.contains("Map")) {

			// The map screen is opened from onResult only after the locations reply has been
			// parsed.
			requestType = "maps";
			new ServiceRequestTask(context,this,getServiceUrl("MAPS_DETAILS"));
		}
	}

	/**
	 * Joins the two values with nothing in between, so key "VIDEO" gives the SERVICE_URL value
	 * followed directly by the VIDEO value.
	 */
	private String getServiceUrl(String key) {
		return resources.getString("SERVICE_URL") + resources.getString(key);
	}

	/**
	 * The alerts are shown only as information, so none of the dialog callbacks does anything.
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
	public void onResult(String result) {

		try {

			// A reply that does not parse as a JSON object throws, which ends in the catch block
			// and its "No content found" alert.
			JSONObject json = new JSONObject(result);

			// A "message" key is shown to the user as an alert whatever the requestType is, and
			// the reply is not processed further.
			if (json.has("message")) {

				dialogHelper.showAlert(R.drawable.ic_launcher,
						context.getString(R.string.app_name),
						json.getString("message"), true);

			} else {

				if (requestType.equals("app_info")) {
					if (result != null)
						new AppInfoTask(context, result, listener).execute();
					else

						dialogHelper.showAlert(R.drawable.ic_launcher,
								context.getString(R.string.app_name),
								"No content found", true);

				} else if (requestType.equals("maps")) {
					System.out.println("maps serfices called");

					// The locations reply must hold a "result" array, and each entry in it must
					// have every key read below, or getString throws.
					JSONArray json_array = json.getJSONArray("result");

					// ItemList.items is shared static state read by the map screen, so it is
					// cleared first and holds only this reply's locations.
					ItemList.items.clear();

					for (int i = 0; i < json_array.length(); i++) {
						Record record = new Record();

						// Entries with an empty latitude or longitude are skipped and never reach
						// the map.
						if (!json_array.getJSONObject(i).getString("latitude")
								.equals("")
								&& !json_array.getJSONObject(i)
										.getString("longitude").equals("")) {

							// The generic Record fields are reused for an address: title holds
							// address_line1, subtitle address_line2, url the city, imageUrl the
							// state, date the zip code, location the latitude, category the
							// longitude, and summary map_display_name.
							record.setTitle(""
									+ json_array.getJSONObject(i).getString(
											"address_line1"));
							record.setSubtitle(""
									+ json_array.getJSONObject(i).getString(
											"address_line2"));
							record.setUrl(""
									+ json_array.getJSONObject(i).getString(
											"city"));
							record.setImageUrl(""
									+ json_array.getJSONObject(i).getString(
											"state"));
							record.setDate(""
									+ json_array.getJSONObject(i).getString(
											"zip_code"));
							record.setLocation(""
									+ json_array.getJSONObject(i).getString(
											"latitude"));
							record.setCategory(""
									+ json_array.getJSONObject(i).getString(
											"longitude"));

							if (json_array.getJSONObject(i).getString(
									"map_display_name") == null
									&& json_array.getJSONObject(i).getString(
											"map_display_name").equals("")) {
								record.setSummary("");
							} else
								record.setSummary(""
										+ json_array.getJSONObject(i)
												.getString("map_display_name"));

							ItemList.items.add(record);
						}

					}

					// The map opens only if at least one entry had both coordinates. For example,
					// three entries that all have an empty latitude leave the list empty, and the
					// "No content found" alert is shown.
					if (!ItemList.items.isEmpty()) {

						Intent mapIntent = new Intent(context,
								MultipleMarkers.class);
						context.startActivity(mapIntent);

					} else {

						System.out.println("maps MapDetailsList  Empty");
						ItemList.items.clear();
						// Showing No Content Found alert

						dialogHelper.showAlert(R.drawable.ic_launcher,
								context.getString(R.string.app_name),
								"No content found", true);
					}

				}
			}
		} catch (Exception e) {

			// Parse errors and missing keys of any request type end here and show the same alert
			// as an empty reply.
			e.printStackTrace();
			dialogHelper.showAlert(R.drawable.ic_launcher,
					context.getString(R.string.app_name),
					"No content found", true);
		}

	}

	@Override
	public void onFinished() {
		try {
			// Opens the label saved by openItem. Any failure is only printed, so nothing opens.
			openScreen(items[selectedPosition]);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

}
