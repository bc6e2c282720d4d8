/*
 * Tests the add screen, which pairs a Wi-Fi setup sender with a LAN search and a QR scan, and the
 * same screen opened from a listed camera's sheet to change its Wi-Fi. Each test sets the phone's
 * Wi-Fi with wifi() before the screen opens, because the screen reads the network name when it
 * opens or resumes. The sender's state comes from Jni's static elianSending field by reflection.
 * openAddMenu needs the list controller that login() fills.
 */
package com.dratelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dratelor.Jni;
import com.dratelor.bean.DeviceBroadModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veldetra.qrcode.QRCaptureActivity;
import com.veldetra.shikealarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Adding a camera from the device list's add menu: Wi-Fi setup, LAN search, QR scan; and Wi-Fi setup of a listed camera. */
@RunWith(RobolectricTestRunner.class)
public class VideoDeviceNetworkingActivityTest extends SK838TestBase {

	private ActivityController<VideoDeviceNetworkingActivity> openAddMenu() throws Exception {
		login();
		click(list.get(), R.id.btn_right);
		// Picks the 838 video device entry in the add menu. The started intent must carry the key
		// KEY_ADD_DEVICE, and the screen is built from that intent.
		choose("838视频设备");
		Intent next = shadowOf(list.get()).getNextStartedActivity();
		assertEquals("KEY_ADD_DEVICE", next.getStringExtra("key"));
		return Robolectric.buildActivity(VideoDeviceNetworkingActivity.class, next).setup();
	}

	private static boolean elianSending() throws Exception {
		Field f = Jni.class.getDeclaredField("elianSending");
		f.setAccessible(true);
		// getBoolean(null) reads a static field; no instance is needed.
		return f.getBoolean(null);
	}

	@Test
	public void wifiSetupLetsTheCameraJoinAndTheLanSearchAddsIt() throws Exception {
		wifi("HomeAP");
		final Activity net = openAddMenu().get();
		// The screen shows the joined network's name, and its search button carries the
		// regular-add label.
		assertEquals("HomeAP", text(net, R.id.tv_ssid));
		assertEquals("常规添加", text(net, R.id.btn_search));
		type(net, R.id.et_password, "12345678");
		click(net, R.id.btn_config);
		// While the sender runs, the config button shows a stop prompt, and a second tap stops it.
		assertEquals("正在配置中，再次点击停止配置", text(net, R.id.btn_config));
		assertTrue(elianSending());
		// Real time, not looper time: the waiting camera must hear the settings for a second
		// before it joins, and the search below expects the joined camera as its second row.
		Thread.sleep(1200); // the waiting camera hears the settings for a second, then joins the LAN
		click(net, R.id.btn_config);
		assertEquals("开始配置", text(net, R.id.btn_config));
		assertFalse(elianSending());

		click(net, R.id.btn_search);
		// Starting the search finishes the add screen.
		assertTrue(net.isFinishing());
		final Activity search = openNext(net);
		final ListView found = (ListView) search.findViewById(R.id.mListView);
		// Two cameras answer the search. The second is the one that joined, with group "S", number
		// 800002 and the loopback address.
		waitFor(() -> found.getAdapter().getCount() == 2);
		assertEquals(View.GONE, search.findViewById(R.id.ll_hint).getVisibility());
		DeviceBroadModel joined = (DeviceBroadModel) found.getAdapter().getItem(1);
		assertEquals("S", joined.groupId);
		assertEquals(800002, joined.sn);
		assertEquals("127.0.0.1", joined.ip);
		// Tapping it opens the add screen, which shows the serial as group, dash and number:
		// "S-800002".
		found.performItemClick(found.getAdapter().getView(1, null, found), 1, 1);

		final Activity add = openNext(search);
		assertEquals("S-800002", text(add, R.id.tv_sn));
		click(add, R.id.btn_commit);
		// A name is required: committing without one only gives a toast.
		assertEquals("请先填写设备名", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_name, "客厅摄像机");
		click(add, R.id.btn_commit);
		waitFor(() -> add.isFinishing());
		assertEquals("设备添加成功", ShadowToast.getTextOfLatestToast());
		// Success closes both the add and the search screens, and the server records demo01 as the
		// owner.
		assertTrue(search.isFinishing());
		assertEquals("demo01", server.state().device("S-800002").owner);
		assertEquals("客厅摄像机", server.state().device("S-800002").name);

		// Pausing and resuming the device list makes it reload, so the new row appears with the
		// given name and type SK838.
		list.pause().resume();
		waitFor(() -> row("S-800002", null) != null);
		assertEquals("客厅摄像机", row("S-800002", null).getDeviceName());
		assertEquals("SK838", row("S-800002", null).getDeviceType());
	}

