/*
 * Tests adding cameras to the signed-in EZ account from the device list. Cameras are first put
 * into the cloud with EZOpenSDK.addCloudDevice and then reached either by scanning a QR code or by
 * typing the serial. The search screen says whether the camera is online. An online camera is
 * added at once. An offline one goes through the Wi-Fi chain of prepare step, network setup and
 * connecting screen, which asks for a verify code when the scan gave none. Other tests let a
 * countdown that starts at 59 run out, check add errors that close screens, and configure the
 * Wi-Fi of a camera already in the account.
 */
package com.veldetra.shikealarm.activity.ezviz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.veldetra.global.MyApplication;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.DeviceListActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** Adding an EZ camera: scan or manual input, the serial search, the Wi-Fi chain, its add results. */
@RunWith(RobolectricTestRunner.class)
public class EZAddDeviceTest extends EZTestBase {

	/**
	 * Searches the first 100 devices of the signed-in account by serial, and returns null when the
	 * camera is not in the account.
	 */
	private static EZDeviceInfo cloudDevice(String serial) throws BaseException {
		for (EZDeviceInfo device : MyApplication.getOpenSDK().getDeviceList(0, 100)) {
			if (device.getDeviceSerial().equals(serial)) {
				return device;
			}
		}
		return null;
	}

	/** The serial search the scan opens, once it has found the camera. */
	private Activity scanAndSearch(DeviceListActivity main, String code) throws Exception {
		// The scan result comes back to the list, which opens the search screen; its next button
		// becoming visible marks a finished search.
		scan(main, code);
		final Activity search = openNext(main);
		waitUntil(() -> search.findViewById(R.id.btn_series_next).getVisibility() == View.VISIBLE);
		return search;
	}

	/** From the search's next button through PrepareStepOne and NetConfig to the connecting screen. */
	private Activity[] throughTheChain(Activity search) throws Exception {
		// Returns the prepare, network and connecting screens in that order, so tests can check
		// which of them finished.
		click(search, R.id.btn_series_next);
		Activity one = openNext(search);
		click(one, R.id.tv_next);
		Activity net = openNext(one);
		click(net, R.id.tv_next);
		return new Activity[] { one, net, openNext(net) };
	}

	@Test
	public void scannedOnlineCameraIsAdded() throws Exception {
		DeviceListActivity main = signedIn("ezadd1");
		EZOpenSDK.addCloudDevice("EZW000001", "QWERTY", "EZ车库", 1, true, false);
		// The scanned text holds the serial EZW000001 and the code QWERTY on separate lines.
		final Activity search = scanAndSearch(main, "ys7\nEZW000001\nQWERTY\nCS-C6");
		assertEquals("设备在线：EZW000001\n可直接添加至您的萤石云账户", text(search, R.id.tv_series_result));
		// For an online camera, next adds it at once under the name set in the cloud.
		click(search, R.id.btn_series_next);
		waitUntil(() -> search.isFinishing());
		assertEquals("设备添加成功", toast());
		assertEquals("EZ车库", cloudDevice("EZW000001").getDeviceName());
		// Bringing the list back to the front makes it reload, so the new row can be found.
		resumeMain();
		ezRow(main, "EZ车库");
	}

	@Test
	public void offlineCameraJoinsTheWifiThenIsAddedWithTheCodeTyped() throws Exception {
		DeviceListActivity main = signedIn("ezadd2");
		EZOpenSDK.addCloudDevice("EZW000002", "ZXCVBN", "EZ后院", 1, false, false);
		click(main, R.id.btn_right); // 海康萤石云设备 → the scanner's 手动输入
		clickItem("海康萤石云设备");
		// The scanner is started for a result, and its manual-input link opens the serial search
		// instead of decoding a code.
		Activity capture = start(shadowOf(main).getNextStartedActivityForResult().intent);
		click(capture, R.id.tv_qr_right);
		final Activity search = openNext(capture);
		type(search, R.id.et_series_serial, "EZW000002");
		click(search, R.id.btn_series_search);
		waitUntil(() -> search.findViewById(R.id.btn_series_next).getVisibility() == View.VISIBLE);
		assertEquals("配置WIFI并添加", text(search, R.id.btn_series_next));
		click(search, R.id.btn_series_next);
		Activity one = openNext(search);
		// The help link on the prepare step goes to the reset screen before the network screen.
		click(one, R.id.tv_help);
		Activity reset = openNext(one);
		click(reset, R.id.tv_next);
		// The network screen's controller is kept so it can be paused and resumed after the phone
		// joins Wi-Fi.
		ActivityController<Activity> netScreen = openController(reset);
		Activity net = netScreen.get();

		// With no Wi-Fi, the screen shows the placeholder SSID, offers the system settings and
		// refuses to go on.
		assertEquals("<unknown ssid>", text(net, R.id.tv_ssid)); // not on Wi-Fi yet
		clickInDialog("连接WLAN");
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(net).getNextStartedActivity().getAction());
		click(net, R.id.tv_next);
		assertEquals("请先将手机连接至WIFI网络后重试", toast());
		network("HomeNet");
		// Pausing and resuming the screen makes it read the SSID again.
		netScreen.pause().resume();
		assertEquals("HomeNet", text(net, R.id.tv_ssid));
		type(net, R.id.et_pwd, "secret88");
		click(net, R.id.tv_next);
		final Activity connecting = openNext(net);
		// The typed Wi-Fi password reaches the connecting screen in its intent, and the countdown
		// shows 59 at the start.
		assertEquals("secret88", connecting.getIntent().getStringExtra("password"));
		assertEquals("59", text(connecting, R.id.tv_time));

