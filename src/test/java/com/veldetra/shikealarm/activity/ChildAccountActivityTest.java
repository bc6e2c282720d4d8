/*
 * Tests the sub-account screen of demo01, reached from the drawer menu. One test adds an account
 * and deletes it through the row's sheet and confirm dialog. The other feeds an empty name and an
 * unknown name to the add dialog. Each step is checked in the list's rows, the toast and the
 * server's child list. The static helpers are also used by ChildAccountDeviceActivityTest.
 */
package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetra.shikealarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Sub-accounts from the left drawer: list, add, delete. */
@RunWith(RobolectricTestRunner.class)
public class ChildAccountActivityTest extends AccountTestBase {

	/**
	 * Package-visible so the device-authorisation test can open a row of this list.
	 */
	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.device_listview);
	}

	/** The list's own rows, without its load-more footer. */
	static ListAdapter rows(Activity a) {
		// The list's adapter wraps the real one to add the footer, so counts here exclude the
		// footer.
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	static String rowText(Activity a, int i) {
		return ((TextView) rows(a).getView(i, null, list(a)).findViewById(R.id.itemtext)).getText().toString();
	}

	/**
	 * btn_right opens the add dialog. The name goes into its field, and btn_ok submits it.
	 */
	private void add(Activity children, String account) {
		click(children, R.id.btn_right);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText(account);
		clickInDialog(R.id.btn_ok);
	}

	@Test
	public void subAccountsAreListedAddedAndDeleted() throws Exception {
		final Activity children = openMenu(loginFromStart("demo01", "123456"), "账号授权");
		// demo01 starts with one sub-account, demo02.
		waitUntil(() -> rows(children).getCount() == 1);
		assertEquals("【演示子账号】\t\t账号：demo02", rowText(children, 0));

		add(children, "demo03");
		waitUntil(() -> rows(children).getCount() == 2);
		assertEquals("添加成功", toast());
		List<String> mine = server.state().account("demo01").children;
		assertTrue(mine.contains("demo03"));
		// demo02 is labelled as the demo sub-account and demo03 as another user, so the label
		// depends on the account.
		assertEquals("【其他用户】\t\t账号：demo03", rowText(children, 1));

		// The row's icon opens a sheet. 删除 leads to a confirm dialog, and btn_pos accepts it.
		rows(children).getView(1, null, list(children)).findViewById(R.id.btn_icon).performClick();
		clickInDialog("删除");
		clickInDialog(R.id.btn_pos);
		waitUntil(() -> rows(children).getCount() == 1);
		assertEquals("删除成功", toast());
		assertFalse(mine.contains("demo03"));
	}

	@Test
	public void anEmptyNameIsRefusedAndAnUnknownAccountFails() throws Exception {
		final Activity children = openMenu(loginFromStart("demo01", "123456"), "账号授权");
		waitUntil(() -> rows(children).getCount() == 1);
		add(children, "");
		// Checked right after the click without waiting. The dialog stays open so the name can be
		// corrected.
		assertEquals("错误,子账号不能为空", toast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		add(children, "nobody99");
		// An unknown name fails with the server's answer, and neither the server's list nor the
		// rows grow.
		waitForToast("用户名不存在");
		assertEquals(1, server.state().account("demo01").children.size());
		assertEquals(1, rows(children).getCount());
	}
}
