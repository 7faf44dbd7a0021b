/*
 * Shows one PDF's title with three actions: open it, share it, or open a PDF reader's store page.
 * On API 23 and later, sharing and opening both need WRITE_EXTERNAL_STORAGE. Before asking, each
 * button stores its code in pendingAction (100 share, 200 open), and the same value is the
 * permission request code. When permission is granted, onRequestPermissionsResult clicks the
 * matching button again. Opening goes to PDFDownload only if some app handles application/pdf;
 * otherwise an alert points to the reader. The analytics screen name is the "screen_name" extra
 * plus " : View/Download PDF".
 */
package com.velrolor.app.android.main_ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.AlertHelper;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.FontLoader;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.List;

public class ViewDownload extends Activity implements DialogActions {

	Context context;
	TextView pdfText;
	Bundle extras;
	/**
	 * Stays 0 until a button is pressed. After that it holds 100 for share or 200 for open,
	 * whichever was pressed last.
	 */
	int pendingAction=0;
	TextView actNameText;
	Button downloadButton;
	TextView downloadReaderText;
	EasyTracker tracker;
	AlertHelper dialogHelper;

	private View shareButton;
	private TextView pdfTitleText;
	TextView pdfContent;

	/**
	 * Returns true when the permission is already held. Otherwise it starts the system prompt
	 * asynchronously and returns false, so the caller's action runs later from
	 * onRequestPermissionsResult.
	 */
	public boolean checkStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v("ContentValues", "Permission is granted");

