/*
 * Checks the find-password screen opened from login. The account, security e-mail and both
 * new-password fields are filled through fill, which also submits. One test resets the password
 * and logs in with it; the other walks the local field checks and the server's refusal of a wrong
 * e-mail.
 */
package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;
import com.veldetra.util.QrMd5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Find password from the login screen: the security e-mail sets a new password. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest extends AccountTestBase {

	/**
	 * Types all four fields and submits, so every call is one complete attempt.
	 */
	private void fill(Activity find, String account, String email, String pwd1, String pwd2) {
		type(find, R.id.et_account, account);
		type(find, R.id.et_passAns, email);
		type(find, R.id.et_back_pwd1, pwd1);
		type(find, R.id.et_back_pwd2, pwd2);
		click(find, R.id.btn_submit);
	}

	@Test
	public void theSecurityEmailSetsANewPasswordThatLogsIn() throws Exception {
		final Activity login = launchToLogin();
		click(login, R.id.btn_find_pwd);
		final Activity find = openNext(login);
		fill(find, "demo03", "demo03@example.com", "newpass88", "newpass88");
		// The screen finishes only after the server accepts, and the server stores the new
		// password as its MD5.
		waitUntil(() -> find.isFinishing());
		assertEquals("修改成功", toast());
		assertEquals(QrMd5.MD5("newpass88"), server.state().account("demo03").passwordMd5);

		type(login, R.id.et_account, "demo03");
		type(login, R.id.et_password, "newpass88");
		click(login, R.id.btn_login);
		waitUntil(() -> login.isFinishing());
		// Logging in with the new password sets the access token the server issued to demo03.
		assertEquals(server.state().tokenOf("demo03"), Constant.ACCESS_TOKEN);
	}

	@Test
	public void emptyFieldsMismatchAndAWrongEmailAreRefused() throws Exception {
		// The stored hash is kept first so the end of the test can show that no refused attempt
		// changed it.
		String before = server.state().account("demo03").passwordMd5;
		Activity login = launchToLogin();
		click(login, R.id.btn_find_pwd);
		Activity find = openNext(login);
		fill(find, "", "demo03@example.com", "newpass88", "newpass88");
		// Each empty field gives its own toast, checked in field order, before anything is sent.
		assertEquals("帐号,不能为空", toast());
		fill(find, "demo03", "", "newpass88", "newpass88");
		assertEquals("密保邮箱,不能为空", toast());
		fill(find, "demo03", "demo03@example.com", "", "newpass88");
		assertEquals("新密码,不能为空", toast());
		fill(find, "demo03", "demo03@example.com", "newpass88", "");
		assertEquals("确认密码,不能为空", toast());
		fill(find, "demo03", "demo03@example.com", "newpass88", "newpass89");
		// Unequal passwords are refused locally too.
		assertEquals("两次密码不一致", toast());
		fill(find, "demo03", "other@example.com", "newpass88", "newpass88");
		// Only the e-mail check needs the server, so its toast is awaited; the screen stays open
		// and the hash is unchanged.
		waitForToast("密保邮箱不正确");
		assertFalse(find.isFinishing());
		assertEquals(before, server.state().account("demo03").passwordMd5);
	}
}
