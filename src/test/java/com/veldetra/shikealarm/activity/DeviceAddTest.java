package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.veldetra.shikealarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Manual add by the 10-digit ID printed under the panel's QR code (hand-bind-v1). */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddTest extends DeviceJobsBase {

	@Test
	public void tenDigitIdBindsThePanelAndTheServersRefusalsAreNamed() throws Exception {
		Activity main = loginFromStart("demo01", "123456");
		listView(main, R.id.btn_right).performClick();
		tap("报警设备");
		Activity regist = openNext(main);
		click(regist, R.id.btn_manual_add);
		Activity add = openNext(regist);
		assertEquals("手动添加设备", text(add, R.id.tv_title));

		// the ID is the panel's last 8 hex digits in decimal: 3285450757 = C3D40005
		type(add, R.id.et_content1, "仓库二号");
		type(add, R.id.et_content2, "3285450757");
		click(add, R.id.btn_submit);
		waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("demo01", server.state().device("9236A1B2C3D40005").owner);
		assertEquals("仓库二号", server.state().device("9236A1B2C3D40005").name);
		assertEquals("", text(add, R.id.et_content1));
		assertEquals("", text(add, R.id.et_content2));

		type(add, R.id.et_content1, "仓库二号");
		type(add, R.id.et_content2, "3285450757");
		click(add, R.id.btn_submit);
		waitUntil(() -> "该设备已被绑定".equals(ShadowToast.getTextOfLatestToast()));
		type(add, R.id.et_content2, "0000000255");
		click(add, R.id.btn_submit);
		waitUntil(() -> "该设备不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void fieldsAreCheckedBeforeAnythingIsSent() throws Exception {
		Activity main = loginFromStart("demo01", "123456");
		listView(main, R.id.btn_right).performClick();
		tap("报警设备");
		Activity regist = openNext(main);
		click(regist, R.id.btn_manual_add);
		Activity add = openNext(regist);
		EditText name = (EditText) add.findViewById(R.id.et_content1);
		EditText id = (EditText) add.findViewById(R.id.et_content2);
		click(add, R.id.btn_submit);
		assertEquals("请输入设备名", String.valueOf(name.getError()));
		type(add, R.id.et_content1, "  仓库  ");
		click(add, R.id.btn_submit);
		assertEquals("请输入设备ID", String.valueOf(id.getError()));
		type(add, R.id.et_content2, "328545075");
		click(add, R.id.btn_submit);
		assertEquals("请正确输入二维码下方10位设备ID", String.valueOf(id.getError()));
		type(add, R.id.et_content2, "32854507570");
		click(add, R.id.btn_submit);
		assertEquals("设备ID不能超过10位数", String.valueOf(id.getError()));
		assertNull(server.state().device("9236A1B2C3D40005").owner);
	}
}
