/*
 * Opens the live-updates and map screens from the menu against the "live" data set, sometimes
 * rewriting a served reply with write before the tap. Live updates are checked two ways: by the
 * page file saved in the app's files dir and by the URL the screen's WebView last loaded. The map
 * is checked through the GoogleMap its SupportMapFragment hands out: its markers, the camera
 * bounds, the info-window adapter and the info-window click listener. Alerts and toasts cover the
 * empty cases.
 */
package com.velrolor.app.android;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.velrolor.app.android.main_ui.LiveUpdateActivity;
import com.velrolor.app.android.main_ui.MenuScreen;
import com.velrolor.app.android.main_ui.MultipleMarkers;
import com.velrolor.app.android.ui.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.velrolor.app.android.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 and 11: live updates and the map, from the menu, against src/test/data/live. */
@RunWith(RobolectricTestRunner.class)
public class LiveUpdatesAndMapTest {

	/**
	 * The application under test, used to grant permissions before a screen opens.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Waits until the WebView has been given a URL to load, then returns that URL.
	 */
	private static String shown(LiveUpdateActivity live) throws Exception {
		WebView web = (WebView) live.findViewById(R.id.webView);
		return await(() -> shadowOf(web).getLastLoadedUrl());
	}

	/** The saved page: the reply's trimmed HTML with the screen height put after its first two characters. */
	private static void assertSavedAndShown(LiveUpdateActivity live) throws Exception {
		// Uses the default display's height. With a height of 800, the expected page is "<p
		// height=800 >Live from the Hill</p>".
		int height = live.getWindowManager().getDefaultDisplay().getHeight();
		assertSavedAndShown(live, "<p height=" + height + " >Live from the Hill</p>");
	}

	private static void assertSavedAndShown(LiveUpdateActivity live, String page) throws Exception {
		// The page lives in the app's internal files dir, which needs no storage permission to
		// write.
		File saved = new File(live.getFilesDir(), "twitter.html");
		assertEquals("file://" + saved.getAbsolutePath(), shown(live));
		assertEquals(page, new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}

	/**
	 * Grants storage permission first; the saved page and the shown URL are the same as without
	 * it.
	 */
	@Test
	public void liveUpdatesSavesTheReplyAsTwitterHtmlAndShowsIt() throws Exception {
		serve("live");
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MenuScreen menu = launch();
		tap(menu, "Live Updates");
		assertSavedAndShown(openNext());
	}

	/**
	 * First checks that without the permission the screen neither asks for it nor closes. The
	 * second reply, "x\n", trims to a single character, which is saved as-is with no height put
	 * in.
	 */
	@Test
	public void liveUpdatesWithoutStoragePermissionSaveAndShowWithoutAsking_evenAReplyShorterThanTwoCharacters() throws Exception {
		serve("live");
		MenuScreen menu = launch();
		tap(menu, "Live Updates");
		LiveUpdateActivity live = openNext();
		assertSavedAndShown(live);
		assertNull(shadowOf(live).getLastRequestedPermission());
		assertFalse(live.isFinishing());

		// Rewrites the served reply before the second tap, so that tap fetches the short page.
		write("live_updates.html", "x\n");
		tap(menu, "Live Updates");
		assertSavedAndShown(openNext(), "x");
	}

	/**
	 * An empty reply raises the "No live updates" alert, and its positive button finishes the
	 * screen.
	 */
	@Test
	public void liveUpdatesMessageShowsItsAlertAndOkCloses() throws Exception {
		serve("live");
		MenuScreen menu = launch();
		write("live_updates.html", "");
		tap(menu, "Live Updates");
		LiveUpdateActivity live = openNext();
		assertEquals("No live updates", alertMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(await(live::isFinishing));
	}

	/**
	 * The one-element array lets the callback pass the map out. It is read right after
	 * getMapAsync, so the callback must already have run by then.
	 */
	private static GoogleMap map(MultipleMarkers screen) {
		GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		return map[0];
	}

	/**
	 * Only locations with both coordinates get a marker, so two markers appear in the order of the
	 * data. The camera fits their bounds: the smallest latitude and longitude form the south-west
	 * corner and the largest form the north-east corner.
	 */
	@Test
	public void mapHasOneMarkerPerLocationWithBothCoordinatesFitsThemAndItsInfoWindowNavigates() throws Exception {
		serve("live");
		tap(launch(), "Map");
		MultipleMarkers screen = openNext();
		GoogleMap map = map(screen);
		assertEquals(2, map.getMarkers().size());
		Marker hotel = map.getMarkers().get(0), room = map.getMarkers().get(1);
		assertEquals("1 Main St, Washington, DC, 20001MMAPHotel", hotel.getTitle());
		assertEquals(38.9, hotel.getPosition().latitude, 0);
		assertEquals(-77.0, hotel.getPosition().longitude, 0);
		assertEquals("2 Side St, Room 4, Washington, DC, 20002MMAP", room.getTitle());
		assertEquals(38.8, room.getPosition().latitude, 0);
		assertEquals(-77.1, room.getPosition().longitude, 0);
		LatLngBounds camera = map.getCameraUpdate().getBounds();
		assertEquals("lat/lng: (38.8,-77.1) lat/lng: (38.9,-77.0)", camera.southwest + " " + camera.northeast);

		String[] titles = new String[2];
		for (int i = 0; i < 2; i++) {
			// Each marker gets a custom info window: the first shows its name and the second the
			// first part of its address. getInfoContents stays null because the whole window is
			// replaced.
			View window = map.getInfoWindowAdapter().getInfoWindow(map.getMarkers().get(i));
			titles[i] = ((TextView) window.findViewById(R.id.title)).getText().toString();
			assertNull(map.getInfoWindowAdapter().getInfoContents(map.getMarkers().get(i)));
		}
		assertArrayEquals(new String[] {"Hotel", "2 Side St"}, titles);

		// Without a maps app, clicking the info window only shows a toast and starts nothing.
		// After the maps package is installed, the same click starts a navigation intent with the
		// marker's address percent-encoded.
		map.getOnInfoWindowClickListener().onInfoWindowClick(room);
		assertEquals("Google map application not available.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		install("com.google.android.apps.maps");
		map.getOnInfoWindowClickListener().onInfoWindowClick(room);
		Intent navigation = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigation.getAction());
		assertEquals("google.navigation:q=2%20Side%20St%2C%20Room%204%2C%20Washington%2C%20DC%2C%2020002", navigation.getData().toString());
	}

	/**
	 * The one location has an empty longitude, so no marker can be made. The screen then alerts
	 * "No content found" and starts no activity.
	 */
	@Test
	public void mapWithNoLocationHavingBothCoordinatesShowsNoContent() throws Exception {
		serve("live");
		MenuScreen menu = launch();
		write("maps.json", "[{\"latitude\": \"38.9\", \"longitude\": \"\"}]");
		tap(menu, "Map");
		assertEquals("No content found", alertMessage());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
