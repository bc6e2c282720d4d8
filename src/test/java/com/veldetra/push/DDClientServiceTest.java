/*
 * Exercises the push service that loginWithPush starts and that listens on the server's push port.
 * The tests cover its foreground notification, the alarm overlay with sound and vibration, defence
 * changes reported by toast and passed on to the open screens and the list, reminders and expiry
 * of a temporary watch, and the forced logout when the account signs in elsewhere. The helpers
 * read results through Robolectric shadows and the app's SQLite database, so each check looks at
 * what the user or the system would see. Server events arrive on background threads, so each
 * effect is awaited with waitUntil.
 */
package com.veldetra.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.AttentionDeviceDetailActivity;
import com.veldetra.shikealarm.activity.DeviceListActivity;
import com.veldetra.shikealarm.activity.UserLoginActivity;
import com.veldetra.shikealarm.activity.operation.OperationTestBase;
import com.veldetra.shikealarm.adapter.MenuItem;
import com.veldetra.shikealarm.util.SoundPoolUtil;
import com.veldetra.shikealarm.vo.http.DeviceVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

import standin.server.CloudState;

/** Pushes from the stand-in's push port through the service that the login starts. */
@RunWith(RobolectricTestRunner.class)
public class DDClientServiceTest extends OperationTestBase {
	/**
	 * The alarm panel used by most tests; the panel name and zone locations asserted below come
	 * from the server's state for this serial.
	 */
	static final String SN = "2390A1B2C3D40001";
	Vibrator vibrator;

	@Before
	public void phoneVibrates() {
		// Declares the vibrator present before each test, so a hasVibrator check in the app passes
		// and the shadow records the patterns.
		vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		shadowOf(vibrator).setHasVibrator(true);
	}

