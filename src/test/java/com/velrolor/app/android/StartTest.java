package com.velrolor.app.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.analytics.tracking.android.EasyTracker;
import com.velrolor.app.android.main_ui.MenuScreen;
import com.velrolor.app.android.main_ui.Schedule;
import com.velrolor.app.android.network.ServiceRequestTask;
import com.velrolor.app.android.ui.R;
import com.velrolor.app.android.utils.ShareDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lobbyday.server.LobbyDayServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.velrolor.app.android.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static final String[] ALL = { "Schedule", "Talking Points", "Feedback", "Videos", "Share", "Directory",
			"Live Updates", "Take Action", "Map" };

	@After
	public void stopService() {
		LobbyDayServer.stop();
	}

	@Test
	public void launcherShowsTheSectionsTheConfigEnables() throws Exception {
		serve("start");
		MenuScreen menu = launch();
		assertArrayEquals(ALL, menuItems(menu));
		List<Map<String, String>> hits = EasyTracker.getInstance(menu).getHits();
		assertEquals("Menu", hits.get(hits.size() - 1).get("&cd"));
	}

	@Test
	public void sectionsWithCountZeroOrMissingAreHidden() throws Exception {
		File data = serve("start");
		write("app_info.json", "{}");
		write("take_action.json", "[]");
		write("live_updates.html", "");
		new File(data, "maps.json").delete();
		assertArrayEquals(new String[] { "Schedule", "Talking Points", "Feedback", "Videos" }, menuItems(launch()));
	}

	@Test
	public void offlineStartShowsDefaultMenuAndTapLoadsAppInfoFirst() throws Exception {
		serve("start");
		NetworkInfo online = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		MenuScreen menu = launch();
		assertArrayEquals(ALL, menuItems(menu));
		assertNull(MenuScreen.config);

		tap(menu, "Schedule");
		assertEquals(menu.getString(R.string.networkAlertMessage), alertMessage());
		press(AlertDialog.BUTTON_POSITIVE);

		// the network comes back: the tap loads app info first, then opens the item
		shadowOf(connectivity()).setActiveNetworkInfo(online);
		tap(menu, "Schedule");
		assertEquals(Schedule.class.getName(), nextStarted().getComponent().getClassName());
		assertNotNull(MenuScreen.config);
	}

	@Test
	public void backOnTheMenuAsksWhetherAppInfoChanged() throws Exception {
		File data = serve("start");
		splash();
		ActivityController<MenuScreen> menu = Robolectric.buildActivity(MenuScreen.class, nextStarted()).setup();

		// unchanged since the stored date: "false", no reload
		ShareDetails config = MenuScreen.config;
		assertTrue(backFromSchedule(menu));
		await(StartTest::settled);
		assertSame(config, MenuScreen.config);

		// a file changed after the stored date (sharing and directory off): "true", app info
		// reloads and the grid shows the new sections
		write("app_info.json", "{}");
		new File(data, "app_info.json").setLastModified(System.currentTimeMillis() + 86400000L);
		assertTrue(backFromSchedule(menu));
		await(() -> settled() && MenuScreen.config != config);
		assertArrayEquals(new String[] { "Schedule", "Talking Points", "Feedback", "Videos", "Live Updates",
				"Take Action", "Map" }, menuItems(menu.get()));

		// no stored date: no status request
		menu.get().getSharedPreferences("banner_firsttime", 0).edit().remove("date").commit();
		assertFalse(backFromSchedule(menu));

		// back without opening a section: app info reloads
		ShareDetails reloaded = MenuScreen.config;
		menu.pause().stop().restart().start().resume();
		await(() -> settled() && MenuScreen.config != reloaded);
	}

	private static boolean settled() {
		return !ShadowDialog.getLatestDialog().isShowing();
	}

	/** Opens Schedule from the menu, comes back and tells whether a request went out. */
	private static boolean backFromSchedule(ActivityController<MenuScreen> menu) throws Exception {
		tap(menu.get(), "Schedule");
		assertEquals(Schedule.class.getName(), nextStarted().getComponent().getClassName());
		menu.pause().stop().restart().start().resume();
		Dialog loading = ShadowDialog.getLatestDialog();
		return loading != null && loading.isShowing();
	}

	@Test
	public void failedRequestsShowTheirAlerts() throws Exception {
		MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
		List<String> results = new ArrayList<String>();
		NetworkInfo online = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		new ServiceRequestTask(menu, results::add, "http://localhost:8765/api/app_info");
		failure(R.string.networkAlertMessage, AlertDialog.BUTTON_POSITIVE);

		// an unknown host fails as a time-out does: Retry sends the request again, Cancel gives up
		shadowOf(connectivity()).setActiveNetworkInfo(online);
		new ServiceRequestTask(menu, results::add, "http://nohost.invalid/api/app_info");
		failure(R.string.connectionTimeoutMessage, AlertDialog.BUTTON_POSITIVE);
		failure(R.string.connectionTimeoutMessage, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[No content found, No content found]", results.toString());

		// nothing listens on the port (connection refused): the server-down alert, then the menu
		LobbyDayServer.stop();
		splash();
		failure(R.string.serverDownMessage, AlertDialog.BUTTON_POSITIVE);
		assertEquals(MenuScreen.class.getName(), nextStarted().getComponent().getClassName());

		// a request sent while another's time-out alert shows: Retry still sends the first address
		new ServiceRequestTask(menu, results::add, "http://nohost.invalid/api/app_info");
		AlertDialog retry = alert();
		new ServiceRequestTask(menu, results::add, "http://localhost:8765/api/app_info");
		failure(R.string.serverDownMessage, AlertDialog.BUTTON_POSITIVE);
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		failure(R.string.connectionTimeoutMessage, AlertDialog.BUTTON_NEGATIVE);
	}

	/** Waits for an alert, checks its message and presses the button. */
	private static void failure(int message, int button) throws Exception {
		assertEquals(RuntimeEnvironment.getApplication().getString(message), alertMessage());
		press(button);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