				return true;
			} else {

				Log.v("ContentValues", "Permission is revoked");
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingAction);
				return false;
			}
		} else {
			//permission is automatically granted on sdk<23 upon installation
			Log.v("ContentValues", "Permission is granted");
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked. pendingAction, not requestCode, picks the button.
		// performClick runs that button's listener again, and this time the permission check
		// passes.
		if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
			Log.v("ContentValues","Permission: "+permissions[0]+ "was "+grantResults[0]);
			//resume tasks needing this permission
			if(pendingAction==100)
				shareButton.performClick();

			else if(pendingAction==200)
				downloadButton.performClick();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_download);
		context = this;
		extras = getIntent().getExtras();
		dialogHelper = new AlertHelper(this, this); 
		tracker = EasyTracker.getInstance(this);

		actNameText = (TextView) findViewById(R.id.act_name);
		actNameText.setTypeface(FontLoader.loadRobotoRegular(this));
		
		downloadButton = (Button) findViewById(R.id.viewer_download);
		downloadButton.setTypeface(FontLoader.loadRobotoRegular(this));
		
		pdfText = (TextView) findViewById(R.id.pdf_text);
		pdfText.setTypeface(FontLoader.loadRobotoLight(this));
		
		pdfTitleText = (TextView) findViewById(R.id.pdf_title_name);
		pdfTitleText.setTypeface(FontLoader.loadRobotoLight(this));
		// The title comes from the "pdf_title" extra with ".pdf" appended. A missing title shows
		// as "null.pdf".
		pdfTitleText.setText(extras.getString("pdf_title")+".pdf");

		downloadReaderText = (TextView) findViewById(R.id.download_reader);
		downloadReaderText.setTypeface(FontLoader.loadRobotoLight(this));
		SpannableString content = new SpannableString("Download Adobe Acrobat Reader");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		downloadReaderText.setText(content);
		
		pdfContent = (TextView) findViewById(R.id.pdf_content);
		pdfContent.setTypeface(FontLoader.loadRobotoLight(this));
		pdfContent.setText(extras.getString("pdf_title"));
		
		setupBackButton();

		shareButton = findViewById(R.id.navigation_share);
		// The share button is shown only when the "share" extra is exactly "1"; in every other
		// case it is hidden.
		if(extras != null) {
			if(extras.containsKey("share"))
				if(extras.getString("share").equals("1"))
					shareButton.setVisibility(View.VISIBLE);
				else
					shareButton.setVisibility(View.GONE);
			else
				shareButton.setVisibility(View.GONE);
		} else {
			shareButton.setVisibility(View.GONE);
		}

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				pendingAction=100;
				if(checkStoragePermission())
				openPdfWithShare();

			}
		});

		downloadReaderText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openReaderStorePage(v);

			}
		});
		
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				pendingAction=200;
				if(checkStoragePermission())
					download(v);

			}
		});

	}

	/**
	 * Opens PDFDownload with the flags that turn on sending by email. The "screen_name" extra must
	 * be present, or toString throws on the null.
	 */
	private void openPdfWithShare() {
		Intent intent = new Intent(context, PDFDownload.class);
		intent.putExtra("pdf_url", extras.getString("pdf_url"));
		intent.putExtra("pdf_title", extras.getString("pdf_title"));
		intent.putExtra("SENDIMAGE", "yes");
		intent.putExtra("NOTITLE", "yes");
		intent.putExtra("send_email", "yes");
		intent.putExtra("screen_name", getIntent().getExtras().get("screen_name").toString() + " : View/Download PDF");
		startActivity(intent);
	}

	private void setupBackButton() {
		ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
	}

	/**
	 * Opens the PDF directly in PDFDownload, without the share flags. With no PDF app installed,
	 * it shows an alert instead.
	 */
	public void download(View v) {
		if (isPdfViewerInstalled()) {
			Intent intent = new Intent(this, PDFDownload.class);
			intent.putExtra("pdf_url", extras.getString("pdf_url"));
			intent.putExtra("pdf_title", extras.getString("pdf_title"));
			startActivity(intent);
		} else {

			dialogHelper.showAlert(R.drawable.ic_launcher, getString(R.string.app_name),
					"To view PDF document you need to install PDF viewer by clicking \"Download Adobe Reader\" ",
					true);
		}
	}

	/**
	 * Counts the activities that accept ACTION_VIEW for the application/pdf type and also carry
	 * CATEGORY_DEFAULT (the effect of MATCH_DEFAULT_ONLY). Zero means no viewer is installed.
	 */
	private boolean isPdfViewerInstalled() {
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("application/pdf");
		List list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Tries the store's market: link first. If no app handles that scheme, it falls back to the
	 * https store page. Other exceptions are ignored, and both attempts use request code 0.
	 */
	public void openReaderStorePage(View v)
	{
		
		System.out.println("in download page");

		try 
		{
			
			Log.i("", "TRYmarket://details?id=com.adobe.reader&hl=en");
			
		    startActivityForResult(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.adobe.reader&hl=en")), 0);
		}
		catch(ActivityNotFoundException e)
		{
			Log.i("", "CATCH https://play.google.com/store/apps/details?id=com.adobe.reader&hl=en");
			startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader&hl=en")), 0);
		}
		catch (Exception e) {
		}
		
		
	}

	/**
	 * Only the result code is checked. Any activity returning RESULT_CANCELED, including the store
	 * page, opens PDFDownload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_CANCELED)
		{

			Intent intent = new Intent(this, PDFDownload.class);
			intent.putExtra("pdf_url", extras.getString("pdf_url"));
			intent.putExtra("pdf_title", extras.getString("pdf_title"));
			startActivity(intent);
			
		}
		
	}

	/**
	 * The dialog callbacks do nothing, so the "install a viewer" alert just closes and the user
	 * stays on this screen.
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
	 * The screen name is built the same way as in openPdfWithShare, so it also needs the
	 * "screen_name" extra.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Tracker tracker = EasyTracker.getInstance(this);

		if (tracker != null) {
			tracker.set("&cd", getIntent().getExtras().get("screen_name").toString() + " : View/Download PDF");
			Log.d("Screen name Id", getIntent().getExtras().get("screen_name").toString() + " : View/Download PDF");

			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
