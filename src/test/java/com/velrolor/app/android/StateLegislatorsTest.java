/*
 * Covers the state legislator directory with the "directory" data. One path goes by state from
 * DirectorySelection through StateList and OpenStateLegislatorList to OpenStateDetails. Other
 * tests start the list directly from list() with extras for a state or a location. The row, click
 * and Places helpers come from DirectoryTest, and Places is installed as a shadow so that location
 * lookups answer fixed places.
 */
package com.velrolor.app.android;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.velrolor.app.android.main_ui.DirectorySelection;
import com.velrolor.app.android.main_ui.OpenStateDetails;
import com.velrolor.app.android.main_ui.OpenStateLegislatorList;
import com.velrolor.app.android.main_ui.StateList;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.DelegatingSelectable;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.velrolor.app.android.AppRun.*;
import static com.velrolor.app.android.DirectoryTest.*;
import static org.junit.Assert.*;

/** The directory of state legislators (job 9): by state and by location, to a member's offices. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DirectoryTest.Places.class)
public class StateLegislatorsTest {

	@Test
	public void byStateToMemberDetails() throws Exception {
		serve("directory");
		DirectorySelection selection = directory();
		selection.findViewById(R.id.btn_state_legislators).performClick();
		// State legislators must be chosen before "by state" leads to the StateList.
		selection.findViewById(R.id.btn_by_state).performClick();
		StateList states = openNext();
		clickRow((ListView) states.findViewById(R.id.section_list_view), "Virginia");
		OpenStateLegislatorList list = openNext();
		ListView members = (ListView) list.findViewById(R.id.legislator_list);
		// The member list has no adapter until its data arrives, so the wait comes before any
		// click.
		await(() -> members.getAdapter() != null);
		clickRow(members, "Priya Hale");
		OpenStateDetails details = openNext();
		await(() -> !text(details, R.id.main_view).isEmpty());
		// The name line is upper-cased with the party initial and state, followed by the role, the
		// district, each office's fields and then the committees.
		assertEquals("PRIYA HALE, D-VA|VA Delegate|District 9|Capitol Office|Phone|804-555-0109|Address|1000 Bank Street, Richmond"
				+ "|Email|hale@example.org|District Office|Address|9 Main Street|Committees|Education|Finance", text(details, R.id.main_view));
	}

	@Test
	public void listsChambersWithNamedThenNumberedDistricts() throws Exception {
		config();
		// The Senate comes before the House of Delegates. Numbered districts sort by value (4
		// before 31, 9 before 10), and the named district Chesapeake comes before them.
		assertEquals(Arrays.asList("VA - Senate", "Owen Sato|Senator, District 4|Republican", "Nora Feld|Senator, District 31|Democrat",
				"VA - House of Delegates", "Cal Cole|Delegate, District Chesapeake|Democrat", "Priya Hale|Delegate, District 9|Democrat",
				"Ben Ames|Delegate, District 10|Republican"), rows(members(list().putExtra("data", "VA"))));
	}

	@Test
	public void membersWithoutDistrictPhotoPartyRolesOrOfficesListAndOpen() throws Exception {
		config();
		JSONArray all = new JSONArray(new String(Files.readAllBytes(new File(data, "states/legislators.json").toPath())));
		// Ida Moss has no party, district, photo or roles, and Rex Lund has the named district
		// Fairfax. Both are appended to the Senate.
		write("states/legislators.json", all.put(new JSONObject("{id: U0, full_name: 'Ida Moss', state: va, chamber: upper}"))
				.put(new JSONObject("{id: UF, full_name: 'Rex Lund', party: Republican, state: va, chamber: upper, district: Fairfax}")).toString());
		ListView members = members(list().putExtra("data", "VA"));
		// Rex Lund's named district puts him first under the Senate header, with Ida Moss, who has
		// no district, next.
		assertTrue(rows(members).get(1).startsWith("Rex Lund|"));
		assertTrue(rows(members).get(2).startsWith("Ida Moss|"));
		// Cal Cole has no photo and follows Priya Hale, who has one.
		assertNull(((DelegatingSelectable) members.getItemAtPosition(rows(members).indexOf("Cal Cole|Delegate, District Chesapeake|Democrat")))
				.getDelegate().getUrl());
		// Ida Moss has neither a party nor roles, and her details still show.
		clickRow(members, "Ida Moss");
		OpenStateDetails details = openNext();
		await(() -> !text(details, R.id.main_view).isEmpty());
		assertTrue(text(details, R.id.main_view).startsWith("IDA MOSS, R-VA|"));
	}

	@Test
	public void byLocationListsTheMembersOfThatPoint() throws Exception {
		config();
		// Only "Virginia" is left as a found place, so the location lookup resolves to that state.
		Places.found.clear();
		Places.add("Virginia");
		// Given a point, only the member of that point's district is listed: Priya Hale under the
		// House, with the Senate header left empty.
		assertEquals(Arrays.asList("VA - Senate", "VA - House of Delegates", "Priya Hale|Delegate, District 9|Democrat"),
				rows(members(list().putExtra("set", true).putExtra("latlang", new float[]{37, -76.2f}).putExtra("status", "yes"))));
	}

	@Test
	public void officeCallMailAndMap() throws Exception {
		config();
		clickRow(members(list().putExtra("data", "VA")), "Priya Hale");
		OpenStateDetails details = openNext();
		await(() -> !text(details, R.id.main_view).isEmpty());
		details.findViewById(R.id.phone).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		// Tapping the phone opens a dialog that shows the office number.
		assertEquals("804-555-0109", texts(call.findViewById(R.id.pass_title)));
		details.findViewById(R.id.email).performClick();
		// The email tap starts a chooser whose wrapped intent carries the address.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[]{"hale@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		details.findViewById(R.id.op_address).performClick();
		// With no maps app present, tapping the address shows this toast.
		assertEquals("Google Maps not installed Please installed first.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Carries no extras, so each test adds either a state under "data" or location extras.
	 */
	static Intent list() {
		return new Intent(RuntimeEnvironment.getApplication(), OpenStateLegislatorList.class);
	}
}
