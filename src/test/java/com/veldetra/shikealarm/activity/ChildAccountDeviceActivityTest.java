/*
 * Tests the page where demo01 grants devices to its sub-account demo02. The page lists demo01's
 * own devices, each with a switch. The helper opens the page through the sub-account list, and
 * rows are redrawn from the adapter on each check. Each toggle is then checked three ways: the
 * toast, the switch state and the device's boundTo list on the server. A server refusal must leave
 * the switch off.
 */
package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetra.shikealarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.CloudState;

/** A sub-account's device authorisation: the account's own devices with their bind switches. */
@RunWith(RobolectricTestRunner.class)
public class ChildAccountDeviceActivityTest extends AccountTestBase {

	/**
	 * Clicking row 0, demo02, opens the page. The wait ends only when every device of demo01 has a
	 * row.
	 */
	private Activity openDevicesOfDemo02() throws Exception {
		final Activity children = openMenu(loginFromStart("demo01", "123456"), "账号授权");
		waitUntil(() -> ChildAccountActivityTest.rows(children).getCount() == 1);
		ChildAccountActivityTest.list(children).performItemClick(null, 0, 0);
		final Activity devices = openNext(children);
		waitUntil(() -> rows(devices).getAdapter().getCount() == server.state().devicesOf("demo01").size());
		return devices;
	}

	private static ListView rows(Activity a) {
		return (ListView) a.findViewById(R.id.device_listview);
	}

	/** The row of that device name, as drawn now. */
	private static View row(Activity a, String name) {
		// Each call draws every row anew, so a switch's state always reflects the adapter's
		// current data.
		ListView l = rows(a);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			if (name.equals(((TextView) v.findViewById(R.id.defence_name)).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static boolean bound(Activity a, String name) {
		return ((CompoundButton) row(a, name).findViewById(R.id.new_msg_sound_switch)).isChecked();
	}

	private void toggle(Activity a, String name) {
		row(a, name).findViewById(R.id.new_msg_sound_switch).performClick();
		// Runs the click's queued main-looper work before the test waits on the server answer.
		idle();
	}

	@Test
	public void switchesBindAndUnbindTheOwnDevices() throws Exception {
		Activity devices = openDevicesOfDemo02();
		for (CloudState.Device d : server.state().devicesOf("demo01")) {
			// The device name is the assertion message, so a mismatch says which switch is wrong.
			assertEquals(d.name, d.boundTo.contains("demo02"), bound(devices, d.name));
		}
		CloudState.Device shop = server.state().device("6204A1B2C3D40003");
		toggle(devices, shop.name);
		waitForToast("授权成功");
		waitUntil(() -> bound(devices, shop.name));
		assertTrue(shop.boundTo.contains("demo02"));

		toggle(devices, shop.name);
		waitForToast("取消成功");
		waitUntil(() -> !bound(devices, shop.name));
		assertFalse(shop.boundTo.contains("demo02"));
	}

	@Test
	public void aFailedBindRollsTheSwitchBack() throws Exception {
		final Activity devices = openDevicesOfDemo02();
		CloudState.Device shop = server.state().device("6204A1B2C3D40003");
		// meanwhile the panel was deleted from the account on another phone
		shop.owner = null;
		toggle(devices, shop.name);
		waitForToast("授权失败");
		assertFalse(bound(devices, shop.name));
		assertFalse(shop.boundTo.contains("demo02"));
	}
}
