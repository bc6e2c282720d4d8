package com.veldetra.shikealarm.activity.operation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.push.DDClientService;
import com.veldetra.shikealarm.AppTestBase;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.ViewObserverSubject;
import com.veldetra.shikealarm.db.DBService;
import com.veldetra.shikealarm.service.NotifyService;
import com.veldetra.shikealarm.service.ShiKeService;
import com.veldetra.shikealarm.view.AlarmDialog;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.veldetra.util.HandleUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.server.CloudState;

/** Login with the push service the login starts, and the device list's rows, sheets and dialogs. */
public abstract class OperationTestBase extends AppTestBase {
	protected ServiceController<DDClientService> push;

	/** The process-wide singletons of an earlier test hold that test's application and screens. */
	@Before
	public void freshSingletons() throws Exception {
		// The alarm dialog's timer and init flag are not of its own type, so the loop below would
		// leave them set.
		AlarmDialog.cancelTime();
		AlarmDialog.isInit = false;
		for (Class<?> c : new Class<?>[] { NotifyService.class, ShiKeService.class, DBService.class, AlarmDialog.class,
				HandleUtil.class, PushObserverSubject.class, PushLogoutObserver.class, ViewObserverSubject.class }) {
			for (Field f : c.getDeclaredFields()) {
				// Only fields of the class's own type, the singleton instances, are cleared; other
				// static fields keep their values.
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	@After
	public void stopPush() {
		if (push != null) {
			// Destroys the service this test built, so its connection to the server does not
			// outlive the test.
			push.destroy();
		}
	}

	/** Logs in from the start; the push service that the login starts connects to the stand-in. */
	protected Activity loginWithPush(final String account) throws Exception {
		final Activity login = launchToLogin();
		type(login, R.id.et_account, account);
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		waitUntil(() -> login.isFinishing());
		// The login only records the start of the service, so the test builds it from that intent.
		// It takes the next started service to be the push service.
		push = Robolectric.buildService(DDClientService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1);
		final String uuid = CloudState.uuidOfToken(Constant.ACCESS_TOKEN);
		// Waits until the server has this session's push connection, so later status pushes reach
		// the phone.
		waitUntil(() -> server.pushServer().isConnected(uuid));
		Activity main = openNext(login);
		// The device list has loaded once the local list holds as many devices as the server gives
		// the account.
		waitUntil(() -> Constant.listDeviceDB.size() == server.state().devicesOf(account).size());
		return main;
	}

	protected View deviceRow(Activity main, String sn) {
		ListView list = (ListView) main.findViewById(R.id.device_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Non-device rows of the adapter are skipped.
			if (row instanceof DeviceVo && sn.equals(((DeviceVo) row).getSn())) {
				// Builds a fresh row view from the adapter rather than the one on screen; clicks
				// on it reach the listeners the adapter sets.
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + sn);
	}

	/** Taps the device's row on the main screen and opens the screen it starts. */
	protected Activity openDevice(Activity main, String sn) {
		deviceRow(main, sn).findViewById(R.id.toolitem).performClick();
		return openNext(main);
	}

	/** Opens the device's "more" sheet and taps an item. */
	protected void sheetOf(Activity main, String sn, String item) {
		deviceRow(main, sn).findViewById(R.id.btn_icon).performClick();
		tap(item);
	}

	/** Taps the view showing the text in the latest open dialog that shows it. */
	protected void tap(String text) {
		View v = null;
		for (Dialog d : openDialogs()) {
			// The dialogs come latest first, and the first match is kept, so the latest dialog
			// showing the text wins.
			v = v != null ? v : find(d.getWindow().getDecorView(), text);
		}
		assertTrue("no " + text, v != null);
		v.performClick();
		// Runs the work the click posted before the caller checks its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of a view of the latest open dialog that has it. */
	protected String dialogText(int id) {
		for (Dialog d : openDialogs()) {
			if (d.findViewById(id) != null) {
				return ((TextView) d.findViewById(id)).getText().toString();
			}
		}
		throw new AssertionError("no dialog with the view");
	}

	/** Whether an open dialog shows the text. */
	protected boolean shown(String text) {
		for (Dialog d : openDialogs()) {
			if (find(d.getWindow().getDecorView(), text) != null) {
				return true;
			}
		}
		return false;
	}

	/** The dialogs showing, latest first. */
	private static List<Dialog> openDialogs() {
		List<Dialog> open = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				// Inserting at the front reverses the shown order, so the latest dialog comes
				// first.
				open.add(0, d);
			}
		}
		return open;
	}

	/** The row views of a list (its adapter's views). */
	protected View item(Activity a, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.mListView);
		return list.getAdapter().getView(position, null, (ViewGroup) list);
	}

	/** Rows of the screen's list, without a load-more footer. */
	protected int count(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.mListView);
		// The load-more footer is an adapter row too and is left out of the count.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static View find(View v, String text) {
		// Views not shown are skipped, so a hidden view with the same text is never tapped.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