	/** The alarm overlay in the window manager, or null. */
	View overlay() {
		// The alarm overlay is told apart from the other views in the window manager by its
		// txt_location view; a null result after recovery shows that it was removed.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v.findViewById(R.id.txt_location) != null) {
				return v;
			}
		}
		return null;
	}

	static String line(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	boolean played(int raw) throws Exception {
		// SoundPoolUtil keeps its pool in a private static field, read here by reflection; a null
		// pool means no sound was loaded, so the check returns false rather than throwing.
		Field f = SoundPoolUtil.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		SoundPool pool = (SoundPool) f.get(null);
		return pool != null && shadowOf(pool).wasResourcePlayed(raw);
	}

	/** The first row of the query on the app's database, columns joined by "|". */
	String row(String sql, String... args) {
		// Returns "" when no row matches; a null column comes out as the text "null" through
		// StringBuilder.append.
		Cursor c = app.openOrCreateDatabase("ShiKeAlarm9", 0, null).rawQuery(sql, args);
		StringBuilder sb = new StringBuilder();
		if (c.moveToFirst()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				// The first column gets no separator; for example type 1, a content and a time
				// give "1|content|time".
				sb.append(i == 0 ? "" : "|").append(c.getString(i));
			}
		}
		c.close();
		return sb.toString();
	}

	Notification notification(int id) {
		// Fetches from the shadow notification manager what the app posted under this id, or null
		// if nothing was posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void theServiceRunsInTheForegroundAndReopensTheScreenInFront() throws Exception {
		loginWithPush("demo01");
		Notification n = shadowOf(push.get()).getLastForegroundNotification();
		assertEquals(28053891, shadowOf(push.get()).getLastForegroundNotificationId());
		assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.enter_skxws) + app.getString(R.string.app_name),
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the foreground notification must bring back DeviceListActivity through an intent
		// carrying the launcher category.
		Intent reopen = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(DeviceListActivity.class.getName(), reopen.getComponent().getClassName());
		assertTrue(reopen.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void anAlarmShowsTheOverlayRingsVibratesIsLoggedAndNotified() throws Exception {
		loginWithPush("demo01");
		server.raiseAlarm(SN, 4);
		// The three effects may land in separate looper passes, so all three are polled together.
		waitUntil(() -> overlay() != null && played(R.raw.alarm) && shadowOf(vibrator).getPattern() != null);
		View alarm = overlay();
		// The alarm time is the server's newest history entry, so the overlay, the log row and the
		// notification must all match it exactly.
		String time = server.state().device(SN).history.get(0).time;
		assertEquals("正在报警", line(alarm, R.id.txt_title));
		assertEquals("设备名称:客厅报警主机", line(alarm, R.id.txt_name));
		assertEquals("报警信息:盗警", line(alarm, R.id.txt_content));
		assertEquals("安装位置:阳台", line(alarm, R.id.txt_location));
		assertEquals("报警时间:" + time, line(alarm, R.id.txt_time));
		// Android reads the pattern as 200 ms wait, 200 ms vibrate, and repeat index 0 loops from
		// the start until cancelled, which is why the recover button must cancel it.
		assertArrayEquals(new long[] { 200, 200 }, shadowOf(vibrator).getPattern());
		assertEquals(0, shadowOf(vibrator).getRepeat());
		// The log row stores type 1 and the content with its exact spacing, then the time.
		assertEquals("1|报警：盗警  阳台|" + time, row("select type, content, time from history where account=? and sn=?", "demo01", SN));
		Notification n = notification(1);
		assertEquals("客厅报警主机【操作方：阳台】 ", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("【报警：盗警 " + time + "】 ", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Recovering removes the overlay from the window manager and stops the looping vibration.
		alarm.findViewById(R.id.btn_recover).performClick();
		assertNull(overlay());
		assertTrue(shadowOf(vibrator).isCancelled());
	}

	@Test
	public void anAlarmIsSilentAndStillWhenTheSettingsSaySo() throws Exception {
		Activity main = loginWithPush("demo01");
		ListView menu = (ListView) main.findViewById(R.id.main_left_drawer_layout).findViewById(R.id.listview);
		// performItemClick records the settings screen as started, and openNext picks it up.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if ("系统设置".equals(((MenuItem) menu.getAdapter().getItem(i)).getMenuName())) {
				menu.performItemClick(null, i, i);
			}
		}
		Activity settings = openNext(main);
		// Each click turns a switch off from its default on state; the checks below rely on both
		// being off.
		click(settings, R.id.sb_sound);
		click(settings, R.id.sb_vibrator);

		server.raiseAlarm(SN, 1);
		waitUntil(() -> overlay() != null);
		// Zone 1 gives another location, and the overlay still appears while sound and vibration
		// stay silent.
		assertEquals("安装位置:大门", line(overlay(), R.id.txt_location));
		assertFalse(played(R.raw.alarm));
		assertNull(shadowOf(vibrator).getPattern());
	}

	@Test
	public void aDefenceChangeIsToastedSoundedLoggedNotifiedAndShownOnTheOpenScreenAndTheList() throws Exception {
		Activity main = loginWithPush("demo01");
		final Activity ctrl = openDevice(main, SN);
		assertEquals("设备撤防", text(ctrl, R.id.tv_arm_status));

		// the sub-account arms the panel from its phone
		CloudState.Device panel = server.state().device(SN);
		// The armed state is set on the server's device before the command, so the push and the
		// stored state both carry 1.
		panel.defenceState = 1;
		server.state().command(panel, "demo02", "远程布防", "远程布防");
		waitUntil(() -> ShadowToast.showedToast("设备：客厅报警主机\n状态：远程布防\n时间：" + panel.history.get(0).time + "\n操作方：demo02"));
		waitUntil(() -> played(R.raw.arm) && shadowOf(vibrator).getPattern() != null);
		// Arming vibrates with a 4-entry pattern, unlike the 2-entry alarm pattern.
		assertEquals(4, shadowOf(vibrator).getPattern().length);
		assertEquals("远程布防|demo02", row("select description, operator from operation_feedback_log where sn=?", SN));
		assertEquals("客厅报警主机【操作方：demo02】 ", notification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		waitUntil(() -> "设备布防".equals(text(ctrl, R.id.tv_arm_status)));
		// The push also updates the device table in the app's local database.
		assertEquals("1", row("select defence_state from device where account=? and sn=?", "demo01", SN));
		final ListView list = (ListView) main.findViewById(R.id.device_listview);
		// Scans the adapter for the DeviceVo with SN and skips other item types; it stays false
		// until that row shows the armed state.
		waitUntil(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object d = list.getAdapter().getItem(i);
				if (d instanceof DeviceVo && SN.equals(((DeviceVo) d).getSn())) {
					return ((DeviceVo) d).getDefenceState() == 1;
				}
			}
			return false;
		});
	}

	@Test
	public void aWatchNearItsEndRemindsAndItsEndLeavesTheDevicesScreens() throws Exception {
		String watched = "9190A1B2C3D40006";
		// The watch starts before login, so the login sync already includes the watched device.
		server.state().startWatch("demo01", watched);
		Activity main = loginWithPush("demo01");
		// Three minutes left raises the reminder; its extend button opens the detail screen, whose
		// extension dialog is cancelled here.
		server.expireWatch(watched, "demo01", 3);
		waitUntil(() -> shown("延时"));
		assertEquals("设备：" + watched + "\n设备【邻居家主机】的临时关注将在3分钟后到期", dialogText(R.id.txt_msg));
		tap("延时");
		Activity detail = openNext(main);
		assertEquals(AttentionDeviceDetailActivity.class, detail.getClass());
		waitUntil(() -> shown("延续时长"));
		tap("取消");

		Activity ctrl = openDevice(main, watched);
		click(ctrl, R.id.rl_record);
		Activity history = openNext(ctrl);
		// Zero minutes means expired: the dialog's button returns to the device list and finishes
		// both the history screen and the control screen.
		server.expireWatch(watched, "demo01", 0);
		waitUntil(() -> shown("返回设备列表"));
		assertEquals("设备【邻居家主机】的临时关注已到期", dialogText(R.id.txt_msg));
		tap("返回设备列表");
		assertEquals(DeviceListActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
		assertTrue(history.isFinishing() && ctrl.isFinishing());
	}

	@Test
	public void aLoginElsewhereShowsTheNoticeThenTheLoginScreen() throws Exception {
		Activity main = loginWithPush("demo01");
		// A new server-side login for the same account kicks this session: Constant.logout is set
		// before the confirm, and confirming opens the login screen, stops the push service and
		// finishes the main screen.
		server.state().login("demo01");
		waitUntil(() -> shown("下线通知"));
		assertEquals("您的账号在别处登录，请重新登入", dialogText(R.id.txt_msg));
		assertTrue(Constant.logout);
		tap("确定");
		assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(DDClientService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
