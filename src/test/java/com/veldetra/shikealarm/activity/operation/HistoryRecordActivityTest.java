/*
 * Seeds twelve history entries for the SK8604 panel and opens its history from the panel screen's
 * record link. The first page should show ten rows, newest first: content parts joined by commas,
 * the user line hidden when there is no user, and an icon chosen by the event. Clicking the footer
 * loads the remaining two rows, after which the footer says there is no more data.
 */
package com.veldetra.shikealarm.activity.operation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetra.shikealarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.CloudState;

/** The panel's history from DEVICE_HISTORY, ten rows a page, an icon by what happened. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRecordActivityTest extends OperationTestBase {

	/**
	 * Reads, through the drawable's Robolectric shadow, the resource id the row's icon was created
	 * from.
	 */
	int icon(Activity history, int position) {
		return shadowOf(((ImageView) item(history, position).findViewById(R.id.iv_icon)).getDrawable())
				.getCreatedFromResId();
	}

	String line(Activity history, int position, int id) {
		View v = item(history, position).findViewById(id);
		// A hidden line reads as null, so a missing user can be told apart from a shown text.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
	}

	TextView footer(Activity history) {
		ListView list = (ListView) history.findViewById(R.id.mListView);
		// The footer is the adapter's last view; its first child holds the load-more text.
		return (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
	}

	@Test
	public void historyIsPagedAndEachRowHasTheIconOfWhatHappened() throws Exception {
		CloudState state = server.state();
		CloudState.Device panel = state.device(DeviceCtrlActivityTest.PANEL);
		// Seven older demo02 entries bring the total to twelve, two more than the first page
		// holds.
		for (int i = 0; i < 7; i++) {
			state.addHistory(panel, "布撤防", "远程撤防", "demo02", null);
		}
		state.addHistory(panel, "布撤防", "门铃", "demo01", null);
		state.addHistory(panel, "布撤防", "远程撤防", "demo01", null);
		state.addHistory(panel, "布撤防", "远程布防", "demo01", null);
		state.addHistory(panel, "布撤防", "远程在家布防", "demo01", null);
		// Added last, the alarm is the newest and comes first. It has no user but has a place,
		// which becomes the third part of its content line.
		state.addHistory(panel, "报警", "盗警", null, "收银台");

		final Activity ctrl = openDevice(loginFromStart("demo01", "123456"), DeviceCtrlActivityTest.PANEL);
		click(ctrl, R.id.rl_record);
		final Activity history = openNext(ctrl);
		assertEquals("店铺视频主机", text(history, R.id.tv_title));
		waitUntil(() -> count(history) == 10);
		assertEquals("报警，盗警，收银台", line(history, 0, R.id.tv_content));
		assertEquals(null, line(history, 0, R.id.tv_name));
		assertEquals("demo01", line(history, 1, R.id.tv_name));
		// Expected icons for rows 0 to 4, the five newest entries in reverse order of adding:
		// alarm, home arm, arm, disarm, doorbell.
		int[] icons = { R.drawable.icon_alarm, R.drawable.icon_home_arm_selector, R.drawable.icon_arm_selector,
				R.drawable.icon_disarm_selector, R.drawable.icon_doorbell };
		for (int i = 0; i < icons.length; i++) {
			assertEquals(icons[i], icon(history, i));
		}

		assertEquals("点击或上拉加载更多", footer(history).getText().toString());
		footer(history).performClick();
		// The second page holds the last two entries, both by demo02, and ends the list.
		waitUntil(() -> count(history) == 12);
		assertEquals("demo02", line(history, 11, R.id.tv_name));
		assertEquals("没有更多数据了", footer(history).getText().toString());
	}
}
