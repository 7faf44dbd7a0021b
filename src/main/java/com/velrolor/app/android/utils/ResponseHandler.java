/*
 * Starts a web-service request for one menu section and turns the JSON reply into the next screen.
 * startRequest creates the alert helper and the extras bundle and starts a ServiceRequestTask for
 * the four section names it knows. onResult then shows the server's message, opens a single result
 * as an HTML article or a web page, or hands a multi-item reply to the list screen. The class also
 * serves as the alert's DialogActions, and those callbacks do nothing.
 */
package com.velrolor.app.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.velrolor.app.android.main_ui.MenuScreen;
import com.velrolor.app.android.main_ui.TalkingPointList;
import com.velrolor.app.android.main_ui.TalkingPointsActivity;
import com.velrolor.app.android.main_ui.ViewDownload;
import com.velrolor.app.android.main_ui.WebViewActivity;
import com.velrolor.app.android.network.ResultListener;
import com.velrolor.app.android.network.ServiceRequestTask;
import com.velrolor.app.android.ui.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint( "DefaultLocale" )
public class ResponseHandler implements ResultListener, DialogActions {
	private final String screenTitle;
	private final String url;
	private final String section;
	private final Context context;
	@SuppressWarnings( "FieldCanBeLocal" )
    private AlertHelper notifier;
	private Bundle bundle;

	public ResponseHandler(Context context, String url, String iconName, String screenTitle) {
		this.context = context;
		this.url = url;
		this.screenTitle = screenTitle;
		// The icon name doubles as the section key that every switch and equals test below
		// compares against.
		this.section = iconName;
	}

	public void startRequest() {
		// onResult uses notifier and bundle, so startRequest must run before a reply arrives; a
		// section name outside the four cases starts no request.
		this.notifier = new AlertHelper(this.context, this);
		this.bundle = new Bundle();
		switch( section ) {
			case "Talking Points":
				new ServiceRequestTask(this.context, this, this.url);
				break;
			case "Take Action":
				new ServiceRequestTask(this.context, this, this.url);
				break;
			case "Feedback":
				new ServiceRequestTask(this.context, this, this.url);
				break;
			case "ABA Staff directory":
				new ServiceRequestTask(this.context, this, this.url);
				break;
		}
	}

	/**
	 * Called to process the response from the WebService
	 */
	@Override
	public void onResult(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// A "message" key wins over any result: it is shown as an alert and nothing opens.
			// Without it, "result" must exist, or get throws JSONException and the reply is only
			// logged.
			if( !jsonObject.has("message") ) {
				if( jsonObject.get("result") instanceof JSONArray ) {
					JSONArray array = jsonObject.getJSONArray("result");
					// Exactly one element opens directly by section; for example, a one-item reply
					// under "Take Action" goes to openWebPage. Zero or several elements open the
					// list screen, a one-item reply for an unlisted section opens nothing, and a
					// "result" that is not an array also opens nothing.
					if( array.length() == 1 ) {
						jsonObject = array.getJSONObject(0);
						switch( section ) {
							case "Talking Points":
								openHtmlPage(jsonObject);
								break;
							case "Take Action":
							case "Feedback":
							case "ABA Staff directory":
								openWebPage(jsonObject);
								break;
						}
					} else {
						openTalkingPointList(response);
					}
				}


			} else {
				try {
					String message = jsonObject.getString("message");
					this.notifier.showAlert(R.drawable.ic_launcher, MenuScreen.config.getAppTitle(), message, true);
				} catch( Exception ignored ) {

				}
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}

	}

	/**
	 * Process the response from server and display content
	 *
	 * @param jsonObject The response object
	 */
	private void openHtmlPage(JSONObject jsonObject) throws JSONException {

		// Both "html_desc" and "title" are required; a missing key throws JSONException into
		// onResult's catch. With screenTitle "Talking Points" and title "Budget", screen_name
		// becomes "Talking Points : Budget : Details".
		String htmlData = jsonObject.getString("html_desc");

		String articleTitle = jsonObject.getString("title");
		Bundle htmlBundle = new Bundle();
		htmlBundle.putString("HTML_DATA", htmlData);
		htmlBundle.putString("SUB_TITLE", articleTitle);
		htmlBundle.putString("screen_name", this.screenTitle + " : " + articleTitle + " : Details");

		if (MenuScreen.config.getTalkingPointsShare() != null) {
			Log.d("Share value in taki", MenuScreen.config.getTalkingPointsShare());
			htmlBundle.putString("share", MenuScreen.config.getTalkingPointsShare());
		}
		Intent intent = new Intent(context, TalkingPointsActivity.class).putExtras(htmlBundle);
		// Starting an activity from a context that is not an Activity requires this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
	}

