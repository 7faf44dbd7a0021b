/*
 * Shows the legislators for a state or a map point as a list and opens a detail screen for the
 * chosen one. onCreate reads the launching intent's extras, clears the shared DataStore lists and
 * starts one LegislatorRequestTask. The task's URL is the base URL from MenuScreen.config plus a
 * pattern from the "lobbyday" resource bundle. The task downloads and parses JSON off the main
 * thread, then onResponseLoaded passes the "results" array through populateLegislators, which
 * splits it into senators (primaryItems) and representatives (secondaryItems). Each list is
 * sorted, representatives are appended after senators, and the adapter is set. Tapping a row makes
 * that entry DataStore's current one and forwards the extras to LegislatorDetailedScreen.
 */
package com.velrolor.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrolor.app.android.adapters.LegislatorListAdapter;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.AlertHelper;
import com.velrolor.app.android.utils.DataStore;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.FontLoader;
import com.velrolor.app.android.utils.Legislator;
import com.velrolor.app.android.utils.LoadingDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DialogActions so the AlertHelper built in onCreate can report back here; only
 * onAcknowledge acts, by closing the screen.
 */
public class LegislatorList extends Activity implements DialogActions {

    private ListView legislatorList;
    private AlertHelper notifier;
    /**
     * The launching intent's bundle, kept so a tap can add "dir_type" and "screen_name" to it and
     * pass the same bundle on to the detail screen.
     */
    private Bundle extras;
    /**
     * Raw "results" array from the latest response; it stays null until a response has been
     * parsed, so taps made before then do nothing.
     */
    private JSONArray legislators;
    private ResourceBundle messages;
    private String dirType;

    /**
     * Static, so it is shared by every instance of this screen. It is reset to zero when the screen
     * is created and when a response builds the list.
     */
    private static int loadedCount = 0;

