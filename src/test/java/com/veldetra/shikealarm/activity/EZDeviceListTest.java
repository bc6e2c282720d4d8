/*
 * Covers the EZ cloud side of the device list: the authorisation dialog after login, switching
 * account and revoking authorisation, the EZ section's rows, counts and icons, and the local
 * checks on a scanned EZ code. Cameras are arranged with ownCamera, or with
 * EZOpenSDK.addCloudDevice plus shareCloudDevice for another account's shared camera, and they
 * appear after resumeMain. Started intents are read from the main activity's shadow, so each check
 * sees the next activity the list launched.
 */
package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.ListView;

import com.veldetra.global.MyApplication;
import com.veldetra.qrcode.QRCaptureActivity;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.ezviz.EZDeviceSettingActivity;
import com.veldetra.shikealarm.activity.ezviz.EZTestBase;
import com.veldetra.shikealarm.activity.ezviz.EZVideoActivity;
import com.veldetra.shikealarm.activity.ezviz.SeriesNumSearchActivity;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The EZ parts of the device list: authorisation, the EZ section, the scan result's checks. */
@RunWith(RobolectricTestRunner.class)
public class EZDeviceListTest extends EZTestBase {

	@Test
	public void authoriseOnTheFirstDialogThenSwitchAccountAndUnauthorise() throws Exception {
		// Right after login the list asks for EZ authorisation in a dialog.
		DeviceListActivity main = loginMain("demo01");
		assertNotNull(dialogWith("您尚未登录海康萤石云账户进行授权，授权后可使用萤石云设备"));
		signInFromDialog("ezauth1");
		assertEquals("授权成功", toast());
		ownCamera("EZA000001", "EZ客厅", 1, true, false);
		resumeMain();
		ezRow(main, "EZ客厅");
		// With a token the EZ button shows the online icon.
		assertEquals(R.drawable.menu_ez_online, imageOf(main.findViewById(R.id.btn_ez)));

		click(main, R.id.btn_ez); // 切换账户: signed out, the sign-in page opens for another account
		clickInDialog("切换账户");
		// Switching account drops the token before the sign-in page opens.
		assertNull(MyApplication.getOpenSDK().getEZAccessToken());
		Activity page = start(shadowOf(app).getNextStartedActivity());
		// The camera belongs to another account and is shared with ezauth2, so after signing in as
		// ezauth2 it is listed with the 【授权】 prefix.
		EZOpenSDK.addCloudDevice("EZA000002", "ABCDEF", "EZ书房", 1, true, false);
		EZOpenSDK.shareCloudDevice("EZA000002", "ezauth2");
		signIn(page, "ezauth2");
		resumeMain();
		ezRow(main, "【授权】EZ书房");
		waitUntil(() -> text(main, R.id.tv_ez_count).equals("萤石设备 (1)"));

		click(main, R.id.btn_ez); // 解除授权: no token, the section empties, the icon greys
		clickInDialog("解除授权");
		// Revoking clears the token, empties the section to a count of 0 and greys the icon;
		// clicking the button again offers authorisation.
		assertNull(MyApplication.getOpenSDK().getEZAccessToken());
		waitUntil(() -> text(main, R.id.tv_ez_count).equals("萤石设备 (0)"));
		assertEquals(R.drawable.menu_ez_offline, imageOf(main.findViewById(R.id.btn_ez)));
		click(main, R.id.btn_ez);
		assertNotNull(dialogWith("取得授权"));
	}