		waitUntil(() -> verifyCodeDialog() != null); // registered; no code was scanned
		assertEquals("正在将设备绑定至您的账号，请稍候…", text(connecting, R.id.tv_status));
		// A well-formed but wrong code is refused and the dialog comes back. The seeded code then
		// finishes every screen of the chain, the scanner and the search included.
		typeVerifyCode("ZZZZZZ");
		waitUntil(() -> verifyCodeDialog() != null);
		assertEquals("您输入的验证码不正确，请重新输入", toast());
		typeVerifyCode("ZXCVBN");
		waitUntil(() -> connecting.isFinishing());
		assertEquals("设备添加成功", toast());
		assertTrue(one.isFinishing() && reset.isFinishing() && net.isFinishing() && search.isFinishing() && capture.isFinishing());
		// The camera, seeded offline, now reports status 1 in the account's list.
		assertEquals(1, cloudDevice("EZW000002").getStatus());
	}

	@Test
	public void aBadCodeFormatLeavesTheCountdownToRunOut() throws Exception {
		DeviceListActivity main = signedIn("ezadd3");
		network("HomeNet");
		EZOpenSDK.addCloudDevice("EZW000003", "ZXCVBN", "EZ阳台", 1, false, false);
		// The QR text has an empty code line, so the verify-code dialog is needed later.
		final Activity[] chain = throughTheChain(scanAndSearch(main, "ys7\nEZW000003\n\nCS-C6"));
		waitUntil(() -> verifyCodeDialog() != null);
		// Five characters are refused for their format, and the countdown keeps running.
		typeVerifyCode("12345");
		assertEquals("验证码格式错误，请重新输入", toast());
		// After 30 seconds of main-looper time the counter shows at most 30. The next 31 seconds
		// pass the start of 59, so the timeout toast shows, the screen closes and the camera was
		// never added.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(Integer.parseInt(text(chain[2], R.id.tv_time)) <= 30);
		assertFalse(chain[2].isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("配置超时，请重试", toast());
		assertTrue(chain[2].isFinishing());
		assertNull(cloudDevice("EZW000003"));
	}

	@Test
	public void addErrorsCloseTheChainAndOnlySomeTheSearch() throws Exception {
		DeviceListActivity main = signedIn("ezadd4");
		network("HomeNet");
		EZOpenSDK.addCloudDevice("EZW000004", "QWERTY", "EZ甲", 1, false, false);
		EZOpenSDK.addCloudDevice("EZW000005", "QWERTY", "EZ乙", 1, false, false);
		EZOpenSDK sdk = MyApplication.getOpenSDK();

		Activity search = scanAndSearch(main, "ys7\nEZW000004\nQWERTY\nCS-C6");
		// Between the search and the chain, another EZ account adds the first camera. The catch
		// puts this account's token back when addDevice throws.
		String mine = sdk.getEZAccessToken().getAccessToken(); // meanwhile another account adds it
		sdk.setAccessToken(sdk.signIn("ezother4", "pw"));
		try {
			sdk.addDevice("EZW000004", "QWERTY");
		} catch (BaseException offline) {
			sdk.setAccessToken(mine);
		}
		final Activity[] chain = throughTheChain(search);
		// Because the camera now belongs to someone else, the prepare and network screens close
		// but the search stays open.
		waitUntil(() -> chain[2].isFinishing());
		assertEquals("设备在线，该设备已被他人添加", toast());
		assertTrue(chain[0].isFinishing() && chain[1].isFinishing());
		assertFalse(search.isFinishing());

		type(search, R.id.et_series_serial, "EZW000005"); // on the search left open, another camera
		click(search, R.id.btn_series_search);
		final Activity left = search;
		// The search reports the second camera offline before it is added from this account's
		// other phone.
		waitUntil(() -> text(left, R.id.tv_series_result).startsWith("设备不在线：EZW000005"));
		ownCamera("EZW000005", "EZ乙", 1, false, false); // meanwhile added from this account's other phone
		final Activity[] again = throughTheChain(search);
		waitUntil(() -> verifyCodeDialog() != null); // typed in, so no code
		typeVerifyCode("QWERTY");
		waitUntil(() -> again[2].isFinishing());
		// This time the camera is already in the account, and that error closes the search too.
		assertEquals("设备在线，您已经添加过该设备，无需重复添加", toast());
		assertTrue(again[0].isFinishing() && again[1].isFinishing() && search.isFinishing());
	}

	@Test
	public void configuringTheWifiOfAnAddedCameraDoesNotAddItAgain() throws Exception {
		DeviceListActivity main = signedIn("ezcfg1");
		network("HomeNet");
		ownCamera("EZC000001", "EZ阁楼", 1, false, false);
		resumeMain();
		View row = ezRow(main, "EZ阁楼");
		// The row of an offline camera shows the ez_icon_no image.
		assertEquals(R.drawable.ez_icon_no, imageOf(row.findViewById(R.id.itemicon)));
		// The row's icon button offers Wi-Fi setup, which goes straight to the prepare step
		// without a search.
		row.findViewById(R.id.btn_icon).performClick();
		clickInDialog("配置设备WIFI网络");
		Activity one = openNext(main);
		click(one, R.id.tv_next);
		Activity net = openNext(one);
		type(net, R.id.et_pwd, "secret88");
		click(net, R.id.tv_next);
		final Activity connecting = openNext(net);
		waitUntil(() -> connecting.isFinishing());
		assertEquals("设备WIFI网络配置完成", toast());
		assertTrue(one.isFinishing() && net.isFinishing());
		// No verify-code dialog appeared, since the camera is already in the account.
		assertNull(verifyCodeDialog());
		resumeMain();
		// After the list reloads, the row shows ez_icon instead.
		waitUntil(() -> imageOf(ezRow(main, "EZ阁楼").findViewById(R.id.itemicon)) == R.drawable.ez_icon);
	}
}
