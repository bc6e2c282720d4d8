/*
 * Exercises the change-password screen opened from the main screen's menu, checked against the
 * account server the base class provides. The first test changes the password and follows the
 * logout notice to the login screen, where the old password is refused and the new one must be
 * sent with the captcha issued after that failure. The second test walks the local checks in order
 * and then hits a refusal from the server. Both tests start from a fresh login as demo03 with
 * password 123456.
 */
package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.push.DDClientService;
import com.veldetra.shikealarm.R;
import com.veldetra.util.QrMd5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Change password from the left drawer, then the forced re-login. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest extends AccountTestBase {

	/**
	 * Fills the old password, the new one and its repeat, then submits, so each validation case in
	 * the tests takes one call.
	 */
	private void fill(Activity update, String old, String pwd1, String pwd2) {
		type(update, R.id.et_old_pwd, old);
		type(update, R.id.et_new_pwd, pwd1);
		type(update, R.id.et_ok_pwd, pwd2);
		click(update, R.id.btn_submit);
	}

	@Test
	public void aChangedPasswordLogsOutAndOnlyTheNewOneLogsIn() throws Exception {
		Activity main = loginFromStart("demo03", "123456");
		Activity update = openMenu(main, "更改密码");
		fill(update, "123456", "654321", "654321");
		// The notice comes after the server replies, so the test waits for a showing dialog before
		// it reads the title and message.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("下线通知", ((TextView) notice.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("密码已更改，请重新登录", ((TextView) notice.findViewById(R.id.txt_msg)).getText().toString());
		// The server now holds the MD5 of the new password, and the logout stopped the push
		// service.
		assertEquals(QrMd5.MD5("654321"), server.state().account("demo03").passwordMd5);
		assertEquals(DDClientService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// Confirming the notice finishes both the main screen and the update screen and starts the
		// login screen with the account already filled in.
		clickInDialog(R.id.btn_pos);
		assertTrue(main.isFinishing() && update.isFinishing());
		final Activity login = openNext(update);
		assertTrue(login instanceof UserLoginActivity);
		assertEquals("demo03", text(login, R.id.et_account));
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// The old password now fails, and that failure makes the login screen show its captcha
		// row.
		waitForToast("密码错误");
		waitUntil(() -> login.findViewById(R.id.verify_view).getVisibility() == View.VISIBLE);
		assertFalse(login.isFinishing());
		type(login, R.id.et_password, "654321");
		// The code to send is the first value in the server's captcha map.
		type(login, R.id.et_verifyCode, server.state().captchas.values().iterator().next());
		click(login, R.id.btn_login);
		waitUntil(() -> login.isFinishing());
		// A successful login stores the server's token for the account in the global ACCESS_TOKEN.
		assertEquals(server.state().tokenOf("demo03"), Constant.ACCESS_TOKEN);
	}

	@Test
	public void theFieldsAreCheckedAndAPasswordChangedElsewhereFails() throws Exception {
		Activity update = openMenu(loginFromStart("demo03", "123456"), "更改密码");
		// These toasts are read straight after each submit, with no waiting.
		fill(update, "1234567", "654321", "654321");
		assertEquals("旧密码输入错误", toast());
		fill(update, "123456", "", "");
		assertEquals("新密码不能为空", toast());
		// "65432" has 5 characters, one below the minimum of 6.
		fill(update, "123456", "65432", "65432");
		assertEquals("新密码长度不能小于6", toast());
		// This password has 17 characters, one over the maximum of 16.
		fill(update, "123456", "65432109876543210", "65432109876543210");
		assertEquals("新密码长度不能大于16", toast());
		fill(update, "123456", "123456", "123456");
		assertEquals("新密码不能与旧密码相同", toast());
		fill(update, "123456", "654321", "654322");
		assertEquals("两次新密码输入不一致", toast());

		// meanwhile the password was reset from another phone
		server.state().account("demo03").passwordMd5 = QrMd5.MD5("999999");
		// The form passes every local check with 123456 as the old password, but the server holds
		// a different hash and refuses it, so the screen stays open and the stored password is
		// unchanged.
		fill(update, "123456", "654321", "654321");
		waitForToast("密码错误");
		assertFalse(update.isFinishing());
		assertEquals(QrMd5.MD5("999999"), server.state().account("demo03").passwordMd5);
	}
}
