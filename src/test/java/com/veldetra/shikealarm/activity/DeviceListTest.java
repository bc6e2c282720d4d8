/*
 * Tests the device list after demo01 logs in. It covers the counts, row texts and colours, refresh
 * on pull, the notice popup shown once per notice, SOS, deleting a device and search. Every flow
 * goes through the UI, and the result is read back from the server's state and the local database
 * via ShiKeService. DeviceJobsBase supplies the dialog tapping, row lookup, pulling and scanning.
 */
package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.activity.JVVideoMainActivity;
import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.operation.DeviceCtrlActivity;
import com.veldetra.shikealarm.service.ShiKeService;
import com.veldetra.shikealarm.vo.http.DeviceVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.CloudState;

/** The device list after login (counts, online state, pull to refresh, the notice), one-key SOS, search, deleting a device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest extends DeviceJobsBase {

	@Test
	public void listShowsStateAndCountsRefreshesOnPullAndShowsEachNewNoticeOnce() throws Exception {
		Activity main = loginFromStart("demo01", "123456");
		ListView list = (ListView) listView(main, R.id.device_listview);
		// The notice dialog appears after login. dialogText joins the title, the body (content,
		// publisher, date) and the close button with '|'.
		waitUntil(() -> dialogText().contains("系统公告|欢迎使用报警云服务（本地替身服务器）。\n\n发布者：系统管理员\n发布日期：2024-01-01 08:00:00"));
		// The banner above the list shows the same notice as content and date joined by a space.
		assertEquals("欢迎使用报警云服务（本地替身服务器）。 2024-01-01 08:00:00", text(main, R.id.tv_noticeContent));
		tap("关闭");
		assertFalse(dialogText().contains("系统公告"));

		assertEquals("时刻设备 (5)萤石设备 (0)", text(main, R.id.tv_sk_count) + text(main, R.id.tv_ez_count));
		// A row's text is [ownership][arm state] and the name.
		assertEquals("【个人】【撤防】客厅报警主机", rowText(list, "客厅报警主机"));
		assertEquals(0xFF666666, rowColor(list, "客厅报警主机"));
		// An offline device's name is drawn in a lighter grey than an online one.
		assertEquals(0xFFABABAB, rowColor(list, "仓库主机(离线)"));
		assertEquals("【个人】【布防】店铺视频主机", rowText(list, "店铺视频主机"));

		// the panel is armed and the store comes back online at the server; a pull fetches that
		server.state().device("2390A1B2C3D40001").defenceState = 1;
		server.state().device("2360A1B2C3D40004").online = true;
		pullDown(main.findViewById(R.id.refresh_view));
		// Waiting on the row's text alone could read a list still being rebuilt. The name check
		// first ensures the row exists.
		waitUntil(() -> names(list).contains("客厅报警主机|") && rowText(list, "客厅报警主机").equals("【个人】【布防】客厅报警主机"));
		assertEquals(0xFF666666, rowColor(list, "仓库主机(离线)"));
		for (DeviceVo stored : ShiKeService.getInstance(main).getDeviceList("demo01")) {
			CloudState.Device d = server.state().device(stored.getSn());
			// After the pull, each device stored locally has the server's type, arm state and
			// online flag.
			assertEquals(d.type + d.defenceState + d.online, stored.getDeviceType() + stored.getDefenceState() + stored.isOnline());
		}

		// the more button beside the notice reopens it
		click(main, R.id.iv_more);
		assertTrue(dialogText().contains("欢迎使用报警云服务"));
		tap("关闭");

		// coming back to the list: the same notice does not pop up again, a new one does
		Robolectric.buildActivity(DeviceListActivity.class).setup();
		waitUntil(() -> Constant.listDeviceDB.size() == 5);
		assertFalse(dialogText().contains("系统公告"));
		// A notice with a new id pops up on the next start, and the banner shows it.
		CloudState.Notice n = new CloudState.Notice();
		n.id = "2";
		n.content = "今晚十点系统维护";
		server.state().notices.add(n);
		Activity again = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		waitUntil(() -> dialogText().contains("系统公告|今晚十点系统维护|"));
		assertEquals("今晚十点系统维护", text(again, R.id.tv_noticeContent));
	}

	@Test
	public void sosSendsTheFixInWgs84AndToastsTheAnswer() throws Exception {
		Activity main = loginFromStart("demo01", "123456");
		// setFix stores a GPS last-known location, which the SOS click reads.
		setFix(39.9087, 116.3975);
		click(main, R.id.iv_sos);
		waitUntil(() -> "呼救信号已发出，请耐心等待救援".equals(ShadowToast.getTextOfLatestToast()));
		CloudState.SosCall call = server.state().sosCalls.get(0);
		assertEquals("demo01", call.account);
		// the map's GCJ-02 fix goes back to WGS-84 before it is sent
		assertEquals(39.9087, call.lat, 2e-5);
		// The tolerance of 2e-5 degrees is about 2 m.
		assertEquals(116.3975, call.lng, 2e-5);
	}

	@Test
	public void sosWithoutFixSendsNothingWithoutNetworkSaysSoAndShowsARefusal() throws Exception {
		Activity main = loginFromStart("demo01", "123456");
		// Without any fix, the click only toasts and nothing reaches the server.
		click(main, R.id.iv_sos);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.state().sosCalls.isEmpty());

		setFix(31.2304, 121.4737);
		// The server drops the session token, so the SOS request gets the not-logged-in answer.
		server.state().logout(Constant.ACCESS_TOKEN);
		click(main, R.id.iv_sos);
		waitUntil(() -> "未登录，请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// With no active network, the refusal toast comes at once, checked without waiting, and
		// still no call is stored.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(main, R.id.iv_sos);
		assertEquals("呼救失败，请先连接网络后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(server.state().sosCalls.isEmpty());
	}

	@Test
	public void deletedDeviceLeavesServerDatabaseAndListAndARefusalKeepsIt() throws Exception {
		Activity main = loginFromStart("demo01", "123456");
		ListView list = (ListView) listView(main, R.id.device_listview);
		ShiKeService local = ShiKeService.getInstance(main);
		// The store device has 12 video channels stored locally before the delete.
		assertEquals(12, local.getDeviceVideoChannelVoList("6204A1B2C3D40003", "demo01").size());
		clickIn(row(list, "店铺视频主机"), R.id.btn_icon);
		tap("删除设备");
		// The confirm dialog names the device with its ownership label.
		assertTrue(dialogText().contains("确定要删除吗？|【个人设备】 店铺视频主机"));
		tap("确定");
		// Waiting for the deleted name to vanish while another remains rules out reading an empty
		// list mid-reload.
		waitUntil(() -> !names(list).contains("店铺视频主机") && names(list).contains("客厅报警主机"));
		assertEquals("时刻设备 (4)", text(main, R.id.tv_sk_count));
		assertEquals(null, server.state().device("6204A1B2C3D40003").owner);
		assertEquals(4, local.getDeviceList("demo01").size());
		// The delete also removes the device's channels from the local database, not only its row.
		assertEquals(0, local.getDeviceVideoChannelVoList("6204A1B2C3D40003", "demo01").size());

		// the panel went to another account meanwhile: the server refuses, the row stays
		server.state().device("2390A1B2C3D40001").owner = "demo03";
		clickIn(row(list, "客厅报警主机"), R.id.btn_icon);
		tap("删除设备");
		tap("确定");
		waitUntil(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(names(list).contains("客厅报警主机"));
		assertEquals(4, local.getDeviceList("demo01").size());
	}

	@Test
	public void searchFiltersAsTypedByNameOrSerialOfNamelessAndRowsOpenWhatTheListOpens() throws Exception {
		// A device without a name is matched by its serial instead.
		server.state().device("2360A1B2C3D40004").name = null;
		Activity main = loginFromStart("demo01", "123456");
		clickIn(row((ListView) listView(main, R.id.device_listview), "店铺视频主机"), R.id.toolitem);
		// The intent the list starts for the store device, kept to compare with the one search
		// starts.
		Intent fromList = shadowOf(main).getNextStartedActivity();
		listView(main, R.id.ll_search).performClick();
		Activity search = openNext(main);
		ListView list = (ListView) search.findViewById(R.id.mListView);
		assertEquals(5, rows(list));
		type(search, R.id.et_search, "主机");
		// Matches are listed in the same order as the device list.
		assertEquals("客厅报警主机|厂区总线主机|店铺视频主机|", names(list));
		type(search, R.id.et_search, "2360A1");
		assertEquals("2360A1B2C3D40004", ((DeviceVo) list.getAdapter().getItem(0)).getSn());
		assertEquals(1, rows(list));
		type(search, R.id.et_search, "门口");
		list.performItemClick(null, 0, 0);
		// A search row opens the same screen the list opens for that device, here the video
		// screen.
		assertEquals(JVVideoMainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		// Clearing the text shows all 5 devices again.
		type(search, R.id.et_search, "");
		assertEquals(5, rows(list));
		type(search, R.id.et_search, "店铺");
		list.performItemClick(null, 0, 0);
		Intent fromSearch = shadowOf(search).getNextStartedActivity();
		assertEquals(DeviceCtrlActivity.class.getName(), fromSearch.getComponent().getClassName());
		assertEquals(fromList.getComponent(), fromSearch.getComponent());
		assertEquals("6204A1B2C3D40003", ((DeviceVo) fromSearch.getSerializableExtra("DeviceVo")).getSn());
		// Opening from search also updates the selected device, as the list does.
		assertEquals("6204A1B2C3D40003", Constant.selectDevice.getSn());
	}

	/**
	 * Stamped with the current time so the fix does not look stale.
	 */
	private void setFix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	private String rowText(ListView list, String name) {
		return ((TextView) row(list, name).findViewById(R.id.itemtext)).getText().toString();
	}

	/** The colour the row's name is drawn in (the adapter colours it with font tags). */
	private int rowColor(ListView list, String name) {
		CharSequence t = ((TextView) row(list, name).findViewById(R.id.itemtext)).getText();
		return ((Spanned) t).getSpans(0, t.length(), ForegroundColorSpan.class)[0].getForegroundColor();
	}
}
