/*
 * Lets the user write a text, optionally attach one photo or one video from the camera or the
 * gallery, and publish it to Facebook. Picking media runs from uploadThrough through
 * showMediaPopup to launchImageIntent or launchMediaIntent, and then to onActivityResult. That
 * handler resolves a file path into selectedMediaPath, reads the EXIF orientation into
 * exifOrientation, and draws a circular thumbnail on the tapped icon. Posting runs from onPost
 * through validatePost to submitPost, which logs in again with publish permission and, in the
 * login callback, shares a photo, uploads a video to /me/videos or posts the text to /me/feed. The
 * string field mediaType ("no" for photo, "yes" for video, empty for text only) is shared state
 * that most of these steps branch on.
 */
package com.velrolor.app.android.main_ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrolor.app.android.popup.MediaPopup;
import com.velrolor.app.android.twitter.SharedViewState;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.AlertHelper;
import com.velrolor.app.android.utils.AnimationLoader;
import com.velrolor.app.android.utils.DcimFileResolver;
import com.velrolor.app.android.utils.DialogActions;
import com.velrolor.app.android.utils.FileResolver;
import com.velrolor.app.android.utils.FontLoader;
import com.velrolor.app.android.utils.PictureFileStore;
import com.velrolor.app.android.utils.SocialNetworkPrefs;
import com.velrolor.app.android.utils.SoftKeyboardStatus;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The Class FacebookActivity is the view of facebook activity. It allows user
 * to share the video and photo on Facebook.
 * 
 */
