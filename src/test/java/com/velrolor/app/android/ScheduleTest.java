/*
 * Exercises the Schedule and EventDetails screens, either against the "schedule" data set or by
 * handing Schedule.onResult a reply built from event(). noEvents makes the served reply empty, so
 * the screen's own request cannot add to the handed reply whenever it lands. The tests check the
 * event pane, the day arrows and earlier/later rows, the calendar edit intents with their begin
 * and end times, in-progress rows, and the calendar-permission flow. millis turns an event's wall
 * time into epoch millis in the system zone, the same values the intents carry.
 */
package com.velrolor.app.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrolor.app.android.main_ui.EventDetails;
import com.velrolor.app.android.main_ui.Schedule;
import com.velrolor.app.android.twitter.SharedViewState;
import com.velrolor.app.android.ui.R;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static com.velrolor.app.android.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests for the schedule list and the event details screen; each test prepares the served reply or
 * the handed result it needs.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	@Test
	public void menuScheduleShowsFirstEventAndRowOpensItsDetails() throws Exception {
		serve("schedule");
		tap(launch(), "Schedule");
		Schedule schedule = openNext();
		ListView list = loaded(schedule);
		assertEquals("Apr. 20, 2027", text(schedule, R.id.date_text));
		assertEquals("Breakfast", pane(schedule, R.id.event_title));
		assertEquals("9:30 am - 1:00 pm", pane(schedule, R.id.event_duration));
		assertEquals("Café Zoë", pane(schedule, R.id.event_location));
		assertEquals("<p>Badges</p>", shadowOf((WebView) schedule.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
		assertEquals(2, list.getAdapter().getCount());

		list.getAdapter().getView(1, null, list).performClick();
		EventDetails details = openNext();
		assertEquals("Hill Meetings", text(details, R.id.event_title));
		assertEquals("2:00 p.m | Senate", text(details, R.id.event_duration));
		assertEquals("Meet", text(details, R.id.text_description));
	}

	/**
	 * shown() takes left arrow, right arrow, earlier row, later row. The first event of the first
	 * day shows only the right arrow and the later row. After moving to the later event, earlier
	 * replaces later. On the next day only the left arrow remains, and its label shows the
	 * previous date. The left arrow brings back the first event.
	 */
	@Test
	public void arrowsAndRowsShowOnlyWhereThereIsMoreToSee() throws Exception {
		serve("schedule");
		Schedule schedule = open();
		loaded(schedule);
		shown(schedule, false, true, false, true);
		schedule.findViewById(R.id.later_row).performClick();
		assertEquals("Hill Meetings", pane(schedule, R.id.event_title));
		shown(schedule, false, true, true, false);

		schedule.findViewById(R.id.right_arrow_date).performClick();
		assertEquals("Reception", pane(schedule, R.id.event_title));
		assertEquals("Apr. 20, 2027", text(schedule, R.id.text_leftdate));
		assertEquals("", text(schedule, R.id.text_righttdate));
		shown(schedule, true, false, false, false);

		schedule.findViewById(R.id.left_arrow_date).performClick();
		assertEquals("Breakfast", pane(schedule, R.id.event_title));
		shown(schedule, false, true, false, true);
	}

	/**
	 * An empty reply shows the no-content view and an alert; OK finishes the screen.
	 */
	@Test
	public void messageReplyShowsItsAlertAndOkClosesTheScreen() throws Exception {
		serve("schedule");
		write("schedule.json", "{}");
		Schedule schedule = open();
		await(() -> schedule.findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
		assertEquals("No upcoming events", alertMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		await(schedule::isFinishing);
	}

	@Test
	public void calendarButtonsHandTheirEventWithItsTimesToTheCalendar() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
		Schedule schedule = open();
		// A reply with dotted times, handed over as the request task does; the second event ends
		// the next day.
		schedule.onResult("{\"result\": {\"2027-04-20\": [{\"title\": \"Breakfast\", \"description\": \"<p>Badges</p>\","
				+ " \"start_time\": \"9:30 a.m.\", \"end_time\": \"1:00 p.m.\", \"address\": \"Hotel\","
				+ " \"start_datetime\": \"2027-04-20 09:30:00\", \"end_datetime\": \"2027-04-20 13:00:00\","
				+ " \"description_non_html\": \"Badges\", \"start_date\": \"2027-04-20\"},"
				+ " {\"title\": \"Late Session\", \"description\": \"\", \"start_time\": \"9:00 p.m.\","
				+ " \"end_time\": \"12:30 a.m.\", \"address\": \"Hall\", \"start_datetime\": \"2027-04-20 21:00:00\","
				+ " \"end_datetime\": \"2027-04-21 00:30:00\", \"description_non_html\": \"\", \"start_date\": \"2027-04-20\"}]}}");
		ListView list = (ListView) schedule.findViewById(R.id.list_event);
		// The last row is drawn before the pane's button is clicked, to show that drawing a row
		// does not change which event the pane hands on.
		View lastRow = list.getAdapter().getView(1, null, list);

		// the pane's button hands on the event the pane shows, not the last row drawn
		schedule.findViewById(R.id.event_layout).findViewById(R.id.calender).performClick();
		Intent edit = shadowOf(schedule).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("Breakfast", edit.getStringExtra(Events.TITLE));
		assertEquals("Badges", edit.getStringExtra(Events.DESCRIPTION));
		assertEquals("Hotel", edit.getStringExtra(Events.EVENT_LOCATION));
		assertEquals(millis(20, 9, 30), edit.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(millis(20, 13, 0), edit.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

		lastRow.findViewById(R.id.calender).performClick();
		edit = shadowOf(schedule).getNextStartedActivity();
		assertEquals("Late Session", edit.getStringExtra(Events.TITLE));
		assertEquals(millis(20, 21, 0), edit.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(millis(21, 0, 30), edit.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
	}

	/**
	 * Row 0 is in progress, so its calendar button is hidden. When its view is reused for row 1,
	 * the button shows again, the progress mark hides and the duration text goes back to black.
	 * The pane's calendar button and the details screen both keep the HTML-free description.
	 */
	@Test
	public void inProgressEventKeepsItsDescriptionAndItsLookToItsOwnRow() throws Exception {
		noEvents();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
		Schedule schedule = open();
		schedule.onResult("{\"result\": {\"2027-04-20\": [" + event("Breakfast", "2027-04-20", ", \"status\": \"inprogress\"")
				+ ", " + event("Hill Meetings", "2027-04-20", "") + "]}}");
		schedule.findViewById(R.id.event_layout).findViewById(R.id.calender).performClick();
		assertEquals("Badges", shadowOf(schedule).getNextStartedActivity().getStringExtra(Events.DESCRIPTION));

		// the in-progress row's view, recycled for the next row, shows that row as a plain one
		ListView list = (ListView) schedule.findViewById(R.id.list_event);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.calender).getVisibility());
		row = list.getAdapter().getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.calender).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.progress).getVisibility());
		assertEquals(Color.BLACK, ((TextView) row.findViewById(R.id.event_duration)).getCurrentTextColor());

		list.getAdapter().getView(0, null, list).performClick();
		EventDetails details = openNext();
		assertEquals("Badges", text(details, R.id.text_description));
	}

	/**
	 * Both events sit under one day key but have different start_date values; the right arrow
	 * still reaches the second.
	 */
	@Test
	public void aDayKeyHoldingTwoDatesStillMovesToTheSecond() throws Exception {
		noEvents();
		Schedule schedule = open();
		schedule.onResult("{\"result\": {\"2027-04-20\": [" + event("Breakfast", "2027-04-20", "")
				+ ", " + event("Reception", "2027-04-21", "") + "]}}");
		schedule.findViewById(R.id.right_arrow_date).performClick();
		assertEquals("Reception", pane(schedule, R.id.event_title));
	}

	/**
	 * The schedule works without a screen_name extra. With SharedViewState.texts set to an empty
	 * list, the details screen opens with no event and shows an empty title.
	 */
	@Test
	public void screensOpenWithoutExtrasOrWithoutAnEvent() throws Exception {
		serve("schedule");
		Schedule schedule = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), Schedule.class));
		ListView list = loaded(schedule);
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("Breakfast", text(openNext(), R.id.event_title));

		SharedViewState.texts = new ArrayList<String>();
		assertEquals("", text(AppRun.open(new Intent(RuntimeEnvironment.getApplication(), EventDetails.class)), R.id.event_title));
	}

	/**
	 * Under a Chinese locale, the service's "am"/"pm" times still parse to the same begin and end
	 * millis, both from the schedule pane and from the details screen.
	 */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void calendarTimesReadTheServicesAmPmInAnyLocale() throws Exception {
		noEvents();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
		Schedule schedule = open();
		schedule.onResult("{\"result\": {\"2027-04-20\": [" + event("Breakfast", "2027-04-20", "") + "]}}");
		schedule.findViewById(R.id.event_layout).findViewById(R.id.calender).performClick();
		assertEquals(millis(20, 9, 30), shadowOf(schedule).getNextStartedActivity().getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

		ListView list = (ListView) schedule.findViewById(R.id.list_event);
		list.getAdapter().getView(0, null, list).performClick();
		EventDetails details = openNext();
		details.findViewById(R.id.calender).performClick();
		Intent edit = shadowOf(details).getNextStartedActivity();
		assertEquals(millis(20, 9, 30), edit.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(millis(20, 13, 0), edit.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
	}

	/**
	 * The details screen asks for calendar permission when it starts; granting that prompt starts
	 * nothing. Only after the add button is pressed while the permission is denied does granting
	 * its prompt open the calendar edit with the event.
	 */
	@Test
	public void onlyTheAddButtonsPermissionPromptOpensTheCalendar() throws Exception {
		serve("schedule");
		Schedule schedule = open();
		ListView list = loaded(schedule);
		list.getAdapter().getView(0, null, list).performClick();
		EventDetails details = openNext();
		// granted from the prompt the screen raises as it starts
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
		grant(details);
		assertNull(shadowOf(details).getNextStartedActivity());

		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALENDAR);
		details.findViewById(R.id.calender).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
		grant(details);
		assertEquals("Breakfast", shadowOf(details).getNextStartedActivity().getStringExtra(Events.TITLE));
	}

	/**
	 * The service answers that there are no events, so a screen's own request, whenever it lands,
	 * adds nothing to the reply a test hands over.
	 */
	private static void noEvents() throws Exception {
		serve("schedule");
		write("schedule.json", "{}");
	}

	/** Answers the screen's last permission request as granted (dropping the prompt's intent). */
	private static void grant(EventDetails details) {
		// Robolectric records the permission prompt as a started activity. Clearing it first means
		// the next started activity the test reads is what the grant caused.
		shadowOf(details).clearNextStartedActivities();
		ShadowActivity.PermissionsRequest request = shadowOf(details).getLastRequestedPermission();
		// Answers with a single granted result, matching the single calendar permission requested.
		details.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
	}

	/** An event of the service's reply from 9:30 am to 1:00 pm on its date, with the extra fields. */
	private static String event(String title, String date, String extra) {
		// extra goes right after end_datetime and so must start with a comma, as ", \"status\":
		// \"inprogress\"" does. An event on the next day gets start_datetime "<that date>
		// 09:30:00" and the same day as start_date.
		return "{\"title\": \"" + title + "\", \"description\": \"<p>Badges</p>\", \"start_time\": \"9:30 am\","
				+ " \"end_time\": \"1:00 pm\", \"address\": \"Hotel\", \"start_datetime\": \"" + date + " 09:30:00\","
				+ " \"end_datetime\": \"" + date + " 13:00:00\"" + extra + ", \"description_non_html\": \"Badges\","
				+ " \"start_date\": \"" + date + "\"}";
	}

	private static Schedule open() throws Exception {
		// The screen_name extra is what the menu passes; screensOpenWithoutExtrasOrWithoutAnEvent
		// opens the screen without it.
		return AppRun.open(new Intent(RuntimeEnvironment.getApplication(), Schedule.class)
				.putExtra("screen_name", "Schedule"));
	}

	private static ListView loaded(Schedule schedule) throws Exception {
		ListView list = (ListView) schedule.findViewById(R.id.list_event);
		// The lambda yields null until the adapter is set, and the list once it is.
		return await(() -> list.getAdapter() != null ? list : null);
	}

	/** Visibility of the left and right day arrows and the earlier and later rows. */
	private static void shown(Schedule s, boolean left, boolean right, boolean earlier, boolean later) {
		// A hidden control is expected to be INVISIBLE rather than GONE.
		int[] ids = { R.id.left_arrow_date, R.id.right_arrow_date, R.id.earlier_row, R.id.later_row };
		boolean[] expected = { left, right, earlier, later };
		for (int i = 0; i < ids.length; i++)
			assertEquals(expected[i] ? View.VISIBLE : View.INVISIBLE, s.findViewById(ids[i]).getVisibility());
	}

	/** The event pane's text; the list rows use the same ids. */
	private static String pane(Schedule s, int id) {
		// Searching inside event_layout keeps a lookup by a shared id from landing on a list row.
		return texts(s.findViewById(R.id.event_layout).findViewById(id));
	}

	private static long millis(int day, int hour, int minute) {
		// Uses the system default zone, as the calendar intents' begin and end times are compared
		// against wall-clock times.
		return LocalDateTime.of(2027, 4, day, hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}
