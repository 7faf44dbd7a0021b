/*
 * Drives the legislator directory screens under Robolectric, either from the menu or from intents
 * built directly, against the "directory" data set. The Places shadow replaces both blocking
 * Geocoder lookups with one static list, so a test fills or clears that list to steer the address
 * and location searches. Most tests call config() first, which serves the data and puts directory
 * settings on MenuScreen's static config. The helpers at the end then open list and details
 * screens, wait for their adapters and tap rows the way a finger would, so each test reads as a
 * path through the app.
 */
package com.velrolor.app.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrolor.app.android.adapters.SectionHeaderAdapter;
import com.velrolor.app.android.main_ui.DirectorySelection;
import com.velrolor.app.android.main_ui.LegislatorDetailedScreen;
import com.velrolor.app.android.main_ui.LegislatorList;
import com.velrolor.app.android.main_ui.MenuScreen;
import com.velrolor.app.android.main_ui.StateList;
import com.velrolor.app.android.main_ui.WebViewActivity;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.ShareDetails;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import static com.velrolor.app.android.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The directory of Members of Congress (job 9): by state, by a typed address, by location. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DirectoryTest.Places.class)
public class DirectoryTest {

	/**
	 * What the geocoder finds. ShadowGeocoder keeps its results per instance (and on this SDK answers
	 * getFromLocationName only in its listener form), while the app calls the blocking forms on
	 * Geocoders it makes itself.
	 */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * Static, so every Geocoder the app creates answers from this one list; the shadow methods
		 * ignore their arguments and return the list itself, so addresses added later show up in
		 * the next lookup.
		 */
		static final List<Address> found = new ArrayList<>();

