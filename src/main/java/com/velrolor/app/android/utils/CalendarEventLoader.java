/*
 * Copies every row of the calendar events provider into static lists kept aligned by index, so one
 * position in each list describes one event. loadEvents empties the lists, walks the cursor row by
 * row and uses formatDate for start and end times. Any exception, including a refused calendar
 * permission, is printed and leaves only the rows read so far.
 */
package com.velrolor.app.android.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CalendarEventLoader {

	/**
	 * Each list gains one entry per row, so all six stay aligned.
	 */
	private static final ArrayList<String> startDates = new ArrayList<String>();
	@SuppressWarnings( "CanBeFinal" )
    public static final ArrayList<Long> eventIds = new ArrayList<Long>();
	public static final ArrayList<String> titles = new ArrayList<String>();
	private static final ArrayList<String> endDates = new ArrayList<String>();
	private static final ArrayList<String> descriptions = new ArrayList<String>();
	private static final ArrayList<String> locations = new ArrayList<String>();

	/**
	 * Closed and set back to null after the last row.
	 */
	private static Cursor cursor = null;

	@TargetApi( 14 )
	@SuppressWarnings( "deprecation" )
    public static void loadEvents(Context context) {

		try {

			eventIds.clear();
			titles.clear();
			startDates.clear();
			endDates.clear();
			descriptions.clear();
			locations.clear();

			ContentResolver cr = context.getContentResolver();

			// The loop reads by position: 1 title, 2 description, 3 start, 4 end, 5 location and 6
			// row id; position 0 is not read.
			final String[] EVENT_PROJECTION = new String[]{ CalendarContract.Instances.CALENDAR_ID,
					CalendarContract.Instances.TITLE, CalendarContract.Instances.DESCRIPTION,
					CalendarContract.Instances.DTSTART, CalendarContract.Instances.DTEND,
					CalendarContract.Instances.EVENT_LOCATION, CalendarContract.Instances._ID };

			if( Build.VERSION.SDK_INT >= 14 ) {
				cursor = cr.query(Uri.parse("content://com.android.calendar/events"), EVENT_PROJECTION, null, null, null);
			} else if( Build.VERSION.SDK_INT < 14 ) {
				cursor = cr.query(Uri.parse("content://com.android.calendar/events"), EVENT_PROJECTION, null, null, null);
			}

			String[] CalNames = null;

			if( cursor != null ) {
				// With no rows getCount() is 0, the loop is skipped and the lists stay empty.
				cursor.moveToFirst();
				CalNames = new String[cursor.getCount()];

				titles.clear();
				startDates.clear();
				endDates.clear();
				descriptions.clear();
				locations.clear();

				// Steps through exactly getCount() rows. A null description, end (a repeating event
				// has a duration instead) or location becomes "" so that each list still gets one
				// entry per row.
				for( int i = 0; i < CalNames.length; i++ ) {

					eventIds.add(cursor.getLong(6));

					titles.add(cursor.getString(1));
					if( cursor.getString(2) != null ) {
						descriptions.add(cursor.getString(2));
					} else {
						descriptions.add("");
					}

					// Times are epoch milliseconds read as text, hence Long.parseLong.
					startDates.add(formatDate(Long.parseLong(cursor.getString(3))));
					if( cursor.getString(4) != null ) {
						endDates.add(formatDate(Long.parseLong(cursor.getString(4))));
					} else {
						endDates.add("");
					}



					if( cursor.getString(5) != null ){
						locations.add(cursor.getString(5));
					} else {
						locations.add("");
					}


					CalNames[i] = cursor.getString(1);
					cursor.moveToNext();

				}
				cursor.close();
				cursor = null;

			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the default time zone and locale with a 12-hour clock, so 13:05:00 local time prints as
	 * 01:05:00 PM after the dd/MM/yyyy date.
	 */
	private static String formatDate(long dateTimeInMilliseconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault());

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dateTimeInMilliseconds);

		return sdf.format(cal.getTime());
	}
}
