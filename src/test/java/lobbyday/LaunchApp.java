package lobbyday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velrolor.app.android.main_ui.MenuScreen;
import com.velrolor.app.android.ui.R;

import java.io.File;
import java.time.Duration;

import lobbyday.server.LobbyDayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app from its launcher intent against the service with stubs/data and prints the menu. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		LobbyDayServer.start(new File("stubs/data"));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(first, launch).setup().get();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash screen opened nothing", next);
		MenuScreen menu = Robolectric.buildActivity(MenuScreen.class, next).setup().get();
		GridView grid = (GridView) menu.findViewById(R.id.GridView01);
		ListAdapter items = grid.getAdapter();
		System.out.println(first.getSimpleName() + " -> " + next.getComponent().getShortClassName() + " shows:");
		for (int i = 0; i < items.getCount(); i++) {
			TextView label = (TextView) items.getView(i, null, grid).findViewById(R.id.icon_name);
			System.out.println("  " + label.getText().toString().replace("\n", " ").trim());
		}
		LobbyDayServer.stop();
	}
}
