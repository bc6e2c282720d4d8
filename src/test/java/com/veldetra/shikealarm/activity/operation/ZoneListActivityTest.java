/*
 * Tests drive the zone list screen of one panel end to end. Each test logs in, picks the zone list
 * entry from the panel's sheet and waits for the new screen. It then acts through row menus,
 * dialogs and toasts. Each check is made twice: on the rows shown, and on the panel record kept in
 * server.state().
 */
package com.veldetra.shikealarm.activity.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.veldetra.shikealarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.CloudState;

/** The zone list of a panel: list, add a free wireless zone, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class ZoneListActivityTest extends OperationTestBase {
	static final String SN = "2390A1B2C3D40001";

	/**
	 * The add button's label appearing is the sign that the zone screen has loaded, so callers can
	 * read rows at once.
	 */
	Activity openZones() throws Exception {
		Activity main = loginFromStart("demo01", "123456");
		sheetOf(main, SN, "防区列表");
		final Activity zones = openNext(main);
		waitUntil(() -> "添加防区".equals(text(zones, R.id.btn_add)));
		return zones;
	}

	String row(Activity zones, int position, int id) {
		return ((TextView) item(zones, position).findViewById(id)).getText().toString();
	}

	void more(Activity zones, int position) {
		item(zones, position).findViewById(R.id.iv_more).performClick();
		// Runs the pending main-thread work so the row's popup menu is showing before the caller
		// taps one of its entries.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void zonesAreListedAddedEditedAndDeleted() throws Exception {
		final Activity zones = openZones();
		// The panel starts with four zones. Row 0 is wired zone 1, named 大门, and row 3 is a
		// wireless zone.
		assertEquals(4, count(zones));
		assertEquals("1 - 大门", row(zones, 0, R.id.tv_title));
		assertEquals("有\n线", row(zones, 0, R.id.tv_type));
		assertEquals("无\n线", row(zones, 3, R.id.tv_type));
		CloudState.Device panel = server.state().device(SN);

		// wireless 3 and 4 are taken: the first free one is 1 (the wired zone 1 is another)
		click(zones, R.id.btn_add);
		// The picker offers only free wireless indexes. Wireless 3 is taken, so it must not be
		// listed.
		waitUntil(() -> shown("1 - 无线防区"));
		assertFalse(shown("3 - 无线防区"));
		tap("1 - 无线防区");
		assertEquals("是否添加 1 - 无线防区？", dialogText(R.id.txt_msg));
		tap("确定");
		// The list reloads after the add, so the test polls for both the toast and the fifth row
		// rather than asserting straight away.
		waitUntil(() -> ShadowToast.showedToast("添加成功") && count(zones) == 5);
		// The boolean picks wired (true) or wireless (false). The new wireless zone 1 gets the
		// default type 盗警, and wired zone 1 keeps its name.
		assertEquals("盗警", panel.zone(1, false).type);
		assertEquals("大门", panel.zone(1, true).zoneName);
		assertEquals("1 - 无线防区", row(zones, 1, R.id.tv_title));

		// The new zone at row 1 pushed the others down one row, so wireless zone 4 (阳台) is now at
		// row 4.
		more(zones, 4);
		tap("编辑");
		Dialog edit = ShadowDialog.getLatestDialog();
		TextView name = (TextView) edit.findViewById(R.id.et_content);
		assertEquals("阳台", name.getText().toString());
		name.setText("后阳台");
		edit.findViewById(R.id.ll_alarm_type).performClick();
		tap("周界");
		edit.findViewById(R.id.btn_ok).performClick();
		// The title is polled until the reloaded row shows the edited name, together with the
		// toast and an unchanged count.
		waitUntil(() -> ShadowToast.showedToast("更改成功") && count(zones) == 5 && row(zones, 4, R.id.tv_title).equals("4 - 后阳台"));
		assertEquals("周界", panel.zone(4, false).type);

		more(zones, 3);
		tap("删除");
		assertEquals("是否删除 3 - 厨房?", dialogText(R.id.txt_msg));
		tap("确定");
		waitUntil(() -> ShadowToast.showedToast("删除成功") && count(zones) == 4);
		// The one-argument lookup finds no zone 3 once 厨房 is deleted.
		assertNull(panel.zone(3));
	}

	@Test
	public void wiredZonesAreNotDeletedBlankNamesRefusedAndAFullPanelSaysSo() throws Exception {
		// Before the screen opens, every index from 1 to 16 that zone(i, false) does not find gets
		// a zone carrying only that index. The add picker should then find no free wireless index
		// and show the "all added" toast.
		CloudState.Device panel = server.state().device(SN);
		for (int i = 1; i <= 16; i++) {
			CloudState.Zone z = new CloudState.Zone();
			z.zoneIndex = i;
			if (panel.zone(i, false) == null) {
				panel.zones.add(z);
			}
		}
		Activity zones = openZones();
		more(zones, 0);
		assertTrue(shown("编辑"));
		// Row 0 is the wired zone: its menu offers edit but not delete.
		assertFalse(shown("删除"));
		tap("编辑");
		Dialog edit = ShadowDialog.getLatestDialog();
		((TextView) edit.findViewById(R.id.et_content)).setText("  ");
		edit.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入有效安装位置", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isShowing());
		edit.findViewById(R.id.btn_no).performClick();

		click(zones, R.id.btn_add);
		waitUntil(() -> "已全部添加，暂无更多空闲防区".equals(ShadowToast.getTextOfLatestToast()));
	}
}
