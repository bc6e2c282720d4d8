/*
 * Tests the registration screen opened from the login screen. A valid form creates the account on
 * the server and keeps its password hash and security email in the local account table. The flow
 * then returns to login, where the new account signs in. Invalid fields are refused one at a time
 * before any server account exists. An account name that is already taken brings the server's
 * reason and writes no local row.
 */
package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;
import com.veldetra.util.QrMd5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register an account from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class UserRegistActivityTest extends AccountTestBase {

	/**
	 * Fills the account, the password, the security email (entered in et_passAns) and the name,
	 * then submits.
	 */
	private void fill(Activity regist, String account, String password, String email, String name) {
		type(regist, R.id.et_account, account);
		type(regist, R.id.et_password, password);
		type(regist, R.id.et_passAns, email);
		type(regist, R.id.et_name, name);
		click(regist, R.id.btn_submit);
	}

	@Test
	public void aNewAccountIsRegisteredKeptLocallyAndLogsIn() throws Exception {
		Activity login = launchToLogin();
		click(login, R.id.btn_regist);
		final Activity regist = openNext(login);
		fill(regist, "newuser01", "abc12345", "new@example.com", "新用户");
		waitUntil(() -> regist.isFinishing());
		assertEquals("注册成功", toast());
		assertEquals(QrMd5.MD5("abc12345"), server.state().account("newuser01").passwordMd5);
		// The local table keeps the MD5 hash, not the plain password, next to the email, and the
		// SQL joins the two with one space.
		assertEquals(QrMd5.MD5("abc12345") + " new@example.com",
				dbValue("select password || ' ' || pass_ans from account where account = ?", "newuser01"));

		final Activity again = openNext(regist);
		type(again, R.id.et_account, "newuser01");
		type(again, R.id.et_password, "abc12345");
		click(again, R.id.btn_login);
		waitUntil(() -> again.isFinishing());
		assertEquals(server.state().tokenOf("newuser01"), Constant.ACCESS_TOKEN);
	}

	@Test
	public void eachFieldIsCheckedAndATakenAccountFails() throws Exception {
		Activity login = launchToLogin();
		click(login, R.id.btn_regist);
		Activity regist = openNext(login);
		// Each submit breaks one field: "abc" as the account, "abc" as the password, an email with
		// no @, and an empty name. Each toast is read straight away.
		fill(regist, "abc", "abc12345", "new@example.com", "新用户");
		assertEquals("帐号格式错误", toast());
		fill(regist, "newuser01", "abc", "new@example.com", "新用户");
		assertEquals("密码格式错误", toast());
		fill(regist, "newuser01", "abc12345", "new.example.com", "新用户");
		assertEquals("密保邮箱格式错误", toast());
		fill(regist, "newuser01", "abc12345", "new@example.com", "");
		assertEquals("姓名格式错误", toast());
		// None of the refused forms created the account on the server.
		assertNull(server.state().account("newuser01"));

		// demo02 already exists, so a general failure toast and the server's reason both show, the
		// screen stays open, and nothing is written locally.
		fill(regist, "demo02", "abc12345", "new@example.com", "新用户");
		waitForToast("注册失败");
		assertTrue(ShadowToast.showedToast("该账号已被注册"));
		assertFalse(regist.isFinishing());
		assertNull(dbValue("select account from account where account = ?", "demo02"));
	}
}
