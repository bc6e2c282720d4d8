package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dratelor.activity.JVVideoMainActivity;
import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.operation.DeviceCtrlActivity;
import com.veldetra.shikealarm.vo.http.DeviceVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search from the list's search bar: filtered as typed, a row opens what the list opens. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListSearchTest extends DeviceJobsBase {

	@Test
	public void typingFiltersByNameOrSerialOfNamelessAndRowsOpenTheirScreens() throws Exception {
		server.state().device("2360A1B2C3D40004").name = null;
		Activity main = loginFromStart("demo01", "123456");
		ListView devices = (ListView) listView(main, R.id.device_listview);
		clickIn(row(devices, "店铺视频主机"), R.id.toolitem);
		Intent fromList = shadowOf(main).getNextStartedActivity();

		listView(main, R.id.ll_search).performClick();
		Activity search = openNext(main);
		ListView list = (ListView) search.findViewById(R.id.mListView);
		assertEquals(5, list.getAdapter().getCount());
		type(search, R.id.et_search, "主机");
		assertEquals("客厅报警主机|厂区总线主机|店铺视频主机|", names(list));
		type(search, R.id.et_search, "2360A1");
		assertEquals("2360A1B2C3D40004", ((DeviceVo) list.getAdapter().getItem(0)).getSn());
		assertEquals(1, list.getAdapter().getCount());
		type(search, R.id.et_search, "门口");
		assertEquals("门口摄像机|", names(list));
		tapRow(list, "门口摄像机");
		assertEquals(JVVideoMainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		type(search, R.id.et_search, "");
		assertEquals(5, list.getAdapter().getCount());

		type(search, R.id.et_search, "店铺");
		tapRow(list, "店铺视频主机");
		Intent fromSearch = shadowOf(search).getNextStartedActivity();
		assertEquals(DeviceCtrlActivity.class.getName(), fromSearch.getComponent().getClassName());
		assertEquals(fromList.getComponent(), fromSearch.getComponent());
		assertEquals("8604A1B2C3D40003", ((DeviceVo) fromSearch.getSerializableExtra("DeviceVo")).getSn());
		assertTrue(Constant.selectDevice == fromSearch.getSerializableExtra("DeviceVo"));
	}

	private void tapRow(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((DeviceVo) list.getAdapter().getItem(i)).getDeviceName())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
