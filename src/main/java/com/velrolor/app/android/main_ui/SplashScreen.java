/*
 * Shows a full-screen splash, asks the service for app info when a network is available, then
 * opens MenuScreen and closes itself. A connected start sends one request whose reply arrives in
 * onResult; non-null data is handed to AppInfoTask, and its onFinished callback schedules the
 * move. No network, or a null reply, skips AppInfoTask and schedules the same move directly. Every
 * path waits 5000 ms before starting MenuScreen with FLAG_ACTIVITY_CLEAR_TOP. The static appInfo
 * is read by other screens for an analytics tracking id.
 */
package com.velrolor.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.velrolor.app.android.network.NetworkUtils;
import com.velrolor.app.android.network.ResultListener;
import com.velrolor.app.android.network.ServiceRequestTask;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.ShareDetails;

import java.util.ResourceBundle;

/**
 * Splash screen while the app loads
 *
 */
public class SplashScreen extends Activity implements ResultListener, AppInfoTask.OnFinishedListener, DialogActions {

	private ResourceBundle resourceBundle;
    /**
     * Shared across activities; ShareActivity and StateList check both it and its analytics id for
     * null before use, so it may stay unset.
     */
    public static ShareDetails appInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);

        Log.d("FCM", "Splash Screen Initiate");

		resourceBundle = ResourceBundle.getBundle("lobbyday");

        // Fetching the app info from the service
        if (NetworkUtils.isConnected(getApplicationContext())) {
            // This activity is the listener, so the reply comes back through onResult.
            new ServiceRequestTask(this, this, buildInfoUrl());

        } else {

            // Without a network the splash still waits 5 seconds, then moves on without app info.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent intent = new Intent(SplashScreen.this, MenuScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }, 5000);
        }

	}

    /**
     * Result callback from the app info request
     * @param data  Response of the request, or null
     */
	@Override
	public void onResult(String data) {

        if (data != null) {
            AppInfoTask appInfoTask = new AppInfoTask(this, data, this);
            appInfoTask.execute();

        } else {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    Intent intent = new Intent(SplashScreen.this, MenuScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }, 5000);

        }
	}

	@Override // Not in use
	public void onCancel() {
		
	}

	@Override // Not in use
	public void onConfirm() {
		
	}

	@Override
	public void onAcknowledge() {
		// Acknowledging a dialog closes the splash without opening the menu.
		finish();
	}

    private String buildInfoUrl() {
        // Joins the base SERVICE_URL with the APP_INFO path, both read from the lobbyday bundle
        // loaded in onCreate, so onCreate must run first.
        return resourceBundle.getString("SERVICE_URL") + resourceBundle.getString("APP_INFO");
    }

    /**
     * Override from the callback interface for AppInfoTask
     */
    @Override
    public void onFinished() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreen.this, MenuScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }, 5000);

    }


}
