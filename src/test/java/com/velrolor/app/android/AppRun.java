package com.velrolor.app.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.velrolor.app.android.main_ui.AppInfoTask;
import com.velrolor.app.android.main_ui.MenuScreen;
import com.velrolor.app.android.main_ui.SplashScreen;
import com.velrolor.app.android.ui.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import lobbyday.server.LobbyDayServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a user does, against the web-service replacement serving a
 * copy of a test data folder (src/test/data/NAME).
 */
public final class AppRun {

	/** The data folder the service answers from; tests may change its files. */
	public static File data;

	/** Serves a fresh copy of src/test/data/NAME and clears the app's static config. */
	public static File serve(String name) throws IOException {
		Path from = new File("src/test/data", name).toPath();
		Path to = Files.createTempDirectory("lobbyday-" + name);
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		data = to.toFile();
		LobbyDayServer.start(data);
		MenuScreen.config = null;
		SplashScreen.appInfo = null;
		AppInfoTask.directoryTypeFound = false;
		return data;
	}

	/** Writes the text to the file of the data folder the service answers from. */
	public static void write(String name, String text) throws IOException {
		Files.write(new File(data, name).toPath(), text.getBytes("UTF-8"));
	}

	/** Idles the main looper (and the clock) until the condition holds, for at most 20 s. */
	public static <T> T await(Callable<T> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			Thread.sleep(50);
		}
		fail("timed out waiting");
		return null;
	}

	/** Waits for the next activity the app starts. */
	public static Intent nextStarted() throws Exception {
		return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Creates, starts and resumes the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the next activity started and opens it. */
	public static <T extends Activity> T openNext() throws Exception {
		return open(nextStarted());
	}

	/** Opens the activity the launcher intent names (SplashScreen). */
	public static void splash() throws Exception {
		open(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	/** Starts the app from its launcher intent and returns the menu it reaches. */
	public static MenuScreen launch() throws Exception {
		splash();
		return openNext();
	}

	/** The labels the menu grid shows, one line each. */
	public static String[] menuItems(MenuScreen menu) {
		GridView grid = (GridView) menu.findViewById(R.id.GridView01);
		String[] labels = new String[grid.getAdapter().getCount()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = label(grid, i);
		return labels;
	}

	private static String label(GridView grid, int i) {
		TextView text = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.icon_name);
		return text.getText().toString().replace("\n", " ").trim();
	}

	/** Taps the menu item with the label as a finger does (the item opens on ACTION_UP). */
	public static void tap(MenuScreen menu, String item) {
		GridView grid = (GridView) menu.findViewById(R.id.GridView01);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (label(grid, i).equals(item)) {
				View box = grid.getAdapter().getView(i, null, grid).findViewById(R.id.icon_box);
				box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
				return;
			}
		}
		fail("no menu item " + item);
	}

	/** Waits for an alert showing (not a loading dialog) and returns it. */
	public static AlertDialog alert() throws Exception {
		return await(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
		});
	}

	/** The message of the alert showing. */
	public static String alertMessage() throws Exception {
		AlertDialog dialog = alert();
		assertNotNull(dialog);
		return shadowOf(dialog).getMessage().toString();
	}

	/** Presses the button of the alert showing and idles the main looper. */
	public static void press(int button) throws Exception {
		alert().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Installs an app with the package name, as if the user had it. */
	public static void install(String name) {
		PackageInfo app = new PackageInfo();
		app.packageName = name;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
	}

	/** The visible texts of the screen's view with the id. */
	public static String text(Activity screen, int id) {
		return texts(screen.findViewById(id));
	}

	/** The visible texts of a view and its children, joined by "|". */
	public static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty())
					s.append(s.length() > 0 ? "|" : "").append(t);
			}
		return s.toString();
	}

	private AppRun() {
	}
}