    private String screenName;
    /**
     * Compared with "yes" to choose the title_no_list message over no_list when nothing is found;
     * if it is null, the comparison throws and the catch shows we_cant_access_content instead.
     */
    private String statusFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legislators);

        // Phones are locked to portrait, while tablets keep any orientation.
        boolean isTablet = getResources().getBoolean(R.bool.deviceIsTablet);
        if (!isTablet) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        messages = ResourceBundle.getBundle("lobbyday");
        legislatorList = (ListView) findViewById(R.id.legislator_list);

        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.header, legislatorList, false);
        TextView headerTextView = (TextView) header.findViewById(R.id.act_name_top);
        headerTextView.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));
        headerTextView.setText("Select a Legislator ");
        // The header is added as a non-selectable row, so it takes list position 0 and every
        // legislator row is shifted down by one.
        legislatorList.addHeaderView(header, null, false);
        setupBackButton();
        notifier = new AlertHelper(this, this);
        // The shared lists are emptied before loading because populateLegislators only appends;
        // otherwise a second visit would show entries from the first. Only primaryItems is
        // null-checked, and secondaryItems is cleared with it.
        if (DataStore.primaryItems != null) {
            DataStore.primaryItems.clear();
            DataStore.secondaryItems.clear();
        }
        loadedCount = 0;
        extras = getIntent().getExtras();
        int type = extras.getInt("type");
        dirType = extras.getString("dir_type");
        screenName = extras.getString("screen_name");
        statusFlag = extras.getString("status");
        // Type 1 carries a state code string in "data" and type 2 carries a float array; any other
        // type starts no request, so the list stays empty.
        switch (type) {
            case 1:
                loadByState(extras.getString("data"));
                break;
            case 2:
                loadByGeoPoint(extras.getFloatArray("data"));
                break;
            default:
                break;
        }

        legislatorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so shift the position by one
                int index = position - 1;

                if (legislators != null) {
                    try {
                        // After a response, index addresses primaryItems, which holds senators
                        // followed by representatives.
                        DataStore.setCurrent(DataStore.primaryItems.get(index));
                        extras.putString("dir_type", dirType);


                        // Builds a breadcrumb for analytics, such as "Home : " plus the
                        // select_legislators string plus " : Sen. A B". Only the bundle changes,
                        // so the screenName field keeps its original value for later taps.
                        extras.putString("screen_name", screenName + " : " + getResources().getString(R.string.select_legislators) + " : " + DataStore.primaryItems.get(index).getDisplayName());
                        startActivity(new Intent(LegislatorList.this, LegislatorDetailedScreen.class).putExtras(extras));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void setupBackButton() {
        ImageView headerBackButton = (ImageView) findViewById(R.id.navigation_back);
        headerBackButton.setVisibility(View.VISIBLE);
        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The first two array elements fill the pattern's format specifiers in order. No locale is
     * passed, so the default locale formats the numbers. If MenuScreen.config is null, no request
     * is made, no loading dialog appears and the list stays empty.
     */
    private void loadByGeoPoint(float coords[]) {
        try {
            if (MenuScreen.config != null) {
                String url = MenuScreen.config.getBaseUrl().trim() + getBundleString("GET_LEGISLATOR_BY_GEOPOINT").trim();
                url = String.format(url, coords[0], coords[1]);
                System.out.println("Callig service " + url);

                executeRequest(url.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The state code fills the single placeholder of the bundle pattern. As in loadByGeoPoint,
     * nothing is requested when MenuScreen.config is null.
     */
    private void loadByState(String stateCode) {
        try {
            if (MenuScreen.config != null) {
                String url = MenuScreen.config.getBaseUrl().trim() + getBundleString("GET_LEGISLATOR_BY_STATE");
                url = String.format(Locale.getDefault(), url, stateCode);
                System.out.println("Callig service " + url);
                executeRequest(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getBundleString(String key) {
        // ResourceBundle.getString throws MissingResourceException for an absent key; the loaders'
        // catch blocks absorb it, so no request starts.
        return messages.getString(key);
    }


    private void executeRequest(String url) {
        try {
            // Starts the AsyncTask, which runs onPreExecute on the UI thread, doInBackground on a
            // worker thread, and then onPostExecute back on the UI thread.
            new LegislatorRequestTask().execute(new String[]{url});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The public signature with a View parameter is the form Android needs for a layout onClick
     * handler; it closes the screen.
     */
    public void onBack(View view) {
        finish();
    }


    /**
     * A raw AsyncTask: it takes the URL array as its parameters and yields the parsed JSONObject,
     * or null, as its result.
     */
    private class LegislatorRequestTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return parseResponse((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onResponseLoaded((JSONObject) result);
        }

        /**
         * Only the first path is used. A failed download returns an empty string, which fails to
         * parse, so the result is null and onResponseLoaded shows the access alert.
         */
        protected JSONObject parseResponse(String... paths) {
            JSONObject data = null;
            try {
                data = new JSONObject(downloadText(paths[0]));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }

        /**
         * Reads the body line by line and joins the lines with no separator, so line breaks are
         * dropped. On any error it returns whatever was read, often an empty string. It waits up
         * to 40 s to connect and 30 s per read.
         */
        public String downloadText(String urlString) {
            StringBuilder content = new StringBuilder();
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                // Sends an empty User-Agent header on the GET.
                conn.setRequestProperty("User-Agent", "");
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setReadTimeout(30000);
                conn.setConnectTimeout(40000);
                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));

                String line;
                while ((line = rd.readLine()) != null) {
                    content.append(line);
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Also closes the stream when the read failed.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return content.toString();
        }

        /**
         * Runs on the UI thread. It dismisses the loading dialog first, so the spinner ends on
         * every path, including failures.
         */
        protected void onResponseLoaded(JSONObject responseData) {
            super.onPostExecute(responseData);
            try {
                LoadingDialog.dismiss();
                if (responseData != null) {
                    // org.json's getJSONArray throws when "results" is missing or is not an array,
                    // which lands in the catch below and shows we_cant_access_content.
                    legislators = responseData.getJSONArray("results");
                    Log.i("", "TTTTTTTTTTTtt" + legislators);
                    if (legislators == null) {
                        if (statusFlag.equals("yes")) {
                            notifier.showAlert(R.drawable.ic_launcher, getString(R.string.app_name), getString(R.string.title_no_list), true);
                        } else {
                            notifier.showAlert(R.drawable.ic_launcher, getString(R.string.app_name), getString(R.string.no_list), true);
                        }
                    } else if (legislators.length() > 0) {
                        if (!isFinishing()) {
                            // getString throws when "count" is absent and returns numbers as text,
                            // so Integer.parseInt below accepts a numeric JSON value.
                            if (responseData.getString("count") != null) {
                                // "count" is the total across all pages, while page.count is the
                                // number of items in this page. Running sums are compared with
                                // that total: a total of 12 with pages of 5, 5 and 2 gives 5, 10,
                                // then 12. Only the first page is requested, so it builds the list.
                                int legislatorCount = Integer.parseInt(responseData.getString("count"));
                                if (responseData.getJSONObject("page") != null) {
                                    JSONObject pageObj = responseData.getJSONObject("page");
                                    if (pageObj != null) {
                                        // The page number and the page's item count are also
                                        // parsed from strings; non-numeric text throws
                                        // NumberFormatException into the outer catch.
                                        int loadedPage = Integer.parseInt(pageObj.getString("page"));
                                        int countOfPage = Integer.parseInt(pageObj.getString("count"));
                                        loadedCount = loadedCount + countOfPage;

                                        // build the list once every page has been received, or
                                        // from the first page, the only one that is requested
                                        if (legislatorCount == loadedCount || loadedPage == 1) {
                                            // Reset before building, so the next response starts
                                            // its running sum from zero.
                                            loadedCount = 0;
                                            populateLegislators();

                                            System.out.println("Completed all pages");
                                            // Senators are ordered by String.compareTo on last
                                            // name, which is case-sensitive: "Young" sorts before
                                            // "de Leon" because uppercase letters come before
                                            // lowercase.
                                            Collections.sort(DataStore.primaryItems, new Comparator() {
                                                public int compare(Object o1, Object o2) {
                                                    return compareByName((Legislator) o1, (Legislator) o2);
                                                }

                                                public int compareByName(Legislator o1, Legislator o2) {
                                                    return o1.getLastName().compareTo(o2.getLastName());
                                                }
                                            });
                                            // Representatives are ordered by numeric district. A
                                            // district that is not an integer throws
                                            // NumberFormatException; the catch below takes it and
                                            // shows the alert, and the adapter is never set.
                                            Collections.sort(DataStore.secondaryItems, new Comparator() {
                                                public int compare(Object o1, Object o2) {
                                                    return compareByCount((Legislator) o1, (Legislator) o2);
                                                }

                                                public int compareByCount(Legislator o1, Legislator o2) {
                                                    int rank1 = Integer.parseInt(o1.getDistrict());
                                                    int rank2 = Integer.parseInt(o2.getDistrict());
                                                    // Plain subtraction gives the order: districts 3 and
                                                    // 12 give -9, so district 3 comes first.
                                                    return rank1 - rank2;
                                                }
                                            });
                                            // The list shown is senators then representatives:
                                            // with 2 senators and 3 representatives, positions 0
                                            // and 1 are senators and positions 2 to 4 are
                                            // representatives, matching index in onItemClick.
                                            DataStore.primaryItems.addAll(DataStore.secondaryItems);
                                            // The adapter is built from the context alone after
                                            // primaryItems is complete, so it must be created only
                                            // after the sort and the append.
                                            LegislatorListAdapter adapter = new LegislatorListAdapter(LegislatorList.this);
                                            legislatorList.setAdapter(adapter);
                                        }
                                    }
                                }
                            }
                        } else if (!isFinishing()) {
                            if (statusFlag.equals("yes")) {
                                notifier.showAlert(R.drawable.ic_launcher, getString(R.string.app_name), getString(R.string.title_no_list), true);
                            } else {
                                notifier.showAlert(R.drawable.ic_launcher, getString(R.string.app_name), getString(R.string.no_list), true);
                            }
                        }
                    } else {
                        if (!isFinishing()) {
                            if (statusFlag.equals("yes")) {
                                notifier.showAlert(R.drawable.ic_launcher, getString(R.string.app_name), getString(R.string.title_no_list), true);
                            } else {
                                notifier.showAlert(R.drawable.ic_launcher, getString(R.string.app_name), getString(R.string.no_list), true);
                            }
                        }
                    }
                } else {
                    // A null response means the download or the parse failed.
                    notifier.showAlert(R.drawable.ic_launcher, getString(R.string.app_name), getString(R.string.we_cant_access_content), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building the list ends here, including a bad district
                // number, a missing key or a null chamber.
                notifier.showAlert(R.drawable.ic_launcher, getString(R.string.app_name), getString(R.string.we_cant_access_content), true);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download, so the dialog is showing while
            // doInBackground works.
            LoadingDialog.prepare(LegislatorList.this, getString(R.string.progressDialogMessage), "");
            LoadingDialog.showDialog();
        }
    }

    /**
     * Builds a subtitle from party, state and district. Party "D", state "CA" and district "12"
     * give "D-CA, District 12"; a "Senior Seat", a "Junior Seat" or district "0" gives "D-CA "
     * with a trailing space. A missing key throws JSONException, and the method returns "".
     */
    private String getPartyAndState(int index) {
        StringBuilder builder = new StringBuilder();
        String partyAndState = "";
        try {
            JSONObject obj = legislators.getJSONObject(index);
            if (obj.getString("party") != null && obj.getString("party").length() > 0) {
                builder.append(obj.getString("party"));
            }
            if (obj.getString("state") != null && obj.getString("state").length() > 0) {
                builder.append("-").append(obj.getString("state"));
            }
            // org.json returns the text "null" for a JSON null, so that text is filtered out here
            // along with an empty string.
            if (obj.getString("district") != null && obj.getString("district").length() > 0 && !obj.getString("district").equalsIgnoreCase("null")) {
                int districtNumber = 0;
                if (obj.getString("district").equals("Senior Seat") || obj.getString("district").equals("Junior Seat")) {
                    districtNumber = 0;
                } else {
                    // A district that is neither a seat label nor an integer throws
                    // NumberFormatException. That exception is not a JSONException, so it leaves
                    // this method and reaches onResponseLoaded's catch.
                    districtNumber = Integer.valueOf(obj.getString("district"));
                }
                if (districtNumber == 0) {
                    builder.append(" ");
                } else {
                    builder.append(", District ").append(obj.getString("district"));
                }
            }
            Log.d("sample", "" + builder.toString());
            partyAndState = builder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return partyAndState;
    }

    /**
     * Returns the district in normalized numeric form, so "07" becomes "7". Seat labels, a JSON
     * null and a missing key all give "", while non-numeric text throws NumberFormatException to
     * the caller.
     */
    private String getDistrictNumber(int index) {
        String customDistrict = "";
        try {
            JSONObject obj = legislators.getJSONObject(index);
            if (obj.getString("district") != null && !obj.getString("district").equals("null")) {
                if (obj.getString("district").equals("Senior Seat") || obj.getString("district").equals("Junior Seat")) {
                    customDistrict = "";
                } else {
                    customDistrict = "" + Integer.valueOf(obj.getString("district"));
                }
            }
            Log.d("sample", "Custom district " + customDistrict);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return customDistrict;
    }

    /**
     * Returns "" when "state_rank" is absent or is JSON null; otherwise it returns the value as
     * text.
     */
    private String getStateRank(int index) {
        String stateRank = "";
        try {
            JSONObject obj = legislators.getJSONObject(index);
            if (obj.has("state_rank")) {
                if (obj.getString("state_rank") != null && !obj.getString("state_rank").equals("null")) {
                    stateRank = "" + obj.getString("state_rank");
                }
                Log.d("sample", "Custom district " + stateRank);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stateRank;
    }

    /**
     * Title "Rep", first name "A" and last name "B" give "Rep. A B". If any of the three keys is
     * missing, the whole result is "".
     */
    private String getDisplayName(int index) {
        StringBuilder builder = new StringBuilder();
        String displayName = "";
        try {
            JSONObject obj = legislators.getJSONObject(index);
            if (obj.getString("title") != null) {
                builder.append(obj.getString("title")).append(".");
            }
            if (obj.getString("first_name") != null) {
                builder.append(" ").append(obj.getString("first_name"));
            }
            if (obj.getString("last_name") != null) {
                builder.append(" ").append(obj.getString("last_name"));
            }
            Log.d("sample", "" + builder.toString());
            displayName = builder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return displayName;
    }

    /**
     * A missing "last_name" gives "", which then sorts ahead of every other senator in the
     * last-name sort.
     */
    private String getLastName(int index) {
        String lname = "";
        try {
            JSONObject obj = legislators.getJSONObject(index);

            if (obj.getString("last_name") != null) {
                lname = obj.getString("last_name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lname;
    }

    private String getWebsite(int index) {
        String webUrl = "";
        try {
            JSONObject obj = legislators.getJSONObject(index);

            if (obj.getString("website") != null) {
                webUrl = obj.getString("website");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return webUrl;
    }

    /**
     * The bioguide id serves as the legislator's id and also forms the photo file name in
     * populateLegislators.
     */
    private String getBioguideId(int index) {
        String bioguide_id = "";

        try {
            JSONObject obj = legislators.getJSONObject(index);
            bioguide_id = obj.getString("bioguide_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bioguide_id;
    }

    private String getFullName(int index) {
        StringBuilder builder = new StringBuilder();
        String fullName = "";
        try {
            JSONObject obj = legislators.getJSONObject(index);
            if (obj.getString("first_name") != null) {
                builder.append(obj.getString("first_name"));
            }
            if (obj.getString("last_name") != null) {
                builder.append(" ").append(obj.getString("last_name"));
            }
            Log.d("sample", "" + builder.toString());
            fullName = builder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fullName;
    }

    private String getOffice(int index) {
        String address = "";
        try {
            JSONObject obj = legislators.getJSONObject(index);
            address = obj.getString("office");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return address;
    }

    private String getPhone(int index) {
        String phone = "";
        try {
            JSONObject obj = legislators.getJSONObject(index);
            phone = obj.getString("phone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phone;
    }

    /**
     * The has() check makes a missing key return "" without logging an exception; the Twitter and
     * YouTube getters below work the same way.
     */
    private String getFacebookId(int index) {
        String facebookId = "";
        try {
            JSONObject obj = legislators.getJSONObject(index);
            if (obj.has("facebook_id") && obj.getString("facebook_id") != null)
                facebookId = obj.getString("facebook_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return facebookId;
    }

    private String getTwitterId(int index) {
        String twitterId = "";
        try {
            JSONObject obj = legislators.getJSONObject(index);
            if (obj.has("twitter_id") && obj.getString("twitter_id") != null)
                twitterId = obj.getString("twitter_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return twitterId;
    }

    private String getYoutubeId(int index) {
        String youtubeId = "";
        try {
            JSONObject obj = legislators.getJSONObject(index);
            if (obj.has("youtube_id") && obj.getString("youtube_id") != null)
                youtubeId = obj.getString("youtube_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return youtubeId;
    }

    /**
     * Unlike the other getters, this one returns null when the key is missing, and the equals
     * calls in populateLegislators then throw NullPointerException.
     */
    private String getChamber(int index) {
        String chamber = null;
        try {
            JSONObject obj = legislators.getJSONObject(index);
            if (obj.getString("chamber") != null)
                chamber = obj.getString("chamber");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chamber;
    }

    /**
     * Appends one Legislator per entry in results to the shared DataStore lists; it does not clear
     * them, so it relies on onCreate having done so.
     */
    private void populateLegislators() {
        int i;
        String imagePath;
        if (legislators != null) {
            for (i = 0; i < legislators.length(); i++) {
                // The photo URL is the base URL, "/", the bundle's IMAGEPATH and then the bioguide
                // id plus ".jpg", for example base + "/" + IMAGEPATH + "X000001.jpg".
                imagePath = MenuScreen.config.getBaseUrl() + "/" + getBundleString("IMAGEPATH") + getBioguideId(i) + ".jpg";
                System.out.println("Completed all pages" + imagePath);

                // Only "senate" and "house" are matched, case-sensitively; entries in any other
                // chamber are skipped and do not appear in the list.
                if (getChamber(i).equals("senate")) {     //Senator
                    DataStore.primaryItems.add(new Legislator(

                            getBioguideId(i),
                            imagePath,
                            getDisplayName(i),
                            getFullName(i),
                            getPartyAndState(i),
                            getOffice(i),
                            getPhone(i),
                            getFacebookId(i),
                            getTwitterId(i),
                            getYoutubeId(i),
                            getChamber(i),
                            getLastName(i), getDistrictNumber(i), getWebsite(i), getStateRank(i)));
                } else if (getChamber(i).equals("house")) {   //Representative
                    DataStore.secondaryItems.add(new Legislator(

                            getBioguideId(i),
                            imagePath,
                            getDisplayName(i),
                            getFullName(i),
                            getPartyAndState(i),
                            getOffice(i),
                            getPhone(i),
                            getFacebookId(i),
                            getTwitterId(i),
                            getYoutubeId(i),
                            getChamber(i),
                            getLastName(i), getDistrictNumber(i), getWebsite(i), getStateRank(i)));
                }


            }
        }
    }


    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
    }

    /**
     * The acknowledge callback of the AlertHelper dialogs; it closes the screen, so every error or
     * empty-result alert ends this screen.
     */
    @Override
    public void onAcknowledge() {

        finish();
    }


    /**
     * Each time the screen starts, it sends one app view. When SplashScreen.appInfo has an
     * analytics id, that id is set as the tracking id, and the custom dimension carries the screen
     * name followed by " : " and the select_legislators string.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        Tracker tracker = EasyTracker.getInstance(this);
        if (tracker != null) {
            // Set screen name.

            if(SplashScreen.appInfo!=null) {
                if (SplashScreen.appInfo.getAnalyticsId() != null) {
                    Log.d("Analutics Id", SplashScreen.appInfo.getAnalyticsId());
                    tracker.set("&tid", SplashScreen.appInfo.getAnalyticsId());
                }
            }
            Log.d("Screen name Id", screenName+" : "+getResources().getString(R.string.select_legislators));
            tracker.set("&cd", screenName+" : "+getResources().getString(R.string.select_legislators));
            tracker.send(MapBuilder.createAppView().build());
        }



    }
    @Override
    protected void onStop()
    {
        super.onStop();
        // Pairs with the tracking done in onStart, so EasyTracker sees the activity stop.
        EasyTracker.getInstance(this).activityStop(this);
    }
}
