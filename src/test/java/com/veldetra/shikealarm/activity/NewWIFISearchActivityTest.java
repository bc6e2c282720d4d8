/*
 * Exercises NewWIFISearchActivity by playing the phone's Wi-Fi through Robolectric's WifiManager
 * shadow: scan results and the current connection are set directly, state and network broadcasts
 * are sent by hand, and the main looper is idled after every broadcast, click, tap and drag so the
 * activity has reacted before anything is asserted. Before each test shike.ap.host is pointed at
 * the test server's local port, four networks are scanned and HomeNet is the current one; the
 * property is cleared afterwards. List rows are read back as "ssid info icon-name" strings so
 * order, text and signal icon are checked together. Standard-mode results are checked on the
 * server's recorded apWifi map, and QR-mode results by decoding the saved image with ZXing.
 */
package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetra.qrcode.QRCreateActivity;
import com.veldetra.shikealarm.AppTestBase;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.shikealarm.vo.WifiScanResultVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Wi-Fi search (opened by its intent: nothing starts it), SHIKE_AP configuration by POST to the device's
 * wificonfig CGI (the stand-in, reached through -Dshike.ap.host) and configuration by QR. The test plays the
 * phone's Wi-Fi: its scan results, its connection and the system broadcasts that follow.
 */
@RunWith(RobolectricTestRunner.class)
public class NewWIFISearchActivityTest extends AppTestBase {
	/**
	 * The phone's WifiManager, taken from the application in phone() and read and changed through
	 * its shadow by every helper.
	 */
	private WifiManager wm;

	@Before
	public void phone() {
		// Set per test and cleared in unsetHost so the server's port does not carry over into
		// other test classes.
		System.setProperty("shike.ap.host", "127.0.0.1:" + server.getPort());
		// The loading dialog is a static field, so it is cleared here; otherwise the assertNull
		// checks could see a dialog from an earlier test.
		MyProgressDialog.loadingDialog = null;
		wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Signal levels -90, -70, -50 and -60; the list later orders these strongest first.
		scan(net("Cafe", "[ESS]", -90), net("SHIKE_AP", "[ESS]", -70), net("HomeNet", "[WPA2-PSK-CCMP][ESS]", -50),
				net("OldLab", "[WEP][ESS]", -60));
		// The phone starts joined to HomeNet, which is why the mode dialog's title reads 已连接.
		onNetwork("HomeNet");
	}

	@After
	public void unsetHost() {
		System.clearProperty("shike.ap.host");
	}

	@Test
	public void searchSwitchesWifiOnListsBySignalAndJoinsShikeApInStandardMode() throws Exception {
		// Wi-Fi starts off; choosing 标准 must turn it on.
		wm.setWifiEnabled(false);
		NewWIFISearchActivity a = open();
		Dialog modes = ShadowDialog.getLatestDialog();
		assertEquals("已连接", text(modes, R.id.txt_title));
		assertEquals("请选择配置方式", text(modes, R.id.txt_msg));
		assertEquals("二维码", text(modes, R.id.btn_neg));
		clickIn(modes, R.id.btn_pos, "标准");
		assertTrue(wm.isWifiEnabled());

		// ENABLING shows the progress text, and ENABLED removes the loading dialog and fills the
		// list.
		radio(WifiManager.WIFI_STATE_ENABLING);
		assertEquals("WIFI正在开启", progress());
		radio(WifiManager.WIFI_STATE_ENABLED);
		assertNull(MyProgressDialog.loadingDialog);
		// Sorted by level: HomeNet -50 (bar_4), OldLab -60 (bar_3), SHIKE_AP -70 (bar_2,
		// no-internet icon), Cafe -90 (bar_0).
		assertEquals(Arrays.asList("HomeNet 已通过WPA/WPA2-PSK进行加密 signal_cellular_bar_4",
				"OldLab 已通过WEP进行加密 signal_cellular_bar_3", "SHIKE_AP 无 signal_cellular_connected_no_internet_bar_2",
				"Cafe 无 signal_cellular_bar_0"), rows(a));
		// SHIKE_AP is open: the phone is told to join it
		WifiConfiguration joined = shadowOf(wm).getWifiConfiguration(shadowOf(wm).getLastEnabledNetwork().first);
		// WifiConfiguration keeps an SSID in double quotes, so the network the activity added and
		// enabled reads "SHIKE_AP" with quotes.
		assertEquals("\"SHIKE_AP\"", joined.SSID);

		// Only the network broadcast marks the row as 已连接; onNetwork alone would not.
		connected("SHIKE_AP");
		assertEquals("已连接SHIKE_AP", ShadowToast.getTextOfLatestToast());
		assertEquals("SHIKE_AP 已连接 signal_cellular_connected_no_internet_bar_2", rows(a).get(2));

		// After the pull, SHIKE_AP moves from -70 to -58 and shows bar_3, Neighbour at -100 shows
		// bar_0, and OldLab and Cafe are gone.
		scan(net("SHIKE_AP", "[ESS]", -58), net("Neighbour", "[WPA-PSK-TKIP][ESS]", -100), net("HomeNet", "[WPA2-PSK-CCMP][ESS]", -50));
		pull(a);
		assertEquals(Arrays.asList("HomeNet 已通过WPA/WPA2-PSK进行加密 signal_cellular_bar_4",
				"SHIKE_AP 已连接 signal_cellular_connected_no_internet_bar_3", "Neighbour 已通过WPA进行加密 signal_cellular_bar_0"),
				rows(a));
		// Still one configured network: SHIKE_AP is already joined and is not added a second time.
		assertEquals(1, wm.getConfiguredNetworks().size());
	}