	/**
	 * Initialise and displays the list of article details
	 *
	 * @param response The service response handed on to the list screen
	 */
	private void openTalkingPointList(String response) {
		// "URL" carries the whole reply JSON, not an address.
		this.bundle.putString("URL", response);
		// SUB_TITLE is a string resource id here, while openHtmlPage passes text under the same
		// key.
		this.bundle.putInt("SUB_TITLE", R.string.talking_points_s);
		this.bundle.putString("icon_name", this.section);
		if (this.section.equals("Take Action")) {
			if (MenuScreen.config.getTakeActionShare() != null)
				this.bundle.putString("share", MenuScreen.config.getTakeActionShare());
		} else if (this.section.equals("ABA Staff directory")) {
			if (MenuScreen.config.getFeedbackShare() != null)
				this.bundle.putString("share", MenuScreen.config.getFeedbackShare());
		} else if (this.section.equals("Feedback")) {
			if (MenuScreen.config.getFeedbackShare() != null)
				this.bundle.putString("share", MenuScreen.config.getFeedbackShare());
		} else if (this.section.equals("Talking Points") && MenuScreen.config.getTalkingPointsShare() != null)
			this.bundle.putString("share", MenuScreen.config.getTalkingPointsShare());
		this.bundle.putString("screen_name", this.screenTitle);
		final Intent intent = new Intent(this.context, TalkingPointList.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(this.bundle);
		this.context.startActivity(intent);
	}

	/**
	 * Initialise and show details for a web url resource
	 *
	 * @param jsonObject The json object containing details of the url
	 */
	private void openWebPage(JSONObject jsonObject) {

		try {

			String webUrl = jsonObject.getString("url");
			String webTitle = jsonObject.getString("title");
			// A reply marked mobile_browser_compatible "1" goes to an external browser through a
			// chooser; anything else stays in the app.
			if ((jsonObject.has("mobile_browser_compatible")) &&
					(jsonObject.getString("mobile_browser_compatible").equals("1"))) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(toAbsoluteUrl(webUrl)));
				this.context.startActivity(Intent.createChooser(browserIntent, this.context.getString(R.string.chooseBrowserClient)));
			} else {

				webUrl = toAbsoluteUrl(webUrl);

				// After toAbsoluteUrl, only http and https addresses open anything; other schemes
				// fall through without a message.
				if ((webUrl.startsWith("http://")) || (webUrl.startsWith("https://"))) {

					// A .pdf or .PDF ending opens the download viewer with the title and address;
					// other addresses open in WebViewActivity with linkorservice, subtitle and
					// screen_name.
					if (webUrl.endsWith(".pdf") || webUrl.endsWith(".PDF")) {
						// A fresh bundle each time, so extras from an earlier call are not carried
						// over.
						bundle = new Bundle();
						Intent i = new Intent(this.context, ViewDownload.class);
						i.putExtra("pdf_title", webTitle);
						i.putExtra("pdf_url", webUrl);
						if (this.section.equals("Take Action")) {
							if (MenuScreen.config.getTakeActionShare() != null)
								bundle.putString("share", MenuScreen.config.getTakeActionShare());
						} else if (this.section.equals("Feedback")) {
							if (MenuScreen.config.getFeedbackShare() != null)
								bundle.putString("share", MenuScreen.config.getFeedbackShare());
						} else if (this.section.equals("ABA Staff directory")) {
							if (MenuScreen.config.getFeedbackShare() != null)
								bundle.putString("share", MenuScreen.config.getFeedbackShare());
						}
						i.putExtra("screen_name", this.section + " : " + webTitle);
						i.putExtras(bundle);
						context.startActivity(i);
					} else {
						bundle = new Bundle();
						if( !(webUrl.length() == 0) ) {
							if( !webUrl.startsWith("http")
							)
								webUrl = "http://" + webUrl;
							Log.d("Take action url is", webUrl);
							this.bundle.putString("linkorservice", webUrl);
							if( this.section.equals("Take Action") ) {
								if( MenuScreen.config.getTakeActionShare() != null )
									this.bundle.putString("share", MenuScreen.config.getTakeActionShare());
							} else if( this.section.equals("Feedback") ) {
								if( MenuScreen.config.getFeedbackShare() != null )
									this.bundle.putString("share", MenuScreen.config.getFeedbackShare());
							} else if( this.section.equals("ABA Staff directory") ) {
								if( MenuScreen.config.getFeedbackShare() != null )
									this.bundle.putString("share", MenuScreen.config.getFeedbackShare());
							}
							this.bundle.putString("subtitle", webTitle);
							this.bundle.putString("screen_name", this.section + " : " + webTitle + " : Details");
							this.context.startActivity(new Intent(this.context, WebViewActivity.class).putExtras(this.bundle));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////	ALERT DIALOG ACTION EVENTS	////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onAcknowledge() {
		// Do nothing.
	}

	@Override
	public void onConfirm() {
		// Do nothing.
	}

	@Override
	public void onCancel() {
		// Do nothing.
	}

	/**
	 * Utility method for converting a string address to an absolute address with the http:// prefix
	 *
	 * @param address The web address to validate
	 * @return The formated (with the http prefix) web address
	 */
	private String toAbsoluteUrl(String address) {
		Uri uri = Uri.parse(address);
		System.out.println(address);
		if( !uri.isAbsolute() ) {
			System.out.println("http://" + address);
			address = "http://" + address;
		}
		return address;
	}
}