		/**
		 * Stands in for the two-argument name lookup: whatever address is typed and whatever the
		 * maximum, the caller gets the whole list, and an empty list when byAddress has cleared
		 * it.
		 */
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			return found;
		}

		/**
		 * Reverse lookup behaves the same way: the coordinates are ignored, so the location search
		 * finds whatever states were added.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			return found;
		}

		/**
		 * Appends one US-locale address whose only fields are the fixed coordinates and the given
		 * state as its admin area.
		 */
		static void add(String state) {
			Address a = new Address(Locale.US);
			a.setLatitude(37);
			a.setLongitude(-76.2);
			a.setAdminArea(state);
			found.add(a);
		}
	}

	/**
	 * Walks the full by-state path: menu, selection screen, state list, member list, details. The
	 * member list fills asynchronously, so the test waits for its adapter before tapping. The
	 * committee text is awaited rather than asserted because it may fill in after the name and
	 * title.
	 */
	@Test
	public void byStateToMemberDetails() throws Exception {
		serve("directory");
		DirectorySelection selection = directory();
		selection.findViewById(R.id.btn_by_state).performClick();
		StateList states = openNext();
		clickRow((ListView) states.findViewById(R.id.section_list_view), "Virginia");
		LegislatorList list = openNext();
		ListView members = (ListView) list.findViewById(R.id.legislator_list);
		await(() -> members.getAdapter() != null);
		clickRow(members, "Rep. Dana Okafor");
		LegislatorDetailedScreen details = openNext();
		assertEquals("DANA OKAFOR, D-VA", text(details, R.id.listTextView));
		assertEquals("Representative", text(details, R.id.legilator_details));
		await(() -> text(details, R.id.ll_committee_information).contains("Committee on Education"));
	}

	/**
	 * Presses the same button three times: with an empty field, with an address the geocoder
	 * cannot match because Places was just cleared, and with one match. Each alert is dismissed
	 * before the next press. The expected rows are a header row, two senators and then the
	 * representative.
	 */
	@Test
	public void byAddress() throws Exception {
		serve("directory");
		Places.found.clear();
		DirectorySelection selection = directory();
		selection.findViewById(R.id.btn_by_address).performClick();
		assertEquals("Please enter an address", alertMessage());
		press(Dialog.BUTTON_POSITIVE);
		((EditText) selection.findViewById(R.id.edit_address)).setText("1 Main Street, Norfolk");
		selection.findViewById(R.id.btn_by_address).performClick();
		assertEquals("The address could not be found", alertMessage());
		press(Dialog.BUTTON_POSITIVE);
		Places.add("Virginia");
		selection.findViewById(R.id.btn_by_address).performClick();
		assertEquals(Arrays.asList("Select a Legislator ", "Sen. Colin Marsh|R-VA ", "Sen. Alma Whitfield|D-VA",
				"Rep. Dana Okafor|D-VA, District 2"), rows(members(nextStarted())));
	}

	/**
	 * With GPS disabled, the button raises the settings alert, and its positive button starts the
	 * location settings screen. The network provider is then enabled with a last known location,
	 * so the second press searches from that cached fix. The four rows match the header plus three
	 * members of the address search.
	 */
	@Test
	public void byLocation() throws Exception {
		serve("directory");
		DirectorySelection selection = directory();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) selection.getSystemService(Activity.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		selection.findViewById(R.id.btn_by_location).performClick();
		assertEquals("GPS is not enabled. Do you want to go to settings menu?", alertMessage());
		press(Dialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(37);
		here.setLongitude(-76.2);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		selection.findViewById(R.id.btn_by_location).performClick();
		// The last assert checks that no location-update listener is left registered once the list
		// has opened.
		assertEquals(4, members(nextStarted()).getAdapter().getCount());
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}

	/**
	 * byState("pro") opens the Virginia list directly. The expected order puts the header first,
	 * then the senators by last name, then the representatives by district number: 2, 8, 11
	 * compare as numbers, whereas as text "11" would come before "2".
	 */
	@Test
	public void sortsSenatorsByLastNameThenRepresentativesByDistrict() throws Exception {
		config();
		// Senators: "Junior Seat" gives "R-VA ", no district "D-VA"; representatives their district.
		assertEquals(Arrays.asList("Select a Legislator ", "Sen. Colin Marsh|R-VA ", "Sen. Alma Whitfield|D-VA",
				"Rep. Dana Okafor|D-VA, District 2", "Rep. Ann Lee|D-VA, District 8", "Rep. Eli Brandt|R-VA, District 11"),
				rows(members(byState("pro"))));
	}

	/**
	 * Makes the served legislators file hold more than one page so that paging shows.
	 */
	@Test
	public void buildsTheListFromTheFirstPage() throws Exception {
		config();
		JSONArray all = new JSONArray(new String(Files.readAllBytes(new File(data, "congress/legislators.json").toPath())));
		// all.get(3) is the fourth entry; twenty copies of it bring the file to 23 entries, three
		// more than a page.
		for (int i = 0; i < 20; i++)
			all.put(all.get(3));
		// Writes the enlarged array back so that the screens opened next load it.
		write("congress/legislators.json", all.toString());
		// At this point 23 members are found, 20 a page: the first page, the only one asked for, is listed.
		assertEquals(21, members(new Intent(RuntimeEnvironment.getApplication(), LegislatorList.class)
				.putExtra("type", 2).putExtra("data", new float[]{37, -76.2f})).getAdapter().getCount());
		// The by-state list gets 26 rows: the six rows of the sorting test plus the twenty copies,
		// so it is not cut to a page.
		assertEquals(26, members(byState("pro")).getAdapter().getCount());
	}

	/**
	 * No member in the data belongs to Alabama, so the list screen opens and raises its alert.
	 */
	@Test
	public void stateWithoutMembersAlerts() throws Exception {
		config();
		StateList states = open(new Intent(RuntimeEnvironment.getApplication(), StateList.class).putExtra("type", "pro"));
		clickRow((ListView) states.findViewById(R.id.section_list_view), "Alabama");
		// The list screen is only started here; the check is on the alert it shows.
		openNext();
		assertEquals("No legislators found for this state.", alertMessage());
	}

	/**
	 * Under "pro", each sponsored bill carries a tick, and each key vote carries a tick, a cross
	 * or no image. The last vote has no image and is the one whose text reports an abstention.
	 */
	@Test
	public void proMarksSponsoredBillsAndVotes() throws Exception {
		config();
		LegislatorDetailedScreen details = details("pro", "Rep. Dana Okafor");
		assertEquals(Arrays.asList("tick", "tick"), marks(details, R.id.ll_sponserViewList));
		assertEquals(Arrays.asList("tick", "cross", "none"), marks(details, R.id.ll_keyVotesViewList));
		assertTrue(text(details, R.id.ll_keyVotesViewList).endsWith("On the Amendment\nMember abstained from vote"));
		assertTrue(text(details, R.id.ll_sponserViewList).contains("HR 12\nTo fund libraries.|S 34\nTo train teachers."));
		assertEquals("Biography|Dana Okafor was a teacher. She joined the House in 2021.", text(details, R.id.ll_bioDataViewList));
		assertEquals("Committee Information|Committees|Committee on Education", text(details, R.id.ll_committee_information));
		assertEquals("Subcommittees|Subcommittee on Schools", text(details, R.id.ll_sub_committee_information));
	}

	/**
	 * The "basic" directory shows only the biography; the other four sections stay empty.
	 */
	@Test
	public void basicShowsNoBillsVotesOrCommittees() throws Exception {
		config();
		LegislatorDetailedScreen details = details("basic", "Rep. Dana Okafor");
		assertEquals("Biography|Dana Okafor was a teacher. She joined the House in 2021.", text(details, R.id.ll_bioDataViewList));
		for (int id : new int[]{R.id.ll_sponserViewList, R.id.ll_keyVotesViewList, R.id.ll_committee_information, R.id.ll_sub_committee_information})
			assertEquals("", text(details, id));
	}

	/**
	 * Covers each contact control on a senator's screen. The office link needs a maps app
	 * installed and gives a geo URI with the address percent-encoded. The website opens in the
	 * in-app WebViewActivity. Of the social buttons checked here, only the first one tapped is
	 * enabled. The phone button shows a confirm dialog that holds the number.
	 */
	@Test
	public void memberOfficeCallWebsiteAndSocialLinks() throws Exception {
		config();
		LegislatorDetailedScreen details = details("pro", "Sen. Alma Whitfield");
		assertEquals("Senior Senator", text(details, R.id.legilator_details));
		install("com.google.android.apps.maps");
		details.findViewById(R.id.legilator_office_add).performClick();
		assertEquals("geo:0,0?q=1%20Senate%20Building%2C%20Washington%2C%20DC", nextStarted().getData().toString());
		details.findViewById(R.id.legilator_web_site).performClick();
		Intent web = nextStarted();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://localhost:8765/files/office.html", web.getStringExtra("linkorservice"));
		assertFalse(details.findViewById(R.id.twitter).isEnabled() || details.findViewById(R.id.youtube).isEnabled());
		details.findViewById(R.id.facebook).performClick();
		assertEquals("https://www.facebook.com/SenWhitfield", nextStarted().getData().toString());
		details.findViewById(R.id.phone).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("202-555-0101", texts(call.findViewById(R.id.pass_title)));
		// Pressing OK without CALL_PHONE requests the permission. Robolectric records that prompt
		// as a started activity, which the next line consumes.
		call.findViewById(R.id.tv_passwordOk).performClick();
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
		// Nothing else was started, so no call went out without the grant.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// Once the permission is granted, the same tap-and-confirm path places an ACTION_CALL with
		// a tel URI.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		details.findViewById(R.id.phone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_passwordOk).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_CALL + " tel:202-555-0101", dial.getAction() + " " + dial.getData());
	}

	/**
	 * Builds the state list directly and gives it window focus as well as setup, the state of a
	 * screen on view.
	 */
	@Test
	public void indexLetterScrollsToItsSection() throws Exception {
		StateList states = Robolectric.buildActivity(StateList.class, new Intent(RuntimeEnvironment.getApplication(), StateList.class)
				.putExtra("type", "pro")).setup().windowFocusChanged(true).get();
		LinearLayout index = (LinearLayout) states.findViewById(R.id.list_index);
		// The index holds 19 letters; child 9 is "M" (A, C, D, F, G, H, I, K, L, M count 0 to 9).
		assertEquals("A|C|D|F|G|H|I|K|L|M|N|O|P|R|S|T|U|V|W", texts(index));
		View v = index.getChildAt(9);
		// Presses at x 5 and at the vertical middle of that letter's view, as a finger would.
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, v.getTop() + v.getHeight() / 2f, 0));
		// Runs whatever the touch posted to the main looper, such as the scroll, before the list
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) states.findViewById(R.id.section_list_view);
		// After the scroll, the first visible item is the "M" section header, and the sticky
		// header shows the same letter.
		assertEquals("M", list.getItemAtPosition(list.getFirstVisiblePosition()));
		assertEquals("M", texts(((SectionHeaderAdapter) list.getAdapter()).getStickyHeader()));
	}

	/** Serves the test data and the directory settings app info gives, without the splash. */
	static void config() throws Exception {
		serve("directory");
		// Replaces the static config, so screens opened afterwards read this directory URL and API
		// key.
		MenuScreen.config = new ShareDetails();
		MenuScreen.config.setDirectoryUrl("http://localhost:8765/congress");
		MenuScreen.config.setApiKey("k1");
	}

	/**
	 * Launches the menu, taps "Directory" and returns the selection screen that opens.
	 */
	static DirectorySelection directory() throws Exception {
		MenuScreen menu = launch();
		tap(menu, "Directory");
		return openNext();
	}

	/**
	 * Type 1 searches by a state code carried as a string. buildsTheListFromTheFirstPage uses type
	 * 2 with a float[] of coordinates. dir_type picks the "pro" or "basic" detail level.
	 */
	static Intent byState(String type) {
		return new Intent(RuntimeEnvironment.getApplication(), LegislatorList.class).putExtra("type", 1).putExtra("data", "VA")
				.putExtra("dir_type", type);
	}

	/** Opens the list and waits for its rows. */
	static ListView members(Intent intent) throws Exception {
		ListView list = (ListView) open(intent).findViewById(R.id.legislator_list);
		// The adapter is set only once the members have loaded, so this wait marks the end of
		// loading.
		await(() -> list.getAdapter() != null);
		return list;
	}

	/** Taps the member in the Virginia list and waits until the details screen has loaded all. */
	static LegislatorDetailedScreen details(String type, String name) throws Exception {
		clickRow(members(byState(type)), name);
		LegislatorDetailedScreen details = openNext();
		// Loading is treated as done when the biography section is visible and the latest dialog
		// has stopped showing.
		await(() -> details.findViewById(R.id.ll_bioDataViewList).getVisibility() == View.VISIBLE
				&& !ShadowDialog.getLatestDialog().isShowing());
		return details;
	}

	/** The mark of each row of a list of bills or votes. */
	static List<String> marks(Activity screen, int id) {
		List<String> marks = new ArrayList<>();
		ViewGroup layout = (ViewGroup) screen.findViewById(id);
		for (int i = 0; i < layout.getChildCount(); i++) {
			ImageView mark = (ImageView) layout.getChildAt(i).findViewById(R.id.img);
			if (mark != null)
				marks.add(mark.getDrawable() == null ? "none"
						: shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.tick_mark ? "tick" : "cross");
		}
		return marks;
	}

	/**
	 * Renders each row fresh by passing a null convertView, so no recycled view leaks another
	 * row's text into the result.
	 */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	/** Taps the first row showing the text, as a finger does. */
	static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		fail("no row " + text);
	}
}
