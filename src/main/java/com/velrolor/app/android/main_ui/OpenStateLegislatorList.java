/*
 * Shows one US state's legislators, split by chamber, and opens a detail screen for the one the
 * user taps. onCreate finds a state code, either by reverse-geocoding coordinates passed in the
 * intent or from intent extras, and starts a metadata request. onResult runs twice, and the
 * requestType field tells it which response it has. The first call stores chamber names and titles
 * and starts the legislator request. The second turns the JSON array into sorted member rows under
 * chamber header rows. Empty or failing lookups show an alert, and acknowledging it closes the
 * screen.
 */
package com.velrolor.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrolor.app.android.network.ResultListener;
import com.velrolor.app.android.network.ServiceRequestTask;
import com.velrolor.app.android.adapters.MixedListAdapter;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.AlertHelper;
import com.velrolor.app.android.utils.Availability;
import com.velrolor.app.android.utils.DelegatingSelectable;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.FontLoader;
import com.velrolor.app.android.utils.NaturalSortItem;
import com.velrolor.app.android.utils.TextSelectable;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the listener to ServiceRequestTask and to AlertHelper, so network responses
 * arrive in onResult and alert buttons arrive in onCancel, onConfirm and onAcknowledge.
 */
public class OpenStateLegislatorList extends Activity implements AdapterView.OnItemClickListener, ResultListener, DialogActions {

	private ListView legislatorList;
	private AlertHelper dialog;
	/**
	 * requestType holds "metadata" or "openstate" and must be set before each request starts,
	 * because onResult branches on it. requestUrl is the legislator request.
	 */
	private String requestType, requestUrl;
	/**
	 * screenName prefixes the analytics screen name and the detail screen's name. status equal to
	 * "no" selects the no_list string for every empty-result alert.
	 */
	private String screenName, status, photoUrl, pendingState;
	/**
	 * Chamber fields start empty, so a chamber missing from the metadata gives no header row and
	 * an empty title in member names.
	 */
	private String upperChamberName = "", lowerChamberName = "", upperChamberTitle = "", lowerChamberTitle = "", stateCode = "";
	private final List<Availability> upperMembers = new ArrayList<Availability>();
	private final List<Availability> lowerMembers = new ArrayList<Availability>();
	/**
	 * Backs the list adapter in display order: upper header, upper members, lower header, lower
	 * members.
	 */
	private final List<Availability> allItems = new ArrayList<Availability>();

	/**
	 * One bundle is reused for every click, so each key keeps its value from the last click that
	 * set it.
	 */
	private final Bundle openStateDetails = new Bundle();

