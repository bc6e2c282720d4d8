/*
 * Checks the system settings screen opened from the left drawer: text size, the alarm switches,
 * the ring-time quantity and the float-window screen. Each change is read back from the preference
 * helpers, and then again by reopening the screen. on reads a switch's checked state, and
 * ringMinutes reads the stored ring time.
 */
package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.veldetra.shikealarm.R;
import com.veldetra.util.QrSharedUtil;
import com.veldetra.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** System settings from the left drawer, and the float-window screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest extends AccountTestBase {

	private boolean on(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	private Object ringMinutes() {
		// Returns 3 when nothing is stored yet.
		return SPUtil.getParam(app, "settings_parameter", "alarm_voice_time", 3);
	}

	@Test
	public void theSettingsAreStoredWhereThePushesReadThem() throws Exception {
		Activity main = loginFromStart("demo03", "123456");
		Activity settings = openMenu(main, "系统设置");
		assertEquals("中号", text(settings, R.id.textSize));
		click(settings, R.id.toolitem);
		clickInDialog("大号");
		assertEquals("大号", text(settings, R.id.textSize));
		// Choosing "大号" stores a text size of 18.
		assertEquals(18, QrSharedUtil.getInt(app, "TEXT_SIZE"));

		// Vibration, alarm sound and arm sound start on, and the decode switch starts off; one
		// click each flips all four stored values.
		assertTrue(on(settings, R.id.sb_vibrator) && on(settings, R.id.sb_sound) && on(settings, R.id.sb_arm_sound));
		assertFalse(on(settings, R.id.sb_decode));
		click(settings, R.id.sb_vibrator);
		click(settings, R.id.sb_sound);
		click(settings, R.id.sb_arm_sound);
		click(settings, R.id.sb_decode);
		assertFalse(QrSharedUtil.getBoolean(app, "ALARM_VIBRATOR", true));
		assertFalse(QrSharedUtil.getBoolean(app, "ALARM_SOUND", true));
		assertFalse(QrSharedUtil.getBoolean(app, "ARM_SOUND", true));
		assertTrue(QrSharedUtil.getBoolean(app, "VIDEO_DECODE_MODE", false));

		clickText(settings.findViewById(R.id.mQuantityView), "＋");
		// The plus button raises the ring time by one minute, from 3 to 4.
		assertEquals(4, ringMinutes());
		clickText(settings.findViewById(R.id.mQuantityView), "4分钟");
		// Tapping the current value opens a picker, and choosing 10 minutes stores 10.
		clickInDialog("10分钟");
		assertEquals(10, ringMinutes());

		// opened again, the screen shows what was stored
		Activity again = openMenu(main, "系统设置");
		assertEquals("大号", text(again, R.id.textSize));
		assertFalse(on(again, R.id.sb_vibrator) || on(again, R.id.sb_sound) || on(again, R.id.sb_arm_sound));
		assertTrue(on(again, R.id.sb_decode));
		// Reaches the quantity view by its "10分钟" label, which is the stored value shown on the
		// reopened screen.
		clickText(again.findViewById(R.id.mQuantityView), "10分钟");
	}

	@Test
	public void theFloatWindowScreenOpensTheAppsDetailsPage() throws Exception {
		Activity settings = openMenu(loginFromStart("demo03", "123456"), "系统设置");
		click(settings, R.id.btn_float_window);
		Activity floatWindow = openNext(settings);
		assertTrue(floatWindow instanceof SettingsFloatWindowActivity);
		click(floatWindow, R.id.btn_open_permission);
		Intent details = shadowOf(floatWindow).getNextStartedActivity();
		// The permission button opens the system's details page for this app's package.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:" + app.getPackageName(), details.getDataString());
		click(floatWindow, R.id.btn_finish);
		assertTrue(floatWindow.isFinishing());
	}
}