	@Test
	public void wifiSetupWantsWifiAPasswordOfEightAndAReadySender() throws Exception {
		// Wi-Fi is off when the screen opens.
		wifi(null);
		ActivityController<VideoDeviceNetworkingActivity> screen = openAddMenu();
		Activity net = screen.get();
		type(net, R.id.et_password, "12345678");
		click(net, R.id.btn_config);
		// Configuring is refused while the phone has no Wi-Fi.
		assertEquals("手机未连接无线网络，请先连接后再次配置", ShadowToast.getTextOfLatestToast());

		// the user joins a Wi-Fi in the settings and comes back
		wifi("HomeAP");
		// Resuming reads the network name again.
		screen.pause().resume();
		assertEquals("HomeAP", text(net, R.id.tv_ssid));
		type(net, R.id.et_password, " ");
		click(net, R.id.btn_config);
		// A single space is under eight characters and is refused.
		assertEquals("路由密码不得小于8个字符", ShadowToast.getTextOfLatestToast());
		// a space is part of a Wi-Fi password, so this one has its eight characters
		type(net, R.id.et_password, "123 4567");
		click(net, R.id.btn_config);
		// This password passes the length check but meets the sender-not-ready toast, because the
		// sender failed to start while Wi-Fi was off and resuming does not start it.
		assertEquals("请等待智联初始化完成后重试", ShadowToast.getTextOfLatestToast());
		// the Elian sender could not start while the Wi-Fi was off when the screen opened
		type(net, R.id.et_password, "12345678");
		click(net, R.id.btn_config);
		// The same holds for a plain password: nothing is sent and the button keeps its start
		// label.
		assertEquals("请等待智联初始化完成后重试", ShadowToast.getTextOfLatestToast());
		assertEquals("开始配置", text(net, R.id.btn_config));
		assertFalse(elianSending());
	}

	/** Shows the code to the scanner the screen opens and hands its answer back. */
	private void scan(Activity net, String code) throws Exception {
		click(net, R.id.btn_scan);
		IntentForResult request = shadowOf(net).getNextStartedActivityForResult();
		// The scanner is asked for with request code 203 and ShowRightButton set to false, and is
		// then started from that same intent.
		assertEquals(203, request.requestCode);
		assertFalse(request.intent.getBooleanExtra("ShowRightButton", true));
		QRCaptureActivity scanner = (QRCaptureActivity) start(request.intent);
		// The code is drawn as a 200 by 200 frame, one byte per pixel: 0 for set modules and 255
		// for the rest. decodeFrame reads it like a preview frame and returns true when it found a
		// code.
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
		byte[] frame = new byte[200 * 200];
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				frame[y * 200 + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		assertTrue(scanner.decodeFrame(frame, 200, 200));
		assertTrue(scanner.isFinishing());
		// The scanner's result code and intent are delivered to the add screen as its activity
		// result.
		shadowOf(net).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	@Test
	public void aScannedCameraCodeOpensTheAddScreenAndOtherCodesAreRefused() throws Exception {
		wifi("HomeAP");
		Activity net = openAddMenu().get();
		// "CAM800003" is accepted, and a dash is put between the prefix and the number:
		// "CAM-800003".
		scan(net, "CAM800003");
		Activity add = openNext(net);
		assertEquals("CAM-800003", text(add, R.id.tv_sn));

		scan(net, "800003");
		// Refused codes: a number without the prefix, a code already holding a dash with a long
		// number, and a number with a letter in it.
		assertEquals("请扫描有效的设备二维码", ShadowToast.getTextOfLatestToast());
		scan(net, "CAM-1234567890123");
		assertEquals("请扫描有效的设备二维码", ShadowToast.getTextOfLatestToast());
		scan(net, "CAM80x003");
		assertEquals("请扫描有效的设备二维码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reconfiguresTheWifiOfACameraFromItsSheet() throws Exception {
		wifi("HomeAP");
		login();
		// true taps the row's more button, which opens the camera's sheet.
		row(CAMERA, true);
		choose("配置设备WIFI网络");
		Activity net = openNext(list.get());
		// Opened from the sheet, the search button reads as finishing the setup, and the scan
		// button is hidden.
		assertEquals("完成配置", text(net, R.id.btn_search));
		assertEquals(View.GONE, net.findViewById(R.id.btn_scan).getVisibility());
		assertEquals("HomeAP", text(net, R.id.tv_ssid));
		type(net, R.id.et_password, "newpass88");
		click(net, R.id.btn_config);
		assertTrue(elianSending());
		// Finishing stops the sender, shows a toast and closes the screen without starting
		// another.
		click(net, R.id.btn_search);
		assertFalse(elianSending());
		assertEquals("配置完成", ShadowToast.getTextOfLatestToast());
		assertTrue(net.isFinishing());
		assertEquals(null, shadowOf(net).getNextStartedActivity());
	}
}
