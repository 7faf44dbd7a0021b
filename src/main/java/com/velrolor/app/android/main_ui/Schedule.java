/*
 * Android screen that loads a dated event schedule from a web service, shows it one day and one
 * event at a time, and hands events to the device calendar. onCreate builds the request URL and
 * creates a ServiceRequestTask with this activity as its ResultListener. onResult passes the
 * response to parseSchedule, which fills dayLists and the static SectionList.sections; showEvent
 * then renders the chosen day and event from both. Static day and event indexes set by showEvent
 * drive updateNavigationArrows and the calendar button. The title, location, time and date fields
 * are rewritten by showEvent, by the list adapter and by addEventToCalendar, and are read when a
 * calendar intent is built.
 */
package com.velrolor.app.android.main_ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.velrolor.app.android.network.ResultListener;
import com.velrolor.app.android.network.ServiceRequestTask;
import com.velrolor.app.android.twitter.SharedViewState;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.AlertHelper;
import com.velrolor.app.android.utils.CalendarEventLoader;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.FontLoader;
import com.velrolor.app.android.utils.SectionList;
import com.velrolor.app.android.utils.TextGroup;
import com.velrolor.app.android.utils.Section;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the day arrows and the earlier/later rows, receives the service
 * response as a ResultListener, and receives the alert helper's button callbacks as DialogActions.
 */
public class Schedule extends Activity implements OnClickListener, ResultListener, DialogActions {

	private final boolean initialized = true;
	private ImageButton leftArrow, rightArrow, calendarButton;

	/**
	 * Holds one inner list of TextGroup per non-empty date key of the response, in sorted key
	 * order; showEvent picks the list adapter's data from it by day position.
	 */
	private ArrayList<ArrayList> dayLists = new ArrayList<ArrayList>();

	private ListView eventList;
	/**
	 * These four statics are written only by showEvent, and only when the requested event exists;
	 * updateNavigationArrows and the header calendar button read them, so they describe the last
	 * event actually shown.
	 */
	private static int totalDays;
	private static int subEventCount;
	private static int dayIndex;
	private static int eventIndex;
	/**
	 * Set by isEventInCalendar to the position of the matching title in
	 * CalendarEventLoader.titles, and used to pick the event id from CalendarEventLoader.eventIds.
	 */
	private int calendarEventIndex;
	private TextView dateText, durationText, titleText, leftDateText, rightDateText, locationText;
	private WebView descriptionView;

	/**
	 * Cursor moved by onClick; showEvent leaves the display and the statics unchanged when a
	 * position lies past the end of the lists.
	 */
	private int dayPosition = 0;
	private int eventPosition = 0;

	// Layout variables
	private Typeface typeface;
	private TableRow earlierRow, laterRow;
	private View separatorLine;
	private ScrollView detailScroll;
	private TextView noContentText;
	/**
	 * Lets onResume re-render only once a response has arrived.
	 */
	private boolean dataLoaded;
	private LinearLayout subLayout;

	/**
	 * Filled from the selected event and passed to toEpochMillis when the calendar intent's begin
	 * and end times are built.
	 */
	private String eventDate, startTime, endTime, endDate;

	public Schedule() {
		super();
	}