	@Test
	public void networkAndPasswordArePostedToShikeAp() throws Exception {
		NewWIFISearchActivity a = openJoined();
		tap(a, "HomeNet");
		Dialog pw = ShadowDialog.getLatestDialog();
		// Seven characters are refused with 密码至少八位 and the dialog stays open; the nine-character
		// password below is accepted.
		type(pw, R.id.et_password, "abc1234");
		clickIn(pw, R.id.btn_ok, "确定");
		assertEquals("密码至少八位", ShadowToast.getTextOfLatestToast());
		assertTrue(pw.isShowing());

		type(pw, R.id.et_password, "home12345");
		clickIn(pw, R.id.btn_ok, "确定");
		assertFalse(pw.isShowing());
		assertEquals("Wi-Fi转接中", progress());
		waitUntil(() -> "配置成功".equals(ShadowToast.getTextOfLatestToast()));
		// With DHCP left on, the address fields are posted empty.
		assertEquals("{ssid=HomeNet, password=home12345, dhcp=on, ip=, netmask=, gateway=}", server.state().apWifi.toString());
		assertNull(MyProgressDialog.loadingDialog);
	}

	@Test
	public void fixedAddressOpenNetworksAndTheDevicesRefusal() throws Exception {
		NewWIFISearchActivity a = openJoined();
		tap(a, "SHIKE_AP");
		assertEquals("请选择SHIKE_AP要转接的路由", ShadowToast.getTextOfLatestToast());

		// fixed address: unchecking DHCP shows the fields
		tap(a, "OldLab");
		Dialog pw = ShadowDialog.getLatestDialog();
		// ll_cb_dhcp is a layout, not a TextView, so no label is given and clickIn skips its text
		// check.
		clickIn(pw, R.id.ll_cb_dhcp, null);
		assertEquals(View.VISIBLE, pw.findViewById(R.id.sv_dhcp).getVisibility());
		type(pw, R.id.et_password, "lab-wep-key");
		type(pw, R.id.et_ip, "10.0.0.50");
		type(pw, R.id.et_netmask, "255.255.255.0");
		type(pw, R.id.et_gtway, "10.0.0.1");
		clickIn(pw, R.id.btn_ok, "确定");
		waitUntil(() -> "配置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("{ssid=OldLab, password=lab-wep-key, dhcp=off, ip=10.0.0.50, netmask=255.255.255.0, gateway=10.0.0.1}",
				server.state().apWifi.toString());

		// the device refuses a gateway that is no address
		tap(a, "HomeNet");
		pw = ShadowDialog.getLatestDialog();
		clickIn(pw, R.id.ll_cb_dhcp, null);
		type(pw, R.id.et_password, "home12345");
		type(pw, R.id.et_ip, "10.0.0.51");
		type(pw, R.id.et_netmask, "255.255.255.0");
		// 10.0.0 has only three parts; the device refuses it, so the stored network stays OldLab.
		type(pw, R.id.et_gtway, "10.0.0");
		clickIn(pw, R.id.btn_ok, "确定");
		waitUntil(() -> "配置失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("OldLab", server.state().apWifi.get("ssid"));

		// an open network is posted at once, with DHCP and no password
		tap(a, "Cafe");
		waitUntil(() -> "配置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("{ssid=Cafe, password=, dhcp=on, ip=, netmask=, gateway=}", server.state().apWifi.toString());
	}

	@Test
	public void standardModeWaitsForShikeAp() throws Exception {
		// Only HomeNet is in range, so standard mode finds no SHIKE_AP and rows cannot be
		// configured until a pull finds it.
		scan(net("HomeNet", "[WPA2-PSK-CCMP][ESS]", -50));
		NewWIFISearchActivity a = open();
		clickIn(ShadowDialog.getLatestDialog(), R.id.btn_pos, "标准");
		radio(WifiManager.WIFI_STATE_ENABLED);
		assertEquals("未找到SHIKE_AP", ShadowToast.getTextOfLatestToast());
		tap(a, "HomeNet");
		assertEquals("请下拉刷新连接SHIKE_AP后操作", ShadowToast.getTextOfLatestToast());

		// SHIKE_AP shows up, but the phone will not take it
		scan(net("HomeNet", "[WPA2-PSK-CCMP][ESS]", -50), net("SHIKE_AP", "[ESS]", -70));
		// The shadow's addNetwork now fails, so the pull that finds SHIKE_AP ends in 连接失败 and the
		// rows stay locked.
		shadowOf(wm).setAddNetworkFailure();
		pull(a);
		assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
		tap(a, "HomeNet");
		assertEquals("请下拉刷新连接SHIKE_AP后操作", ShadowToast.getTextOfLatestToast());
		assertNull(server.state().apWifi.get("ssid"));
	}

	@Test
	public void alreadyOnShikeApItIsShownJoinedWithoutJoiningAgain() throws Exception {
		onNetwork("SHIKE_AP");
		NewWIFISearchActivity a = open();
		clickIn(ShadowDialog.getLatestDialog(), R.id.btn_pos, "标准");
		radio(WifiManager.WIFI_STATE_ENABLED);
		assertEquals("已连接SHIKE_AP", ShadowToast.getTextOfLatestToast());
		assertEquals("SHIKE_AP 已连接 signal_cellular_connected_no_internet_bar_2", rows(a).get(2));
		// Already on SHIKE_AP, the activity enables no network at all.
		assertNull(shadowOf(wm).getLastEnabledNetwork());
	}

	@Test
	public void wifiStatesFromTheReceiver() throws Exception {
		NewWIFISearchActivity a = open();
		clickIn(ShadowDialog.getLatestDialog(), R.id.btn_neg, "二维码");
		radio(WifiManager.WIFI_STATE_ENABLED);
		// All four scanned networks are listed, but in QR mode nothing is joined and no toast asks
		// for SHIKE_AP.
		assertEquals(4, rows(a).size());
		// QR mode joins nothing and does not ask for SHIKE_AP
		assertNull(shadowOf(wm).getLastEnabledNetwork());
		assertNull(ShadowToast.getTextOfLatestToast());

		radio(WifiManager.WIFI_STATE_DISABLING);
		assertEquals("WIFI正在关闭", progress());
		// The radio is really switched off before the DISABLED broadcast, so the later pull finds
		// no Wi-Fi, lists nothing and shows 刷新失败.
		wm.setWifiEnabled(false);
		radio(WifiManager.WIFI_STATE_DISABLED);
		assertEquals(0, rows(a).size());
		assertNull(MyProgressDialog.loadingDialog);
		pull(a);
		assertEquals(0, rows(a).size());
		// The first child of refresh_view holds the text the pull leaves behind.
		assertEquals("刷新失败", ((TextView) ((android.view.ViewGroup) a.findViewById(R.id.refresh_view)).getChildAt(0)).getText().toString());
		radio(WifiManager.WIFI_STATE_UNKNOWN);
		assertEquals("未知状态", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qrModeMakesTheQrOfTheNetworkText() throws Exception {
		// External storage must read as mounted for the QR image file to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NewWIFISearchActivity a = open();
		clickIn(ShadowDialog.getLatestDialog(), R.id.btn_neg, "二维码");
		radio(WifiManager.WIFI_STATE_ENABLED);
		// DHCP left checked: the QR says so, with the dialog's fixed addresses
		tap(a, "HomeNet");
		Dialog dhcp = ShadowDialog.getLatestDialog();
		type(dhcp, R.id.et_password, "home12345");
		clickIn(dhcp, R.id.btn_ok, "确定");
		// getNextStartedActivity takes this first started intent off the queue.
		assertEquals("DHCP=1&IP=192.168.100.87&GT=192.168.100.1&NM=255.255.255.0&AP=HomeNet&PW=home12345&",
				shadowOf(a).getNextStartedActivity().getStringExtra("QR_URL_KEY"));

		tap(a, "HomeNet");
		Dialog pw = ShadowDialog.getLatestDialog();
		clickIn(pw, R.id.ll_cb_dhcp, null);
		type(pw, R.id.et_password, "home12345");
		type(pw, R.id.et_ip, "10.0.0.50");
		type(pw, R.id.et_netmask, "255.255.255.0");
		type(pw, R.id.et_gtway, "10.0.0.1");
		clickIn(pw, R.id.btn_ok, "确定");

		final Activity qr = openNext(a);
		assertTrue(qr instanceof QRCreateActivity);
		waitUntil(() -> qr.findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE);
		assertEquals("HomeNet", text(qr, R.id.tv_ssid));
		// Saved under the external storage directory, in a folder named after the package, as
		// <ssid>.jpg.
		java.io.File file = new java.io.File(Environment.getExternalStorageDirectory(),
				"veldetra/" + app.getPackageName() + "/qrcode_images/HomeNet.jpg");
		assertTrue(file.isFile());
		// With DHCP unchecked, the QR text carries DHCP=0 and the typed addresses in the same key
		// order as above.
		assertEquals("DHCP=0&IP=10.0.0.50&GT=10.0.0.1&NM=255.255.255.0&AP=HomeNet&PW=home12345&", decode(file));
		assertTrue(((android.widget.ImageView) qr.findViewById(R.id.qr_image)).getDrawable() != null);
		// QR mode sends nothing to the device.
		assertNull(server.state().apWifi.get("ssid"));
	}

	// ------------------------------------------------------------------ the phone and the screen

	private static ScanResult net(String ssid, String caps, int level) {
		// The MAC's last digit is the SSID's length mod 10, for example HomeNet has length 7,
		// giving 02:00:00:00:00:07; 2412 MHz is 2.4 GHz channel 1.
		return ShadowScanResult.newInstance(ssid, "02:00:00:00:00:0" + (ssid.length() % 10), caps, level, 2412);
	}

	private void scan(ScanResult... results) {
		// Copied into a mutable list that the shadow returns from getScanResults.
		shadowOf(wm).setScanResults(new ArrayList<ScanResult>(Arrays.asList(results)));
	}

	/**
	 * Changes only what getConnectionInfo reports, without a broadcast; connected adds the
	 * broadcast.
	 */
	private void onNetwork(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wm).setConnectionInfo(info);
	}

	/** The radio's state broadcast, as the system sends it. */
	private void radio(int state) {
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
		// Broadcasts reach receivers through the main looper, so it is idled before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone has joined the network and says so. */
	private void connected(String ssid) {
		onNetwork(ssid);
		NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private NewWIFISearchActivity open() {
		// setup runs the activity through create, start, postCreate, resume and visible, so the
		// mode dialog is already showing when it returns.
		return Robolectric.buildActivity(NewWIFISearchActivity.class, new Intent(app, NewWIFISearchActivity.class)).setup().get();
	}

	/**
	 * Standard mode, Wi-Fi enabled and the phone joined to SHIKE_AP: the state rows must be in
	 * before they can be configured.
	 */
	private NewWIFISearchActivity openJoined() {
		NewWIFISearchActivity a = open();
		clickIn(ShadowDialog.getLatestDialog(), R.id.btn_pos, "标准");
		radio(WifiManager.WIFI_STATE_ENABLED);
		connected("SHIKE_AP");
		return a;
	}

	private List<String> rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.wifi_listview);
		// The list carries a header, so its adapter is a HeaderViewListAdapter; the wrapped
		// adapter counts only the networks, from 0.
		ListAdapter rowsOf = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < rowsOf.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			View row = rowsOf.getView(i, null, list);
			// The icon's resource id becomes its entry name, such as signal_cellular_bar_4, so
			// rows can be compared as text.
			int img = ((WifiScanResultVo) rowsOf.getItem(i)).getImg();
			rows.add(((TextView) row.findViewById(R.id.tv_ssid)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_info)).getText() + " " + a.getResources().getResourceEntryName(img));
		}
		return rows;
	}

	private void tap(Activity a, String ssid) {
		ListView list = (ListView) a.findViewById(R.id.wifi_listview);
		for (int i = 0; i < list.getCount(); i++) {
			// Header positions give a null item and are skipped; the click uses the list's own
			// position, header included.
			if (list.getItemAtPosition(i) != null && ssid.equals(((WifiScanResultVo) list.getItemAtPosition(i)).getSsid())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Fails the test when the SSID is not listed, instead of silently clicking nothing.
		throw new AssertionError("no row " + ssid);
	}

	/** A finger drags the list down and lets go. */
	private void pull(Activity a) {
		View v = a.findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		// A press at y 100, a move to y 400 50 ms later and a release at 100 ms: a 300-pixel drag
		// down that starts a refresh.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String progress() {
		return text(MyProgressDialog.loadingDialog, R.id.progress_txt);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void type(Dialog d, int id, String s) {
		((TextView) d.findViewById(id)).setText(s);
	}

	/**
	 * When label is given, the view's text must match it before the click, so a wrong button fails
	 * at once.
	 */
	private static void clickIn(Dialog d, int id, String label) {
		View v = d.findViewById(id);
		if (label != null) {
			assertEquals(label, ((TextView) v).getText().toString());
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the saved JPEG, passes its ARGB pixels through a HybridBinarizer to QRCodeReader and
	 * returns the text; ZXing throws when no QR code can be found in the image.
	 */
	private static String decode(java.io.File file) throws Exception {
		android.graphics.Bitmap bm = android.graphics.BitmapFactory.decodeFile(file.getPath());
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px))))
				.getText();
	}
}
