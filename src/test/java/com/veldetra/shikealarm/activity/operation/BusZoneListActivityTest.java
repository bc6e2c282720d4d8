/*
 * Opens the SK7800's zone list from its sheet on the main screen. It checks that bus zones are
 * added and deleted as whole groups of eight numbers, both in the server's zone list and in the
 * rows shown. Each change goes through a confirm dialog whose question names the group, and a
 * toast reports the result.
 */
package com.veldetra.shikealarm.activity.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.veldetra.shikealarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.CloudState;

/** SK7800 bus zones come and go in groups of eight. */
@RunWith(RobolectricTestRunner.class)
public class BusZoneListActivityTest extends OperationTestBase {
	/**
	 * The SK7800 panel's serial, also used to find its row and its record on the server.
	 */
	static final String SN = "7800A1B2C3D40002";

	String row(Activity zones, int position, int id) {
		return ((TextView) item(zones, position).findViewById(id)).getText().toString();
	}

	@Test
	public void busZonesAreAddedAndDeletedByGroupsOfEight() throws Exception {
		Activity main = loginFromStart("demo01", "123456");
		sheetOf(main, SN, "防区列表");
		final Activity zones = openNext(main);
		assertEquals(BusZoneListActivity.class, zones.getClass());
		waitUntil(() -> "添加防区".equals(text(zones, R.id.btn_add)));
		assertEquals(5, count(zones));
		assertEquals("2 - 西门", row(zones, 1, R.id.tv_title));
		assertEquals("9 - 仓库", row(zones, 2, R.id.tv_title));
		// The type label breaks its two characters onto separate lines; the group label gives the
		// eight-number range the zone falls in.
		assertEquals("总\n线", row(zones, 2, R.id.tv_type));
		assertEquals("9-16", row(zones, 2, R.id.tv_group));

		// 9-16, 17-24 and 25-32 hold zones: only 1-8 is free
		click(zones, R.id.btn_add);
		// Groups that already hold a zone are not offered in the add menu.
		assertFalse(shown("9-16 总线防区"));
		tap("1-8 总线防区");
		assertEquals("是否添加 1-8 总线防区 ？", dialogText(R.id.txt_msg));
		tap("确定");
		CloudState.Device panel = server.state().device(SN);
		// Adding 1-8 adds eight zones to the server's list, taking it from 5 to 13.
		waitUntil(() -> ShadowToast.showedToast("添加成功") && panel.zones.size() == 13);
		assertNotNull(panel.zone(8, false));
		assertEquals("东门", panel.zone(1, true).zoneName);
		waitUntil(() -> count(zones) == 13);

		// deleting 9 deletes its group 9-16, of which only 9 holds a zone
		assertEquals("9 - 仓库", row(zones, 10, R.id.tv_title));
		// The row's more icon opens a menu; idling the main looper lets the menu show before its
		// item is looked up by text.
		item(zones, 10).findViewById(R.id.iv_more).performClick();
		ShadowLooper.idleMainLooper();
		tap("删除");
		assertEquals("是否删除 9-16 总线防区 ？", dialogText(R.id.txt_msg));
		tap("确定");
		// In group 9-16 only zone 9 existed, so the count drops by one, from 13 to 12. Position 10
		// then shows zone 17.
		waitUntil(() -> ShadowToast.showedToast("删除成功") && panel.zones.size() == 12);
		assertNull(panel.zone(9, false));
		waitUntil(() -> count(zones) == 12 && "17 - 配电房".equals(row(zones, 10, R.id.tv_title)));
	}
}
