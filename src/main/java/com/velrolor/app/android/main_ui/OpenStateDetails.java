/*
 * Shows one state legislator's details. onCreate builds a clickable row for each office in the
 * JSON "address" extra, then fills a request template with the "id" extra and the configured key
 * and starts a ServiceRequestTask with this activity as its ResultListener. onResult parses the
 * JSON reply into a NaturalSortItem, reusing its generic fields for legislator data.
 * populateLegislator then fills in the header, committees and photo and makes the main view
 * visible. Phone rows open a call dialog, email rows open a mail chooser and address rows open a
 * map search; onStart and onStop report the screen to the EasyTracker analytics tracker.
 */
package com.velrolor.app.android.main_ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrolor.app.android.network.ResultListener;
import com.velrolor.app.android.network.ServiceRequestTask;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.FontLoader;
import com.velrolor.app.android.utils.NaturalSortItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenStateDetails extends Activity implements ResultListener {
    /**
     * Holds the last photo URL seen in a reply, with spaces escaped; it stays null if no reply has
     * carried "photo_url".
     */
    private String photoUrl;
    /**
     * Set from the last office's phone in onResult, then reset by populateLegislator to "" when
     * that value is absent or the text "null".
     */
    private String phone;
    /**
     * Passed as the parent when rows are inflated, so they get its layout params; rows are added
     * to other containers.
     */
    private LinearLayout topLayout;
    /**
     * Read from the "screen_name" extra, but only when an OpenState key is configured; otherwise
     * it stays null and onStart reports "null : ...".
     */
    private String screenName;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        setContentView(R.layout.open_state_detailed_view);
        // Both branches request portrait, so every device is held in portrait.
        if (getResources().getBoolean(R.bool.deviceIsTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        topLayout = (LinearLayout) findViewById(R.id.main_view_top);
        setupBackButton();
        // getExtras() must be non-null and carry "id"; a missing bundle throws here before
        // anything else is built.
        String id = getIntent().getExtras().getString("id");
        // With no OpenState key, no office rows are built and no request is sent; the screen shows
        // only the back button.
        if(MenuScreen.config.getOpenStateKey()!=null) {
            // The template's first format argument gets the legislator id and its second gets the
            // key, so their order in the template must match.
            String out = String.format(getLegislatorTemplate(), id,MenuScreen.config.getOpenStateKey());
            Bundle bundle= getIntent().getExtras();
            screenName = bundle.getString("screen_name");
            // "address" holds a JSON array of office objects, serialized as a string; without it
            // no rows are built, but the request below is still sent.
            if(bundle.containsKey("address"))
            {
                TableLayout tableLayout = (TableLayout) findViewById(R.id.table_layout);
                try {
                    JSONArray address = new JSONArray(bundle.getString("address"));
                    // An empty array hides the whole table instead of leaving an empty block.
                    if(address.length() > 0) {
                        for (int i = 0; i < address.length(); i++) {
                            LayoutInflater inflater = getLayoutInflater();
                            // attachToRoot is false, so the row is attached only later, by
                            // tableLayout.addView.
                            View rowLayout = inflater.inflate(R.layout.address_layout, topLayout, false);
                            TextView ap_header = (TextView) rowLayout.findViewById(R.id.address_header_layout);
                            ap_header.setTypeface(FontLoader.loadRobotoMedium(getApplicationContext()));

                            TextView phone = (TextView) rowLayout.findViewById(R.id.phone);
                            phone.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));

                            TextView address_val = (TextView) rowLayout.findViewById(R.id.op_address);
                            address_val.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));

                            TextView email = (TextView) rowLayout.findViewById(R.id.email);
                            email.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));

                            TextView phone_header = (TextView) rowLayout.findViewById(R.id.phone_header);
                            phone_header.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));

                            TextView address_header = (TextView) rowLayout.findViewById(R.id.address_header);
                            address_header.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));

                            TextView email_front = (TextView) rowLayout.findViewById(R.id.email_front);
                            email_front.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));

                            // "phone" and "name" are read with getString, so an office missing
                            // either key throws JSONException; rows added before it stay, later
                            // offices are skipped, and the request is still sent.
                            if(address.getJSONObject(i).getString("phone").equals("") || address.getJSONObject(i).getString("phone").equals("null")){
                                phone.setVisibility(View.GONE);
                                rowLayout.findViewById(R.id.phone_header).setVisibility(View.GONE);
                            } else {
                                phone.setText(address.getJSONObject(i).getString("phone"));
                                // The number is stored in the view tag because the shared click
                                // listener reads it from the clicked view.
                                rowLayout.findViewById(R.id.phone).setTag(address.getJSONObject(i).getString("phone"));
                            }
                            ap_header.setText(address.getJSONObject(i).getString("name"));
                            // When an office has no "email" key, the email view gets no tag, no
                            // text and no click listener.
                            if(address.getJSONObject(i).has("email")) {
                                email.setPaintFlags(email.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                rowLayout.findViewById(R.id.email).setTag(address.getJSONObject(i).getString("email"));
                                // An email value of "" or the literal text "null" hides the link
                                // and its label, though the tag was already set.
                                if(address.getJSONObject(i).getString("email").equals("null") || address.getJSONObject(i).getString("email").equals("")){
                                    email.setVisibility(View.GONE);
                                    rowLayout.findViewById(R.id.email_front).setVisibility(View.GONE);
                                }
                                else {
                                    email.setText(address.getJSONObject(i).getString("email"));
                                }
                                email.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sendEmail(v.getTag().toString());
                                    }
                                });
                            }
                            // A missing "address" key and a value of "" or "null" both hide the
                            // address and its header.
                            if(address.getJSONObject(i).has("address")) {
                                if(address.getJSONObject(i).getString("address").equals("") || address.getJSONObject(i).getString("address").equals("null"))
                                {
                                    address_val.setVisibility(View.GONE);
                                    rowLayout.findViewById(R.id.address_header).setVisibility(View.GONE);
                                }
                                else {
                                    address_val.setText(address.getJSONObject(i).getString("address"));
                                    rowLayout.findViewById(R.id.op_address).setTag(address.getJSONObject(i).getString("address"));
                                }
                            } else {
                                address_val.setVisibility(View.GONE);
                                rowLayout.findViewById(R.id.address_header).setVisibility(View.GONE);
                            }
                            address_val.setPaintFlags(address_val.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            phone.setPaintFlags(phone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            address_val.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The tag is URI-encoded into a geo search centred on 0,0;
                                        // for example "1 Main St" becomes geo:0,0?q=1%20Main%20St.
                                        Uri gmmIntentUri = Uri.parse("geo:0,0?q="+Uri.encode(v.getTag().toString()));
                                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                        // Pinning the package keeps the intent from opening any
                                        // other map handler; the lookup below checks first that
                                        // the app is installed.
                                        mapIntent.setPackage("com.google.android.apps.maps");
                                        try {
                                            // Throws if Google Maps is not installed
                                            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
                                            startActivity(mapIntent);
                                        }
                                        catch (PackageManager.NameNotFoundException e)
                                        {
                                            Toast.makeText(getApplicationContext(), "Google Maps not installed Please installed first.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                        // Any other failure while building or starting the intent
                                        // is only logged, so the tap does nothing.
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            phone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    callPhone(v.getTag().toString());
                                }
                            });

                            // Rows are added in array order, so offices appear in the same order
                            // as in the extra.
                            tableLayout.addView(rowLayout);
                        }
                    }
                    else {
                        findViewById(R.id.table_layout).setVisibility(View.GONE);
                    }
                }
                catch (JSONException e)
                {
                    // A parse failure is only logged; the request below still runs, so legislator
                    // details can load without office rows.
                    e.printStackTrace();
                }
            }
            // The task receives this activity as its ResultListener, and onResult handles the
            // legislator reply.
            new ServiceRequestTask(this, this, out);
        }
    }
    private void sendEmail(String s) {
        Intent email = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL expects an array of recipients, so the single address is wrapped in a
        // one-element array.
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{s});
        email.setType("text/html");
        // The chooser is shown on every tap, even when only one mail app can handle the intent.
        startActivity(Intent.createChooser(email, "Choose an Email client :"));
    }

    private void setupBackButton(){
        ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
    private String getLegislatorTemplate() {
        // Loads the "lobbyday" bundle from the classpath; ResourceBundle throws
        // MissingResourceException if the bundle or the OPEN_STATE_LEGISLATOR key is absent.
        ResourceBundle res = ResourceBundle.getBundle("lobbyday");
        return res.getString("OPEN_STATE_LEGISLATOR");

    }

    /**
     * Reads the NaturalSortItem fields filled in by onResult: title is full_name, sortKey is
     * "District N", category is phone, url is the photo, date is the party and tags are the
     * committees.
     */
    private void populateLegislator(NaturalSortItem legislator){
        String title = legislator.getTitle();
        String description = legislator.getSortKey();
        if(legislator.getCategory()!=null) {
            System.out.println("################################### if " + legislator.getCategory());
            // Matching "null" after trimming and ignoring case also covers values such as " NULL
            // ".
            if(legislator.getCategory().trim().equalsIgnoreCase("null")){
                phone = "";
            }
            else {
                phone = legislator.getCategory();
            }
        }
        else {
            phone = "";
            System.out.println("################################### else "+legislator.getCategory());
        }

        String image_url = legislator.getUrl();
        // A member whose reply has no "roles" carries no tags, and so no committees.
        String[]  comm = legislator.getTags() != null ? legislator.getTags() : new String[0];
        // Only the exact string "Democratic" yields "D"; every other party value, in any casing,
        // is shown as "R", as is a missing party.
        String partyText = "Democratic".equals(legislator.getDate()) ? "D" : "R";
        // The heading uses the "state" extra, not the state from the reply; a missing extra makes
        // the split below throw.
        String state = getIntent().getExtras().getString("state");
        assert state != null;
        // Only the first word is kept; for example "CA Senate" gives "CA", so full_name "Alex Row"
        // from the Democratic party is shown as "ALEX ROW, D-CA".
        String tempstate = state.split(" ")[0];
        ((TextView) findViewById(R.id.op_title)).setText(state);
        ((TextView) findViewById(R.id.op_title)).setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));
        ((TextView) findViewById(R.id.op_distrct)).setText(description);
        ((TextView) findViewById(R.id.op_distrct)).setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));
        ((TextView) findViewById(R.id.listTextView)).setText(title.toUpperCase(Locale.getDefault())+", "+partyText+"-"+tempstate);
        ((TextView) findViewById(R.id.listTextView)).setTypeface(FontLoader.loadRobotoThin(getApplicationContext()));
        // The committee names are joined with no separator and used only for the log output below.
        StringBuilder builder = new StringBuilder();
        for(String details : comm) {
            builder.append(details);
        }
        System.out.println("commet: "+builder);
        Log.e("","Statement List "+builder);
        LinearLayout comm_layout = (LinearLayout) findViewById(R.id.linear_commitee);
        // With no committees, the divider and list are hidden, even though onResult may already
        // have made the divider visible.
        if(comm.length > 0)
        {
            for (String details : comm) {
                LayoutInflater inflater = getLayoutInflater();
                View rowLayout = inflater.inflate(R.layout.committee_information_list, topLayout, false);
                TextView committeeTextView = (TextView) rowLayout.findViewById(R.id.tv_committee_inforamtion);
                committeeTextView.setTypeface(FontLoader.loadRobotoLight(getApplicationContext()));
                committeeTextView.setText(details);
                comm_layout.addView(rowLayout);
            }
        }
        else
        {
            findViewById(R.id.divider).setVisibility(View.GONE);
            findViewById(R.id.linear_commitee).setVisibility(View.GONE);
        }
        // Picasso shows the default profile picture while the image loads.
        Picasso.with(getApplicationContext())
                .load(image_url)
                .placeholder(R.drawable.default_profilepic)
                .into((ImageView) findViewById(R.id.op_profile_image));
        // The main view is shown only after every field is filled, so no half-filled screen
        // appears.
        findViewById(R.id.main_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(String result){
        // Any JSONException, such as a missing "full_name", is only logged, so populateLegislator
        // is not called and the main view is not made visible.
        try {
            System.out.println("Legislator reply: "+result);
            JSONObject results = new JSONObject(result);
            NaturalSortItem legislator = new NaturalSortItem();
            if(results.has("full_name")){ Log.d("name of legislator is",results.getString("full_name")); }
            legislator.setTitle(results.getString("full_name"));
            if(results.has("id")){
                legislator.setSummary(results.getString("id"));
            }

            if(results.has("party")){
                legislator.setDate(results.getString("party"));
            }

            if(results.has("photo_url")){
                // Spaces are escaped for the image request; for example "a b.jpg" becomes
                // "a%20b.jpg". Other characters are left unchanged.
                photoUrl = results.getString("photo_url").replace(" ", "%20");
            }
            // Without "photo_url" this passes whatever photoUrl holds from an earlier reply, or
            // null.
            legislator.setUrl(photoUrl);
            if(results.has("state")){
                legislator.setNote(results.getString("state"));
            }
            if(results.has("district")){
                // For example district "12" is stored as "District 12", which populateLegislator
                // shows as the subtitle.
                legislator.setSortKey("District "+results.getString("district"));
            }
            if(results.has("offices")){
                System.out.println("offices present");
                JSONArray offices = results.getJSONArray("offices");
                if(offices.length() > 0)
                {
                    // Only the last office is used; with three offices that is index 2.
                    JSONObject lastOffice = offices.getJSONObject(offices.length()-1);
                    if(lastOffice.has("phone"))
                    {
                        phone = lastOffice.getString("phone");
                        legislator.setCategory(phone);
                    }
                    if(lastOffice.has("address"))
                    {
                        legislator.setDescription(lastOffice.getString("address"));
                    }

                }

            }
            // Roles without a "committee" key are skipped; the committee header and divider are
            // shown as soon as any role names one.
            if(results.has("roles")){
                JSONArray roles = results.getJSONArray("roles");
                List<String> committee= new ArrayList<String>();
                for(int indx= 0; indx < roles.length(); indx++){
                    JSONObject role = roles.getJSONObject(indx);
                    if(role.has("committee")){
                        findViewById(R.id.comm_header).setVisibility(View.VISIBLE);

                        TextView comm_header = (TextView) findViewById(R.id.comm_header);
                        comm_header.setTypeface(FontLoader.loadRobotoMedium(getApplicationContext()));
                        findViewById(R.id.divider).setVisibility(View.VISIBLE);
                        committee.add(role.getString("committee"));
                    }
                }

                // When "roles" is absent, tags are never set, and populateLegislator treats that
                // as no committees.
                legislator.setTags(committee.toArray(new String[committee.size()]));
            }
            populateLegislator(legislator);
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    private void callPhone(final String s) {

        final Dialog dialog = new Dialog(OpenStateDetails.this);

        dialog.setContentView(R.layout.call_layout);
        ((TextView) dialog.findViewById(R.id.pass_title)).setText(s);
        // The window wraps its content and its background is made transparent, so only the call
        // layout's own drawing shows.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ((TextView) dialog.findViewById(R.id.tv_passwordOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + s));

                // The call is placed only if the permission is already granted; otherwise the
                // permission is requested, this tap places no call and the dialog still closes.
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
    private boolean hasCallPermission() {
        boolean shouldContinue = true;
        // Below Android M, CALL_PHONE is granted at install time, so the check always passes
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPhoneCallPermission = OpenStateDetails.this.checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (hasPhoneCallPermission != PackageManager.PERMISSION_GRANTED) {
                // The request is sent with code 200 and runs asynchronously, so this method
                // returns false before the user answers.
                android.support.v4.app.ActivityCompat.requestPermissions(OpenStateDetails.this, new String[]{Manifest.permission.CALL_PHONE},200);
                shouldContinue = false;
            }
        }
        return shouldContinue;
    }

    @Override
    protected void onStart() {
        super.onStart();

        Tracker tracker= EasyTracker.getInstance(this);

        if(tracker!=null){
            // The tracking id is replaced only when SplashScreen.appInfo provides one; otherwise
            // the tracker keeps its configured id.
            if(SplashScreen.appInfo!=null && SplashScreen.appInfo.getAnalyticsId()!=null){
                Log.d("Analutics Id", SplashScreen.appInfo.getAnalyticsId());
                tracker.set("&tid", SplashScreen.appInfo.getAnalyticsId());
            }
            Log.d("Screen name Id", screenName + " : "+getResources().getString(R.string.menmber_details));
            // "&cd" sets the screen name for the hit, so it must be set before the app view below
            // is sent.
            tracker.set("&cd", screenName+" : "+getResources().getString(R.string.select_a_member_congress));
            tracker.send(MapBuilder.createAppView().build());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the tracker use in onStart to end this activity's analytics session.
        EasyTracker.getInstance(this).activityStop(this);
    }
}
