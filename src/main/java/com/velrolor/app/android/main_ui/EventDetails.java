/*
 * Shows one schedule event's details and lets the user add it to the device calendar, or open the
 * calendar entry that already has its title. onCreate copies the event's fields from the shared
 * list SharedViewState.texts and the "eventdate" extra into string fields, and fills the views
 * from them. The calendar button checks READ_CALENDAR and then calls addToCalendar. That method
 * looks up the title in CalendarEventLoader's lists to choose between a new-event editor and a
 * view of the existing entry, and toTimeMillis turns the stored date and time strings into epoch
 * milliseconds. onStart and onActivityResult reload calendar events when permission allows, and
 * onStart also sends a screen view to Google Analytics.
 */
package com.velrolor.app.android.main_ui;

import android.Manifest;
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
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrolor.app.android.twitter.SharedViewState;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.AlertHelper;
import com.velrolor.app.android.utils.CalendarEventLoader;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.FontLoader;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EventDetails extends Activity implements DialogActions{
    private ImageView calendarButton;
    private TextView title,time,location,currentDate,descriptionForPage;
    private WebView description;
    /**
     * Holds the "eventdate" extra, which becomes beginDate. If the extra is missing it stays null,
     * toTimeMillis then parses "null 10:30 am", fails, and the begin time becomes 0.
     */
    private String eventDate;
    private final boolean active = true;
    private String screenName;

     /**
      * The empty defaults stay in place for any field that the shared list did not supply, so
      * views and calendar extras get "" rather than null.
      */
     private String title_text="",web_text="",plain_text="",begin="",end="",loc="",beginDate="",endDate="";
     private boolean inProgress=false;
     /**
      * Set only by isEventInCalendar; addToCalendar reads it to pick the matching calendar event
      * id.
      */
     private int eventIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.event_details_layout);

        // The light face goes on the body text views below; the header uses the regular face from
        // FontLoader.
        Typeface typeface=Typeface.createFromAsset(getAssets(),"roboto_light.ttf");

        Bundle bundle=getIntent().getExtras();
        // screenName is used only for the analytics screen name in onStart and stays null without
        // the extra.
        if(bundle!=null){
            if (bundle.containsKey("screen_name"))
                screenName = bundle.getString("screen_name");
        }

        //adding typeface to the textview
        TextView tv=(TextView)findViewById(R.id.tv_scheduleHeader);
        tv.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));

        setupBackButton();
        calendarButton=(ImageView)findViewById(R.id.calender);
        title=(TextView)findViewById(R.id.event_title);
        time=(TextView)findViewById(R.id.event_duration);
        location=(TextView)findViewById(R.id.event_location);
        currentDate=(TextView)findViewById(R.id.event_currentdate);
        descriptionForPage=(TextView)findViewById(R.id.text_description);

        TextView addTitle=(TextView)findViewById(R.id.add_title);
        addTitle.setTypeface(typeface);
        title.setTypeface(typeface);
        time.setTypeface(typeface);
        location.setTypeface(typeface);
        currentDate.setTypeface(typeface);
        descriptionForPage.setTypeface(typeface);
        description=(WebView)findViewById(R.id.webView);
        description.setBackgroundColor(Color.parseColor("#f3f7fa"));

        Bundle b = getIntent().getExtras();
        if(b != null ){
            eventDate = getIntent().getStringExtra("eventdate");
        }

        try {
            System.out.println("Event Details Screen: "+SharedViewState.texts);
            // Indices 0-4, 6, 7 and the last of the shared list fill the fields. Any failure, such as
            // a list shorter than 8, is swallowed and leaves the remaining fields at their ""
            // defaults.
            if (SharedViewState.texts.size()>0) {
                ArrayList<String> strings= SharedViewState.texts;
                System.err.println("AAAAA "+strings);
                title_text = strings.get(0);
                title.setText(title_text);
                // description_non_html is the last entry, at 8 with a status and at 7 without one.
                plain_text = strings.get(strings.size() - 1);
                web_text = strings.get(1);
                begin = strings.get(2);
                end = strings.get(3);
                loc = strings.get(4);
                // endDate is the text before the first space of entry 6. The begin date comes from
                // the intent extra instead.
                String []timetemp=strings.get(6).split(" ");
                endDate=timetemp[0];
                // Every "am" or "pm" in begin is rewritten for display, not just the marker. For
                // example, "10:30 pm" shows as "10:30 p.m", and addToCalendar turns it back into
                // "10:30 pm" before parsing.
                begin=begin.replace("am","a.m");
                begin=begin.replace("pm","p.m");
                // The duration line shows "begin | location" only when a location exists.
                if(!loc.equals("")){
                    time.setText(begin+" | "+loc);
                }else{
                    time.setText(begin);
                }
                location.setText(loc);
                descriptionForPage.setText(plain_text);

                System.err.println("DTDTDTTD"+strings.get(7));
                // Entry 7 is the status when there is one and the description otherwise, so a
                // description of exactly "inprogress" also disables adding to the calendar.
                if(strings.get(7).equals("inprogress")){
                    inProgress=true;
                }
            }
        } catch (Exception e) {
        }
        //reload the webview to avoid showing cached data (otherwise content mismatch will happen)
        description.stopLoading();
        description.loadUrl("about:blank");
        description.setVisibility(View.GONE);
        description.setVisibility(View.VISIBLE);
        // With no HTML the WebView is hidden but keeps its place in the layout (INVISIBLE, not
        // GONE).
        if(web_text!= null && (web_text.trim().length()>0)){
            description.loadDataWithBaseURL(null,web_text, "text/html", "utf-8", null);
        }else{
            description.setVisibility(View.INVISIBLE);
        }

        System.out.println("called");
        beginDate=eventDate;
        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permission is still missing this returns false after raising the request,
                // and onRequestPermissionsResult with code 200 calls addToCalendar once access is
                // granted.
                if(checkCalendarPermission(200)){
                    addToCalendar();
                }
            }
        });

        // setOnClickListener above makes the view clickable, so setClickable(false) has to come
        // after it for in-progress events to stay disabled.
        if(inProgress){
            calendarButton.setImageResource(R.drawable.earlier_calendar_big);
            calendarButton.setClickable(false);
        }else{
            calendarButton.setImageResource(R.drawable.addevent_big);
        }
        Log.e("", "detail_list_schedule: " + web_text+":"+SharedViewState.texts.size());
    }

    /*
    checking Calendar Permission for marshmallow
     */
    private boolean checkCalendarPermission(int requestCode) {
        // Returns false while a runtime request is pending. The answer arrives in
        // onRequestPermissionsResult with the given request code: 200 from the add button, 201
        // from onStart and onActivityResult.
        boolean permitted = false;
        /****** runtime calendar permission is needed on API 23 and above ******/
        if (Build.VERSION.SDK_INT >= 23) {
            int hasPermission = checkSelfPermission(Manifest.permission.READ_CALENDAR);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {/******* no permission granted *********/
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_CALENDAR}, requestCode);
            } else permitted = true;
        } else permitted = true;/*****no runtime permission below API 23 */
        return permitted;
    }

    /*****check the calendar permission result *******/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the add button's request (200) opens the calendar; onStart's prompt (201) does not.
        if (requestCode == 200 && permissions.length > 0) {
            // Reads the current permission state again instead of using grantResults.
            boolean calendarAccepted = ActivityCompat.checkSelfPermission(EventDetails.this,permissions[0]) == PackageManager.PERMISSION_GRANTED;
            if (calendarAccepted) addToCalendar();
        }
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    private void setupBackButton(){
        ImageView backbtn=(ImageView)findViewById(R.id.navigation_back);
        backbtn.setVisibility(View.VISIBLE);
        backbtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Works from the begin, end, beginDate and endDate fields that onCreate filled.
     */
    private void addToCalendar() {

        // Undoes onCreate's display rewrite so that toTimeMillis can parse the "am"/"pm" marker.
        // "p.m" is handled before "a.m", and end goes through the same step.
        begin=begin.replace("p.m","pm");
        begin=begin.replace("a.m","am");
        end=end.replace("p.m","pm");
        end=end.replace("a.m","am");
        // A calendar event counts as existing when its title equals this event's title exactly.
        if(!isEventInCalendar())
        {
            try{
                // ACTION_EDIT with the event MIME type opens the calendar's editor prefilled with
                // these extras. A begin or end of 0 means the date or time string did not parse.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra(Events.TITLE, title_text);
                intent.putExtra(Events.DESCRIPTION, plain_text);
                intent.putExtra(Events.EVENT_LOCATION, loc);
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,toTimeMillis(beginDate,begin));
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, toTimeMillis(endDate,end));
                startActivityForResult(intent, 200);

                toTimeMillis(beginDate,begin);
            } catch(Exception e){
                e.printStackTrace();
                AlertHelper alert=new AlertHelper(this,EventDetails.this);
                alert.showAlert(R.drawable.calendar,"Warning", "The Calendar Application is missing on this device.", true);

            }
        }
        else{
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setType("vnd.android.cursor.item/event");
            // The id is taken from CalendarEventLoader.eventIds at the same position as the
            // matched title in CalendarEventLoader.titles, so the two lists are read as parallel.
            i.setData(Uri.parse("content://com.android.calendar/events/"+String.valueOf(CalendarEventLoader.eventIds.get(eventIndex) )));
            i.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,toTimeMillis(beginDate,begin));
            i.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, toTimeMillis(endDate,end));
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivityForResult(i,200);
        }


    }
    // parses "yyyy-MM-dd hh:mm am/pm"; returns 0 when parsing fails
    private Long toTimeMillis(String dateString,String timeString){
        // For instance, a beginDate in yyyy-MM-dd form plus "10:30 am" gives "<date> 10:30 am",
        // which matches the pattern below.
        String dateTime=dateString+" "+timeString;
        Date date = null;
        System.out.println("######## "+dateTime);
        // The am/pm markers are the English ones the service sends, whatever the device's locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa", Locale.US);
        try {
            date=sdf.parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sdf.applyPattern("yyyy-MM-dd hh:mm");
        long time=0;
        // A null date here means the parse threw, and the caller receives 0.
        if(date!=null)time=date.getTime();
        else time=Long.valueOf("0");

        return time;
    }
    /**
     * The three DialogActions callbacks are empty, so this screen does nothing of its own in them.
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
    /**
     * With duplicate titles, eventIndex points at the first match. When there is no match,
     * eventIndex keeps its previous value.
     */
    private boolean isEventInCalendar(){
        boolean flag=false;
        if(CalendarEventLoader.titles.contains(title_text)){
            eventIndex = CalendarEventLoader.titles.indexOf(title_text);
            flag=true;
        }
        return flag;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return refreshes the cached calendar events, and it uses request code
        // 201 so that granting access here does not reopen the calendar.
        if(resultCode == RESULT_OK){
            if(checkCalendarPermission(201)){
                CalendarEventLoader.loadEvents(this);
            }
            // Calling this also recomputes eventIndex against the reloaded lists. Both branches
            // set the same icon.
            if(isEventInCalendar())
                calendarButton.setImageResource(R.drawable.addevent);
            else
                calendarButton.setImageResource(R.drawable.addevent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Tracker tracker = EasyTracker.getInstance(this);
        // Uses code 201 so that a grant given from this prompt loads nothing and does not open the
        // calendar. Events then load on the next onStart or onActivityResult.
        if(checkCalendarPermission(201)){
            CalendarEventLoader.loadEvents(this);
        }
        if (tracker != null) {
            // The tracking id is overridden only when SplashScreen.appInfo supplies one.
            if (SplashScreen.appInfo != null && SplashScreen.appInfo.getAnalyticsId() != null) {
                Log.d("Analutics Id", SplashScreen.appInfo.getAnalyticsId());
                tracker.set("&tid", SplashScreen.appInfo.getAnalyticsId());
            }
            Log.d("Screen name Id", screenName+" : "+ title_text+" : "+getResources().getString(R.string.event_details_ana));
            // onStart runs after onCreate, so title_text is already filled from the shared list
            // when the screen name is built from screenName, the title and the string resource.
            tracker.set("&cd", screenName+" : "+ title_text+" : "+getResources().getString(R.string.event_details_ana));
            tracker.send(MapBuilder.createAppView().build());

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends this activity's EasyTracker tracking when the screen stops.
        EasyTracker.getInstance(this).activityStop(this);
    }

}
