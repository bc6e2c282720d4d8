/*
 * Drives the watched-devices screen of demo01 and checks each step against the server's state. The
 * first test seeds foreign devices, pages the list, flips a row's watch switch, and follows a row
 * into the detail screen. There it watches, extends and unwatches the device, then scans a QR
 * code. The second test covers the detail of an own device, a watch that runs out during the
 * countdown, and the reminder intent that opens the delay picker.
 */
package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.http.newvo.AdminDevice;
import com.veldetra.view.selector.wheelcity.WheelViewCity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.CloudState;

/** Watched devices of an account of user type 1: the paged list, watch switch, detail with countdown, extend, scan. */
@RunWith(RobolectricTestRunner.class)
public class AttentionDeviceTest extends DeviceJobsBase {
	/**
	 * The device the watch assertions follow. The list shows it as 邻居家主机, and the server keys its
	 * watch by this serial.
	 */
	private static final String SN = "9190A1B2C3D40006";

	@Test
	public void pagedListWatchSwitchDetailCountdownExtendAndScan() throws Exception {
		// Eight devices owned by demo03 make the list longer than one page. Seven rows come
		// without them (see the second test), so 7 + 8 = 15 rows, loaded as 10 and then 5.
		for (int i = 1; i <= 8; i++) {
			CloudState.Device d = new CloudState.Device();
			d.sn = "5000A1B2C3D4000" + i;
			d.name = "楼栋" + i;
			d.owner = "demo03";
			server.state().addDevice(d);
		}
		final Activity watched = openMenu(loginFromStart("demo01", "123456"), "关注设备");
		final ListView list = (ListView) watched.findViewById(R.id.mListView);
		waitUntil(() -> rows(list) == 10);
		// An own device is labelled 个人 in its possess column.
		assertEquals("个人", text(row(list, "客厅报警主机"), R.id.possess));
		// Before the last page the footer invites a click or pull for more. After the footer click
		// loads rows 11 to 15 it says no more data.
		assertEquals("点击或上拉加载更多", text(footer(list), 0));
		footer(list).performClick();
		waitUntil(() -> rows(list) == 15);
		assertEquals("没有更多数据了", text(footer(list), 0));

		// Each click flips the switch, and the wait follows the server's answer. A watch record
		// appears after the first click and is gone after the second.
		row(list, "邻居家主机").findViewById(R.id.attention).performClick();
		waitUntil(() -> ((CompoundButton) row(list, "邻居家主机").findViewById(R.id.attention)).isChecked());
		assertTrue(server.state().watch("demo01", SN) != null);
		row(list, "邻居家主机").findViewById(R.id.attention).performClick();
		waitUntil(() -> !((CompoundButton) row(list, "邻居家主机").findViewById(R.id.attention)).isChecked());
		assertNull(server.state().watch("demo01", SN));

		// the detail: watched from there, its time left counts down, extended by the hours picked
		row(list, "邻居家主机").findViewById(R.id.item).performClick();
		final Activity detail = openNext(watched);
		// Unwatched, the detail's button reads 关注. Waiting for it also means the detail finished
		// loading.
		waitUntil(() -> "关注".equals(text(detail, R.id.btn_att)));
		assertEquals("邻居家主机|SK919G", text(detail, R.id.name) + "|" + text(detail, R.id.type));
		click(detail, R.id.btn_att);
		// A fresh watch shows just under an hour left, so the display starts 00:59.
		waitUntil(() -> text(detail, R.id.surplusTime).startsWith("00:59:"));
		assertEquals("取消关注", text(detail, R.id.btn_att));
		final String shown = text(detail, R.id.surplusTime);
		// A later different value proves the countdown ticks rather than being drawn once.
		waitUntil(() -> !text(detail, R.id.surplusTime).equals(shown));
		click(detail, R.id.btn_delayed);
		((WheelViewCity) dialogView(R.id.wheelcity_country)).setCurrentItem(2);
		tap("确定");
		waitUntil(() -> text(detail, R.id.surplusTime).startsWith("03:59:"));
		long left = server.state().watch("demo01", SN).expiresAt - System.currentTimeMillis();
		// Server side, about 4 h (14,400,000 ms) is left. The lower bound allows up to one minute
		// of elapsed test time.
		assertTrue(left > 4 * 3600000L - 60000 && left <= 4 * 3600000L);
		click(detail, R.id.btn_att);
		waitUntil(() -> "关注".equals(text(detail, R.id.btn_att)));
		assertNull(server.state().watch("demo01", SN));

		// a panel's QR code leads to its detail
		click(watched, R.id.btn_qr);
		// The scanned text has dashes, and the detail shows the serial without them. This serial
		// was never added to the server, so its name shows the unregistered label.
		scan(watched, "9236-A1B2-C3D4-0005");
		final Activity other = openNext(watched);
		waitUntil(() -> "未注册主机".equals(text(other, R.id.name)));
		assertEquals("9236A1B2C3D40005", text(other, R.id.sn));
	}

	@Test
	public void detailRulesOwnDeviceCountdownEndAndDelayFromReminder() throws Exception {
		// The watch exists before login, so the list holds it without the paging devices: 7 rows
		// in all. `w` is kept so its expiry can be shortened later.
		CloudState.Watch w = server.state().startWatch("demo01", SN);
		Activity main = loginFromStart("demo01", "123456");
		Activity watched = openMenu(main, "关注设备");
		final ListView list = (ListView) watched.findViewById(R.id.mListView);
		waitUntil(() -> rows(list) == 7);
		row(list, "客厅报警主机").findViewById(R.id.item).performClick();
		final Activity own = openNext(watched);
		// An own device's detail says no watch is needed and hides the watch button entirely.
		waitUntil(() -> "此设备属于个人设备，无需再次关注".equals(text(own, R.id.belong)));
		assertEquals(View.GONE, own.findViewById(R.id.btn_att).getVisibility());

		// the watch runs out while the detail counts down: it reloads as not watched
		w.expiresAt = System.currentTimeMillis() + 2500;
		row(list, "邻居家主机").findViewById(R.id.item).performClick();
		final Activity detail = openNext(watched);
		waitUntil(() -> text(detail, R.id.surplusTime).startsWith("00:00:0"));
		waitUntil(() -> "关注".equals(text(detail, R.id.btn_att)));

		// the expiry reminder's "延时" opens the detail with the delay picker up
		server.state().startWatch("demo01", SN);
		// ATT_KEY_SN picks the device, and ATT_KEY_DELAYED opens the detail with the delay dialog
		// already up. The test waits for the dialog's 延续时长 text before confirming.
		start(new Intent(main, AttentionDeviceDetailActivity.class).putExtra("ATT_KEY_SN", SN)
				.putExtra("ATT_KEY_DELAYED", "ATT_KEY_DELAYED"));
		waitUntil(() -> dialogText().contains("延续时长"));
		tap("确定");
		// A new watch has about an hour left. More than 6,600,000 ms (110 minutes) shows the
		// picker's default choice extended it.
		waitUntil(() -> server.state().watch("demo01", SN).expiresAt - System.currentTimeMillis() > 6600000L);
	}

	/**
	 * An id of 0 means the view itself, as for the footer's inner TextView.
	 */
	private static String text(View v, int id) {
		return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
	}

	/**
	 * The attention list holds AdminDevice items rather than DeviceVo, so rows match on getName.
	 * The row is built fresh with a null convert view, and a missing name fails the test.
	 */
	@Override
	protected View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof AdminDevice && name.equals(((AdminDevice) item).getName())) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + name);
	}
}
