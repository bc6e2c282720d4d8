/*
 * Checks the arm list screen opened from the panel screen's third command cell. Sending with
 * nothing chosen is refused with a toast. Rows are then chosen by item clicks, and the test checks
 * what reached the server's device record and the arm status the panel screen shows afterwards. A
 * zone panel and an SK7800 partition panel follow the same flow; they differ in the title, the
 * rows and the server fields that change.
 */
package com.veldetra.shikealarm.activity.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetra.shikealarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.CloudState;

/** Arming chosen zones (wire-num rows) or SK7800 partitions from the panel screen. */
@RunWith(RobolectricTestRunner.class)
public class ArmListActivityTest extends OperationTestBase {

	/**
	 * Goes through ListView.performItemClick, so the screen's item-click listener gets the
	 * position as a real tap would. No row view is passed, and the id is the same as the position.
	 */
	void choose(Activity arm, int position) {
		((ListView) arm.findViewById(R.id.mListView)).performItemClick(null, position, position);
	}

	String row(Activity arm, int position) {
		return ((TextView) item(arm, position).findViewById(R.id.tv_name)).getText().toString();
	}

	@Test
	public void chosenZonesAreArmed() throws Exception {
		final Activity ctrl = openDevice(loginWithPush("demo01"), "2390A1B2C3D40001");
		DeviceCtrlActivityTest.cell(ctrl, 2);
		final Activity arm = openNext(ctrl);
		assertEquals("防区列表", text(arm, R.id.tv_title));
		// The zone rows arrive from the server after the screen opens, so the test waits for all
		// eight before reading one.
		waitUntil(() -> count(arm) == 8);
		assertEquals("防区3", row(arm, 2));

		click(arm, R.id.btn_send);
		assertEquals("请先选择防区", ShadowToast.getTextOfLatestToast());
		choose(arm, 0);
		choose(arm, 2);
		click(arm, R.id.btn_send);
		waitUntil(() -> arm.isFinishing() && ShadowToast.showedToast("发送成功"));
		CloudState.Device panel = server.state().device("2390A1B2C3D40001");
		// Rows are zero-based, but armedZones is indexed by zone number. Row 0 is zone 1 and row 2
		// is zone 3, so indexes 1 and 3 are set. Index 2, the unchosen row 1, stays false.
		assertTrue(panel.armedZones[1] && panel.armedZones[3] && !panel.armedZones[2]);
		waitUntil(() -> "设备防区布防".equals(text(ctrl, R.id.tv_arm_status)));
	}

	@Test
	public void sk7800ArmsPartitionsAndItsLocalPartition() throws Exception {
		final Activity ctrl = openDevice(loginWithPush("demo01"), "7800A1B2C3D40002");
		DeviceCtrlActivityTest.cell(ctrl, 2);
		final Activity arm = openNext(ctrl);
		assertEquals("分区列表", text(arm, R.id.tv_title));
		assertEquals(5, count(arm));
		assertEquals("分区3（17-24防区）", row(arm, 2));
		assertEquals("本地分区（1-8防区）", row(arm, 4));
		click(arm, R.id.btn_send);
		assertEquals("请先选择分区", ShadowToast.getTextOfLatestToast());

		choose(arm, 1);
		choose(arm, 4);
		click(arm, R.id.btn_send);
		waitUntil(() -> arm.isFinishing());
		CloudState.Device panel = server.state().device("7800A1B2C3D40002");
		// Row 1 is partition 2 and row 4 is the local partition, so armedPartitions[2] and
		// localPartitionArmed are set. armedPartitions[1], the unchosen row 0, stays false.
		assertTrue(panel.armedPartitions[2] && panel.localPartitionArmed);
		assertFalse(panel.armedPartitions[1]);
		waitUntil(() -> "设备分区布防".equals(text(ctrl, R.id.tv_arm_status)));
	}
}
