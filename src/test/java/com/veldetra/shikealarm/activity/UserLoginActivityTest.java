/*
 * Tests the login screen's options against the account server and the local saved-account table.
 * One test ticks auto-login and checks the saved row and its encrypted password. It then starts a
 * new process and sees the account log in by itself. Another test saves two accounts and uses the
 * drop-down to fill the form and delete rows. The third fails a password to bring up the captcha
 * and then sends a wrong code. Each test begins with newProcess() and launchToLogin().
 */
package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.xutils.SaveAccountDBService;
import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;
import com.veldetra.util.EncryptionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Login extras: remember and auto-login, the saved accounts, clear, the captcha after a failed login. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest extends AccountTestBase {

	/**
	 * Reads whether the CheckBox with the given id is ticked.
	 */
	private boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	/**
	 * Logs in with the fixed password 123456, ticking remember first when asked, and returns once
	 * the login screen finishes.
	 */
	private void logIn(final Activity login, String account, boolean remember) throws Exception {
		type(login, R.id.et_account, account);
		type(login, R.id.et_password, "123456");
		if (remember) {
			click(login, R.id.ll_remember_password);
		}
		click(login, R.id.btn_login);
		waitUntil(() -> login.isFinishing());
	}

	@Test
	public void autoLoginKeepsTheAccountAndLogsInOnTheNextStart() throws Exception {
		newProcess();
		final Activity login = launchToLogin();
		type(login, R.id.et_account, "demo01");
		type(login, R.id.et_password, "123456");
		// Ticking auto-login also ticks remember password, which the next line checks.
		click(login, R.id.ll_auto_login);
		assertTrue(checked(login, R.id.cb_remember_password));
		click(login, R.id.btn_login);
		waitUntil(() -> login.isFinishing());
		// The service hands back the password in plain text, while the raw column read below holds
		// a different string that EncryptionUtil.decrypt turns back into 123456.
		List<SaveAccountDB> rows = new SaveAccountDBService(app).getLoginParamsList();
		assertEquals(1, rows.size());
		SaveAccountDB row = rows.get(0);
		assertEquals("demo01", row.getAccount());
		assertEquals("123456", row.getPassword());
		assertTrue(row.isRemember() && row.isAutoLogin() && row.isLately());
		// Raw SQL skips the service, so the stored form of the password can be compared.
		String kept = dbValue("select password from save_account where account = ?", "demo01");
		assertNotEquals("123456", kept);
		assertEquals("123456", EncryptionUtil.decrypt(kept));

		// In a new process the launch screen leads to the login screen with demo01 filled in. That
		// screen then finishes with no click, sets the token and starts the device list.
		newProcess();
		final Activity again = openNext(launch());
		assertEquals("demo01", text(again, R.id.et_account));
		waitUntil(() -> again.isFinishing());
		assertEquals(server.state().tokenOf("demo01"), Constant.ACCESS_TOKEN);
		assertEquals(DeviceListActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedAccountsDropDownFillsTheFormAndDeletesRows() throws Exception {
		newProcess();
		Activity login = launchToLogin();
		// demo02 is saved with remember ticked and demo03 without it. Each new login screen is
		// started from the previous one's own intent.
		logIn(login, "demo02", true);
		logIn(login = start(login.getIntent()), "demo03", false);
		login = start(login.getIntent());
		// The login screen opens on the most recent account.
		assertEquals("demo03", text(login, R.id.et_account));
		// the field the user is typing in holds the focus (Robolectric keeps it apart)
		shadowOf(login).setCurrentFocus(login.findViewById(R.id.et_account));
		click(login, R.id.btn_pullAccount);
		PopupWindow window = shadowOf(app).getLatestPopupWindow();
		assertTrue(window.isShowing());
		ListView list = (ListView) window.getContentView().findViewById(R.id.mListView);
		// Each of the two logins left one row.
		assertEquals(2, list.getAdapter().getCount());
		// the older row is the lower one; tapping it fills account, password and remember
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_layout).performClick();
		assertEquals("demo02", text(login, R.id.et_account));
		assertEquals("123456", text(login, R.id.et_password));
		assertTrue(checked(login, R.id.cb_remember_password));
		assertFalse(window.isShowing());
		// unticking remember unticks auto-login; clear empties the form
		click(login, R.id.ll_auto_login);
		click(login, R.id.ll_remember_password);
		assertFalse(checked(login, R.id.cb_auto_login));
		click(login, R.id.btn_clear);
		assertEquals("", text(login, R.id.et_account));
		assertEquals("", text(login, R.id.et_password));

		// Row 0 is demo03, the newer row, so deleting it and confirming leaves only demo02 in the
		// table.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
		clickInDialog(R.id.btn_pos);
		List<SaveAccountDB> rows = new SaveAccountDBService(app).getLoginParamsList();
		assertEquals(1, rows.size());
		assertEquals("demo02", rows.get(0).getAccount());
		// Deleting the last row empties the list, and the popup shows its hint view instead.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
		clickInDialog(R.id.btn_pos);
		assertEquals(View.VISIBLE, window.getContentView().findViewById(R.id.tv_hint).getVisibility());
	}

	@Test
	public void aWrongCaptchaAfterAFailedLoginGetsTheServersCode3013() throws Exception {
		newProcess();
		final Activity login = launchToLogin();
		type(login, R.id.et_account, "demo01");
		type(login, R.id.et_password, "654321");
		click(login, R.id.btn_login);
		// The failed login shows the captcha row and a toast, and the issued code is kept so a
		// later change can be detected.
		waitUntil(() -> login.findViewById(R.id.verify_view).getVisibility() == View.VISIBLE);
		assertEquals("密码错误", toast());
		final String shown = server.state().captchas.values().iterator().next();

		type(login, R.id.et_password, "123456");
		// "abcd" is not the issued code, so the attempt fails even though the password is right.
		type(login, R.id.et_verifyCode, "abcd");
		click(login, R.id.btn_login);
		waitForToast("验证码错误");
		// the server took the attempt and a fresh image is fetched
		waitUntil(() -> !server.state().captchas.isEmpty() && !shown.equals(server.state().captchas.values().iterator().next()));
		// The screen stays open and no token for demo01 is set.
		assertFalse(login.isFinishing());
		assertNotEquals(server.state().tokenOf("demo01"), Constant.ACCESS_TOKEN);
	}
}
