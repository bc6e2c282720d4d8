package com.veldetra.shikealarm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikealarm.adapter.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/** Starts the stand-in cloud on free ports and drives screens as a user would. */
public abstract class AppTestBase {
	protected StandInServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		// Port 0 for both listeners lets the system pick free ports, so runs cannot collide on a
		// fixed port.
		server = StandInServer.start(0, 0);
		// The app reads its push port from this static, so it must be set before any screen
		// starts.
		Constant.PUSH_CLIENT_PORT = server.getPushPort();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds (background replies come in on their own threads). */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		// Ten-second limit: polled every 20 ms, about 500 tries, then the test fails.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs what background replies posted to the main thread before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached");
	}

	/** Creates and shows the activity that the given one started last. */
	protected Activity openNext(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		return start(next);
	}

	@SuppressWarnings("unchecked")
	protected Activity start(Intent intent) {
		try {
			// The class comes from the intent's component, so the intent must be explicit; an
			// implicit one has no component to read.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		// Runs what the click posted to the main looper, so its effects can be asserted right
		// after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the launcher activity as the phone does and lets its splash run out. */
	protected Activity launch() {
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(main);
		Activity welcome = start(main);
		// Two seconds of looper time let the splash's delayed start of the next screen fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return welcome;
	}

	/** From the launcher on a fresh install through the server config to the login screen. */
	protected Activity launchToLogin() {
		return configureServer(openNext(launch()));
	}

	/** From the launcher to the main screen, logged in, with the account's devices synced. */
	protected Activity loginFromStart(final String account, String password) throws Exception {
		final Activity login = launchToLogin();
		type(login, R.id.et_account, account);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		waitUntil(() -> login.isFinishing());
		Activity main = openNext(login);
		// Login counts as done only once the local device list holds as many entries as the server
		// has for the account.
		waitUntil(() -> Constant.listDeviceDB.size() == server.state().devicesOf(account).size());
		return main;
	}

	/** Clicks the left drawer's entry of that name on the main screen and opens what it starts. */
	protected Activity openMenu(Activity main, String name) {
		ListView menu = (ListView) main.findViewById(R.id.main_left_drawer_layout).findViewById(R.id.listview);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (name.equals(((MenuItem) menu.getAdapter().getItem(i)).getMenuName())) {
				// No view is passed; the position doubles as the id, and the list's item-click
				// listener gets the position.
				menu.performItemClick(null, i, i);
				return openNext(main);
			}
		}
		throw new AssertionError("no menu " + name);
	}

	/** The server's address as a user types it into the config screen, then saved. */
	protected Activity configureServer(Activity hostConfig) {
		// Both addresses point at this machine; only the app port comes from the server, and the
		// video port keeps what the screen shows.
		type(hostConfig, R.id.et_app_ip, "127.0.0.1");
		type(hostConfig, R.id.et_app_port, String.valueOf(server.getPort()));
		type(hostConfig, R.id.et_video_ip, "127.0.0.1");
		click(hostConfig, R.id.btn_submit);
		return openNext(hostConfig);
	}
}
