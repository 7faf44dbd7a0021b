/*
 * Shows live-update HTML fetched from a service in a WebView. onCreate sets up the WebView and
 * creates a ServiceRequestTask for the intent's "URL" extra, and the reply arrives through the
 * ResultListener callback onResult. onResult either shows the service's "message" in an alert, or
 * takes the "result" HTML, inserts the screen height into it and writes it to twitter.html in the
 * app files directory. The WebView then loads that file. htmlContent keeps the latest HTML so that
 * the storage-permission callback can write and load it again.
 */
package com.velrolor.app.android.main_ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrolor.app.android.network.ResultListener;
import com.velrolor.app.android.network.ServiceRequestTask;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.AlertHelper;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.FontLoader;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResultListener to receive the service reply and DialogActions for the AlertHelper
 * callbacks; acknowledging an alert closes the screen.
 */
public class LiveUpdateActivity extends Activity implements ResultListener, DialogActions {

    ImageView headerBackButton;
    TextView headerTextView, titleView;

    AlertHelper notifier;
    private WebView webView;

    String screenName;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.web_layout_liveupdates);

        Bundle extras = getIntent().getExtras();

        String url = extras.getString("URL");

        screenName=extras.getString("screen_name");
        Log.d("Liveupdates url is", url);

        headerTextView = (TextView) findViewById(R.id.text_headertitle);
        headerTextView.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));
        headerTextView.setText("Live Updates");

        findViews();
        notifier = new AlertHelper(this, this);
        webView = (WebView) findViewById(R.id.webView);

        // LiveUpdateChromeClient overrides nothing, so the WebView gets default WebChromeClient
        // behaviour.
        webView.setWebChromeClient(new LiveUpdateChromeClient());
        webView.getSettings().setDomStorageEnabled(true);

        // JavaScript, DOM storage, built-in zoom and overview mode are enabled so that the saved
        // page can run its scripts and fit the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        (webView.getSettings()).setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        webView.getSettings().setLoadWithOverviewMode(true);

        try {
            // Only creating the task is done here; the reply comes back through onResult, and a
            // failure while creating it is only printed.
            new ServiceRequestTask(this, this, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public void onResult(String result) {

        try {
            JSONObject resultObject = new JSONObject(result);
            // A reply with a "message" key is treated as a notice to show, and its text becomes
            // the alert body.
            if (resultObject.has("message")) {
                notifier.showAlert(R.drawable.ic_launcher, getString(R.string.app_name), resultObject.getString("message"), true);
            } else {

                // Kept in a field, which onRequestPermissionsResult saves as well.
                htmlContent = resultObject.getString("result");

                try {
                    htmlContent = htmlContent.trim();
                    // The first two characters are kept and the screen height is inserted after
                    // them. "<a class=x" with height 1920 becomes "<a height=1920  class=x". Text
                    // shorter than two characters is kept as it is.
                    if (htmlContent.length() >= 2)
                        htmlContent=htmlContent.substring(0, 2)+" height="+getScreenHeight()+" "+htmlContent.substring(2,htmlContent.length());
                    // The app files directory needs no storage permission.
                    saveHtmlAndLoad(htmlContent);

                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        notifier.showAlert(R.drawable.ic_launcher, getString(R.string.app_name), "No content found", true);
                    } catch (Exception e1) {
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A failure to show the alert itself is ignored.
            try {
                notifier.showAlert(R.drawable.ic_launcher, getString(R.string.app_name), "No content found", true);
            } catch (Exception e1) {
            }

        }
    }


    private void findViews() {
        headerBackButton = (ImageView) findViewById(R.id.navigation_back);

        titleView = (TextView) findViewById(R.id.title);

        headerBackButton.setVisibility(View.VISIBLE);

    }

    private void saveHtmlAndLoad(String html) throws IOException
    {
        File dir = getFilesDir();

        dir.mkdirs();
        File file = new File(dir, "twitter.html");   // TO APP FILES DIRECTORY

        file.createNewFile();
        if (!file.exists())
        {
            file.createNewFile();
        }
        FileWriter fw = new FileWriter(file.getAbsoluteFile());
        BufferedWriter bw = new BufferedWriter(fw);
        bw.write(html);  // WRITE HTML IN

        bw.close();
        webView.loadUrl("file://" + file.getAbsolutePath());
    }
    /**
     * Returns the default display's height in pixels, which is the number onResult inserts into
     * the HTML.
     */
    public int getScreenHeight(){
        Display display = getWindowManager().getDefaultDisplay();
        return display.getHeight();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {

    }
    @Override
    public void onAcknowledge() {
        finish();
    }

    public class LiveUpdateChromeClient extends WebChromeClient {
        public LiveUpdateChromeClient() {
        }
    }

    protected void onStart()
    {
        super.onStart();
        Tracker tracker = EasyTracker.getInstance(this);
        if (tracker != null) {
            // Set screen name.

            Log.d("Screen name Id", screenName);
            tracker.set("&cd", screenName);
            tracker.send(MapBuilder.createAppView().build());
        }



    }
    @Override
    protected void onStop()
    {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * On API 23 and up, this checks for write-external-storage permission at runtime. If the
     * permission is missing, it asks for it with request code 200 and returns false, and the
     * answer later arrives in onRequestPermissionsResult. Below API 23 the permission is granted
     * at install.
     */
    public boolean checkStoragePermission() {
        String TAG = "ContentValues";
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");

                return true;
            } else {
                Log.v(TAG,"Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},200);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200: {
                // Rechecks the first requested permission rather than reading grantResults. If it
                // is granted, the stored htmlContent is written and loaded; otherwise the screen
                // closes.
                if (ActivityCompat.checkSelfPermission(this, permissions[0]) ==
                PackageManager.PERMISSION_GRANTED) {
                //resume tasks needing this permission

                    try {
                        saveHtmlAndLoad(htmlContent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    finish();
                }

            } break;
        }
    }

    /**
     * Null until onResult stores a "result" string, and set again on each reply.
     */
    String htmlContent;
}