	@Test
	public void notNowIsNotAskedAgainButAddingACameraStillAsks() throws Exception {
		DeviceListActivity main = loginMain("demo01");
		// Choosing "not now" suppresses the authorisation dialog on later resumes.
		clickInDialog("暂不使用");
		resumeMain();
		assertNull(dialogWith("取得授权"));
		click(main, R.id.btn_right);
		clickItem("海康萤石云设备");
		// Adding an EZ device from the add menu still asks for authorisation and starts no
		// activity.
		assertNotNull(dialogWith("您尚未登录海康萤石云账户进行授权，授权后可使用萤石云设备"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sectionListsOwnAndSharedCamerasAndAsksWhichCamera() throws Exception {
		DeviceListActivity main = signedIn("ezlist1");
		ownCamera("EZL000001", "EZ仓库", 2, true, false);
		// The fourth argument false gives this camera the no-signal icon and the offline status on
		// the settings screen.
		ownCamera("EZL000002", "EZ门口", 1, false, false);
		EZOpenSDK.addCloudDevice("EZL000003", "ABCDEF", "EZ邻居", 1, true, false);
		EZOpenSDK.shareCloudDevice("EZL000003", "ezlist1");
		resumeMain();
		ezRow(main, "【授权】EZ邻居");
		// Own and shared cameras all count: three here.
		assertEquals("萤石设备 (3)", text(main, R.id.tv_ez_count));
		assertEquals(R.drawable.ez_icon_no, imageOf(ezRow(main, "EZ门口").findViewById(R.id.itemicon)));
		assertEquals(R.drawable.ez_icon, imageOf(ezRow(main, "EZ仓库").findViewById(R.id.itemicon)));

		ezRow(main, "EZ仓库").findViewById(R.id.toolitem).performClick(); // two cameras: which one?
		idle();
		// A device with two cameras opens a selection dialog fragment tagged "onPlayClick" instead
		// of starting video directly.
		DialogFragment select = (DialogFragment) main.getFragmentManager().findFragmentByTag("onPlayClick");
		ListView cameras = (ListView) select.getDialog().findViewById(R.id.camera_list);
		assertEquals(2, cameras.getAdapter().getCount());
		// Picking position 1 starts the video activity with camera number 2.
		cameras.performItemClick(null, 1, 1);
		idle();
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(EZVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(2, ((EZCameraInfo) video.getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO")).getCameraNo());
		// A device with one camera starts the video activity at once with its serial.
		ezRow(main, "【授权】EZ邻居").findViewById(R.id.toolitem).performClick(); // one camera: straight in
		assertEquals("EZL000003", ((EZCameraInfo) shadowOf(main).getNextStartedActivity()
				.getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO")).getDeviceSerial());

		ezRow(main, "EZ门口").findViewById(R.id.btn_icon).performClick(); // 设备设置
		idle();
		clickInDialog("设备设置");
		Activity settings = openNext(main);
		assertTrue(settings instanceof EZDeviceSettingActivity);
		// The settings screen shows the name, serial and offline status of the device whose icon
		// menu was used.
		assertEquals("设备名称：EZ门口", text(settings, R.id.tv_ezset_name));
		assertEquals("设备序列号：EZL000002", text(settings, R.id.tv_ezset_serial));
		assertEquals("设备状态：离线", text(settings, R.id.tv_ezset_status));
	}

	@Test
	public void scannedCodeIsCheckedLocallyFirst() throws Exception {
		DeviceListActivity main = signedIn("ezscan1");
		// A scanned code's lines are split on newlines, the second being the serial. The three bad
		// serials below each get their own dialog before any query is made.
		scan(main, "ys7\nEZ-123456\nABCDEF\nCS-C6");
		assertNotNull(dialogWith("无法识别二维码，您可以尝试手动输入设备序列号进行添加萤石云设备"));
		clickInDialog("取消");
		scan(main, "ys7\n\nABCDEF\nCS-C6");
		assertNotNull(dialogWith("序列号不能为空，您可以尝试手动输入设备序列号进行添加萤石云设备"));
		clickInDialog("重新扫描");
		assertEquals(QRCaptureActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		scan(main, "ys7\nEZ1234\nABCDEF\nCS-C6");
		assertNotNull(dialogWith("序列号格式错误，请确认是否扫描正确的萤石云设备。您可以尝试手动输入设备序列号进行添加萤石云设备"));
		clickInDialog("手动输入");
		Intent manual = shadowOf(main).getNextStartedActivity();
		assertEquals(SeriesNumSearchActivity.class.getName(), manual.getComponent().getClassName());
		// Manual entry opens the serial search screen with no serial filled in.
		assertNull(manual.getStringExtra("serialNo"));

		// With the network cut, a well-formed code gets past the local checks and fails on the
		// query with a toast, starting nothing.
		network(null);
		scan(main, "ys7\nEZS000001\nABCDEF\nCS-C6");
		assertEquals("查询失败，网络不给力", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
