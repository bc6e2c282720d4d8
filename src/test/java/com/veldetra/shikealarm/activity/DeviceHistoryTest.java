/*
 * Opens the event history screen for the device selected from the device list and checks its
 * filters against seeded records. It checks paging by 15, the type wheel and the start-date wheel.
 * The intent carries no extras, so the device comes from the selection made by the row's tool
 * button.
 */
package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;
import com.veldetra.view.selector.wheelcity.WheelViewCity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import standin.server.CloudState;

/** DeviceHistoryActivity (nothing in the app starts it) opened by its intent for the selected device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHistoryTest extends DeviceJobsBase {

	@Test
	public void todaysRecordsPageByFifteenAndTypeAndDateAreChosenOnTheWheels() throws Exception {
		CloudState.Device panel = server.state().device("2390A1B2C3D40001");
		// Two fire alarms moved back one day fall outside today's default range. Today then holds
		// 12 alarms plus 10 arm/disarm records, 22 in all.
		for (int i = 0; i < 2; i++) {
			server.state().addHistory(panel, "报警", "火警", null, "厨房").timeMillis -= 24 * 3600000L;
		}
		for (int i = 0; i < 12; i++) {
			server.state().addHistory(panel, "报警", "盗警", null, "阳台");
		}
		for (int i = 0; i < 10; i++) {
			server.state().addHistory(panel, "布撤防", i % 2 == 0 ? "远程布防" : "远程撤防", "demo01", null);
		}
		Activity main = loginFromStart("demo01", "123456");
		ListView devices = (ListView) listView(main, R.id.device_listview);
		// The tool button sets Constant.selectDevice, which is the only link between the row and
		// the history screen.
		clickIn(row(devices, "客厅报警主机"), R.id.toolitem);
		assertEquals("2390A1B2C3D40001", Constant.selectDevice.getSn());

		final Activity history = start(new Intent(main, DeviceHistoryActivity.class));
		final ListView list = (ListView) history.findViewById(R.id.mListView);
		// The default start date is today without zero padding (yyyy-M-d). A date picked on the
		// wheels is shown padded (yyyy-MM-dd).
		String today = new SimpleDateFormat("yyyy-M-d").format(Calendar.getInstance().getTime());
		assertEquals(today, text(history, R.id.time_start));
		assertEquals("全部", text(history, R.id.type));
		// First page 15, and the footer loads the remaining 7 for 22.
		waitUntil(() -> rows(list) == 15);
		footer(list).performClick();
		waitUntil(() -> rows(list) == 22);
		assertEquals("没有更多数据了", footer(list).getText().toString());

		click(history, R.id.type);
		((WheelViewCity) dialogView(R.id.wheelcity_country)).setCurrentItem(1);
		tap("确定");
		assertEquals("报警", text(history, R.id.type));
		waitUntil(() -> rows(list) == 12);
		// A row's content joins type, sub-type and zone with full-width commas.
		assertEquals("报警，盗警，阳台", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content)).getText().toString());

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		click(history, R.id.time_start);
		((WheelViewCity) dialogView(R.id.year)).setCurrentItem(yesterday.get(Calendar.YEAR) - 1990);
		((WheelViewCity) dialogView(R.id.month)).setCurrentItem(yesterday.get(Calendar.MONTH));
		((WheelViewCity) dialogView(R.id.day)).setCurrentItem(yesterday.get(Calendar.DAY_OF_MONTH) - 1);
		tap("确定");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), text(history, R.id.time_start));
		click(history, R.id.btn_refresh);
		// The start date is yesterday and the alarm filter is kept, so 12 + 2 fire alarms = 14.
		// The new date applies only after btn_refresh.
		waitUntil(() -> rows(list) == 14);
	}
}
