package lobbyday;

import com.velrolor.app.android.AppRun;

import java.io.File;

import lobbyday.server.LobbyDayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app from its launcher intent against the service with stubs/data and prints the menu. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		LobbyDayServer.start(new File("stubs/data"));
		String[] items = AppRun.menuItems(AppRun.launch());
		System.out.println("SplashScreen -> MenuScreen shows:");
		for (String item : items)
			System.out.println("  " + item);
		LobbyDayServer.stop();
	}
}