	private AlertHelper alertHelper;
	private Bundle extras;
	private String screenName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schedule_screen_new);
		alertHelper = new AlertHelper(this, this);
		// An optional "screen_name" extra titles the header and the analytics screen; the whole
		// extras bundle is also forwarded to EventDetails by the adapter.
		extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("screen_name")) {
				screenName = extras.getString("screen_name");
			}
		}
		TextView header = (TextView) findViewById(R.id.tv_scheduleHeader2);
		if (screenName != null && !screenName.equals("")) {
			header.setText(screenName);	
		}
		else {
			header.setText(getString(R.string.conference_schedule));
		}		
		setupBackButton();
		typeface = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
		earlierRow = (TableRow) findViewById(R.id.earlier_row);
		laterRow = (TableRow) findViewById(R.id.later_row);
		separatorLine = (View) findViewById(R.id.line_laterearlier);
		eventList = (ListView) findViewById(R.id.list_event);
		leftDateText = (TextView) findViewById(R.id.text_leftdate);
		rightDateText = (TextView) findViewById(R.id.text_righttdate);
		leftDateText
				.setTypeface(FontLoader.loadRobotoCondensedLight(getApplicationContext()));
		rightDateText
				.setTypeface(FontLoader.loadRobotoCondensedLight(getApplicationContext()));
		laterRow.setOnClickListener(this);
		earlierRow.setOnClickListener(this);
		TextView subTitle = (TextView) findViewById(R.id.event_subtitle);
		subTitle
				.setTypeface(FontLoader.loadOpenSansLight(getApplicationContext()));
		dateText = (TextView) findViewById(R.id.date_text);
		dateText.setTypeface(FontLoader.loadRobotoCondensedLight(getApplicationContext()));
		descriptionView = (WebView) findViewById(R.id.webView);

		durationText = (TextView) findViewById(R.id.event_duration);

		titleText = (TextView) findViewById(R.id.event_title);
		calendarButton = (ImageButton) findViewById(R.id.calender);

		calendarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the permission is missing, hasCalendarPermission only starts the request
				// and returns false, so this tap adds nothing.
				if (hasCalendarPermission()) {
					// Acts on the event at the static dayIndex and eventIndex, which showEvent
					// last set.
					addEventToCalendar(SectionList.sections.get(dayIndex).getGroups().get(eventIndex).getLines());
				}
			}
		});
		leftArrow = (ImageButton) findViewById(R.id.left_arrow_date);
		locationText = (TextView) findViewById(R.id.event_location);
		locationText.setTypeface(typeface);
		rightArrow = (ImageButton) findViewById(R.id.right_arrow_date);
		detailScroll = (ScrollView) findViewById(R.id.event_layout);
		subLayout = (LinearLayout) findViewById(R.id.sub_layout);
		// Stays hidden until showEvent finds a day to list.
		subLayout.setVisibility(View.INVISIBLE);
		noContentText = (TextView) findViewById(R.id.no_content);

		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		// SectionList.sections is static and shared, so it is emptied here; otherwise days from an
		// earlier load would remain ahead of the new ones.
		SectionList.sections.clear();

		// The "lobbyday" bundle supplies SERVICE_URL and SCHEDULE; their concatenation is a format
		// string that receives the short time-zone name and the current time, in that order.
		ResourceBundle resourceBundle = ResourceBundle.getBundle("lobbyday");
		String schedulePath;
		try {
			schedulePath = resourceBundle.getString("SCHEDULE");
			String url = resourceBundle.getString("SERVICE_URL")
					+ schedulePath;
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.getDefault());
			// The space between date and time becomes %20 so the value can sit in a URL, giving a
			// value shaped like yyyy-MM-dd%20HH:mm.
			String formattedDate = df.format(new Date()).replace(" ", "%20");
			System.err.println("SERVICE URL FOR TIME DATE" + formattedDate);
			String requestURL = String.format(url, TimeZone.getDefault().getDisplayName(false,
					TimeZone.SHORT), formattedDate);
			System.out.println("Url: " + requestURL);
			new ServiceRequestTask(this, this,
					requestURL);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void setupBackButton() {

		ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Expects a JSON object whose "result" object maps keys to arrays of events. Each event
	 * becomes a TextGroup of lines in a fixed order: title, description, start_time, end_time,
	 * address, start_datetime, end_datetime, an optional status, then description_non_html. That
	 * gives nine lines with a status and eight without. Events are also grouped into Sections by
	 * start_date, and each Section is titled with that date.
	 */
	private void parseSchedule(String responseString) {

		// Set before parsing, so even a failed parse lets onResume call showEvent, which shows the
		// no-content view while SectionList is empty.
		dataLoaded = true;
		JSONObject jsonObject = null;
		String message = "";
		List<String> list_keys = null;
		JSONArray dayArray;
		final ArrayList<String> dateList = new ArrayList<String>();

		try {
			jsonObject = new JSONObject(responseString);
			// To check whether resultset or not
			if (jsonObject.get("result") instanceof JSONObject) {
				JSONObject dateObject = jsonObject.getJSONObject("result");
				System.out.print("FINAL OUT COME" + jsonObject);
				Iterator keys = dateObject.keys();
				System.out.println("inside If contains keys:");

				list_keys = new ArrayList<String>();
				while (keys.hasNext()) {
					list_keys.add(keys.next().toString());

				}
				// Keys are sorted as strings, whatever order the JSON object iterates them in;
				// dayLists and SectionList.sections both follow this order.
				Collections.sort(list_keys);
				Log.e("", "list_keys:" + list_keys.toString());
				dayLists = new ArrayList<ArrayList>();
				System.out.println("list_keys.size(): " + list_keys.size() + " "
						+ list_keys);
				for (int i = 0; i < list_keys.size(); i++) {

					ArrayList listdataInternal = new ArrayList();
					Log.e("", "list_keys ### :" + i);
					boolean isAdded = false;
					String key = list_keys.get(i);
					Log.e("", "data: " + key);

					// getJSONArray throws when a key's value is not an array, which drops into the
					// outer catch and the no-content view.
					dayArray = dateObject.getJSONArray(key);
					if (dayArray.length() > 0) {
						Section group = null;

						for (int j = 0; j < dayArray.length(); j++) {

							JSONObject jsonobject = dayArray.getJSONObject(j);
							TextGroup sectionItem = new TextGroup();
							sectionItem.addLine(jsonobject.getString("title"));
							sectionItem
									.addLine(jsonobject.getString("description"));
							sectionItem.addLine(jsonobject
									.getString("start_time"));
							sectionItem
									.addLine(jsonobject.getString("end_time"));
							sectionItem.addLine(jsonobject.getString("address"));
							sectionItem.addLine(jsonobject
									.getString("start_datetime"));
							sectionItem.addLine(jsonobject
									.getString("end_datetime"));
							// Only status is optional; every other getString throws on a missing
							// field and aborts the whole parse.
							if (jsonobject.has("status"))
								sectionItem.addLine(jsonobject
										.getString("status"));
							sectionItem.addLine(jsonobject
									.getString("description_non_html"));
							// dateList spans all keys, so a Section opens only the first time a
							// start_date appears anywhere in the response; later events with that
							// date join the Section opened most recently within the same key.
							if (!dateList.contains(jsonobject
									.getString("start_date"))) {
								dateList.add(jsonobject.getString("start_date"));
								group = new Section();
								group.setTitle(jsonobject
										.getString("start_date"));
								isAdded = true;
								Log.e("", "how many times");
							} else {
								isAdded = false;
							}
							listdataInternal.add(sectionItem);
							assert group != null;
							group.addGroup(sectionItem);
							// A Section is added to the list once, when opened; later events are
							// added to that same object, which is already in the list.
							if (isAdded)
								SectionList.sections.add(group);
						}
						dayLists.add(listdataInternal);
					} else {
						// A key with an empty array shows the response's "message" in an alert;
						// any failure reading it is silently ignored.
						try {
							message = jsonObject.getString("message");
							alertHelper.showAlert(R.drawable.ic_launcher,
									getString(R.string.app_name), message, true);
						} catch (Exception e) {
						}
					}
				}
				// Logging only; it does not change dayLists.
				Log.e("", "listdataInternal" + dayLists.size() + " :");
				for (int k = 0; k < dayLists.size(); k++) {

					ArrayList listdat = dayLists.get(k);
					for (int l = 0; l < listdat.size(); l++) {
						Log.e("", "listdataInternal ###"
								+ dayLists.get(k).size() + " :"
								+ ((TextGroup) listdat.get(l)).getLines().toString());
					}
				}

			} else {
				// Reached when "result" is not an object. SectionList stays empty, so the
				// showEvent call below shows the no-content view.
				try {
					message = jsonObject.getString("message");
					alertHelper.showAlert(R.drawable.ic_launcher,
							getString(R.string.app_name), message, true);
				} catch (Exception e) {
				}
			}

		} catch (Exception e) {
			// Any JSON failure returns here, skipping the three rendering calls below.
			showNoContent();
			e.printStackTrace();
			return;
		}

		// Renders the first day first; refreshSchedule then loads the calendar's events and
		// renders again, so the calendar state reflects the loaded titles.
		showEvent(0, eventPosition);
		updateNavigationArrows();
		refreshSchedule();
	}

	/**
	 * Returns true only below API 23 or when READ_CALENDAR is already granted; otherwise it asks
	 * for the permission with request code 200 and returns false.
	 */
	private boolean hasCalendarPermission() {
		boolean hasPermission = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR}, 200);
			} else {
				hasPermission = true;
			}
		} else {
			hasPermission = true;
		}
		return hasPermission;
	}

	@Override
	public void onClick(View v) {
		// The day arrows move the day and reset to its first event; the earlier/later rows step
		// within the current day. From day 0, a left tap sets dayPosition to -1 and nothing is
		// rendered.
		switch (v.getId()) {
		case R.id.left_arrow_date:
			dayPosition--;
			eventPosition = 0;
			if (dayPosition != -1)
				showEvent(dayPosition, eventPosition);
			break;
		case R.id.right_arrow_date:
			dayPosition++;
			eventPosition = 0;
			showEvent(dayPosition, eventPosition);
			break;
		case R.id.earlier_row:
			eventPosition--;
			if (eventPosition != -1)
				showEvent(dayPosition, eventPosition);
			break;
		case R.id.later_row:
			eventPosition++;
			showEvent(dayPosition, eventPosition);
			break;
		}
	}

	/**
	 * Renders the list for day and the detail panel for event. When SectionList is empty it only
	 * shows the no-content view. The list is skipped when day is past dayLists. The detail panel
	 * and the statics are skipped when day or event is out of range, leaving the previous display
	 * in place.
	 */
	private void showEvent(int day, int event) {
		String duration = null;
		Log.e("", "Count: " + day + " Sub: " + event);

		if(SectionList.sections.size() == 0) {
			showNoContent();
		}
		else {
			// dayLists and SectionList.sections are indexed by the same day, which lines up while
			// each key's events share one start_date.
			if (day < dayLists.size()) {
				subLayout.setVisibility(View.VISIBLE);
				Log.e("", "Listdata size: " + dayLists.get(day).toString());
				EventAdapter adapter = new EventAdapter(dayLists.get(day));
				eventList.setAdapter(adapter);
				System.out.println("############## "
						+ String.valueOf(dayLists.get(day)));
			}
			try {
				if (day < SectionList.sections.size()) {
					// The neighbour labels show the adjacent days' dates and are blank at the
					// ends; with 3 days and day 2, the right label is blank and the left shows day
					// 1.
					if ((day + 1) < SectionList.sections.size())
						rightDateText.setText(formatDisplayDate(SectionList.sections.get(day+1).getTitle()));
					else
						rightDateText.setText("");

					if (day > 0 && day < SectionList.sections.size())
						leftDateText.setText(formatDisplayDate(SectionList.sections.get(day-1).getTitle()));
					else
						leftDateText.setText("");

					totalDays = SectionList.sections.size();

					ArrayList<TextGroup> dayEvents = SectionList.sections.get(day).getGroups();
					Log.e("", "Data inside object: " + SectionList.sections.toString());

					// The statics change only here, just before updateNavigationArrows reads them.
					if (event < dayEvents.size()) {
						subEventCount = dayEvents.size();
						eventIndex = event;
						dayIndex = day;
						updateNavigationArrows();

						ArrayList<String> listdata = dayEvents.get(event).getLines();
						Log.e("", "Data inside list object: "
								+ listdata.toString());

						dateText.setText(formatDisplayDate(SectionList.sections.get(day).getTitle()));
						// Normalised yyyy-MM-dd date of the shown day; it serves as the begin date
						// of calendar times.
						eventDate = formatIsoDate(SectionList.sections.get(day).getTitle());

						// Lines are dispatched by index. Index 5 (start_datetime) and index 7 are
						// not used here. Index 8 exists only when a status was present, so
						// eventDescription changes only then. Index 6 keeps the full end_datetime
						// string.
						for (int i = 0; i < listdata.size(); i++) {
							switch (i) {
							case 0:
								titleText.setText(listdata.get(i));
								eventTitle = listdata.get(i);
								break;
							case 1:
								// The WebView is stopped, cleared and given a blank asset page
								// before the event's HTML is loaded with a null base URL.
								descriptionView.stopLoading();
								descriptionView.clearView();
								descriptionView.setVisibility(View.GONE);
								descriptionView.loadUrl("file:///android_asset/Empty.html");
								descriptionView.setVisibility(View.VISIBLE);
								descriptionView.loadDataWithBaseURL(null, listdata.get(i), "text/html",
										"utf-8", null);
								System.out.println("##### called"
										+ eventDescription);
								break;
							case 2:
								duration = listdata.get(i);
								startTime = listdata.get(i);
								break;
							// Needs case 2 to have run earlier in the same loop; otherwise
							// duration starts as "null".
							case 3:
								duration = duration + " - " + listdata.get(i);
								durationText.setText(duration);
								endTime = listdata.get(i);
								break;
							case 4:
								locationText.setText(listdata.get(i));
								eventLocation = listdata.get(i);
								break;
							case 6:
								endDate = listdata.get(i);
								break;
							case 8:
								eventDescription = listdata.get(i);
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// isEventInCalendar also records calendarEventIndex for the current eventTitle.
			if (isEventInCalendar())
				calendarButton.setImageResource(R.drawable.addevent);
			else
				calendarButton.setImageResource(R.drawable.addevent);
		}
	}

	/**
	 * Hides the earlier row at the first event and the later row at the last; the separator shows
	 * unless the day has one event. With 4 events and eventIndex 3, only the earlier row and the
	 * separator show. The day arrows follow the same rule using dayIndex and totalDays.
	 */
	private void updateNavigationArrows() {
		if (subEventCount == 1) {
			earlierRow.setVisibility(View.INVISIBLE);
			laterRow.setVisibility(View.INVISIBLE);
			separatorLine.setVisibility(View.INVISIBLE);
		} else {
			if (eventIndex == 0) {
				earlierRow.setVisibility(View.INVISIBLE);
				laterRow.setVisibility(View.VISIBLE);
				separatorLine.setVisibility(View.VISIBLE);
			} else if (eventIndex == (subEventCount - 1)) {
				earlierRow.setVisibility(View.VISIBLE);
				laterRow.setVisibility(View.INVISIBLE);
				separatorLine.setVisibility(View.VISIBLE);
			} else {
				earlierRow.setVisibility(View.VISIBLE);
				laterRow.setVisibility(View.VISIBLE);
				separatorLine.setVisibility(View.VISIBLE);
			}
		}

		if (totalDays == 1) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		} else {
			if (dayIndex == 0) {
				leftArrow.setVisibility(View.INVISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			} else if (dayIndex == (totalDays - 1)) {
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.INVISIBLE);
			} else {
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			}
		}
	}

	@TargetApi(14)
	private void addEventToCalendar(ArrayList<String> list) {
		try {
			
			if(list.size() > 0) {
				eventTitle = list.get(0);
				// description_non_html is the last line, at 8 with a status and at 7 without one.
				eventDescription = list.get(list.size() - 1);
				System.out.println("######### after hitting " + eventDescription);
				eventLocation = list.get(4);
				startTime = list.get(2);
				endTime = list.get(3);
				// Keeps only the part before the first space of end_datetime, turning a "date
				// time" string into its date.
				endDate = list.get(6).split(" ")[0];
				System.err.println("EDN DATE" +endDate);				
			}
		}catch(Exception ex) {}
		
		
		Log.e("", "Event date: " + eventDate + ":" + startTime + ":" + endTime);

		// The match is by title only.
		if (!isEventInCalendar()) {
			System.out.println("####calender not present:" + eventDescription);
			try {
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra(Events.TITLE, eventTitle);
				intent.putExtra(Events.DESCRIPTION, eventDescription);
				intent.putExtra(Events.EVENT_LOCATION, eventLocation);
				intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
						toEpochMillis(eventDate,
								startTime));
				intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
						toEpochMillis(endDate,
								endTime));
				
				// Request code 200; onActivityResult reloads the calendar events and re-renders,
				// whatever the result code.
				startActivityForResult(intent, 200);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure building or starting the intent, such as no activity handling it,
				// shows this warning instead.
				new AlertHelper(this, this).showAlert(R.drawable.calendar, "Warning",
						"The Calendar Application is missing on this device.", true);
			}

		} else {
			System.out.println("######calender  present:" + eventDescription);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("vnd.android.cursor.item/event");
			// The event id comes from eventIds at the index of the matching title, so eventIds
			// must be in the same order as titles.
			intent.setData(Uri.parse("content://com.android.calendar/events/"
					+ String.valueOf(CalendarEventLoader.eventIds.get(calendarEventIndex))));
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
					toEpochMillis(eventDate,
							startTime));
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
					toEpochMillis(endDate,
							endTime));

			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			startActivityForResult(intent, 200);

		}

	}



	/**
	 * Turns a yyyy-MM-dd string into the abbreviated month name of the default locale with a
	 * literal period, then the day without a leading zero, a comma and the four-digit year; day 5
	 * of a month renders as "<month>. 5, <year>".
	 */
	private String formatDisplayDate(String inDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Date date = null;
		try {
			// Parsing reads only the leading yyyy-MM-dd, and a value that fails to parse leaves date
			// null, which makes the format calls below throw.
			date = sdf.parse(inDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sdf.applyPattern("MMM.");
		String temp = sdf.format(date);
		sdf.applyPattern("d");
		temp += " " + sdf.format(date);
		sdf.applyPattern("yyyy");
		return temp += ", " + sdf.format(date);
	}

	/**
	 * Parsing and reformatting normalises the value: trailing text after the date is dropped, and
	 * a day past the month's end rolls into the next month, since SimpleDateFormat parses
	 * leniently by default.
	 */
	private String formatIsoDate(String inDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Date date = null;
		try {
			date = sdf.parse(inDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sdf.applyPattern("yyyy-MM-dd");
		return sdf.format(date);
	}

	/**
	 * "a.m."/"p.m." become "am"/"pm" so the aaa field can match the English marker the service
	 * sends, whatever the device's locale; "9:30 p.m." becomes "9:30 pm". hh is a 12-hour clock
	 * read in the default time zone.
	 */
	private Long toEpochMillis(String date, String time) {
		date = date + " " + time.replace("a.m.", "am").replace("p.m.", "pm");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa",
				Locale.US);
		
		Date parsed = null;
		try {
			parsed = sdf.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sdf.applyPattern("yyyy-MM-dd hh:mm");
		// A failed parse gives 0, the epoch start, rather than an exception, so the calendar
		// intent still gets a time; a date of null becomes the text "null" and fails this way.
		return parsed != null ? parsed.getTime() : 0L;
	}

	/**
	 * Written by showEvent, by the adapter's getView for every row it binds, and by
	 * addEventToCalendar; isEventInCalendar reads eventTitle, so its answer depends on which of
	 * these ran last.
	 */
	private String eventTitle, eventLocation, eventDescription;

	/**
	 * Uses equals through contains and indexOf, so the match is exact and case-sensitive, and with
	 * duplicate titles the first one wins.
	 */
	private boolean isEventInCalendar() {
		boolean exists = false;
		if (CalendarEventLoader.titles.contains(eventTitle)) {
			calendarEventIndex = CalendarEventLoader.titles.indexOf(eventTitle);
			exists = true;
		}
		return exists;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads calendar events without a permission check, so a change made in the calendar app
		// is reflected when rendering again.
		CalendarEventLoader.loadEvents(this);
		showEvent(dayPosition, eventPosition);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		// Re-renders so calendar state changed while paused is shown; before the first response
		// there is nothing to render.
		if (dataLoaded)
			showEvent(dayPosition, eventPosition);
		super.onResume();
	}

	/**
	 * Refresh the calendar schedule, if permission is granted. Also update the view.
	 */
	private void refreshSchedule() {
		if (hasCalendarPermission()) {
			CalendarEventLoader.loadEvents(this);
		}
		showEvent(dayPosition, eventPosition);
	}

	@Override
	public void onCancel() {
		// Do nothing
	}

	@Override
	public void onConfirm() {
		// Do nothing
	}

	@Override
	public void onAcknowledge() {
		// Acknowledging the helper's alert closes the screen.
		finish();
	}

	private void showNoContent() {
		// Hides both the detail scroll and the day layout, leaving only the no-content text.
		detailScroll.setVisibility(View.GONE);
		subLayout.setVisibility(View.GONE);
		noContentText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResult(String serviceResponse) {
		parseSchedule(serviceResponse);
	}

	/**
	 * Binds one row per TextGroup of a day, reusing row views through a ViewHolder kept in the
	 * tag; while binding it also writes the activity's eventTitle, startTime, endTime and
	 * eventLocation.
	 */
	class EventAdapter extends BaseAdapter {

		final ArrayList<TextGroup> events;
		/**
		 * Scratch values for the row being bound, overwritten on every getView call.
		 */
		String lastTime;
		ArrayList<String> rowData;

		public EventAdapter(ArrayList data) {
			this.events = data;
		}

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// A new row is inflated and its views looked up once; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.event_list_data, parent, false);
				viewHolder = new ViewHolder();

				viewHolder.container = (LinearLayout) convertView
						.findViewById(R.id.lnr_list_event);
				viewHolder.duration = (TextView) convertView
						.findViewById(R.id.event_duration);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.event_title);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.calender);
				viewHolder.progress = (TextView) convertView
						.findViewById(R.id.progress);
				viewHolder.dateSeparator = (TextView) convertView
						.findViewById(R.id.list_date_separtor);
				viewHolder.chevron = (ImageView) convertView
						.findViewById(R.id.chevron);
				viewHolder.location = (TextView) convertView
						.findViewById(R.id.event_location);

				viewHolder.duration.setTypeface(typeface);
				viewHolder.title.setTypeface(typeface);
				viewHolder.location.setTypeface(typeface);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			rowData = events.get(position).getLines();
			System.err.println("ADAPTER DATEA " + rowData);
			// Odd positions get the tinted background and even positions white.
			if (position % 2 != 0) {
				viewHolder.container.setBackgroundColor(Color
						.parseColor("#f3f7fa"));
			} else {
				viewHolder.container.setBackgroundColor(Color
						.parseColor("#FFFFFF"));
			}
			
			viewHolder.container.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("", "Listclick data" + events.get(position).getLines());
					// EventDetails receives the row's lines through SharedViewState.texts, plus
					// the shown day's eventDate and any extras this screen got.
					SharedViewState.texts = events.get(position).getLines();
					Intent i = new Intent(getApplicationContext(),
							EventDetails.class);
					i.putExtra("eventdate", eventDate);
					if (extras != null)
						i.putExtras(extras);
					startActivity(i);

				}
			});

			viewHolder.title.setTextColor(Color.parseColor("#000000"));
			viewHolder.icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hasCalendarPermission()) {
						// Uses this row's lines, which overwrite the activity's event fields
						// before the calendar intent is built.
						addEventToCalendar(events.get(position).getLines());
					}
				}
			});

			System.err.println("SIZE : " + rowData);

			// Index 7 is the status only when a status was present; without one it holds
			// description_non_html, which is what gets compared with "inprogress".
			for (int i = 0; i < rowData.size(); i++) {
				switch (i) {
				case 0:
					viewHolder.title.setText(rowData.get(i));
					eventTitle = rowData.get(i);
					System.out.println("List Item 1");
					break;
				case 1:
					System.out.println("List Item 2 TIME" + rowData.get(i));
					break;
				case 2:
					lastTime = rowData.get(i);
					startTime = rowData.get(i);
					System.out.println("List Item 3" + rowData.get(i));
					break;
				case 3:
					// Turns "am"/"pm" into "a.m"/"p.m" for display, reversing the form
					// toEpochMillis expects.
					lastTime = lastTime.replace("am", "a.m");
					lastTime = lastTime.replace("pm", "p.m");
					viewHolder.duration.setText(lastTime);
					endTime = rowData.get(i);
					
					System.out.println("List Item 4" + rowData.get(i));
					break;
				case 4:
					viewHolder.location.setText(rowData.get(i));
					
					eventLocation = rowData.get(i);
					break;
				case 5:
					System.out.println("List Item 5" + rowData.get(i));
					break;
				case 6:
					System.out.println("List Item 6" + rowData.get(i));
					break;
				case 7:
					Log.e("PPPPPPPPPPPPP", "" + rowData.get(7));
					// An in-progress event swaps the calendar icon for the progress label, whitens
					// the text and uses two blue shades alternating by position.
					if (rowData.get(7).equals("inprogress")) {
						viewHolder.icon.setVisibility(View.GONE);
						viewHolder.progress.setVisibility(View.VISIBLE);
						viewHolder.progress.setTypeface(FontLoader
								.loadOpenSansLight(Schedule.this));
						viewHolder.title
								.setTextColor(Color.parseColor("#FFFFFF"));
						viewHolder.duration.setTextColor(Color
								.parseColor("#FFFFFF"));
						viewHolder.chevron
								.setImageResource(R.drawable.event_right);
						viewHolder.dateSeparator.setTextColor(Color
								.parseColor("#FEFEFE"));
						convertView.setPadding(15, 0, 10, 15);
						if (position % 2 != 0)
							convertView.setBackgroundColor(Color
									.parseColor("#0087C3"));
						else
							convertView.setBackgroundColor(Color
									.parseColor("#007ABD"));

					} else {
						// A recycled row may come from an in-progress one, so its look is undone.
						viewHolder.icon.setVisibility(View.VISIBLE);
						viewHolder.progress.setVisibility(View.GONE);
						viewHolder.duration.setTextColor(Color.parseColor("#000000"));
						viewHolder.chevron.setImageDrawable(null);
						viewHolder.icon
								.setImageResource(R.drawable.addevent_big);
					}
					break;
				}
				// This runs after every line, so the last pass decides the duration view's text:
				// the start time, plus " | " and the location when it is non-empty; "9:30 am" at
				// "Room 2" shows "9:30 am | Room 2".
				if(!eventLocation.equals("") && eventLocation!= null) {
					viewHolder.duration.setText(startTime+" | "+eventLocation);
				} else {
					viewHolder.duration.setText(startTime);
				}
				
			}
			return convertView;

		}
	}

	/**
	 * Row view references cached in each row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView location;
		LinearLayout container;
		TextView duration;
		TextView title, progress, dateSeparator;
		ImageView icon, chevron;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sets the tracking id from SplashScreen.appInfo when it has one, sets the screen name
		// ("&cd") to screenName, and sends an app view hit each time the screen starts.
		Tracker tracker = EasyTracker.getInstance(this);
		if (tracker != null) {

			if (SplashScreen.appInfo != null && SplashScreen.appInfo.getAnalyticsId() != null){
			Log.d("Analutics Id",SplashScreen.appInfo.getAnalyticsId());
			tracker.set("&tid", SplashScreen.appInfo.getAnalyticsId());
			}
			Log.d("Screen name Id", "" + screenName);
			tracker.set("&cd", screenName);					
			tracker.send(MapBuilder.createAppView().build());
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reports the stop to EasyTracker.
		EasyTracker.getInstance(this).activityStop(this);
	}
}