	/**
	 * True when the state code came from extras. onResult then builds the legislator URL from the
	 * state code instead of using the geopoint URL built in onCreate.
	 */
	private boolean fromState;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.openstate_list);

		// Both branches request portrait, so tablets and phones behave the same.
		if (getResources().getBoolean(R.bool.deviceIsTablet)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setupBackButton();

		final Bundle extrasInput = getIntent().getExtras();

		if (extrasInput != null) {
			this.screenName = extrasInput.getString("screen_name");
			this.status = extrasInput.getString("status");

		}

		this.dialog = new AlertHelper(this, this);

		this.legislatorList = (ListView) findViewById(R.id.legislator_list);
		this.legislatorList.setOnItemClickListener(this);

		final Bundle extras = getIntent().getExtras();

		((TextView) findViewById(R.id.title_description)).setText(getString(R.string.select_legislators));
		((TextView) findViewById(R.id.title_description)).setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));

		// "set" means the caller passed coordinates under "latlang". Index 0 is latitude and index
		// 1 is longitude, matching the argument order of getFromLocation.
		if (extras.getBoolean("set")) {

			fromState = false;
			((TextView) findViewById(R.id.title_description)).setText(getString(R.string.select_legislators));
			((TextView) findViewById(R.id.title_description)).setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));

			final float[] latLong = getIntent().getFloatArrayExtra("latlang");

			// Without an API key requestUrl stays null, and onResult will not start the legislator
			// request.
			if (MenuScreen.config.getOpenStateApiKey() != null) {
				this.requestUrl = String.format(getBundleString("OPEN_STATE_GET_REPRESENT_BY_GEOPOINT"), latLong[0], latLong[1],
						MenuScreen.config.getOpenStateApiKey());
			}

			String address = "";

			final Geocoder geocoder = new Geocoder(this, Locale.getDefault());

			try {
				final List<Address> addresses = geocoder.getFromLocation(latLong[0], latLong[1], 1);

				if (addresses.size() > 0) {
					for (int i = 0; i < addresses.get(0).getMaxAddressLineIndex(); i++) {
						address += addresses.get(0).getAddressLine(i) + "\n";
					}

					System.out.println("address" + addresses.get(0).getAdminArea());

					System.out.println("address" + addresses);
					// The two resource arrays are parallel. The state name's position in
					// list_of_states picks the code at the same position, so a name at index 4
					// uses code index 4. The bound check guards against arrays of different
					// lengths.
					final List<String> listStatesCodes = Arrays.asList(getResources().getStringArray(R.array.list_of_states_codes));
					final List<String> listStates = Arrays.asList(getResources().getStringArray(R.array.list_of_states));
					final int indexOfState = listStates.indexOf(addresses.get(0).getAdminArea());
					if (indexOfState > -1 && indexOfState < listStatesCodes.size()) {
						System.out.println("State found: " + addresses.get(0).getAdminArea());
						final String codeForGivenState = listStatesCodes.get(indexOfState);
						// A blank code counts as not found and goes to the same alert as an
						// unknown state.
						if (codeForGivenState != null && codeForGivenState.trim().length() > 0) {
							System.out.println("State code found for: " + addresses.get(0).getAdminArea());
							this.requestType = "metadata";
							this.stateCode = codeForGivenState.trim();
							final String metadataUrl = String.format(getBundleString("OPEN_STATE_GET_METADATA"), this.stateCode, MenuScreen.config.getOpenStateApiKey());
							new ServiceRequestTask(this, this, metadataUrl);
						} else {
							if (status.equals("no")) {
								dialog.showAlert(R.drawable.ic_launcher, this.getString(R.string.app_name), this.getString(R.string.no_list), true);
							} else {
								dialog.showAlert(R.drawable.ic_launcher, this.getString(R.string.app_name), "No members found", true);
							}
						}
					} else {
						if (status.equals("no")) {
							dialog.showAlert(R.drawable.ic_launcher, this.getString(R.string.app_name), this.getString(R.string.no_list), true);
						} else {
							dialog.showAlert(R.drawable.ic_launcher, this.getString(R.string.app_name), "No members found", true);
						}
					}
				} else {
					if (status.equals("no")) {
						dialog.showAlert(R.drawable.ic_launcher, this.getString(R.string.app_name), this.getString(R.string.no_list), true);
					} else {
						dialog.showAlert(R.drawable.ic_launcher, this.getString(R.string.app_name), "No members found", true);
					}
				}

			} catch (final IOException e) {
				e.printStackTrace();
				if (status.equals("no")) {
					dialog.showAlert(R.drawable.ic_launcher, this.getString(R.string.app_name), this.getString(R.string.no_list), true);
				} else {
					dialog.showAlert(R.drawable.ic_launcher, this.getString(R.string.app_name), "No members found", true);
				}
			}

			System.err.println("Members URL: " + this.requestUrl);

		} else {

			fromState = true;
			((TextView) findViewById(R.id.title_description)).setText(getString(R.string.select_legislators));
			((TextView) findViewById(R.id.title_description)).setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));
			try {

				this.requestType = "metadata";

				// Sources of the state code, in priority order: "data", then pendingState, then
				// "state".
				if (extras.containsKey("data")) {
					this.stateCode = extras.getString("data");
				} else {
					if (pendingState != null) {
						this.stateCode = pendingState;
						System.out.println("Pending state: " + pendingState);
					} else {
						stateCode = extras.getString("state");
					}
				}

				// With no API key, no request starts and the list stays empty without an alert.
				if (MenuScreen.config.getOpenStateApiKey() != null) {
					final String metadataUrl = String.format(getBundleString("OPEN_STATE_GET_METADATA"), this.stateCode, MenuScreen.config.getOpenStateApiKey());
					new ServiceRequestTask(this, this, metadataUrl);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setupBackButton() {
		final ImageView cancelButton = (ImageView) findViewById(R.id.navigation_back);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				OpenStateLegislatorList.this.finish();
			}
		});
	}

	/**
	 * The properties bundle is looked up on every call. ResourceBundle.getString throws
	 * MissingResourceException for an absent key.
	 */
	private String getBundleString(final String key) {
		return ResourceBundle.getBundle("lobbyday").getString(key);
	}

	/**
	 * Phase one parses metadata and chains the second request. Phase two builds the list. Each
	 * phase has its own JSON error handling, and the outer catch swallows anything else.
	 */
	@Override
	public void onResult(final String result) {
		try {
			if (this.requestType.equals("metadata")) {
				try {
					Log.e("Openstate", "METATATA completed: " + result);
					final JSONObject output = new JSONObject(result);

					if (output.getJSONObject("chambers").has("upper")) {
						if (output.getJSONObject("chambers").getJSONObject("upper").has("name")) {
							if (output.getJSONObject("chambers").getJSONObject("upper").getString("name") != null) {
								this.upperChamberName = output.getJSONObject("chambers").getJSONObject("upper").getString("name");
							} else {
								this.upperChamberName = "";
							}
						} else {
							this.upperChamberName = "";
						}
						if (output.getJSONObject("chambers").getJSONObject("upper").has("title")) {
							if (output.getJSONObject("chambers").getJSONObject("upper").getString("title") != null) {
								this.upperChamberTitle = output.getJSONObject("chambers").getJSONObject("upper").getString("title");
							} else {
								this.upperChamberTitle = "";
							}
						} else {
							this.upperChamberTitle = "";
						}
					}

					if (output.getJSONObject("chambers").has("lower")) {
						if (output.getJSONObject("chambers").getJSONObject("lower").has("name")) {
							if (output.getJSONObject("chambers").getJSONObject("lower").getString("name") != null) {
								this.lowerChamberName = output.getJSONObject("chambers").getJSONObject("lower").getString("name");
							} else {
								this.lowerChamberName = "";
							}
						} else {
							this.lowerChamberName = "";
						}
						if (output.getJSONObject("chambers").getJSONObject("lower").has("title")) {
							if (output.getJSONObject("chambers").getJSONObject("lower").getString("title") != null) {
								this.lowerChamberTitle = output.getJSONObject("chambers").getJSONObject("lower").getString("title");
							} else {
								this.lowerChamberTitle = "";
							}
						} else {
							this.lowerChamberTitle = "";
						}
					}

				} catch (final JSONException e) {
					e.printStackTrace();
				}
				try {

					// The key is rechecked here, so the geopoint path can fetch metadata yet never
					// request members when the key is null.
					if (MenuScreen.config.getOpenStateApiKey() != null) {

						System.out.println("From state : " + fromState);
						if (fromState) {
							this.requestUrl = String.format(getBundleString("OPEN_STATE_GET_BY_STATE_CODE"), this.stateCode,
									MenuScreen.config.getOpenStateApiKey());
						}
						// Switched before the task starts so the next onResult takes the
						// member-list branch.
						this.requestType = "openstate";
						Log.e("Openstate", "onRequeste start: " + this.requestUrl);
						new ServiceRequestTask(this, this, this.requestUrl);
					}

				} catch (final Exception e) {
					e.printStackTrace();
				}
			} else if (this.requestType.equals("openstate")) {
				Log.e("Openstate", "onRequeste completed: " + result);
				final List<NaturalSortItem> listLower = new ArrayList<NaturalSortItem>();
				final List<NaturalSortItem> listUpper = new ArrayList<NaturalSortItem>();
				try {
					final JSONArray array = new JSONArray(result);

					if (array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {

							// Field mapping: full_name goes to title, party to date, id to summary
							// (the member id sent on click), and district to the sort key. The
							// last office supplies phone (category) and address (description).
							final NaturalSortItem info = new NaturalSortItem();
							final JSONObject object = array.getJSONObject(i);
							if (object.has("full_name")) {
								info.setTitle(object.getString("full_name"));
							}
							if (object.has("party")) {
								info.setDate(object.getString("party"));
							}

							if (object.has("id")) {
								info.setSummary(object.getString("id"));
							}

							// An entry without photo_url gets no URL, not the one of an earlier entry.
							OpenStateLegislatorList.this.photoUrl = null;
							if (object.has("photo_url")) {
								// Spaces in the photo URL are encoded before use, so "a b.jpg"
								// becomes "a%20b.jpg".
								OpenStateLegislatorList.this.photoUrl = object.getString("photo_url").replace(" ", "%20");
							}
							info.setUrl(OpenStateLegislatorList.this.photoUrl);

							if (object.has("district")) {
								info.setSortKey("District " + object.getString("district"));
							}

							if (object.has("offices")) {

								final JSONArray offices = object.getJSONArray("offices");
								System.out.println("OpenStateLegislatorList.onRequestCompleted() Offices" + offices);

								if (offices.length() > 0) {
									// With several offices, only the last one fills phone and
									// address, while the whole array goes into items.
									final JSONObject lastOffice = offices.getJSONObject(offices.length() - 1);

									info.setItems(offices);

									if (lastOffice.has("phone") && lastOffice.getString("phone") != null) {
										System.err.println("Office phone: " + lastOffice.getString("phone"));
										info.setCategory(lastOffice.getString("phone"));
									}

									if (lastOffice.has("address")) {
										info.setDescription(lastOffice.getString("address"));
									}
								} else {
									info.setItems(offices);
								}
							}

							if (object.has("roles")) {
								final JSONArray roles = object.getJSONArray("roles");

								final List<String> tempCommittees = new ArrayList<String>();

								for (int j = 0; j < roles.length(); j++) {
									final JSONObject tempRole = roles.getJSONObject(j);
									if (tempRole.has("committee")) {
										tempCommittees.add(tempRole.getString("committee"));
									}
								}
								// Roles without a committee are skipped, so tags hold only
								// committee names, in role order.
								info.setTags(tempCommittees.toArray(new String[tempCommittees.size()]));
							}

							if (object.has("chamber")) {

								// A chamber value other than "lower" or "upper" is added to
								// neither list and never shown.
								if (object.getString("chamber").equals("lower")) {
									System.err.println("Lower chamber member of " + object.getString("state"));
									info.setAuthor(this.lowerChamberTitle);
									// For state "tx" and a title "Senator" the name is "TX
									// Senator". onItemClick sends this as the "state" extra.
									info.setName(object.getString("state").toUpperCase() + " " + this.lowerChamberTitle);
									if (object.has("state")) {
										info.setNote(object.getString("state").toUpperCase() + " " + this.lowerChamberTitle);
									}
									listLower.add(info);
								} else if (object.getString("chamber").equals("upper")) {
									System.err.println("Upper chamber member of " + object.getString("state"));
									info.setName(object.getString("state").toUpperCase() + " " + this.upperChamberTitle);
									info.setAuthor(this.upperChamberTitle);
									if (object.has("state")) {
										info.setNote(object.getString("state").toUpperCase(Locale.getDefault()) + " " + this.upperChamberTitle);
									}
									listUpper.add(info);
								} else {
									System.out.println("OpenStateLegislatorList.onRequestCompleted()NO CHAMGER");
								}
							} else {

								// A member with no chamber field is treated as lower chamber.
								info.setAuthor(this.lowerChamberTitle);
								info.setName(object.getString("state").toUpperCase() + " " + this.lowerChamberTitle);
								listLower.add(info);
							}

						}

						// Named districts are listed first, then numbered districts.
						final List<NaturalSortItem> numericLower = new ArrayList<NaturalSortItem>();
						final List<NaturalSortItem> alphaLower = new ArrayList<NaturalSortItem>();

						final List<NaturalSortItem> numericUpper = new ArrayList<NaturalSortItem>();
						final List<NaturalSortItem> alphaUpper = new ArrayList<NaturalSortItem>();

						// An entry is numbered when the word after "District" has any digit.
						// "District 5" and "District Essex-2" are numbered, "District Essex" is
						// named. Entries with no sort key count as named.
						for (int j = 0; j < listLower.size(); j++) {
							final Pattern digit = Pattern.compile("[0-9]");
							if (listLower.get(j).getSortKey() != null) {
								if (digit.matcher(listLower.get(j).getSortKey().split(" ")[1]).find()) {
									numericLower.add(listLower.get(j));
								} else {
									alphaLower.add(listLower.get(j));
								}
							} else {
								System.out.println("OpenStateLegislatorList.onRequestCompleted()" + listLower.get(j).getTitle());
								alphaLower.add(listLower.get(j));
							}
						}

						for (int j = 0; j < listUpper.size(); j++) {
							final Pattern digit = Pattern.compile("[0-9]");
							// As in the lower chamber, entries with no sort key go with the named group.
							if (listUpper.get(j).getSortKey() != null && digit.matcher(listUpper.get(j).getSortKey().split(" ")[1]).find()) {
								numericUpper.add(listUpper.get(j));
							} else {
								alphaUpper.add(listUpper.get(j));
							}
						}

						// The numbered and named groups use different comparators from
						// NaturalSortItem.
						Collections.sort(numericLower, NaturalSortItem.naturalOrder);
						Collections.sort(numericUpper, NaturalSortItem.naturalOrder);

						Collections.sort(alphaLower, NaturalSortItem.secondWordOrder);
						Collections.sort(alphaUpper, NaturalSortItem.secondWordOrder);

						listLower.clear();
						listLower.addAll(alphaLower);
						listLower.addAll(numericLower);

						listUpper.clear();
						listUpper.addAll(alphaUpper);
						listUpper.addAll(numericUpper);

						// Each member is wrapped so the adapter holds Availability items, while
						// onItemClick can still reach the NaturalSortItem through getDelegate.
						for (int i = 0; i < listLower.size(); ++i) {
							final NaturalSortItem item = listLower.get(i);
							final DelegatingSelectable wrapper = new DelegatingSelectable();
							wrapper.setDelegate(item);
							this.lowerMembers.add(wrapper);
						}

						for (int i = 0; i < listUpper.size(); ++i) {
							final NaturalSortItem item = listUpper.get(i);
							final DelegatingSelectable wrapper = new DelegatingSelectable();
							wrapper.setDelegate(item);
							this.upperMembers.add(wrapper);
						}

						// Android's org.json getString turns a JSON null into the text "null", so
						// that text is rejected along with the empty name. A header reads like "TX
						// - Senate".
						if (this.upperChamberName != null) {
							if (this.upperChamberName.length() > 0 && !this.upperChamberName.equalsIgnoreCase("null")) {
								this.allItems.add(new TextSelectable(this.stateCode + " - " + this.upperChamberName));
							}
						}
						// Members are added even when their header is skipped, so they then follow
						// the previous section directly.
						this.allItems.addAll(this.upperMembers);

						if (this.lowerChamberName != null) {
							if (this.lowerChamberName.length() > 0 && !this.lowerChamberName.equalsIgnoreCase("null")) {
								this.allItems.add(new TextSelectable(this.stateCode + " - " + this.lowerChamberName));
							}
						}
						this.allItems.addAll(this.lowerMembers);

						final MixedListAdapter adapter = new MixedListAdapter(this, this.allItems);

						this.legislatorList.setAdapter(adapter);
					} else {
						if (status.equals("no")) {
							dialog.showAlert(R.drawable.ic_launcher, this.getString(R.string.app_name), this.getString(R.string.no_list), true);
						} else {
							dialog.showAlert(R.drawable.ic_launcher, this.getString(R.string.app_name), "No members found", true);
						}
					}
				} catch (final JSONException e) {
					e.printStackTrace();
					if (status.equals("no")) {
						dialog.showAlert(R.drawable.ic_launcher, this.getString(R.string.app_name), this.getString(R.string.no_list), true);
					} else {
						dialog.showAlert(R.drawable.ic_launcher, this.getString(R.string.app_name), "No members found", true);
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Header rows are TextSelectable, so only DelegatingSelectable rows react to a tap.
	 */
	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int pos, final long id) {
		System.err.println("Clicked position: " + pos);
		final Availability item = (Availability) adapterView.getItemAtPosition(pos);
		if (item instanceof DelegatingSelectable) {
			final NaturalSortItem member = ((DelegatingSelectable) item).getDelegate();
			final String memberId = member.getSummary();
			final String state = member.getName();

			openStateDetails.putString("state", state);
			openStateDetails.putString("id", memberId);
			// Gives the detail screen's analytics name, for example "Home : Select Legislators :
			// Jane Doe".
			openStateDetails.putString("screen_name",
					this.screenName + " : " + getResources().getString(R.string.select_legislators) + " : " + member.getTitle());
			if (member.getItems() != null) {
				openStateDetails.putString("address", member.getItems().toString());
			}
			startActivity(new Intent(this, OpenStateDetails.class).putExtras(openStateDetails));
		}
	}

	/**
	 * Nothing happens for cancel or confirm. Only acknowledgement acts.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onConfirm() {
	}

	/**
	 * Closes the screen after the user acknowledges an alert, such as the empty-list alert.
	 */
	@Override
	public void onAcknowledge() {
		finish();
	}

	/**
	 * Sets the tracking id only when SplashScreen has one, then sends one app-view hit with the
	 * "&cd" screen name built from screenName.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		final Tracker tracker = EasyTracker.getInstance(this);
		if (tracker != null) {
			if (SplashScreen.appInfo != null && SplashScreen.appInfo.getAnalyticsId() != null) {
				Log.d("Analutics Id", SplashScreen.appInfo.getAnalyticsId());
				tracker.set("&tid", SplashScreen.appInfo.getAnalyticsId());
			}
			Log.d("Screen name Id", this.screenName + " : " + getResources().getString(R.string.select_legislators));
			tracker.set("&cd", this.screenName + " : " + getResources().getString(R.string.select_legislators));
			// Send the screen view hit.
			tracker.send(MapBuilder.createAppView().build());
		}

	}

	/**
	 * Reports the activity stop to EasyTracker after the system stop call.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking.
		EasyTracker.getInstance(this).activityStop(this);
	}

}
