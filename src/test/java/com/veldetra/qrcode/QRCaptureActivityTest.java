/*
 * Checks QR scanning end to end. The first test hands QRCaptureActivity raw NV21 frames: a blank
 * frame decodes nothing and leaves the screen open, while a frame carrying a QR code finishes it
 * with result code 199, and the registration screen then shows the text without dashes. The other
 * tests skip the camera and give each scanning screen a result through hand, checking that
 * screen's own rules: the alarm screens' serial lengths, the SK838 group-dash-digits form, and the
 * EZ four-line code split into serial, verify code and type.
 */
package com.veldetra.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.activity.JVDeviceAddActivity;
import com.dratelor.activity.VideoDeviceNetworkingActivity;
import com.dratelor.bean.DeviceBroadModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veldetra.global.MyApplication;
import com.veldetra.shikealarm.AppTestBase;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.AttentionDeviceDetailActivity;
import com.veldetra.shikealarm.activity.AttentionDeviceListActivity;
import com.veldetra.shikealarm.activity.DeviceRegistActivity;
import com.veldetra.shikealarm.activity.ezviz.SeriesNumSearchActivity;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * QRCaptureActivity decodes the camera frame it is handed (the camera is a device) and returns the text to the
 * screen that scans; each such screen checks the text its own way.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCaptureActivityTest extends AppTestBase {
	/**
	 * An NV21 buffer holds W*H luma bytes plus W*H/2 chroma bytes, so 320*240*3/2 = 115200 bytes.
	 */
	private static final int W = 320, H = 240;

	@Test
	public void aScannedSerialFillsTheAlarmDeviceRegistration() throws Exception {
		Activity main = loginFromStart("demo01", "123456");
		click(main, R.id.btn_right);
		pick("报警设备");
		Activity regist = openNext(main);
		assertTrue(regist instanceof DeviceRegistActivity);
		click(regist, R.id.btn_scan);
		ShadowActivity.IntentForResult scan = shadowOf(regist).getNextStartedActivityForResult();
		// 203 is the scan request code; hand compares only the low 16 bits, since a request
		// started from a fragment can carry higher bits.
		assertEquals(203, scan.requestCode);
		QRCaptureActivity capture = (QRCaptureActivity) start(scan.intent);

		// An all-zero frame holds no code, so decodeFrame returns false and the screen stays open.
		assertFalse(capture.decodeFrame(new byte[W * H * 3 / 2], W, H));
		assertFalse(capture.isFinishing());
		assertTrue(capture.decodeFrame(frame("9236-A1B2-C3D4-0005"), W, H));
		assertTrue(capture.isFinishing());
		assertEquals(199, shadowOf(capture).getResultCode());
		// Robolectric does not deliver results by itself, so the capture's result is passed back
		// and the looper idled to run onActivityResult.
		shadowOf(regist).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("9236A1B2C3D40005", text(regist, R.id.et_device_sn));
	}

	@Test
	public void alarmScreensTakeOnlySerialsOf14To18Characters() throws Exception {
		loginFromStart("demo01", "123456");
		Activity regist = start(new Intent(app, DeviceRegistActivity.class).putExtra("INTENT_ACTION_KEY", true));
		click(regist, R.id.btn_scan);
		// A 7-character code is refused and leaves the field empty; an empty result gets a
		// different failure toast.
		assertEquals("请扫描有效的设备二维码", hand(regist, "SK-1234"));
		assertEquals("", text(regist, R.id.et_device_sn));
		click(regist, R.id.btn_scan);
		assertEquals("扫描设备失败，请重试", hand(regist, ""));

		Activity watched = start(new Intent(app, AttentionDeviceListActivity.class));
		click(watched, R.id.btn_qr);
		// A dashed 16-character serial opens the detail screen with the dashes removed.
		hand(watched, "2390-A1B2-C3D4-0001");
		Intent detail = shadowOf(watched).getNextStartedActivity();
		assertEquals(AttentionDeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2390A1B2C3D40001", detail.getStringExtra("ATT_KEY_SN"));
		click(watched, R.id.btn_qr);
		// At 20 characters the serial is over the length limit.
		assertEquals("请扫描有效的设备二维码", hand(watched, "2390A1B2C3D400019999"));
		click(watched, R.id.btn_qr);
		assertEquals("扫描设备失败，请重试", hand(watched, ""));
	}

	@Test
	public void videoScreensTakeTheirOwnCodes() throws Exception {
		Activity main = loginFromStart("demo01", "123456");
		// SK838: letters (the group) then digits, at most 14 characters
		Activity sk838 = start(new Intent(app, VideoDeviceNetworkingActivity.class).putExtra("key", "KEY_ADD_DEVICE"));
		click(sk838, R.id.btn_scan);
		hand(sk838, "ABC-9101");
		Intent add = shadowOf(sk838).getNextStartedActivity();
		assertEquals(JVDeviceAddActivity.class.getName(), add.getComponent().getClassName());
		DeviceBroadModel model = (DeviceBroadModel) add.getSerializableExtra("deviceBroadModel");
		// The SK838 screen splits the text at the dash into groupId and sn.
		assertEquals("ABC-9101", model.groupId + "-" + model.sn);
		// The cases are no group, 16 characters (over 14) and a letter among the digits.
		for (String bad : new String[] { "9101", "ABC-9101-9101-91", "ABC-91x" }) {
			click(sk838, R.id.btn_scan);
			assertEquals(bad, "请扫描有效的设备二维码", hand(sk838, bad));
		}
		click(sk838, R.id.btn_scan);
		assertEquals("扫描二维码失败，请重试", hand(sk838, ""));

		// EZ add (with an EZ account signed in): header line, serial, verify code, type
		EZOpenSDK ez = MyApplication.getOpenSDK();
		ez.setAccessToken(ez.signIn("ez-demo", "ez123456"));
		click(main, R.id.btn_right);
		pick("海康萤石云设备");
		// The EZ menu starts the capture for result with ShowRightButton set.
		assertTrue(shadowOf(main).peekNextStartedActivityForResult().intent.getBooleanExtra("ShowRightButton", false));
		hand(main, "no serial here!");
		Dialog failed = ShadowDialog.getLatestDialog();
		assertEquals("无法识别二维码，您可以尝试手动输入设备序列号进行添加萤石云设备", ((TextView) failed.findViewById(R.id.md_content)).getText().toString());
		// Rescanning starts a new capture for result, which the next hand call takes up.
		failed.findViewById(R.id.md_positive).performClick(); // 重新扫描
		shadowOf(Looper.getMainLooper()).idle();
		// The lines are split on CRLF: the first line is skipped, then come the serial, the verify
		// code and the device type.
		hand(main, "www.example.com\r\nC12345678\r\nABCDEF\r\nCS-C6");
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SeriesNumSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("C12345678 ABCDEF CS-C6", search.getStringExtra("serialNo") + " " + search.getStringExtra("veryCode") + " "
				+ search.getStringExtra("deviceType"));
	}

	/** Hands the scan the screen just started back with the text, as the capture screen does; the toast it gives. */
	private String hand(Activity screen, String result) {
		// Resetting first makes a null return mean that no toast appeared.
		ShadowToast.reset();
		ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(QRCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(203, scan.requestCode & 0xffff);
		// A start for result is also queued as a plain start, so removing it here lets the
		// caller's getNextStartedActivity return what the result itself started.
		shadowOf(screen).getNextStartedActivity();
		// 199 is the result code the capture screen sets, as the first test asserts, with the text
		// under "result".
		shadowOf(screen).receiveResult(scan.intent, 199, new Intent().putExtra("result", result));
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void pick(String item) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.md_list);
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(list.getItemAtPosition(i).toString())) {
				// The click passes a real row view built by the adapter, then idles so that
				// whatever it starts is recorded; a missing item throws.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	/** A camera preview frame (NV21: luminance, then chroma) showing the QR of the text. */
	private static byte[] frame(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, W, H);
		byte[] nv21 = new byte[W * H * 3 / 2];
		// Chroma is set to 128, the neutral value, so only the luma plane carries the code.
		java.util.Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				// Dark modules get luma 16 and light ones 235; the encoder scales the code to W by
				// H.
				nv21[y * W + x] = (byte) (m.get(x, y) ? 16 : 235);
			}
		}
		return nv21;
	}
}
