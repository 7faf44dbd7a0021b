/*
 * Shows one map marker for each entry in the shared ItemList.items and lets the user start
 * navigation to the address of the marker they open. onCreate wires the back button and asks for
 * the map asynchronously. onMapReady builds each marker title as "<address fields>MMAP<summary>"
 * and calls addMarker, which fetches the map again, adds the marker and refits the camera over
 * every item. MarkerInfoAdapter splits the title back apart. It stores the address part in a field
 * that the info-window click listener reads when it launches navigation. If there are no items, or
 * building the markers throws, a toast is shown and the activity finishes.
 */
package com.velrolor.app.android.main_ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.FontLoader;
import com.velrolor.app.android.utils.ItemList;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MultipleMarkers extends FragmentActivity  implements
		DialogActions,
		GoogleMap.OnMarkerClickListener, OnMapReadyCallback {
	/**
	 * Holds the title built for the most recent item; it is overwritten on each pass of the loop
	 * in onMapReady.
	 */
	private  String markerInfo = "";
	/**
	 * Overriden method to create the UI
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.map);
		
		// permitAll lifts all StrictMode thread checks for the main thread of this activity.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
		setupBackButton();

		mapLayout = (LinearLayout) findViewById(R.id.map_layout);

		 // The map arrives later in onMapReady through this asynchronous request.
		 mapFragment = ((SupportMapFragment)
		 getSupportFragmentManager().findFragmentById(R.id.map));
		 mapFragment.getMapAsync(this);
	}
	@Override
	public  boolean onMarkerClick(Marker marker){
		// Returning false keeps the Maps API's default marker behaviour, so the info window still
		// opens.
		return false;
	}
	@Override
	public void onMapReady(GoogleMap map)
	{
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		map.getUiSettings().setZoomControlsEnabled(false); 
		map.getUiSettings().setMyLocationButtonEnabled(true); 
		map.getUiSettings().setCompassEnabled(true); 
		map.clear();
		System.out.println("MAOAOAOAO"+

						   markerInfo);
		if (ItemList.items != null && ItemList.items.size() > 0) {
				try{
					map.clear();
					for (int i = 0; i < ItemList.items.size(); i++) {
						// The title is the comma-joined fields, then "MMAP", then getSummary(). For
						// example, "A,,B,C,D,EMMAPT" becomes "A, B, C, D, EMMAPT" after the two
						// replaces.
						markerInfo = ItemList.items.get(i).getTitle() + ","
								+ ItemList.items.get(i).getSubtitle() + ","
								+ ItemList.items.get(i).getUrl() + "," + ItemList.items.get(i).getImageUrl()
								+ "," + ItemList.items.get(i).getDate()+ "MMAP"
								+ ItemList.items.get(i).getSummary();
						// A null field is concatenated as the text "null", so only fields that are
						// empty strings are collapsed by the first replace.
						markerInfo = markerInfo.replace(",,", ",");
						markerInfo = markerInfo.replace(",", ", ");

						System.err.println(markerInfo);

						// getLocation() and getCategory() supply the latitude and longitude strings.
						addMarker(markerInfo, ItemList.items.get(i).getLocation(),
								ItemList.items.get(i).getCategory());
					}


				}catch(Exception e){
					// Any exception aborts the remaining markers and closes the screen.
					Toast.makeText(getApplicationContext(), "Unable to find the location for maps.", Toast.LENGTH_SHORT).show();
					finish();
				}

		}

		else{
			System.out.println("No Address");
			Toast.makeText(getApplicationContext(), "Unable to find the location.", Toast.LENGTH_SHORT).show();
			finish();
		}


		map.setOnMarkerClickListener(this);

		
		// Every info window is drawn by MarkerInfoAdapter, which also records the address used for
		// navigation.
		map.setInfoWindowAdapter(new MarkerInfoAdapter());

		
	}

	class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
		/**
		 * Inflated once per adapter and reused for every marker, so each call overwrites the title
		 * text set for the previous marker.
		 */
		private final View infoView = getLayoutInflater().inflate(
				R.layout.costom_maps, mapLayout, false);




		/**
		 * This method fires on Marker Click to create the PopUp on View.
		 */
		@Override
		public View getInfoWindow(Marker marker) {


			TextView title = (TextView) infoView.findViewById(R.id.title);
			title.setTypeface(FontLoader
								.loadRobotoRegular(getApplicationContext
												   ()));
			try {

				markerData = marker.getTitle();

				// The marker title is "<address>MMAP<display title>"
				String[] parts = markerData.split("MMAP");
				// For "A, B, C, D, EMMAPT", address becomes "A, B, C, D, E" and the title becomes
				// "T". A summary of "null" or "" falls back to the first comma field "A". With no
				// "MMAP" in the title, parts[1] throws, and the catch uses that same fallback.
				address=parts[0];
				String title_data=parts[1];
				if(!title_data.equals("null") && !title_data.equals(""))
					title.setText(title_data);
				else
					title.setText(markerData.split(",")[0]);


			} catch (Exception e) {
				title.setText(markerData.split(",")[0]);
			}

			// The click listener is registered again each time an info window is drawn; it reads
			// the address field at click time, so it uses the most recently drawn window.
			mapFragment.getMapAsync(new OnMapReadyCallback(){
							  
									@Override
									public void onMapReady(GoogleMap map)
									{
										// Clicking the info window starts navigation to the address
										map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
													 
												 
													@Override
													public void onInfoWindowClick(Marker marker)
													{
														System.out.println(marker.getTitle()+"8888888888888888888888");
														if (isMapsInstalled()) {
															try{
																Intent mapIntent = new Intent(
																	Intent.ACTION_VIEW,
																	Uri.parse("google.navigation:q="
																			  + Uri.encode(address)));
																startActivity(mapIntent);
															}catch(Exception e){
																Toast.makeText(getApplicationContext(), "Unable to show the navigation,please check device map settings.", Toast.LENGTH_SHORT).show();
															}

														} else {

															Toast.makeText(getApplicationContext(), "Google map application not available.", Toast.LENGTH_SHORT).show();

														}
													}
													
												});
				
									} 

								});

			return infoView;
		}

		
		@Override
		public View getInfoContents(Marker marker) {
			// Returns null here because getInfoWindow always returns a view, which the map then
			// uses for the whole window.
			return null;

		}

	}

	/**
	 * Adds a marker to the map and fits the camera to all item locations.
	 */
	private void addMarker(final String marker_data, final String latitude,
			final String longitude) {
		System.out.println("Latitude and longitude; " + latitude + " : "
				+ longitude);
	
				// Each marker fetches the map through its own asynchronous callback instead of
				// using the map passed to onMapReady.
				mapFragment.getMapAsync(new OnMapReadyCallback(){

						
					@Override
					public void onMapReady(GoogleMap map)
					{
						try {
							MarkerOptions marker = new MarkerOptions();
							// The latitude string comes from getLocation and the longitude from
							// getCategory. A parse failure skips this marker and the camera fit.
							marker.position(new LatLng(Double.parseDouble(latitude),
									Double.parseDouble(longitude)));
							marker.title(marker_data);
							map.addMarker(marker);

						} catch (Exception e) {
							System.out.println("Exception : " + e.getMessage());
							e.printStackTrace();
							return;
						}

						
						
						try {
							// Rebuilt from every item on each call, so n markers fit the camera n
							// times, each time over all items. One unparsable item silently
							// cancels the fit.
							boundsBuilder = new LatLngBounds.Builder();
							if (ItemList.items != null && ItemList.items.size() > 0) {
								for (int i = 0; i < ItemList.items.size(); i++) {
									boundsBuilder
									.include(new LatLng(Double
												  .parseDouble(ItemList.items
															   .get(i)
															   .getLocation()),
												  Double
												  .parseDouble(ItemList.items
															   .get(i).getCategory())));

								}
								LatLngBounds bounds = boundsBuilder.build();


									DisplayMetrics dm = getResources().getDisplayMetrics();
									// The bounds are fitted into a box 200 pixels smaller than the
									// screen on each axis with 5 pixels of padding, for example an
									// 880 by 1720 box on a 1080 by 1920 display.
									map.moveCamera(CameraUpdateFactory
										   .newLatLngBounds(bounds, dm.widthPixels - 200,
																					dm.heightPixels - 200, 5));

							}
						} catch (Exception e) {
							
						}
						
						

					}
					
					
				});
			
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

	private boolean isMapsInstalled() {
		try {
			// A NameNotFoundException means the Maps package is absent, so navigation is not
			// attempted.
			getPackageManager().getApplicationInfo(
					"com.google.android.apps.maps", 0);

			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Written by getInfoWindow and read by the info-window click listener.
	 */
	private String address;
	private String markerData;
	private LinearLayout mapLayout;
	private SupportMapFragment mapFragment;

	private LatLngBounds.Builder boundsBuilder;

	private void setupBackButton() {
		// The shared navigation bar's back icon is made visible, and tapping it closes the map.
		ImageView back = (ImageView) findViewById(R.id.navigation_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		Tracker tracker = EasyTracker.getInstance(this);
		// Send hits to Google Analytics on each activity.
		if (tracker != null) {
			// The screen name sent with the app view comes from the maps string resource.
			Log.d("Screen name Id", getResources().getString(R.string.maps));
			tracker.set("&cd", getResources().getString(R.string.maps));
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reports the activity stop to EasyTracker.
		EasyTracker.getInstance(this).activityStop(this);
	}
}
