/*
 * Drives the alarm-panel screens end to end against a local test server: login, the add menu's
 * register screen, the device list, the detail screen and manual add by ID. Each test uses
 * server.state() to arrange ownership and then checks what the app's requests changed there. The
 * register and detail screens are reached through the helpers openRegister and openDetail. Each
 * helper clicks through a menu and returns the activity that menu started. The share step reads
 * the QR image file back through ZXing and decrypts its text, so it checks the file's content and
 * not only that the file exists.
 */
package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.operation.DeviceShareActivity;
import com.veldetra.util.EncryptionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.server.CloudState;

/** Registering an alarm panel from the list's add menu, its detail (rename, share, second server), manual add by ID. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistTest extends DeviceJobsBase {
	/**
	 * Serial of a panel with no owner at the start, which the manual-add test's null-owner check
	 * confirms; the scanned code carries the same characters split by dashes.
	 */
	private static final String SN = "9236A1B2C3D40005";

	@Test
	public void scannedPanelIsRegisteredListedRenamedSharedAndGetsASecondServer() throws Exception {
		// Kept as a live record so the checks below see the server's own owner, name and
		// second-server fields change after each request.
		CloudState.Device panel = server.state().device(SN);
		Activity main = loginFromStart("demo01", "123456");
		final Activity regist = openRegister(main);
		click(regist, R.id.btn_scan);
		// The scan result "9236-A1B2-C3D4-0005" fills the serial field with the dashes dropped,
		// giving SN.
		scan(regist, "9236-A1B2-C3D4-0005");
		assertEquals(SN, text(regist, R.id.et_device_sn));
		type(regist, R.id.et_device_name, "车库主机");
		click(regist, R.id.btn_submit);
		// Submission is asynchronous, so the register screen only finishes once the server has
		// answered with success.
		waitUntil(() -> regist.isFinishing());
		assertEquals("设备注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("demo01", panel.owner);

		comeBack(main);
		ListView list = (ListView) listView(main, R.id.device_listview);
		waitUntil(() -> names(list).contains("车库主机|"));
		// The section count goes up to 6 with the new panel.
		assertEquals("时刻设备 (6)", text(main, R.id.tv_sk_count));
		Activity detail = openDetail(main, "车库主机");
		// The detail screen shows the type label "SK9236G" and the serial in separate views, so
		// their concatenation is compared in one assertion.
		assertEquals("SK9236G" + SN, text(detail, R.id.tv_device_type) + text(detail, R.id.et_device_sn));
		click(detail, R.id.btn_updateDeviceName);
		((TextView) dialogView(R.id.et_content)).setText("车库主机二号");
		// Confirming the rename dialog sends the new name. The success toast is awaited before the
		// field and the server record are read.
		tap("确定");
		waitUntil(() -> "更改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("车库主机二号", text(detail, R.id.et_device_name));
		assertEquals("车库主机二号", panel.name);

		// share: the encrypted share text as a QR image, written and shown
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounting external storage first lets the share screen write its QR JPEG where the test
		// reads it back.
		click(detail, R.id.btn_right);
		final Activity share = openNext(detail);
		waitUntil(() -> share.findViewById(R.id.ll_qrcode).getVisibility() == View.VISIBLE);
		assertEquals("设备名：车库主机|序列号：" + SN, text(share, R.id.tv_deviceName) + "|" + text(share, R.id.tv_sn));
		// The image is stored under the share path as the serial plus ".jpg".
		File image = new File(Constant.QRCODE_SHARE_SAVE_PATH + SN + ".jpg");
		// The decoded QR text is encrypted, so it is decrypted and compared with the expected
		// plain share text.
		assertEquals("device.share.9236Acom.veldetra.shikesweet1B2C3D40005", EncryptionUtil.decrypt(qrText(image)));
		assertTrue(((ImageView) share.findViewById(R.id.qr_image)).getDrawable() != null);

		// the second server centre, set (then the share screen opens) and cleared
		click(detail, R.id.btn_programme_set);
		// Confirming the programme-set dialog stores the second server on the panel, and the
		// detail screen then starts the share screen.
		tap("确定");
		waitUntil(() -> "服务器设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("www.alarm-server.example:30010", panel.server2);
		assertTrue(openNext(detail) instanceof DeviceShareActivity);
		// Clearing goes through the same confirm dialog and leaves the panel's second-server field
		// null.
		click(detail, R.id.btn_programme_clear);
		tap("确定");
		waitUntil(() -> "服务器清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(panel.server2);
	}

	@Test
	public void registerChecksFieldsAndScansAndShowsRefusals() throws Exception {
		final Activity regist = openRegister(loginFromStart("demo01", "123456"));
		click(regist, R.id.btn_submit);
		assertEquals("请输入设备名", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.et_device_name, "邻居主机");
		click(regist, R.id.btn_submit);
		assertEquals("请输入序列号", ShadowToast.getTextOfLatestToast());
		click(regist, R.id.btn_scan);
		scan(regist, "SK-12345");
		assertEquals("请扫描有效的设备二维码", ShadowToast.getTextOfLatestToast());
		// A rejected scan leaves the serial field empty rather than filling it with the bad text.
		assertEquals("", text(regist, R.id.et_device_sn));
		// another account's panel: the server refuses and the screen stays
		type(regist, R.id.et_device_sn, "9190A1B2C3D40006");
		click(regist, R.id.btn_submit);
		waitUntil(() -> "该设备已被其他账号注册".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal left the other account's ownership in place.
		assertEquals("demo03", server.state().device("9190A1B2C3D40006").owner);
		// a panel already in the list: nothing is sent, nothing said
		type(regist, R.id.et_device_sn, "2390A1B2C3D40001");
		click(regist, R.id.btn_submit);
		// Gives any request the submit might have started time to answer, so an unchanged toast
		// below shows that nothing was sent.
		Thread.sleep(300);
		// The latest toast is still the earlier refusal and the screen is still open, so the
		// duplicate was stopped before any request.
		waitUntil(() -> "该设备已被其他账号注册".equals(ShadowToast.getTextOfLatestToast()) && !regist.isFinishing());
	}

	@Test
	public void detailOfOtherTypesHasNoShareAndARefusedRenameIsReverted() throws Exception {
		// The living-room panel is a type without sharing: the share button is invisible and the
		// programme section is gone.
		Activity detail = openDetail(loginFromStart("demo01", "123456"), "客厅报警主机");
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_right).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_programme).getVisibility());
		click(detail, R.id.btn_updateDeviceName);
		assertTrue(dialogText().contains("编辑 “客厅报警主机” 设备名称"));
		// Ownership is moved on the server after the dialog opens, so the rename request is the
		// one that meets the refusal.
		server.state().device("2390A1B2C3D40001").owner = "demo03";
		((TextView) dialogView(R.id.et_content)).setText("新名字");
		tap("确定");
		waitUntil(() -> "您当前无权进行此操作".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the name field goes back to the old name.
		assertEquals("客厅报警主机", text(detail, R.id.et_device_name));
	}

	@Test
	public void manualAddChecksTheTenDigitIdAndBindsItsPanel() throws Exception {
		Activity regist = openRegister(loginFromStart("demo01", "123456"));
		click(regist, R.id.btn_manual_add);
		assertTrue(regist.isFinishing());
		Activity add = openNext(regist);
		assertEquals("手动添加设备", text(add, R.id.tv_title));
		// Each row holds the name, the ID and the expected field error. Row two has a name but no
		// ID. A 9-digit ID and a 10-character ID containing a letter both get the "enter the
		// 10-digit ID correctly" error. An 11-digit ID gets the "no more than 10 digits" error.
		String[][] checks = { { "", "", "请输入设备名" }, { "仓库二号", "", "请输入设备ID" },
				{ "仓库二号", "328545075", "请正确输入二维码下方10位设备ID" }, { "仓库二号", "32854507570", "设备ID不能超过10位数" },
				{ "仓库二号", "32854507a7", "请正确输入二维码下方10位设备ID" } };
		for (String[] c : checks) {
			type(add, R.id.et_content1, c[0]);
			type(add, R.id.et_content2, c[1]);
			click(add, R.id.btn_submit);
			// The error sits on the name field when the name is blank and on the ID field
			// otherwise.
			EditText field = (EditText) add.findViewById(c[0].isEmpty() ? R.id.et_content1 : R.id.et_content2);
			assertEquals(c[2], String.valueOf(field.getError()));
		}
		// None of the refused inputs reached the server, since the panel still has no owner.
		assertNull(server.state().device(SN).owner);
		// the ID is the panel's last 8 hex digits in decimal: 3285450757 = C3D40005
		type(add, R.id.et_content2, "3285450757");
		click(add, R.id.btn_submit);
		waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("demo01|仓库二号", server.state().device(SN).owner + "|" + server.state().device(SN).name);
		// A successful add clears both fields, so they are typed again for the duplicate try.
		assertEquals("", text(add, R.id.et_content1) + text(add, R.id.et_content2));
		type(add, R.id.et_content1, "仓库二号");
		type(add, R.id.et_content2, "3285450757");
		click(add, R.id.btn_submit);
		// The same ID a second time is refused as already bound.
		waitUntil(() -> "该设备已被绑定".equals(ShadowToast.getTextOfLatestToast()));
		// A well-formed ID that matches no panel in the server state is refused as not existing.
		type(add, R.id.et_content2, "0000000255");
		click(add, R.id.btn_submit);
		waitUntil(() -> "该设备不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Clicks the list's add button, picks the alarm-device item, and returns the activity that
	 * pick started.
	 */
	private Activity openRegister(Activity main) {
		listView(main, R.id.btn_right).performClick();
		tap("报警设备");
		return openNext(main);
	}

	/**
	 * Opens the named row's icon menu and picks the device-details item.
	 */
	private Activity openDetail(Activity main, String name) {
		clickIn(row((ListView) listView(main, R.id.device_listview), name), R.id.btn_icon);
		tap("设备详情");
		return openNext(main);
	}

	/**
	 * Reads the JPEG's pixels as packed ARGB ints, row by row with the image width as scan width.
	 * These feed ZXing's luminance source, binarizer and QR reader. The decode throws if no QR
	 * code is found.
	 */
	private static String qrText(File jpeg) throws Exception {
		BufferedImage img = ImageIO.read(jpeg);
		int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(img.getWidth(), img.getHeight(), px)))).getText();
	}
}
