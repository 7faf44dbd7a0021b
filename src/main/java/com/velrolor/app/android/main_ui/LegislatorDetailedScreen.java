/*
 * Shows the detail screen for the member held by DataStore.getCurrent(): photo, name with party
 * and state, role, office address, phone, website and social links, then sponsored bills, key
 * votes, biography and committees loaded one after another. The chain runs in a fixed order:
 * onCreate starts the bills request, onResult handles it and starts the votes request, the votes
 * result starts BioFetchTask, and showBioText starts CommitteeFetchTask. The serviceName field
 * records which ServiceRequestTask response onResult is about to get, so it is set just before
 * each request. The dir_type extra, kept in dirType, hides sponsorship and key votes when it
 * contains "basic". Sponsorships and committees are shown only when it contains "pro".
 */
package com.velrolor.app.android.main_ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrolor.app.android.network.ResultListener;
import com.velrolor.app.android.network.ServiceRequestTask;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.DataStore;
import com.velrolor.app.android.utils.FontLoader;
import com.velrolor.app.android.utils.LoadingDialog;
import com.velrolor.app.android.utils.Legislator;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * This screen shows detailed information about member of congress
 */
public class LegislatorDetailedScreen extends Activity implements ResultListener, DialogActions {

    /**
     * Icons for the three social links; setupSocialIcons disables the ones whose handle is
     * missing, and socialNetwork handles taps by checking which of these view ids was tapped.
     */
    private ImageView facebookIcon, twitterIcon, youtubeIcon;
    /**
     * Member shown on this screen, read once in onCreate; it stays null if DataStore.getCurrent()
     * throws, and every section that reads it checks for null or sits in a try block.
     */
    private Legislator mLegislator;
    /**
     * listLayout only serves as the parent for inflating rows so they get the right layout params;
     * the rows themselves are added to the section layouts named after it.
     */
    private LinearLayout listLayout,
            sponsorsLayout,
            keyVotesLayout,
            bioLayout,
            committeeLayout,
            subCommitteeLayout;
    /**
     * True when the deviceIsTablet resource is set; it picks text size 22 and larger padding
     * instead of 15 for the list rows.
     */
    private boolean isTablet;
    /**
     * Application context, used for fonts and for starting the web view; an activity started from
     * a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is why that flag is set below.
     */
    private Context context;
    /**
     * serviceName holds "billsServiceUrl", "votesServiceUrl" or "legislatorBioUrl" and selects the
     * branch in onResult; bioId is the member's id, matched against sponsor ids and put into the
     * votes, bio and committee URLs.
     */
    private String serviceName, bioId;
    /**
     * Properties bundle named "lobbyday" with the URL templates BILLS_SERVICE_URL,
     * VOTES_SERVICE_URL, LEGISLATOR_BIO and LEGISLATOR_COMMITEES.
     */
    private ResourceBundle bundle;
    /**
     * Read with contains, not equals, so any value that includes "basic" or "pro" switches the
     * matching sections.
     */
    private String dirType;
    /**
     * Prefix of the screen name sent to analytics in onStart.
     */
    private String screenName;