@SuppressLint("NewApi")
public class FacebookActivity extends Activity implements View.OnClickListener,
		DialogActions {

	/** The text view for update status text view. */
	TextView updateStatusText;
	/** The Button for post button. */
	Button postButton;
	/** The image view for camera icon. */
	ImageView cameraImage;

	/** The type face for applying in the text views. */
	private Typeface typeface;
	/** The LinearLayout for media selector. */
	private LinearLayout mediaSelector;
	/** The animation helper object . */
	private AnimationLoader animationHelper;
	/** The default shared preferences. */
	private SharedPreferences preferences;
	/** The folder resolving object for picture files. */
	private FileResolver albumResolver = null;
	/** The scroll view object . */
	ScrollView scrollView;
	/** The Constant ACTION_REQUEST_GALLERY. */
	private static final int ACTION_REQUEST_GALLERY = 4321;
	/** The Constant ACTION_REQUEST_CAMERA for intent call to camera. */
	private static final int ACTION_REQUEST_CAMERA = 1234;
	/** The Alert helper object for showing alert. */
	AlertHelper alertHelper;
	/** The upload progress dialog. */
	ProgressDialog uploadProgressDialog;
	/**
	 * The current photo path in SD card while attaching photos to the feeds
	 */
	private String currentPhotoPath;
	/** The selected media path. */
	String selectedMediaPath;
	/** The Layout for video layout. */
	RelativeLayout videoLayout;
	/** The Layout for photo layout */
	RelativeLayout photoLayout;
	/** The keyboard visible flag. true when the keyboard is visible */
	private boolean keyboardVisible;
	/** The scree name of the current page to track by analytics api */
	String screenName;

	/**
	 * Filled by applyHashTag with the hashtag hint; it is made visible in onCreate and stays
	 * visible.
	 */
	private TextView hashTagText;
	/**
	 * Hidden in onCreate, so addHashTagToText runs only once something makes this button visible;
	 * its clicks go through this activity's onClick.
	 */
	private Button addHashtagButton;

	int pendingRequest = 0;
	/** The media selector status. true if media selector is open. */
	private boolean mediaSelectorOpen;

	/** The upload icon layout for the upload icon linear layout in xml */
	private LinearLayout uploadIconLayout;
	/**
	 * The video upload icon view for the video upload image icon in xml page.
	 */
	private ImageView videoUploadIcon;

	/** The popup hide animation. */
	private Animation popupHideAnimation;
	/** The key board status. */
	private SoftKeyboardStatus keyboardLayout;
	/** The character count text view. */
	TextView charCount;
	int retryCount = 0;
	/** The selected media type, "yes" for video and "no" for photo. */
	String mediaType = "";

	/** The status message for feed share. */
	String statusMessage;
	/** The Edit text for posting the description. */
	private EditText commentEditText;
	/** The post message used as photo caption or video description. */
	private String postMessage;

	/**
	 * Created lazily by showPostingDialog and reused for every post; dismissPostingDialog
	 * tolerates it still being null.
	 */
	ProgressDialog postingDialog;

	private LinearLayout postResultLayout;
	private LinearLayout postResultFailedLayout;

	TextView addPhotoVideoText;
	/**
	 * Holds the latest success or failure popup, so onBackPressed and onConfigurationChanged can
	 * dismiss whichever one is showing.
	 */
	PopupWindow resultPopup;

	/**
	 * The icon last tapped in uploadThrough; onRequestPermissionsResult clicks it again after
	 * storage permission is granted, so the interrupted pick resumes.
	 */
	View pendingView;

	/**
	 * ExifInterface orientation constant of the last chosen media, written in onActivityResult and
	 * read by saveBitmapToFile and loadImagePreview to pick 90, 180 or 270 degrees; it keeps an
	 * earlier value when a new pick yields no readable path.
	 */
	private int exifOrientation;

	InputMethodManager inputMethodManager;

	/**
	 * Used for the photo icon; its layout holds camera_button and gallery_button.
	 */
	private MediaPopup photoPopup;
	/**
	 * Used for the video icon; its layout holds camera_button_video and gallery_button_video.
	 */
	private MediaPopup videoPopup;

	/**
	 * Hidden by almost every action on this screen, including each media pick and each result
	 * popup.
	 */
	private LinearLayout shareGroupOption;

	TextView actionNameText;

	Handler handler;

	/**
	 * Receives the results of activities whose request code is neither the gallery nor the camera
	 * code, which is how the Facebook login result reaches the callback registered in submitPost.
	 */
	private CallbackManager callbackManager;
	private LoginManager loginManager;
	/**
	 * The single publish permission asked for on every post.
	 */
	List<String> permissions;

	/**
	 * Refilled with the status message by the success handlers when no media was attached.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	
	Tracker tracker;

	/**
	 * Finds and styles every view, prepares the Facebook SDK objects, and wires the scroll, edit
	 * text and keyboard listeners before the hashtag hint is built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView; after it, Android throws
		// instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_layout);

		tracker = EasyTracker.getInstance(this);

		// The SDK is initialized before CallbackManager and LoginManager are created, because both
		// rely on it.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		permissions = Arrays.asList("publish_actions");
		loginManager = LoginManager.getInstance();

		// The launching intent must carry a "screen_name" extra; getExtras() returns null for an
		// intent with no extras, and onStart later sends this name as the analytics screen.
		screenName = getIntent().getExtras().getString("screen_name");
		TextView textView = (TextView) findViewById(R.id.action_name);
		textView.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		addPhotoVideoText = (TextView) findViewById(R.id.add_photo_video);
		photoPopup = new MediaPopup(this, 1, R.layout.popup_media_select);
		videoPopup = new MediaPopup(this, 1, R.layout.popup_video);

		addPhotoVideoText.setTypeface(FontLoader
				.loadRobotoRegular(getApplicationContext()));

		typeface = FontLoader.loadOpenSansLight(getApplicationContext());

		FacebookSdk.isInitialized();
		updateStatusText = (TextView) findViewById(R.id.update_status1);
		updateStatusText.setTypeface(FontLoader
				.loadRobotoRegular(getApplicationContext()));
		postResultLayout = (LinearLayout) findViewById(R.id.post_result);
		postResultFailedLayout = (LinearLayout) findViewById(R.id.post_result_failed);

		actionNameText = (TextView) findViewById(R.id.action_name);
		actionNameText.setText("Share on Facebook");

		handler = new Handler();

		// Media selector will be closed by default
		mediaSelectorOpen = false;

		// key board will be hidden by default
		keyboardVisible = false;

		scrollView = (ScrollView) findViewById(R.id.scroll_view);

		// Any touch on the scroll view hides the keyboard; returning false lets the scroll view
		// still handle the touch and scroll.
		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {

				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					System.out.println("scroll is working");
				}
				// commentEditText is assigned further down in onCreate, but this listener only
				// runs on a later touch, by which time the field is set.
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(
							commentEditText.getWindowToken(), 0);
				}

				return false;
			}
		});

		uploadProgressDialog = new ProgressDialog(this);

		// initializing the alert
		alertHelper = new AlertHelper(this, this);
		cameraImage = (ImageView) findViewById(R.id.cameraImage);

		videoLayout = (RelativeLayout) findViewById(R.id.relative_video);
		photoLayout = (RelativeLayout) findViewById(R.id.relative_photo);

		hashTagText = (TextView) findViewById(R.id.text_hashcode);
		hashTagText.setVisibility(View.VISIBLE);
		hashTagText.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));
		
		addHashtagButton = (Button) findViewById(R.id.btn_add_hashtag);
		addHashtagButton.setOnClickListener(this);
		addHashtagButton.setVisibility(View.GONE);

		// loading shared preferences variables
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		postButton = (Button) findViewById(R.id.btn_postStatus);
		// A failure to load the font is ignored, and the button keeps its default typeface.
		try {
			postButton.setTypeface(FontLoader
					.loadRobotoRegular(getApplicationContext()));
		} catch (Exception e) {
		}
		animationHelper = new AnimationLoader(this);

		mediaSelector = (LinearLayout) findViewById(R.id.media_selector);
		animationHelper.loadAnimation(R.anim.popup_show);

		uploadIconLayout = (LinearLayout) findViewById(R.id.ll_uploadiconlayout);
		videoUploadIcon = (ImageView) findViewById(R.id.uploadicon);

		popupHideAnimation = animationHelper.loadAnimation(R.anim.popup_hide);

		keyboardLayout = (SoftKeyboardStatus) findViewById(R.id.keyboard_layout);
		charCount = (TextView) findViewById(R.id.char_count);

		// Initializing the EditText for Description
		commentEditText = (EditText) findViewById(R.id.commentfor);
		commentEditText.setTypeface(FontLoader
				.loadRobotoRegular(getApplicationContext()));

		// 140 is the default character limit show
		charCount.setText("140");

		// Char limit count is set to not visible by default
		charCount.setVisibility(View.INVISIBLE);

		// Tapping the text field closes an open media selector, so the two never compete for the
		// screen.
		commentEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaSelectorOpen) {
					hideMediaSelector();
				}

			}
		});

		// share group option
		shareGroupOption = (LinearLayout) findViewById(R.id.share_group_option_);

		// Only keyboardVisible carries information out of this listener; uploadThrough reads it to
		// decide whether to hide the keyboard first.
		keyboardLayout.setListener(new SoftKeyboardStatus.KeyboardVisibilityListener() {

			/**
			 * 
			 * The method override will call when the visibility of the key
			 * board view changes.
			 * 
			 * @param visible
			 *            the visible will returns ture if the keyboard is
			 *            visible
			 */
			@Override
			public void onVisibilityChanged(boolean visible) {
				if (!visible) {
					keyboardVisible = false;

					// The character count will be placed as
					// placed as invisible
					charCount.setVisibility(View.INVISIBLE);

				} else {
					keyboardVisible = true;
					// The character count stays invisible
					charCount.setVisibility(View.INVISIBLE);
				}
			}
		});

		// FROYO and later store pictures through PictureFileStore; older releases fall back to the
		// DCIM folder resolver used by getAlbumDirectory.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			albumResolver = new PictureFileStore();
		} else {
			// Set album directory to Dcim folder
			albumResolver = new DcimFileResolver();
		}
		// Back navigation button
		setupBackButton();

		// The returned hashtag is not needed here; the call is made for its effect on hashTagText.
		applyHashTag();

	}

	/**
	 * Chooses the popup by the anchor's id: uploadicon opens the video popup, and any other view
	 * opens the photo popup. The button listeners are reattached on each show and set mediaType
	 * before an intent is launched, so onActivityResult branches on the same type.
	 */
	private void showMediaPopup(View anchorView) {
		if (anchorView.getId() == R.id.uploadicon) {
			videoPopup.show(anchorView);
			View popupView = videoPopup.popup.getContentView();

			TextView take_video = (TextView) popupView.findViewById(R.id.camera_button_video);
			TextView choose_video = (TextView) popupView.findViewById(R.id.gallery_button_video);

			take_video.setTypeface(FontLoader.loadRobotoMedium(getApplicationContext()));
			choose_video.setTypeface(FontLoader.loadRobotoMedium(getApplicationContext()));
			
			take_video.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Video capture goes through launchMediaIntent, which returns no file path;
					// onActivityResult later finds the recording with getLatestVideoPath.
					mediaType = "yes";
					launchMediaIntent(MediaStore.ACTION_VIDEO_CAPTURE, ACTION_REQUEST_CAMERA);
					
					videoPopup.dismiss();

				}
			});

			choose_video.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mediaType = "yes";
					
					videoPopup.dismiss();
					launchMediaIntent(Intent.ACTION_GET_CONTENT,ACTION_REQUEST_GALLERY);
				}
			});
		}

		else{
			photoPopup.show(anchorView);

			View popupView = photoPopup.popup.getContentView();

			TextView take_photo = (TextView) popupView.findViewById(R.id.camera_button);
			TextView choose_photo = (TextView) popupView.findViewById(R.id.gallery_button);

			take_photo.setTypeface(FontLoader.loadRobotoMedium(getApplicationContext()));
			choose_photo.setTypeface(FontLoader.loadRobotoMedium(getApplicationContext()));
			
			take_photo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Photo capture goes through launchImageIntent, which creates the target file
					// first and records it in currentPhotoPath.
					mediaType = "no";
					photoPopup.dismiss();
					launchImageIntent(MediaStore.ACTION_IMAGE_CAPTURE, ACTION_REQUEST_CAMERA);
					
				}
			});
			
			choose_photo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mediaType = "no";
					photoPopup.dismiss();

					launchImageIntent(Intent.ACTION_GET_CONTENT, ACTION_REQUEST_GALLERY);
					
				}
			});
		}


	}

	/**
	 * Apply hash tag.
	 * 
	 * @return the string return the hash tag code 'key' value
	 */
	private String applyHashTag() {
		// The hashtag comes from SocialNetworkPrefs, and null is treated as no hashtag.
		String key = SocialNetworkPrefs.getSocialNetworkHash(this);
		System.out.println("SocialHashTag:"+key);

		if (key == null) {
			key = "";
		}

		System.out.println("SocialHashTag:"+key);
		// With a hashtag such as "#abc", the text reads " <label> #abc in your post!" with only
		// the hashtag in the theme color. Without one, the label is followed by a colored
		// placeholder tag.
		if (key.length() != 0) {
			String label = getString(R.string.text_hashCode);
			Spannable wordToSpan = new SpannableString(key);
			wordToSpan.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.app_theme_color)), 0, wordToSpan.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			hashTagText.setText(" " + label + " ");
			hashTagText.append(wordToSpan);
			hashTagText.append(" in your post!");

		} else {
			String label = getString(R.string.text_hashCode);
			Spannable wordToSpan = new SpannableString(" #specifiedhashtag");
			wordToSpan.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.app_theme_color)), 0, wordToSpan.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			hashTagText.setText(label);
			hashTagText.append(wordToSpan);
			hashTagText.append(" in your post!");
		}

		// Returns the stored hashtag, or an empty string when none is stored; addHashTagToText
		// appends this value to the post.
		return key;
	}

	/**
	 * Setup back button of the action bar.
	 */
	private void setupBackButton() {
		// The action bar's back icon finishes the activity directly, skipping the media selector
		// handling in onBackPressed.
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
	 * This method is the on click listner of the back button of the action bar.
	 * 
	 * @param view
	 *            is the back button action bar
	 */
	public void onBack(View view) {
		// Finishing the current activity
		this.finish();
	}

	/**
	 * Override the onBackPressed method. The base class method will override if
	 * the media selector is visible
	 */
	@Override
	public void onBackPressed() {
		// Media Type will be set to none if the
		// selected media path will be null

		if (selectedMediaPath == null) {
			mediaType = "";
		}

		// A visible success or failure popup is closed on the same back press that does anything
		// else.
		if (resultPopup != null && resultPopup.isShowing()) {
			resultPopup.dismiss();
		}

		// When the media selector is open, the first back press only closes it; the activity ends
		// only when the selector is closed.
		if (mediaSelectorOpen) {
			hideMediaSelector();
		}
		// Close the activity when no media selector is visible
		else {
			super.onBackPressed();
			this.finish();
		}

	}

	/**
	 * Upload through camera icon or gallery icon will invoke this method while
	 * click on it. Based on the media type the image or video will be selected
	 * from camera or gallery
	 * 
	 * @param view
	 *            the video upload image icon on the xml page
	 */
	public void uploadThrough(View view) {
		// is keyboard is already visible, close the keyboard
		if (keyboardVisible) {
			// Hiding the keyboard first keeps it from covering the media popup that is about to
			// open.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commentEditText.getWindowToken(),
					InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}
		
		shareGroupOption.setVisibility(View.GONE);

		// Remembered so that a permission grant can replay this tap through
		// onRequestPermissionsResult.
		pendingView = view;
		// If media selector is already visible, it will be hidden
		if (mediaSelector.getVisibility() == View.GONE) {
			// Stored so onConfigurationChanged can reopen the popup at this anchor.
			SharedViewState.view = view;

			// checking for external storage permission
			if (checkStoragePermission()) {
				// Reached only when checkStoragePermission returns true; otherwise the system
				// permission dialog is shown and the pick resumes from onRequestPermissionsResult.
				if (view.getId() == R.id.cameraImage) {
					System.out.println("is Camera sd ");
					mediaType = "no";
					showMediaPopup(view);

				} else if (view.getId() == R.id.uploadicon) {
					System.out.println("is video sd");
					mediaType = "yes";
					showMediaPopup(view);

				}
				resetUploadState(view);
			}
		} else {
			// A tap while the selector is visible only closes it and opens no popup.
			hideMediaSelector();
		}
	}

	public void fromGallerys(View view) {
		System.out.println("is seleted " + mediaType);
		if (mediaType.equals("yes")) {
			launchMediaIntent(Intent.ACTION_GET_CONTENT, ACTION_REQUEST_GALLERY);

		} else if (mediaType.equals("no")) {
			launchImageIntent(Intent.ACTION_GET_CONTENT, ACTION_REQUEST_GALLERY);

		}

		hideMediaSelector();
	}

	/**
	 * The camera counterpart of fromGallerys: "yes" records a video and "no" takes a photo. Any
	 * other value does nothing, not even hide the selector.
	 */
	public void onTakePhotos(View view) {
		System.out.println("is seleted " + mediaType);
		if (mediaType.equals("yes")) {
			hideMediaSelector();
			launchMediaIntent(MediaStore.ACTION_VIDEO_CAPTURE,ACTION_REQUEST_CAMERA);

		} else if (mediaType.equals("no")) {
			hideMediaSelector();
			launchImageIntent(MediaStore.ACTION_IMAGE_CAPTURE,ACTION_REQUEST_CAMERA);

		}

	}

	private void launchMediaIntent(String action, int requestCode) {
		if(requestCode == ACTION_REQUEST_CAMERA){
			Intent captureIntent = new Intent(action);
			startActivityForResult(captureIntent,
					requestCode);			
		}else{
			Intent intent = new Intent();
			intent.setType("video/*");
			intent.setAction(action);
			startActivityForResult(
					Intent.createChooser(intent, "Select Picture"), requestCode);			
		}
	}
	
	/**
	 * Below Android M, permission is granted at install time, so true is returned at once. On M
	 * and later, both storage permissions are requested only when neither is granted, and true is
	 * returned when either one is already held. When a request is made the method returns false;
	 * the answer arrives in onRequestPermissionsResult under request code 100.
	 */
	private boolean checkStoragePermission() {
		boolean isStoragePermissionGranted = false;
		// Only for versions greater than lollipop
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// If neither read nor write external storage permission is granted
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE }, 100);
			} else {
				isStoragePermissionGranted = true;
			}
		} else {
			isStoragePermissionGranted = true;
		}

		return isStoragePermissionGranted;
	}

	private void resetUploadState(View view) {
	}

	/**
	 * Hide media selector will be removing the media selection menu/popup
	 */
	private void hideMediaSelector() {
		// The hide animation is started and the view is set to GONE right away; uploadThrough uses
		// that GONE state to tell whether the selector is open.
		mediaSelectorOpen = false;
		shareGroupOption.setVisibility(View.GONE);
		mediaSelector.startAnimation(popupHideAnimation);
		mediaSelector.setVisibility(View.GONE);
	}

	/**
	 * Create an image file name.
	 * 
	 * @return image file the image file path
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private File createImageFile() throws IOException {
		// The path is kept in currentPhotoPath because the camera app hands back no path for a
		// file passed as EXTRA_OUTPUT; the camera branch of onActivityResult reads it back.
		File imageFile = createTimestampedImageFile();
		currentPhotoPath = imageFile.getAbsolutePath();
		return imageFile;
	}

	/**
	 * Creates the timestamped image file.
	 * 
	 * @return image file the image file path
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	@SuppressLint("SimpleDateFormat")
	private File createTimestampedImageFile() throws IOException {

		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// The prefix is "IMG_", then the yyyyMMdd_HHmmss stamp, then "_". createTempFile adds a
		// unique number before ".jpg", so two shots taken in the same second still get different
		// files. A null album directory makes createTempFile use the default temporary directory.
		String imageFileName = "IMG_" + timeStamp + "_";
		return File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				getAlbumDirectory() /* directory */
		);
	}

	/**
	 * Get the album name.
	 * 
	 * @return the name of the album.
	 */
	private String getAlbumName() {
		return getString(R.string.album_name);
	}

	/**
	 * Announces the new camera file to the media scanner so that gallery apps list it.
	 * currentPhotoPath must be set, since new File(null) throws; in onActivityResult that
	 * exception is caught by the outer handler.
	 */
	private void scanMediaFile() {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(currentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	/**
	 * Returns null when external storage is not mounted, or when the directory neither could be
	 * created nor already exists.
	 */
	private File getAlbumDirectory() {
		File resolvedAlbumDIrectory = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// mkdirs returns false for a directory that already exists, which is why exists() is
			// checked before giving up.
			resolvedAlbumDIrectory = albumResolver.resolve(getAlbumName());
			// Wasn't created and didn't exist already
			if (resolvedAlbumDIrectory != null
					&& !resolvedAlbumDIrectory.mkdirs()
					&& !resolvedAlbumDIrectory.exists()) {
				resolvedAlbumDIrectory = null;
			}
		}
		return resolvedAlbumDIrectory;
	}

	private void launchImageIntent(String action, int requestCode) {

		System.out.println("Comming into take picture");
		if (checkStoragePermission()) {
			if (requestCode == ACTION_REQUEST_CAMERA) {

				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// The camera writes the full-size picture to this file through EXTRA_OUTPUT. If
				// the file cannot be created, the camera still launches with no output, and
				// currentPhotoPath is null.
				File photoFile = null;
				try {
					photoFile = createImageFile();
					currentPhotoPath = photoFile.getAbsolutePath();
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(photoFile));
				} catch (IOException e) {
					e.printStackTrace();
					currentPhotoPath = null;
				}

				startActivityForResult(cameraIntent, requestCode);

			} else {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(action);
				startActivityForResult(
						Intent.createChooser(intent, "Select Picture"),
						requestCode);
			}
		}
	}

	/**
	 * Handles media picks and login results. For the gallery and camera codes, the branch follows
	 * mediaType, which was set just before the intent was sent. The handler fills
	 * selectedMediaPath, reads exifOrientation, and shows a preview. Any non-OK result clears
	 * mediaType.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		Log.e("", "OnActivityResult");
		// Returning from any launched activity keeps the share options hidden.
		shareGroupOption.setVisibility(View.GONE);
		String filePath = null;

		if (resultCode == RESULT_OK) {

			// Any other request code belongs to the Facebook login started in submitPost and is
			// forwarded at the end.
			if (requestCode == ACTION_REQUEST_GALLERY
					|| requestCode == ACTION_REQUEST_CAMERA) {
				if (mediaType.equals("no")) {

					System.out.println("Is camera " + mediaType);

					if (requestCode == ACTION_REQUEST_GALLERY) {
						// A path from an earlier selection must not stand for this one
						selectedMediaPath = null;

						// SDK < 19
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							// Before KitKat, the returned URI can be queried for the DATA column
							// directly to get the file path.
							Uri selectedImageUri = data.getData();
							try {
								String[] proj = { MediaStore.Images.Media.DATA };
								Cursor cursor = getContentResolver().query(
										selectedImageUri, proj, null, null,
										null);

								if (cursor != null) {
									cursor.moveToFirst();

									int column_index = cursor
											.getColumnIndex(proj[0]);

									selectedMediaPath = cursor
											.getString(column_index);
									cursor.close();
									System.out.println("Selected path:"
											+ selectedMediaPath);

								}
							} catch (Exception e) {
								System.out.println("Exception occured"
										+ e.getMessage().toString());
								e.printStackTrace();
							}
						}
						// Samsung gallery content on SDK >= 19
						else if (data.getData().toString()
								.startsWith("content://com.sec.android.gallery3d")) {
							// Content URIs with this authority prefix are not resolved through the
							// media store. The picture is decoded from the stream and saved again
							// with saveBitmapToFile, which gives a real file path.
							BitmapFactory.Options options = new BitmapFactory.Options();
							try {
								// The copy saved below has no EXIF block, so the picture's own
								// orientation is read first; a stream's EXIF is readable from API 24
								exifOrientation = ExifInterface.ORIENTATION_NORMAL;
								// The stream-based ExifInterface constructor exists only from API
								// 24; on older releases the orientation stays ORIENTATION_NORMAL.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
									InputStream exifStream = getContentResolver().openInputStream(data.getData());
									exifOrientation = new ExifInterface(exifStream).getAttributeInt(
											ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
									exifStream.close();
								}
								InputStream stream = getApplicationContext()
										.getContentResolver().openInputStream(
												data.getData());
								// Decoded at full size, with no sampling, because this bitmap
								// becomes the saved copy that is posted.
								Bitmap bitmap = BitmapFactory.decodeStream(
										stream, null, options);
								// The saved copy is already turned upright, and Bitmap.compress
								// writes no EXIF. The EXIF read further down therefore yields
								// ORIENTATION_NORMAL, and the preview is not rotated a second
								// time.
								selectedMediaPath = saveBitmapToFile(bitmap);
								filePath = selectedMediaPath;
								if (stream != null) {
									stream.close();
								}
							} catch (FileNotFoundException e) {

								e.printStackTrace();
							} catch (IOException e) {

								e.printStackTrace();
							}

						}
						// SDK >= 19
						else {
							// On KitKat and later, the first column of the picked URI holds an id.
							// Everything after its last colon is used as the media store _id; for
							// example, "image:42" gives "42". A value with no colon is used whole.
							String wholeID = "";
							try {
								String id = "";

								String[] filePathColumn = { MediaStore.Images.Media.DATA };
								Cursor cursor = getContentResolver().query(
										data.getData(), null, null, null, null);

								if (cursor != null) {
									cursor.moveToFirst();
									id = cursor.getString(0);
									wholeID = id.substring(id.lastIndexOf(":") + 1);
									cursor.close();
								}
								Cursor imageCursor = getContentResolver()
										.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												null, "_id = ? ",
												new String[] { wholeID }, null);

								// A cursor that finds no row leaves selectedMediaPath null; the
								// exception from reading it is caught below.
								if (imageCursor != null) {
									imageCursor.moveToFirst();
									int columnIndex = imageCursor.getColumnIndex(filePathColumn[0]);
									filePath = imageCursor.getString(columnIndex);
									imageCursor.close();
									selectedMediaPath = filePath;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						try {
							// Without a path, loadImagePreview shows the invalid selection alert
							if (selectedMediaPath != null) {
								ExifInterface exif = new ExifInterface(
										selectedMediaPath);

								exifOrientation = exif.getAttributeInt(
										ExifInterface.TAG_ORIENTATION,
										ExifInterface.ORIENTATION_NORMAL);
							}

							System.out.println("Rotation degree:"
									+ exifOrientation);

							loadImagePreview(selectedMediaPath);

						}

						catch (IOException e) {
							System.out
									.println("Error: " + e.getMessage().toString());
							e.printStackTrace();
						}

					} else if (requestCode == ACTION_REQUEST_CAMERA) {
						try {

							// Makes the new camera file visible to the gallery before it is
							// previewed.
							scanMediaFile();

							// The path comes from createImageFile, because the camera result
							// carries none.
							selectedMediaPath = currentPhotoPath;

							// Getting the image rotation value
							try {
								ExifInterface exif = new ExifInterface(
										selectedMediaPath);
								exifOrientation = exif
										.getAttributeInt(
												ExifInterface.TAG_ORIENTATION,
												ExifInterface.ORIENTATION_NORMAL);

								System.out.println("Rotation degree:"
										+ exifOrientation);

								loadImagePreview(currentPhotoPath);

							}

							catch (IOException e) {
								System.out.println("Error: "
										+ e.getMessage().toString());
								e.printStackTrace();
							}
						} catch (Exception e) {

							e.printStackTrace();

						}

					} else {
						super.onActivityResult(requestCode, resultCode, data);
					}
				}
				else if (mediaType.equals("yes")) {
					System.out.println("is video" + mediaType);
					if (requestCode == ACTION_REQUEST_GALLERY) {
						// A path from an earlier selection must not stand for this one
						selectedMediaPath = null;
						// SDK < 19
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							// Video counterpart of the pre-KitKat photo lookup, reading the DATA
							// column of the returned URI; failures are swallowed, and the path
							// stays null.
							Uri selectedVideoUri = data.getData();
							try {
								String[] proj = { MediaStore.Video.Media.DATA };
								Cursor cursor = getContentResolver().query(
										selectedVideoUri, proj, null, null,
										null);

								if (cursor != null) {
									cursor.moveToFirst();

									int column_index = cursor
											.getColumnIndex(proj[0]);

									filePath = cursor
											.getString(column_index);
									selectedMediaPath = filePath;
									cursor.close();

								}
							} catch (Exception e) {

							}

						}
						// SDK >= 19
						else {
							// Same id extraction as the photo branch, looked up among videos in
							// the media store instead.
							String wholeID = "";
							String id = "";
							try {
								Cursor cursor = getContentResolver().query(
										data.getData(), null, null, null, null);

								if (cursor != null) {
									cursor.moveToFirst();

									id = cursor.getString(0);

									wholeID = id.substring(id.lastIndexOf(":") + 1);
									cursor.close();

								}

								Cursor videoCursor = getContentResolver()
										.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
												null, "_id = ? ",
												new String[] { wholeID }, null);

								if (videoCursor != null) {
									videoCursor.moveToFirst();

									// Writes every row of the cursor to the log before the path is
									// read.
									DatabaseUtils.dumpCursor(videoCursor);

									filePath = videoCursor
											.getString(videoCursor
													.getColumnIndex(MediaStore.Video.Media.DATA));
									videoCursor.close();
									selectedMediaPath = filePath;

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Getting the video rotation value
						try {
							// Without a path, showPreview shows the invalid selection alert
							if (selectedMediaPath != null) {
								ExifInterface exif = new ExifInterface(
										selectedMediaPath);
								exifOrientation = exif
										.getAttributeInt(
												ExifInterface.TAG_ORIENTATION,
												ExifInterface.ORIENTATION_NORMAL);
							}
							System.out.println("Rotation degree:"
									+ exifOrientation);

							// filePath equals selectedMediaPath in both video gallery branches. A
							// null path or a failed thumbnail makes showPreview show the invalid
							// selection alert.
							Bitmap bitmap = createVideoThumbnail(filePath);
							showPreview(bitmap);

						}

						catch (IOException e) {
							System.out
									.println("Error: " + e.getMessage().toString());
							e.printStackTrace();
						}

					}
					
					else if (requestCode == ACTION_REQUEST_CAMERA) {
						try {

							// The recording is taken to be the media store's newest video, the
							// highest _id, because the capture intent was sent without an output
							// file.
							selectedMediaPath = getLatestVideoPath();

							// Getting the video rotation value
							try {
								ExifInterface exif = new ExifInterface(
										selectedMediaPath);
								exifOrientation = exif
										.getAttributeInt(
												ExifInterface.TAG_ORIENTATION,
												ExifInterface.ORIENTATION_NORMAL);
								System.out.println("Rotation degree:"
										+ exifOrientation);

								Bitmap bitmap = createVideoThumbnail(selectedMediaPath);
								showPreview(bitmap);

							}

							catch (IOException e) {
								System.out.println("Error: "
										+ e.getMessage().toString());
								e.printStackTrace();
							}

						} catch (Exception e) {

							e.printStackTrace();

						}
					} else {

						super.onActivityResult(requestCode, resultCode, data);
					}

				}
			} else {

				// Hands the login result to the Facebook SDK, which calls the callback registered
				// in submitPost.
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}

		}

		else {

			// A cancelled or failed pick drops the media type, so a later post is treated as text
			// only unless another pick succeeds.
			mediaType = "";
			System.out.println("result code" + resultCode + " resultok: -1");

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);

		// Request code 100 matches checkStoragePermission; only the first requested permission,
		// read storage, decides the outcome.
		if (requestCode == 100 && requestedPermissions.length > 0) {

			int result = ActivityCompat.checkSelfPermission(this, requestedPermissions[0]);

			if (result == PackageManager.PERMISSION_GRANTED) {
				if (pendingView != null) {
					// Replays the interrupted tap, so the user does not have to tap the icon again
					// after granting.
					pendingView.performClick();
				}
			} else {
				Toast.makeText(this, "You can't able to post", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 into saved_images under the external storage
	 * root, and returns that file's path.
	 */
	private String saveBitmapToFile(Bitmap bitmap) {
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/saved_images");
		if (!myDir.exists()) {
			myDir.mkdirs();
		}
		// Rotates by the stored orientation: ROTATE_90 turns a 4000x3000 bitmap into 3000x4000,
		// and any other value leaves it as is.
		Matrix matrix = new Matrix();
		// Turned upright by the picture's EXIF orientation, read before the call
		matrix.preRotate(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
				: exifOrientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
				: exifOrientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);

		// The name is "Image-" plus a random number from 0 to 9999; a file left from an earlier
		// save under the same name is deleted and replaced.
		Random generator = new Random();
		int n = 10000;
		n = generator.nextInt(n);
		String fname = "Image-" + n + ".jpg";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Shows the given bitmap as a circular preview on the selected media
	 * icon.
	 * 
	 * @param bitmap
	 *            the bitmap image of the selected media
	 */
	private void showPreview(Bitmap bitmap) {
		// Show invalid selection if the bitmap is null
		if (bitmap == null) {
			// A null bitmap means no thumbnail could be made from the chosen video.
			alertHelper.showAlert(R.drawable.ic_launcher,
					getString(R.string.app_name),
					getString(R.string.invalide_selection), true);
		} else {
			try {
				// The icon layout must already be laid out. A zero width or height makes
				// createScaledBitmap throw, and the catch below then shows the invalid selection
				// alert.
				Bitmap scaledImage = Bitmap.createScaledBitmap(bitmap,
						uploadIconLayout.getWidth(),
						uploadIconLayout.getHeight(), true);

				// The other icon is disabled, so only one kind of media can be attached until
				// showSuccessPopup enables both again.
				if (mediaType.equals("yes")) {
					cameraImage.setEnabled(false);
					videoUploadIcon.setImageBitmap(toCircleBitmap(scaledImage));
				} else if (mediaType.equals("no")) {
					videoUploadIcon.setEnabled(false);
					cameraImage.setImageBitmap(toCircleBitmap(scaledImage));
				}

				// Shows invalid selection
			} catch (Exception e) {
				alertHelper.showAlert(R.drawable.ic_launcher,
						getString(R.string.app_name),
						getString(R.string.invalide_selection), true);

			}
		}
	}

	/**
	 * Queries all external videos newest first by _id, and returns the DATA path of the first row,
	 * or null when there are no videos.
	 */
	private String getLatestVideoPath() {
		String[] contentUriProjections = { MediaStore.Video.VideoColumns._ID,
				MediaStore.Video.VideoColumns.DATA, };

		// Get sort order
		String contentUriSortOrder = MediaStore.Video.VideoColumns._ID
				+ " DESC";
		String latestVideoPath = null;

		// managedQuery ties the cursor to the activity's lifecycle, which is why it is not closed
		// here.
		Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				contentUriProjections, null, null, contentUriSortOrder);
		if (cursor.moveToFirst()) {
			int idColumnIndex = cursor
					.getColumnIndex(MediaStore.Video.VideoColumns._ID);
			cursor.getInt(idColumnIndex);
			int dataColumnIndex = cursor
					.getColumnIndex(MediaStore.Video.VideoColumns.DATA);

			latestVideoPath = cursor.getString(dataColumnIndex);
			System.out.println("Get Content URI "+MediaStore.Video.Media.getContentUri(latestVideoPath));

		}
		return latestVideoPath;
	}

	/**
	 * Builds a MINI_KIND frame thumbnail from a video file. Exceptions are caught, so a bad path
	 * or unreadable video gives null, which callers pass to showPreview.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public Bitmap createVideoThumbnail(String path) {
		Bitmap bitmap = null;
		try {
			bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * This method is to load the image preview,after chosing a image. the image
	 * will be show on the camera selected text view.
	 * 
	 * @param filePath
	 *            the file path of the selected image.
	 */
	private void loadImagePreview(String filePath) {

		// pick's the image bmp for the file path
		Bitmap bitmap = null;
		// Decodes the picture at reduced size, turns it by exifOrientation, scales it to the
		// upload icon, and shows it as a circle on the icon that matches mediaType.
		int degree = 0;
		// Show invalid selection if the file path will be null
		if (filePath == null) {
			alertHelper.showAlert(R.drawable.ic_launcher,
					getString(R.string.invalide_selection_title),
					getString(R.string.invalide_selection), true);
		} else {
			try {
				// Getting the bitmap of the uploaded image
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 8 reads every eighth pixel in each direction, so a
					// 4000x3000 photo decodes as 500x375. That is enough for the icon and keeps
					// memory use low.
					options.inSampleSize = 8;
					bitmap = BitmapFactory.decodeFile(filePath, options);
				} catch (OutOfMemoryError e) {
					// After an out-of-memory error, bitmap stays null and the block below is
					// skipped, so no preview and no alert appear.
					System.gc();
				}

				// Sets the Rotation degree for image
				Matrix matrix = new Matrix();

				// EXIF constants map to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180,
				// ROTATE_270 gives 270, and anything else gives 0.
				if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {

					degree = 90;
					
				} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
					degree = 180;
				} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
					degree = 270;
				}

				matrix.preRotate(degree);
				System.out.println("#### Orientation value=:" + degree);
				Bitmap rotatedBitmap = bitmap;
				if (bitmap != null ) {
					rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

					Bitmap scaledImage = Bitmap.createScaledBitmap(rotatedBitmap,
							uploadIconLayout.getWidth(), uploadIconLayout.getHeight(),
							true);

					// The source and rotated bitmaps are released once the scaled copy exists.
					// scaledImage is released only after toCircleBitmap has drawn it into a new
					// bitmap.
					bitmap.recycle();
					rotatedBitmap.recycle();

					if (mediaType.equals("yes")) {
						cameraImage.setEnabled(false);
						videoUploadIcon.setImageBitmap(toCircleBitmap(scaledImage));
					} else if (mediaType.equals("no")) {
						videoUploadIcon.setEnabled(false);
						cameraImage.setImageBitmap(toCircleBitmap(scaledImage));
					}

					scaledImage.recycle();
				}
			} catch (Exception e) {
				alertHelper.showAlert(R.drawable.ic_launcher,
						getString(R.string.invalide_selection_title),
						getString(R.string.invalide_selection), true);
			}

		}
	}

	/**
	 * Handler for the post button; all checks and posting happen in validatePost.
	 */
	public void onPost(View view) {

		validatePost();
	}

	/**
	 * The show posting dialog is designed for, shows a popup , while sending
	 * the message to the facebook. it will shows untill the success will
	 * received!
	 */
	private void showPostingDialog() {

		if (postingDialog == null) {
			postingDialog = new ProgressDialog(this);
		}

		// A dialog that is still showing is closed and then shown again, so repeated posts never
		// stack dialogs.
		if (postingDialog.isShowing()) {
			postingDialog.dismiss();
		}

		// It cannot be cancelled, so it stays until a share or Graph callback calls
		// dismissPostingDialog.
		postingDialog.setCancelable(false);
		postingDialog.setTitle("Posting...");
		postingDialog.setIndeterminate(false);
		postingDialog.show();
	}

	private void dismissPostingDialog() {
		if (postingDialog != null && postingDialog.isShowing()) {
			postingDialog.dismiss();
		}
	}

	/**
	 * The method to validate the description text value of the post , if the
	 * value of showing EmptyDescription Message if the edit text is empty
	 * 
	 * 
	 */
	private void validatePost() {

		// check description is empty or not
		if (commentEditText.getText().toString().replaceAll("\\s+", "").length() < 1) {
			// Text made only of whitespace counts as empty. The alert names what is missing by
			// mediaType: photo, video, or neither.
			if (mediaType.equals("no")) {
				alertHelper.showAlert(R.drawable.ic_launcher,
						getString(R.string.app_name),
						getString(R.string.desc_empty_msg_photo), true);
			} else if (mediaType.equals("yes")) {
				alertHelper.showAlert(R.drawable.ic_launcher,
						getString(R.string.app_name),
						getString(R.string.desc_empty_msg_video), true);
			} else {
				alertHelper.showAlert(
						R.drawable.ic_launcher,
						getString(R.string.app_name),
						getString(R.string.desc_empty_msg_status_video_photo),
						true);
			}

		} else if (commentEditText.getText().toString().length() < 1) {
			if (mediaType.equals("no")) {
				alertHelper.showAlert(R.drawable.ic_launcher,
						getString(R.string.app_name),
						getString(R.string.desc_empty_msg_photo), true);
			} else if (mediaType.equals("yes")) {
				alertHelper.showAlert(R.drawable.ic_launcher,
						getString(R.string.app_name),
						getString(R.string.desc_empty_msg_video), true);
			} else {
				alertHelper.showAlert(
						R.drawable.ic_launcher,
						getString(R.string.app_name),
						getString(R.string.desc_empty_msg_status_video_photo),
						true);
			}

		}

		else {
			// Reached only when the text has at least one non-whitespace character.
			submitPost();
		}
	}

	private void submitPost() {

		// The same text is kept twice: postMessage serves as the photo caption and video
		// description, and statusMessage as the feed message.
		postMessage = commentEditText.getText().toString();
		statusMessage = commentEditText.getText().toString();

		// With no photo or video chosen, the text is posted as a status
		if (selectedMediaPath == null) {
			// With no attachment, the text is posted as a plain status, even if a type was chosen
			// earlier.
			mediaType = "";
		}

		// Logging out first makes every post go through a fresh login that asks for the publish
		// permission; the result returns via onActivityResult to callbackManager.
		loginManager.logOut();
        loginManager.logInWithPublishPermissions(this, permissions);
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(final LoginResult loginResult) {

				// The photo is decoded at full size and shared with its caption through ShareApi;
				// the outcome goes to shareCallback.
				if (mediaType.equals("no")) {
					if (selectedMediaPath != null) {
				        showPostingDialog();

						Bitmap bitmap =  BitmapFactory.decodeFile(selectedMediaPath);
						
						SharePhoto photo = new SharePhoto.Builder()
							.setBitmap(bitmap)
							.setCaption(postMessage)
							.build();
						
						SharePhotoContent content = new SharePhotoContent.Builder()
							.addPhoto(photo)
							.build();
						ShareApi.share(content, shareCallback);
					}
				}
				else if (mediaType.equals("yes")) {
					if (selectedMediaPath != null) {
						showPostingDialog();
						
						// Video posts go straight to the Graph endpoint; the request parameters
						// are attached below, before it runs.
						GraphRequest request = GraphRequest.newPostRequest(
								loginResult.getAccessToken(),
								"/me/videos", null, new GraphRequest.Callback() {
							
							@Override
							public void onCompleted(GraphResponse response) {
								dismissPostingDialog();
								try {
									// Only an HTTP 200 status counts as success. Any exception
									// here, such as a response with no connection, also shows the
									// failure popup.
									if (response.getConnection().getResponseCode() == 200) {
										showSuccessPopup();
										
										// Clearing the path and the text keeps the next post from
										// reusing this attachment.
										selectedMediaPath = null;
										commentEditText.setText("");
										if (mediaType.equals("yes")) {

											videoUploadIcon.setImageResource(R.drawable.take_video);

										} else if (mediaType.equals("no")) {

											cameraImage.setImageResource(R.drawable.take_photo);
										}
										
										else {

											cameraImage.setImageResource(R.drawable.take_photo);
											videoUploadIcon.setImageResource(R.drawable.take_video);
											if (params != null) {
												params.clear();
												params.put("message", statusMessage);
											}
										}
										} else {
										showFailurePopup();
									}
								} catch (Exception e) {
									e.printStackTrace();
									showFailurePopup();
								}
							}
						});
						
						Bundle params = request.getParameters();
						try {
							// Streamed from the file, as a recorded video may not fit in memory
							params.putParcelable("video.mp4", Uri.fromFile(new File(selectedMediaPath)));
							params.putString("description", postMessage);

							request.setParameters(params);
							request.executeAsync();

						} catch (Exception e) {

							e.printStackTrace();
							System.out.println("Exception : "
									+ e.getMessage());
						}
					}
				} else {
					
					// Text-only post: the message goes to the feed using the access token set by
					// the login that just finished.
					Bundle params = new Bundle();
					params.putString("message", statusMessage);

					showPostingDialog();
					
					GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
							"/me/feed", params, HttpMethod.POST,
							new GraphRequest.Callback() {

								@Override
								public void onCompleted(GraphResponse response) {

									dismissPostingDialog();

									try {
										if (response.getConnection().getResponseCode()==200) {
											showSuccessPopup();
											commentEditText.setText("");
										} else {
											
											showFailurePopup();
										}
									} catch (Exception e) {
										e.printStackTrace();
										showFailurePopup();
									}
								}

							});
					try {
						request.executeAsync();
					} catch (Exception e) {

						e.printStackTrace();
						System.out.println("Exception : "
								+ e.getMessage());
					}
				}
			}
			

			// Only logged; the posting dialog is opened only after a successful login, so there is
			// nothing to dismiss.
			@Override
			public void onCancel() {
				System.out.println("onCancel");
			}

			// A login error shows the failure popup; no posting dialog is open at this point.
			@Override
			public void onError(FacebookException exception) {
				System.out.println("onError");
				showFailurePopup();
			}
			
		});
	}

	/**
	 * Receives the ShareApi result for photo posts. On success, the chosen path and the text are
	 * cleared and the icons get their default images back. mediaType is left as it is, and tapping
	 * the success popup clears it.
	 */
	FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
		
		@Override
		public void onSuccess(Sharer.Result result) {
			
			dismissPostingDialog();
			showSuccessPopup();
			
			selectedMediaPath = null;
			commentEditText.setText("");
			if (mediaType.equals("yes")) {

				videoUploadIcon.setImageResource(R.drawable.take_video);

			} else if (mediaType.equals("no")) {

				cameraImage.setImageResource(R.drawable.take_photo);
			}
			
			else {

				cameraImage.setImageResource(R.drawable.take_photo);
				videoUploadIcon.setImageResource(R.drawable.take_video);
				if (params != null) {
					params.clear();
					params.put("message", statusMessage);
				}
			}
		}

		@Override
		public void onCancel() {
			// A cancelled share only closes the dialog, with no popup.
			dismissPostingDialog();
		}

		@Override
		public void onError(FacebookException exception) {
			dismissPostingDialog();
			System.out.println("Faled video posting: " + exception.getMessage());
			showFailurePopup();
		}
	};

	/**
	 * Sizes the array from file.length() cast to int and fills it with one read call; when the
	 * file cannot be opened, the zero-filled array is returned.
	 */
	private byte[] readFileBytes(String filename) {

		File file = new File(filename);
		byte[] byteFile = new byte[(int) file.length()];

		try {
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(file));
			bis.read(byteFile, 0, byteFile.length);
			bis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return byteFile;
	}


	/**
	 * These DialogActions callbacks have empty bodies, so no follow-up action is taken here when
	 * an alert is answered.
	 */
	@Override
	public void onConfirm() {
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onAcknowledge() {

	}

	/**
	 * Records a success event with EasyTracker, then covers the screen with a popup anchored on
	 * keyboardLayout. Both media icons are enabled again, so a new attachment can be picked.
	 */
	private void showSuccessPopup() {

		EasyTracker.getInstance(this).send(MapBuilder.createEvent("Share", "Success", "Facebook", null).build());
		// Here we need to inflate the layout for the content of popup window
		View layout = getLayoutInflater().inflate(R.layout.success_layout, null);

		TextView postingSuccess = (TextView) layout.findViewById(R.id.text_posting);

		// Dismiss existing popup
		if (resultPopup != null && resultPopup.isShowing()) {
			resultPopup.dismiss();
		}

		resultPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Removes default background.
		resultPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));

		// Set outside touchable
		resultPopup.setOutsideTouchable(true);

		resultPopup.showAtLocation(keyboardLayout, Gravity.NO_GRAVITY, 0, 0);

		cameraImage.setEnabled(true);
		videoUploadIcon.setEnabled(true);
		shareGroupOption.setVisibility(View.GONE);

		String postSuccessString = getString(R.string.post_success);
		postingSuccess.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));
		postingSuccess.setText(postSuccessString);

		LinearLayout bodyLayout = (LinearLayout) layout.findViewById(R.id.linear_succes);

		// Tapping the posting status area closes the popup
		bodyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the success message drops the media type, so the next post starts as
				// text only until a new pick is made.
				mediaType = "";

				cameraImage.setEnabled(true);
				videoUploadIcon.setEnabled(true);
				shareGroupOption.setVisibility(View.GONE);

				resultPopup.dismiss();
			}
		});

	}

	/**
	 * Records a failure event and shows a full-screen failure popup. The selected media and the
	 * text are left untouched, so the same post can be tried again.
	 */
	private void showFailurePopup() {

		EasyTracker.getInstance(this).send(MapBuilder.createEvent("Share", "Failed", "Facebook", null).build());
		// Here we need to inflate the layout for the content of popup window
		View failureLayout = getLayoutInflater().inflate(R.layout.failure_layout, null);

		TextView postingFailure = (TextView) failureLayout.findViewById(R.id.text_posting_failure);

		postingFailure.setTypeface(FontLoader.loadRobotoRegular(getApplicationContext()));
		postingFailure.setText(R.string.post_failure);

		resultPopup = new PopupWindow(failureLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Removes default background.
		resultPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));

		// Set outside touchable
		resultPopup.setOutsideTouchable(true);

		resultPopup.showAtLocation(keyboardLayout, Gravity.NO_GRAVITY, 0, 0);

		LinearLayout bodyLayout = (LinearLayout) failureLayout.findViewById(R.id.linear_failure);

		// Tapping the posting failure area closes the popup
		bodyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareGroupOption.setVisibility(View.GONE);
				resultPopup.dismiss();
			}
		});

	}

	/**
	 * Returns a new ARGB bitmap the size of the upload icon layout. A dark circle of radius
	 * height/2 is drawn at its center, and SRC_IN keeps the input's pixels only inside that
	 * circle. For a 120x120 layout, that is a circle at (60,60) with radius 60. The input is
	 * expected at layout size, which callers ensure by scaling first.
	 */
	public Bitmap toCircleBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(uploadIconLayout.getWidth(), uploadIconLayout.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, uploadIconLayout.getHeight(), uploadIconLayout.getWidth());

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawCircle(uploadIconLayout.getWidth() / 2, uploadIconLayout.getHeight() / 2, uploadIconLayout.getHeight() / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Matrix(), paint);
		return output;
	}

	@Override
	public void onClick(View view) {

		// Camera buttons from both popups go to onTakePhotos and gallery buttons to fromGallerys;
		// those methods branch on mediaType, not on which popup was tapped.
		switch (view.getId()) {
		case R.id.camera_button:
			onTakePhotos(view);
			break;

		case R.id.gallery_button:
			fromGallerys(view);
			break;

		case R.id.camera_button_video:
			onTakePhotos(view);
			break;

		case R.id.gallery_button_video:
			fromGallerys(view);

			break;
		case R.id.btn_add_hashtag:
			addHashTagToText();
			break;

		default:
			break;
		}
	}

	/**
	 * Appends the stored hashtag to the trimmed text, after a space, only if it is not already
	 * present. Text over 140 characters, or text plus hashtag over 140, is refused with a toast.
	 * For example, 130 characters plus "#abcdef" gives 137, which is allowed, and the final text
	 * has 138 characters including the space. An empty hashtag is contained in any text, so
	 * nothing is appended.
	 */
	private void addHashTagToText() {
		
		
		String postText = commentEditText.getText().toString().trim();
		
		String hashText = applyHashTag();
		
		
		int count = postText.trim().length();	
		int hashcount = hashText.trim().length();
		
		if(!postText.contains(hashText)){
			if(count > 140){
				Toast.makeText(getApplicationContext(), "Tweet text length is too large", Toast.LENGTH_LONG).show();
				return;
			}
			else{
				if((count+hashcount) > 140){
					Toast.makeText(getApplicationContext(), "Tweet text length is too large", Toast.LENGTH_LONG).show();
					return;
				}
				
				String finalMessage = postText + " " + hashText;
				commentEditText.setText(finalMessage);
			}
		}
	}
	
	/**
	 * Called here instead of a restart only for configuration changes the activity declares it
	 * handles. A showing result popup is closed, and the media popup is reopened at the icon
	 * stored in SharedViewState.view.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(resultPopup !=  null  && resultPopup.isShowing()) {
			resultPopup.dismiss();
			if (SharedViewState.view != null) {
				showMediaPopup(SharedViewState.view);
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	   /**
	    * Points the tracker at the analytics id from SplashScreen.appInfo when one is available,
	    * sets the screen name from the launching intent, and sends one app-view hit on each start.
	    */
	   @Override
	    protected void onStart() {
	        super.onStart();

	        if (tracker != null) {
	        	if(SplashScreen.appInfo != null && SplashScreen.appInfo.getAnalyticsId() != null){
	    		      Log.d("Analutics Id",SplashScreen.appInfo.getAnalyticsId());
	    			 tracker.set("&tid",SplashScreen.appInfo.getAnalyticsId());
	    		}
	        	Log.d("Screen name Id",screenName);
                tracker.set("&cd", screenName);
	            tracker.send(MapBuilder.createAppView().build());
	        }
    }
	
	  /**
	   * Tells EasyTracker that this activity has stopped, after the normal stop handling.
	   */
	  @Override
	    protected void onStop() {
	        super.onStop();
		   EasyTracker.getInstance(this).activityStop(this);
	    }
}
