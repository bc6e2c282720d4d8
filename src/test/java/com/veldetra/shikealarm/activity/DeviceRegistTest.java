package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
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

/** Registering an alarm panel from the list's add menu, then its detail: rename, share, second server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistTest extends DeviceJobsBase {

	@Test
	public void scannedPanelIsRegisteredListedRenamedSharedAndGetsASecondServer() throws Exception {
		Activity main = loginFromStart("demo01", "123456");
		listView(main, R.id.btn_right).performClick();
		tap("报警设备");
		final Activity regist = openNext(main);
		assertTrue(regist instanceof DeviceRegistActivity);
		click(regist, R.id.btn_scan);
		scan(regist, "9236-A1B2-C3D4-0005");
		assertEquals("9236A1B2C3D40005", text(regist, R.id.et_device_sn));
		type(regist, R.id.et_device_name, "车库主机");
		click(regist, R.id.btn_submit);
		waitUntil(() -> regist.isFinishing());
		assertEquals("设备注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("demo01", server.state().device("9236A1B2C3D40005").owner);

		comeBack(main);
		ListView list = (ListView) listView(main, R.id.device_listview);
		waitUntil(() -> names(list).contains("车库主机|"));
		assertEquals("时刻设备 (6)", text(main, R.id.tv_sk_count));

		clickIn(row(list, "车库主机"), R.id.btn_icon);
		tap("设备详情");
		Activity detail = openNext(main);
		assertEquals("SK9236G", text(detail, R.id.tv_device_type));
		assertEquals("9236A1B2C3D40005", text(detail, R.id.et_device_sn));
		click(detail, R.id.btn_updateDeviceName);
		((TextView) dialogView(R.id.et_content)).setText("车库主机二号");
		tap("确定");
		waitUntil(() -> "更改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("车库主机二号", text(detail, R.id.et_device_name));
		assertEquals("车库主机二号", server.state().device("9236A1B2C3D40005").name);

		// the share icon: the encrypted share text as a QR image, written and shown
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(detail, R.id.btn_right);
		final Activity share = openNext(detail);
		assertTrue(share instanceof DeviceShareActivity);
		waitUntil(() -> share.findViewById(R.id.ll_qrcode).getVisibility() == View.VISIBLE);
		assertEquals("设备名：车库主机", text(share, R.id.tv_deviceName));
		assertEquals("序列号：9236A1B2C3D40005", text(share, R.id.tv_sn));
		File image = new File(Constant.QRCODE_SHARE_SAVE_PATH + "9236A1B2C3D40005.jpg");
		assertEquals("device.share.9236Acom.veldetra.shikesweet1B2C3D40005", EncryptionUtil.decrypt(qrText(image)));
		assertTrue(((ImageView) share.findViewById(R.id.qr_image)).getDrawable() != null);

		// the second server centre, set (then the share screen opens) and cleared
		click(detail, R.id.btn_programme_set);
		tap("确定");
		waitUntil(() -> "服务器设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("www.alarm-server.example:30010", server.state().device("9236A1B2C3D40005").server2);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(DeviceShareActivity.class.getName(), next.getComponent().getClassName());
		click(detail, R.id.btn_programme_clear);
		tap("确定");
		waitUntil(() -> "服务器清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.state().device("9236A1B2C3D40005").server2);
	}

	@Test
	public void registerChecksFieldsAndScansAndShowsRefusalsAndLeadsToManualAdd() throws Exception {
		Activity main = loginFromStart("demo01", "123456");
		listView(main, R.id.btn_right).performClick();
		tap("报警设备");
		final Activity regist = openNext(main);
		click(regist, R.id.btn_submit);
		assertEquals("请输入设备名", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.et_device_name, "邻居主机");
		click(regist, R.id.btn_submit);
		assertEquals("请输入序列号", ShadowToast.getTextOfLatestToast());
		click(regist, R.id.btn_scan);
		scan(regist, "SK-12345");
		assertEquals("请扫描有效的设备二维码", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(regist, R.id.et_device_sn));

		// another account's panel: the server refuses and the screen stays
		type(regist, R.id.et_device_sn, "9190A1B2C3D40006");
		click(regist, R.id.btn_submit);
		waitUntil(() -> "该设备已被其他账号注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("demo03", server.state().device("9190A1B2C3D40006").owner);
		// a panel already in the list: nothing is sent, nothing said
		type(regist, R.id.et_device_sn, "2390A1B2C3D40001");
		click(regist, R.id.btn_submit);
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("该设备已被其他账号注册", ShadowToast.getTextOfLatestToast());
		assertEquals("客厅报警主机", server.state().device("2390A1B2C3D40001").name);

		click(regist, R.id.btn_manual_add);
		assertTrue(regist.isFinishing());
		assertEquals(DeviceAddActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void detailOfOtherTypesHasNoShareAndRenameIsCheckedAndRevertedOnRefusal() throws Exception {
		Activity main = loginFromStart("demo01", "123456");
		clickIn(row((ListView) listView(main, R.id.device_listview), "客厅报警主机"), R.id.btn_icon);
		tap("设备详情");
		Activity detail = openNext(main);
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_right).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_programme).getVisibility());
		click(detail, R.id.btn_updateDeviceName);
		assertTrue(dialogText().contains("编辑 “客厅报警主机” 设备名称"));
		((TextView) dialogView(R.id.et_content)).setText("   ");
		tap("确定");
		assertEquals("请输入有效内容", ShadowToast.getTextOfLatestToast());
		server.state().device("2390A1B2C3D40001").owner = "demo03";
		((TextView) dialogView(R.id.et_content)).setText("新名字");
		tap("确定");
		waitUntil(() -> "您当前无权进行此操作".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("客厅报警主机", text(detail, R.id.et_device_name));
		assertEquals("客厅报警主机", server.state().device("2390A1B2C3D40001").name);
	}

	private static String qrText(File jpeg) throws Exception {
		BufferedImage img = ImageIO.read(jpeg);
		int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(img.getWidth(), img.getHeight(), px)))).getText();
	}
}