    /**
     * Builds every static part of the screen from the current member, then starts the first
     * network request of the chain.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legislator_detail_view_screen);
        // Both extras are read only when the intent carries extras; otherwise the two fields keep
        // their null defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            dirType = extras.getString("dir_type");
            screenName = extras.getString("screen_name");
        }
        listLayout = (LinearLayout) findViewById(R.id.listView);
        /*Tablets may rotate; phones are locked to portrait*/
        if (getResources().getBoolean(R.bool.deviceIsTablet)) {
            isTablet = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = getApplicationContext();
        // Loaded before the bills request below, which formats its URL from this bundle.
        bundle = ResourceBundle.getBundle("lobbyday");
        // A failure while reading the member or loading the photo is only printed, and the screen
        // goes on with whatever was set before it.
        try {
            mLegislator = DataStore.getCurrent();
            bioId = mLegislator.getBioId();
            System.out.println("BIO ID :" + bioId);
            ImageView memberImage = (ImageView) findViewById(R.id.legislator_image_Layout_img);
            // Picasso shows the default profile picture until the photo URL loads, and keeps it if
            // loading fails.
            Picasso.with(getApplicationContext()).load(mLegislator.getPhotoUrl()).placeholder(R.drawable.default_profilepic).into(memberImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupBackButton();
        // Each label gets its Roboto weight: light for values, thin for the name line, medium for
        // section headings.
        TextView tv_role = (TextView) findViewById(R.id.legilator_details);
        tv_role.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));
        TextView tv_nameAndParty = (TextView) findViewById(R.id.listTextView);
        tv_nameAndParty.setTypeface(FontLoader.loadRobotoThin(getApplicationContext()));
        TextView tv_addressTitle = (TextView) findViewById(R.id.legilator_office_add);
        tv_addressTitle.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));
        TextView tv_phoneNumber = (TextView) findViewById(R.id.phone);
        tv_phoneNumber.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));
        TextView tv_phoneLabel = (TextView) findViewById(R.id.phone_text);
        tv_phoneLabel.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));
        TextView tv_WebTitle = (TextView) findViewById(R.id.legilator_web_site);
        tv_WebTitle.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));

        TextView legislation_title = (TextView) findViewById(R.id.sponsership_title);
        legislation_title.setTypeface(FontLoader.loadRobotoMedium(getApplicationContext()));
        // The same variable is reused for the key votes heading once the sponsorship heading is
        // styled.
        legislation_title = (TextView) findViewById(R.id.KeyVotes_title);
        legislation_title.setTypeface(FontLoader.loadRobotoMedium(getApplicationContext()));
        TextView tvCommitee = (TextView) findViewById(R.id.committee_text);
        tvCommitee.setTypeface(FontLoader.loadRobotoMedium(getApplicationContext()));
        TextView tvCommitees = (TextView) findViewById(R.id.commitees);
        tvCommitees.setTypeface(FontLoader.loadRobotoMedium(getApplicationContext()));
        TextView tvSubCommitee = (TextView) findViewById(R.id.sub_committee_text);
        tvSubCommitee.setTypeface(FontLoader.loadRobotoMedium(getApplicationContext()));
        TextView tv_title_LegislatorBio = (TextView) findViewById(R.id.title_LegislatorBio);
        tv_title_LegislatorBio.setTypeface(FontLoader.loadRobotoMedium(getApplicationContext()));

        facebookIcon = (ImageView) findViewById(R.id.facebook);
        twitterIcon = (ImageView) findViewById(R.id.twitter);
        youtubeIcon = (ImageView) findViewById(R.id.youtube);
        sponsorsLayout = (LinearLayout) findViewById(R.id.ll_sponserViewList);
        keyVotesLayout = (LinearLayout) findViewById(R.id.ll_keyVotesViewList);
        bioLayout = (LinearLayout) findViewById(R.id.ll_bioDataViewList);

        // Sponsorship and key vote sections are hidden up front for a basic directory; onResult
        // checks "basic" again before showing the key votes.
        if (dirType.contains("basic")) {
            sponsorsLayout.setVisibility(View.GONE);
            keyVotesLayout.setVisibility(View.GONE);
        }
        committeeLayout = (LinearLayout) findViewById(R.id.ll_committee_information);
        subCommitteeLayout = (LinearLayout) findViewById(R.id.ll_sub_committee_information);

        // Must run after the three icon fields are assigned just above, since it changes them.
        setupSocialIcons();

        if (mLegislator != null) {
            // Read once here; it is later printed and, when cut, used as the part after the name.
            String str_location = mLegislator.getPartyAndState();
            // The location is cut at the first comma only when that comma is at index 2 or later.
            // With full name "Jane Roe" and location "D-IL, District 13" the label reads "JANE ROE,
            // D-IL". A comma at index 0 or 1 keeps the whole location.
            if (str_location.indexOf(',') > 1) {
                int position = str_location.indexOf(',');
                System.err.println("POSITION" + position + "NNNNNNNNN" + str_location);
                str_location = str_location.substring(0, position);
                System.err.println(mLegislator.getPartyAndState());
                System.err.println(str_location);
                tv_nameAndParty.setText(mLegislator.getFullName().toUpperCase() + ", " + str_location);
            } else {
                tv_nameAndParty.setText(mLegislator.getFullName().toUpperCase() + ", " + mLegislator.getPartyAndState());
            }

            // The literal text "null" counts as missing, as does an empty string; INVISIBLE keeps
            // the label's space in the layout, unlike GONE.
            if (mLegislator.getWebsite().equals("null") || mLegislator.getWebsite().equals("")) {
                tv_WebTitle.setVisibility(View.INVISIBLE);
            } else {
                tv_WebTitle.setPaintFlags(tv_WebTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
            // Tapping the website opens WebViewActivity with the URL under "linkorservice", type
            // 2, the menu_3 string as subtitle and the title hidden.
            tv_WebTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Appending "" turns a null website into the text "null" rather than passing
                    // null.
                    bundle.putString("linkorservice", mLegislator.getWebsite() + "");
                    bundle.putInt("type", 2);
                    bundle.putString("subtitle", context.getString(R.string.menu_3));
                    bundle.putBoolean("hideTitle", true);
                    context.startActivity(new Intent(context, WebViewActivity.class).putExtras(bundle)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
            // The address is underlined to show it is tappable, whether or not it is then hidden.
            tv_addressTitle.setPaintFlags(tv_addressTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            if (mLegislator.getOfficeAddress().equals("null") || mLegislator.getOfficeAddress().equals("")) {
                tv_addressTitle.setVisibility(View.INVISIBLE);
            } else {
                tv_addressTitle.setText(mLegislator.getOfficeAddress());

            }
            tv_addressTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The address gets ", Washington, DC" appended and Uri.encode escapes it;
                        // "123 Main St" becomes q=123%20Main%20St%2C%20Washington%2C%20DC after
                        // geo:0,0?, and the 0,0 lets the query decide the place shown.
                        Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(mLegislator.getOfficeAddress() + ", Washington, DC"));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The intent is tied to the maps app package; getApplicationInfo throws
                        // NameNotFoundException when that app is absent, so the toast is shown
                        // instead of starting an intent nothing would handle.
                        intent.setPackage("com.google.android.apps.maps");
                        try {
                            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);

                            startActivity(intent);
                        } catch (final PackageManager.NameNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "Google Maps not installed Please installed first.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            try {
                // Example: state rank "junior" becomes "Junior" followed by the senator string;
                // the replace calls turn every "j" and "s" into capitals, which here means the
                // first letter. An empty rank shows the representative string instead.
                String str_title = "" + mLegislator.getStateRank();
                if (str_title.length() > 0) {
                    str_title = str_title.replace("j", "J").replace("s", "S");
                    str_title = str_title + " " + getString(R.string.senetor);
                    tv_role.setText(str_title);
                } else {
                    tv_role.setText(getString(R.string.representative));

                }
                // A missing phone hides both the label and the number, like the website and
                // address above.
                if (mLegislator.getPhone().equals("null") || mLegislator.getPhone().equals("")) {
                    tv_phoneLabel.setVisibility(View.INVISIBLE);
                    tv_phoneNumber.setVisibility(View.INVISIBLE);
                } else {
                    tv_phoneNumber.setPaintFlags(tv_phoneNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    tv_phoneNumber.setText(mLegislator.getPhone());
                }
                // The number opens a confirm dialog first, which places the call only when the
                // call permission is granted.
                tv_phoneNumber.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showCallDialog();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The bills request runs only when the member has a legislator number; the template is
            // filled with that number and the API key and put after the server URL and
            // "/services/".
            String govTrackId = mLegislator.getLegisNum();
            if (govTrackId != null && ((MenuScreen.config.getServerUrl() != null) || MenuScreen.config.getApiKey() != null)) {
                String serviceEndPoint = MenuScreen.config.getServerUrl() + "/services/" + String.format(bundle.getString("BILLS_SERVICE_URL"), govTrackId, MenuScreen.config.getApiKey());
                // Set before the request starts so that onResult parses the response as bills.
                serviceName = "billsServiceUrl";
                new ServiceRequestTask(this, this, serviceEndPoint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts CommitteeFetchTask, the last step of the chain, called from showBioText once the bio
     * is shown; a failure to start it is only printed.
     */
    private void executeService(String commiteeUrl) {
        try {
            System.err.println("executeService-------------?" + commiteeUrl);
            // Execute the service to retrieve the results from the API asynchronously.
            new CommitteeFetchTask().execute(commiteeUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the back arrow in the navigation bar; tapping it closes this screen.
     */
    private void setupBackButton() {
        // The back arrow is hidden until this makes it visible.
        ImageView home = (ImageView) findViewById(R.id.navigation_back);
        home.setVisibility(View.VISIBLE);
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Adds one inflated row per item to layout and makes layout visible. A "yes" vote shows a tick
     * and "no" a cross; other votes keep the row's default image. Text containing "false" loses
     * that word and gets a red not-a-member note. The key votes section, found by comparing title
     * with its heading string, is rendered as HTML so the "<br>" in each item breaks lines, and a
     * "not voting" item gets an abstained note. Other sections show plain text.
     */
    private void populateFeedback(ArrayList<FeedbackItem> feedback, String title, LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        for (int i = 0; i < feedback.size(); i++) {
            // attachToRoot is false, so listLayout only supplies layout params and the row is
            // added to the target layout at the end of the loop.
            View row = LayoutInflater.from(this).inflate(R.layout.legislator_feeback_row, listLayout, false);
            ImageView tickImg = (ImageView) row.findViewById(R.id.img);
            TextView txt_feed = (TextView) row.findViewById(R.id.text1);
            txt_feed.setTypeface(FontLoader.loadRobotoLight(context));
            txt_feed.setTextColor(Color.parseColor("#666666"));
            if (isTablet) {
                txt_feed.setTextSize(22.0f);
                txt_feed.setPadding(0, 10, 0, 30);

            } else {
                txt_feed.setTextSize(15.0f);
                txt_feed.setPadding(0, 0, 0, 16);
            }
            if (feedback.get(i).vote != null) {

                if (feedback.get(i).vote.equals("yes")) {
                    tickImg.setImageResource(R.drawable.tick_mark);
                    tickImg.setPadding(0, 0, 0, 0);

                } else if (feedback.get(i).vote.equals("no")) {

                    tickImg.setPadding(0, 0, 0, 0);
                    tickImg.setImageResource(R.drawable.cross_mark);
                }
            }
            // contains matches "false" anywhere in the text, and replace removes every occurrence
            // before the note is appended.
            if (feedback.get(i).text.contains("false")) {
                Log.i("", "TAG" + feedback.get(i).text);
                String str_s = (feedback.get(i).text).replace("false", "") + "<br><font color=#FF0000><i>Not a member of Congress for this vote</i></font> <br><font color=#666666></font>";
                // From Android N the flagged fromHtml is used; earlier versions only have the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txt_feed.setText(Html.fromHtml(str_s, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    txt_feed.setText(Html.fromHtml(str_s));
                }
            } else {
                if (getString(R.string.title_KeyVotes).equals(title)) {
                    if ("not voting".equals(feedback.get(i).vote)) {
                        String str_s = feedback.get(i).text + "<br><font color=#FF0000 ><i>Member abstained from vote</i></font></font>";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            txt_feed.setText(Html.fromHtml(str_s, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            txt_feed.setText(Html.fromHtml(str_s));
                        }
                    } else {
                        // Concatenation calls FeedbackItem.toString, which returns the item's
                        // text.
                        String str_s = "" + feedback.get(i);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            txt_feed.setText(Html.fromHtml(str_s, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            txt_feed.setText(Html.fromHtml(str_s));
                        }
                    }
                } else {
                    // Plain text keeps the "\n" that formatBill put between bill number and title
                    // as a line break.
                    txt_feed.setText(feedback.get(i).text);
                }
            }
            row.setPadding(0, 0, 0, 16);
            layout.addView(row);
        }
    }

    /**
     * Public with a single View parameter, the signature a layout's android:onClick handler needs;
     * it closes the screen like the back arrow.
     */
    public void onBack(View v) {
        finish();
    }

    /**
     * For Facebook, a page URI for the Facebook app is used when getPackageInfo finds that app,
     * and the web URL when it throws. Twitter and YouTube always open a web URL made of the site
     * and the stored handle. Any exception, such as no activity to handle the intent, is printed.
     */
    public void socialNetwork(View c) {
        Intent intent;
        try {
            switch (c.getId()) {
                case R.id.facebook:
                    if (mLegislator.getFacebook() != null && !mLegislator.getFacebook().equals("")) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        try {
                            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            intent.setData(Uri.parse("fb://page/" + mLegislator.getFacebook()));
                        } catch (Exception e) {
                            intent.setData(Uri.parse("https://www.facebook.com/" + mLegislator.getFacebook()));
                        }
                        startActivity(intent);
                    }
                    break;
                case R.id.twitter:
                    String url = "https://twitter.com/" + mLegislator.getTwitter();
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    break;
                case R.id.youtube:

                    String youtube_url = "https://youtube.com/" + mLegislator.getYoutube();
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(youtube_url));
                    startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A handle that is null, the text "null" or empty leaves its icon with the layout's default
     * image and makes it unclickable and disabled; any other handle swaps in the service's own
     * icon.
     */
    private void setupSocialIcons() {
        if (mLegislator != null) {
            String facebook = mLegislator.getFacebook();
            String twitter = mLegislator.getTwitter();
            String youtube = mLegislator.getYoutube();
            try {
                if (youtube == null || youtube.equals("null") || youtube.length() <= 0) {
                    youtubeIcon.setClickable(false);
                    youtubeIcon.setEnabled(false);
                } else {
                    youtubeIcon.setImageResource(R.drawable.you_tube);
                }
                if (twitter == null || twitter.equals("null") || twitter.length() <= 0) {
                    twitterIcon.setClickable(false);
                    twitterIcon.setEnabled(false);
                } else {
                    twitterIcon.setImageResource(R.drawable.twitter_);
                }
                if (facebook == null || facebook.equals("null") || facebook.length() <= 0) {
                    facebookIcon.setClickable(false);
                    facebookIcon.setEnabled(false);
                } else {
                    facebookIcon.setImageResource(R.drawable.facebook_);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each branch parses its response, fills its section and then starts the next request, setting
     * serviceName first. On any exception the catch block hides the section named by serviceName
     * and still starts the next request, so one bad response does not stop the later sections.
     */
    @Override
    public void onResult(String apiResult) {
        // Votes of "Yea", "Aye", "yep" or "yes" count as yes, "No" or "nay" as no,
        // and "not voting" marks a member who abstained.
        try {
            switch (serviceName) {
                case "billsServiceUrl":
                    JSONObject jsonObject = new JSONObject(apiResult);
                    System.out.println("billsServiceUrl JSON RESPONSE : " + apiResult);
                    // A "result" that is not a JSON array hides the sponsorship section and moves
                    // on to the votes request.
                    if (jsonObject.get("result") instanceof JSONArray) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if (jsonArray.length() > 0) {
                            ArrayList<FeedbackItem> sponsorships = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo_inside = jsonArray.getJSONObject(i);
                                // Example: bill_type "hr", number "1234" and title "To amend..."
                                // give "HR 1234\nTo amend...".
                                String legislationString = formatBill(jo_inside.getString("bill_type"), jo_inside.getString("number")) + jo_inside.getString("official_title");
                                // Marked "yes" when this member sponsored or cosponsored the bill.
                                String vote = null;
                                // The member is marked when the bill's sponsor_id equals bioId or
                                // bioId appears in the cosponsors array; otherwise vote stays null
                                // and the row has no mark.
                                if (jo_inside.getString("sponsor_id").equals(bioId)) {
                                    vote = "yes";
                                } else {
                                    if (jo_inside.get("cosponsors") instanceof JSONArray) {
                                        JSONArray cosponsors = jo_inside.getJSONArray("cosponsors");
                                        if (cosponsors.length() > 0) {
                                            for (int k = 0; k < cosponsors.length(); k++) {
                                                if (cosponsors.getString(k).equals(bioId)) {
                                                    vote = "yes";
                                                }
                                            }
                                        }
                                    } else {
                                        System.out.println("No instance of JSON ARRAy");
                                    }
                                }
                                // Every bill is kept, marked or not, in the order the response
                                // lists them.
                                sponsorships.add(new FeedbackItem(legislationString, vote));
                            }
                            // Show Sponsor's List
                            if (dirType.contains("pro")) {
                                String title = getString(R.string.title_LegislationSponsorship);
                                populateFeedback(sponsorships, title, sponsorsLayout);
                            }
                        } else {
                            sponsorsLayout.setVisibility(View.GONE);
                        }
                    } else {
                        sponsorsLayout.setVisibility(View.GONE);
                    }
                    try {
                        if ((MenuScreen.config.getServerUrl() != null) || MenuScreen.config.getApiKey() != null) {
                            // The votes template is filled with bioId and the API key, then
                            // serviceName is switched so that the next onResult call takes the
                            // votes branch.
                            String serviceEndPoint = MenuScreen.config.getServerUrl() + "/services/" + String.format(bundle.getString("VOTES_SERVICE_URL"), bioId, MenuScreen.config.getApiKey());
                            serviceName = "votesServiceUrl";
                            new ServiceRequestTask(LegislatorDetailedScreen.this, LegislatorDetailedScreen.this, serviceEndPoint);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "votesServiceUrl":
                    JSONObject keyVotesJson = new JSONObject(apiResult);
                    System.out.println("votesServiceUrl JSON RESPONSE : " + apiResult);
                    if (keyVotesJson.get("result") instanceof JSONArray) {
                        JSONArray jsonArrayKeyVotes = keyVotesJson.getJSONArray("result");
                        if (jsonArrayKeyVotes.length() > 0) {
                            // The key votes section and its explanation text are shown only
                            // outside the basic directory.
                            if (!dirType.contains("basic")) {
                                findViewById(R.id.ll_keyVotesViewList).setVisibility(View.VISIBLE);
                            }
                            ArrayList<FeedbackItem> keyVotes = new ArrayList<>();
                            if (!dirType.contains("basic")) {
                                TextView tv_key_vots = (TextView) findViewById(R.id.keyVotes_under);
                                String str_text = "Green check marks indicate bills for which the member has voted. \"Nay\"votes have a red \"X\".";
                                tv_key_vots.setText(str_text);
                            }
                            for (int i = 0; i < jsonArrayKeyVotes.length(); i++) {
                                JSONObject jo_inside = jsonArrayKeyVotes.getJSONObject(i);
                                // Each vote entry carries its question and legis number in
                                // "vote-metadata"; formatLegisNum turns a missing number into ""
                                // so the row starts with the question.
                                JSONObject object = jo_inside.getJSONObject("vote-metadata");
                                String question = object.getString("vote-question");
                                String legislationString = object.getString("legis_num");
                                legislationString = formatLegisNum(legislationString);
                                String vote = null;
                                // When "votedata" is not an object, vote stays null and the row
                                // shows no mark.
                                if (jo_inside.get("votedata") instanceof JSONObject) {
                                    JSONObject votedata = jo_inside.getJSONObject("votedata");
                                    String voteObj = votedata.getString("vote");
                                    // Matching ignores case, so "YEA" and "Nay" are also
                                    // recognised; any other vote text leaves vote null.
                                    if (voteObj.equalsIgnoreCase("Yea") ||
                                            voteObj.equalsIgnoreCase("Aye") ||
                                            voteObj.equalsIgnoreCase("yep") ||
                                            voteObj.equalsIgnoreCase("yes")) {
                                        vote = "yes";
                                    } else if (voteObj.equalsIgnoreCase("No") ||
                                            voteObj.equalsIgnoreCase("nay")) {
                                        vote = "no";
                                    } else if (voteObj.equalsIgnoreCase("not voting")) {
                                        vote = "not voting";
                                    }
                                } else {
                                    System.out.println("votedata is a string");
                                }
                                // "<br>" splits number and question because key vote rows are
                                // rendered as HTML.
                                keyVotes.add(new FeedbackItem(legislationString + "<br>" + question, vote));
                            }
                            if (!dirType.contains("basic")) {
                                // Show Keyvots List
                                String title = getString(R.string.title_KeyVotes);
                                populateFeedback(keyVotes, title, keyVotesLayout);
                            }
                        } else {
                            keyVotesLayout.setVisibility(View.GONE);
                        }
                    } else {
                        keyVotesLayout.setVisibility(View.GONE);
                    }
                    if (MenuScreen.config != null) {
                        // The bio URL is the trimmed server URL, the LEGISLATOR_BIO path and bioId
                        // joined directly, with no format call.
                        String constructedURL = MenuScreen.config.getServerUrl().trim() + getBundleString("LEGISLATOR_BIO") + bioId;
                        serviceName = "legislatorBioUrl";
                        try {
                            System.out.println("votedata is a string@@-->?" + constructedURL);
                            // Execute the service to retrieve the results from the API asynchronously.
                            new BioFetchTask().execute(constructedURL);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    System.out.println(apiResult);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Runs with serviceName as it was when the exception was thrown, so it hides that
            // section and continues the chain from that point; a bio failure ends the chain.
            switch (serviceName) {
                case "billsServiceUrl":
                    sponsorsLayout.setVisibility(View.GONE);
                    if ((MenuScreen.config.getServerUrl() != null) || MenuScreen.config.getApiKey() != null) {
                        String serviceEndPoint = MenuScreen.config.getServerUrl() + "/services/" + String.format(bundle.getString("VOTES_SERVICE_URL"), bioId, MenuScreen.config.getApiKey());
                        serviceName = "votesServiceUrl";
                        new ServiceRequestTask(LegislatorDetailedScreen.this, LegislatorDetailedScreen.this, serviceEndPoint);
                    }
                    break;
                case "votesServiceUrl":
                    keyVotesLayout.setVisibility(View.GONE);
                    if (MenuScreen.config != null) {
                        String constructedURL = MenuScreen.config.getServerUrl().trim() + getBundleString("LEGISLATOR_BIO") + bioId;
                        serviceName = "legislatorBioUrl";
                        System.out.println("votedata is a string@@-->?" + constructedURL);
                        // Execute the service to retrieve the results from the API asynchronously.
                        new BioFetchTask().execute(constructedURL);
                    }
                    break;
                case "legislatorBioUrl":
                    bioLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Returns the bundle's value for the key; ResourceBundle throws MissingResourceException for
     * an unknown key.
     */
    private String getBundleString(String serviceCode) {
        return bundle.getString(serviceCode);
    }

    /**
     * Returns "" when both parts are null, both are empty, or both are the text "null"; otherwise
     * the uppercased type, a space, the number and a newline. Example: "s" and "5" give "S 5\n".
     * Locale.ENGLISH keeps the uppercase result the same on every device language.
     */
    private String formatBill(String bill_type, String number) {
        String formatted_value = "";
        if ((bill_type == null) && (number == null)) {
            return formatted_value;
        } else if (((bill_type != null) ? bill_type.length() : 0) == 0 && number.length() == 0) {
            return formatted_value;
        } else if ((bill_type != null) && bill_type.equals("null") && number.equals("null")) {
            return formatted_value;
        } else {
            formatted_value = ((bill_type != null) ? bill_type.toUpperCase(Locale.ENGLISH) : null) + " " + number + "\n";
        }
        return formatted_value;
    }

    /**
     * Returns "" for null, empty or the text "null"; otherwise the number with a newline appended,
     * so "H R 5" gives "H R 5\n".
     */
    private String formatLegisNum(String number) {
        String formatted_value = "";
        if (number == null) {
            return formatted_value;
        } else if (number.length() == 0) {
            return formatted_value;
        } else if (number.equals("null")) {
            return formatted_value;
        } else {
            formatted_value = number + "\n";
        }
        return formatted_value;
    }


    /**
     * DialogActions callbacks: cancel closes this screen, while confirm and acknowledge do nothing
     * here.
     */
    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onAcknowledge() {

    }

    /**
     * One row of the sponsorship or key votes list: text to show and a vote of "yes", "no", "not
     * voting" or null; toString returns the text so the item can be concatenated directly.
     */
    private static class FeedbackItem {

        public final String text;

        public final String vote;

        public FeedbackItem(String text, String vote) {
            this.text = text;
            this.vote = vote;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Shows the loading dialog, reads the committees JSON off the UI thread, then fills the
     * committee and subcommittee sections on the UI thread; showCommittees dismisses the dialog on
     * every path.
     */
    private class CommitteeFetchTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... urls) {
            return fetchJson(urls);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            showCommittees(jsonObject);
        }

        /**
         * <p>Runs on the UI thread before {@link #doInBackground}.</p>
         *
         * @see #onPostExecute
         * @see #doInBackground
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.prepare(LegislatorDetailedScreen.this, getString(R.string.progressDialogMessage), "");
            LoadingDialog.showDialog();
        }

        /**
         * readUrl returns "" or partial text on failure, which JSONObject rejects with a
         * JSONException; that is caught and null is returned, and showCommittees then only
         * dismisses the dialog.
         */
        protected JSONObject fetchJson(String... urls) {
            JSONObject json = null;
            try {
                json = new JSONObject(readUrl(urls[0]));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json;
        }

        /**
         * Lines are joined without separators, which is harmless for JSON; on an exception the
         * text read so far is returned.
         */
        public String readUrl(String urlString) {
            StringBuilder sb = new StringBuilder();
            InputStream inputStream = null;
            try {
                inputStream = openStream(urlString);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String str;
                while ((str = reader.readLine()) != null) {
                    sb.append(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the stream also releases the connection openStream opened.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }

        /**
         * Expects a "results" array whose entries have a boolean "subcommittee" and a "name"; a
         * missing key throws JSONException, which dismisses the dialog and adds no rows.
         */
        protected void showCommittees(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            Log.e("", "Result of JSON: " + jsonObject);
            if (jsonObject != null) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    if (jsonArray.length() > 0) {
                        ArrayList<String> committees = new ArrayList<>();
                        ArrayList<String> subcommittees = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A true "subcommittee" flag puts the name in subcommittees, which
                            // feeds the sub-committee section. Top-level committees go to
                            // committees. A row missing "subcommittee" or "name" throws
                            // and abandons both lists.
                            if (jsonArray.getJSONObject(i).getBoolean("subcommittee")) {
                                subcommittees.add(jsonArray.getJSONObject(i).getString("name"));
                                System.out.println("###### subcommittee:" + i + ":" + jsonArray.getJSONObject(i).getString("name"));
                            } else {
                                committees.add(jsonArray.getJSONObject(i).getString("name"));
                                System.out.println("###### committee:" + i + ":" + jsonArray.getJSONObject(i).getString("name"));
                            }
                        }

                        // Rows are inflated for every committee, but the section is shown and the
                        // rows added only when dirType contains "pro".
                        if (committees.size() > 0) {
                            View row;
                            if (dirType.contains("pro")) {
                                committeeLayout.setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < committees.size(); i++) {
                                row = getLayoutInflater().inflate(R.layout.committee_information_list, listLayout, false);
                                TextView nameText = (TextView) row.findViewById(R.id.tv_committee_inforamtion);
                                nameText.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));
                                if (isTablet) {
                                    nameText.setTextSize(22.0f);
                                } else {
                                    nameText.setTextSize(15.0f);
                                }
                                nameText.setText(committees.get(i));
                                if (dirType.contains("pro")) {
                                    committeeLayout.addView(row);
                                }
                            }
                        }
                        // Subcommittees follow the same rule as committees, into the sub-committee
                        // layout.
                        if (subcommittees.size() > 0) {
                            View row;
                            if (dirType.contains("pro")) {
                                subCommitteeLayout.setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < subcommittees.size(); i++) {
                                row = getLayoutInflater().inflate(R.layout.committee_information_list, listLayout, false);
                                TextView nameText = (TextView) row.findViewById(R.id.tv_committee_inforamtion);
                                nameText.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));
                                if (isTablet) {
                                    nameText.setTextSize(22.0f);
                                } else {
                                    nameText.setTextSize(15.0f);
                                }
                                nameText.setText(subcommittees.get(i));
                                if (dirType.contains("pro")) {
                                    subCommitteeLayout.addView(row);
                                }
                            }
                        }
                        LoadingDialog.dismiss();
                    } else {
                        LoadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialog.dismiss();
                }
            } else {
                LoadingDialog.dismiss();
            }
        }
    }

    /**
     * getInputStream throws IOException when the server answers with an error status, which
     * readUrl catches.
     */
    private InputStream openStream(String url) throws IOException {
        System.out.println("Calling certificate authority");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        return connection.getInputStream();
    }

    /**
     * Fetches the member's biography page and shows the text of its paragraphs.
     */
    private class BioFetchTask extends AsyncTask<String, Void, String> {

        /**
         * Runs off the UI thread; the result goes to onPostExecute on the UI thread.
         */
        @Override
        protected String doInBackground(String... urls) {
            return fetchBioText(urls);
        }

        @Override
        protected void onPostExecute(String bioText) {
            showBioText(bioText);
        }

        /**
         * <p>Runs on the UI thread before {@link #doInBackground}.</p>
         *
         * @see #onPostExecute
         * @see #doInBackground
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.prepare(LegislatorDetailedScreen.this, getString(R.string.progressDialogTitle), "");
            LoadingDialog.showDialog();
        }

        protected String fetchBioText(String... urls) {
            String text = "";
            try {
                // Jsoup fetches and parses the page with a 30000 ms timeout, and text() joins the
                // text of all paragraph elements with spaces; an IOException leaves the result as
                // "".
                Document document = Jsoup.parse(new URL(urls[0]), 30000);
                Elements paragraphs = document.select("p");
                text = paragraphs.text();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return text;
        }

        /**
         * Shows the biography text, then loads the member's committees.
         *
         * @param bio
         */
        protected void showBioText(String bio) {
            String comiteeUrl;
            try {
                // The loading dialog is dismissed first, so it closes even when the bio is empty.
                LoadingDialog.dismiss();
                // Only a non-empty bio makes the section visible; an empty one leaves it as the
                // layout set it.
                if ((bio != null) && !bio.equals("") && (bio.length() > 0)) {
                    bioLayout.setVisibility(View.VISIBLE);
                    TextView bioText = (TextView) findViewById(R.id.tv_legislatorBioText);
                    bioText.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));
                    bioText.setText(bio);
                }
            } catch (Exception e) {
                bioLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }

            super.onPostExecute(bio);

            if (MenuScreen.config != null) {
                // The committee template's format specifier receives bioId, after the trimmed
                // server URL is put in front of it.
                comiteeUrl = MenuScreen.config.getServerUrl().trim() + getBundleString("LEGISLATOR_COMMITEES");
                comiteeUrl = String.format(Locale.getDefault(), comiteeUrl, bioId);
                executeService(comiteeUrl);
            }
        }

    }

    @Override
    protected void onStart() {
        // Sets the tracking id from SplashScreen.appInfo when it has one, names the screen by
        // joining screenName and the member details string, and sends an app view hit each time
        // the screen starts.
        super.onStart();
        Tracker tracker = EasyTracker.getInstance(this);

        if (tracker != null) {
            if (null != SplashScreen.appInfo && null != SplashScreen.appInfo.getAnalyticsId()) {
                Log.d("Analutics Id", SplashScreen.appInfo.getAnalyticsId());
                tracker.set("&tid", SplashScreen.appInfo.getAnalyticsId());
            }
            Log.d("Screen name Id", screenName + " : " + getResources().getString(R.string.menmber_details));
            tracker.set("&cd", screenName + " : " + getResources().getString(R.string.menmber_details));
            tracker.send(MapBuilder.createAppView().build());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs the tracker's stop call with this activity's stop.
        EasyTracker.getInstance(this).activityStop(this);
    }

    /*Function for calling the member via phoneCall*/

    private void showCallDialog() {
        // Shows the phone number in a small dialog; OK places the call only when hasCallPermission
        // returns true and closes the dialog in both cases.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.call_layout);
        TextView text = (TextView) dialog.findViewById(R.id.pass_title);
        text.setText(mLegislator.getPhone());
        // Wrap-content size and a transparent window background let the dialog layout's own shape
        // show.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ((TextView) dialog.findViewById(R.id.tv_passwordOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + mLegislator.getPhone()));
                // When the permission is missing, this tap only requests it and closes the dialog,
                // so no call is placed on that tap.
                if (hasCallPermission()) {
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.tv_passwordCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /*Function for dynamic runTime permission for callPermision*/
    private boolean hasCallPermission() {
        // From Android M the CALL_PHONE permission is checked at run time and, when missing,
        // requested with code 200 and false is returned; on earlier versions install-time
        // permissions apply and true is returned.
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 200);
            } else {
                hasPermission = true;
            }
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }
}
