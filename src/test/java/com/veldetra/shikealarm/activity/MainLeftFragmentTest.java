/*
 * Tests leaving the main screen: switch account from the drawer, the exit dialog's three choices,
 * and the back key twice. assertHome checks the next started activity is the home screen, with the
 * background toast. Saved login rows are read through SaveAccountDBService to show what survives a
 * switch. newProcess starts the flows as if from a new process.
 */
package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.xutils.SaveAccountDBService;
import com.veldetra.global.Constant;
import com.veldetra.push.DDClientService;
import com.veldetra.shikealarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/** The left drawer's switch account and exit, and back on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainLeftFragmentTest extends AccountTestBase {

	/**
	 * The app moves to the background by starting the launcher home intent, not by finishing.
	 */
	private void assertHome(Activity from) {
		Intent home = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertEquals("后台运行", toast());
	}

	@Test
	public void switchAccountGoesBackToLoginWithAutoLoginOff() throws Exception {
		newProcess();
		final Activity login = launchToLogin();
		type(login, R.id.et_account, "demo01");
		type(login, R.id.et_password, "123456");
		// Turns automatic login on for this login, so the switch below must turn it off.
		click(login, R.id.ll_auto_login);
		click(login, R.id.btn_login);
		waitUntil(() -> login.isFinishing());
		Activity main = openNext(login);
		assertEquals("demo01", text(main, R.id.tv_welcome));

		click(main, R.id.btn_unregist);
		assertTrue(main.isFinishing());
		// Switching account clears the token and stops the push service.
		assertEquals("", Constant.ACCESS_TOKEN);
		assertEquals(DDClientService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		SaveAccountDB row = new SaveAccountDBService(app).getLoginParamsList().get(0);
		assertEquals("123456", row.getPassword());
		assertTrue(row.isRemember() && row.isLately());
		// The saved row keeps the password, remember and last-used flags, and only drops automatic
		// login.
		assertFalse(row.isAutoLogin());

		Activity again = openNext(main);
		assertTrue(again instanceof UserLoginActivity);
		assertEquals("demo01", text(again, R.id.et_account));
		assertEquals("123456", text(again, R.id.et_password));
		assertTrue(((CheckBox) again.findViewById(R.id.cb_remember_password)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_auto_login)).isChecked());
		// and on the next start of the app nothing logs in by itself
		newProcess();
		Activity next = openNext(launch());
		idle();
		assertFalse(next.isFinishing());
		// After a new start the login screen stays open and nothing logs in by itself.
		assertNull(shadowOf(next).getNextStartedActivity());
	}

	@Test
	public void theExitDialogCancelsRunsInTheBackgroundOrQuits() throws Exception {
		Activity main = loginFromStart("demo03", "123456");
		click(main, R.id.btn_exit);
		assertEquals("安全退出", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
		clickInDialog("取消");
		// Cancel closes the dialog and starts nothing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());

		click(main, R.id.btn_exit);
		clickInDialog("后台运行");
		assertHome(main);
		assertFalse(main.isFinishing());

		click(main, R.id.btn_exit);
		SecurityManager before = System.getSecurityManager();
		// Full exit calls System.exit. This manager allows every permission but throws on exit, so
		// the status can be checked without ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			clickInDialog("继续退出");
			// Reached only if no exit was attempted.
			fail("the process goes on");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests run under the previous manager.
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
		assertEquals(DDClientService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void backTwiceOnTheMainScreenGoesToTheBackground() throws Exception {
		Activity main = loginFromStart("demo03", "123456");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		// The first back only shows a hint; the second goes home.
		assertEquals("再按一次,后台运行", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
		main.dispatchKeyEvent(back);
		assertHome(main);
		assertFalse(main.isFinishing());
	}
}
