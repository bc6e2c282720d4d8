/*
 * Checks the edit screen opened from the main screen's edit link. It loads the account's phone and
 * e-mail from the server, saves changed values to the same account record, and shows them again
 * when reopened. A blank phone or an empty e-mail is refused with a toast, the screen stays open,
 * and the server keeps the old phone.
 */
package com.veldetra.shikealarm.activity.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.AccountTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.CloudState;

/** Edit my phone and e-mail from the left drawer. */
@RunWith(RobolectricTestRunner.class)
public class EditMineInfoActivityTest extends AccountTestBase {

	/**
	 * The fields fill only after the server answers, so the screen is returned only once the
	 * e-mail field is non-empty.
	 */
	private Activity openEdit(Activity main) throws Exception {
		click(main, R.id.tv_edit);
		final Activity edit = openNext(main);
		waitUntil(() -> !text(edit, R.id.et_email).isEmpty());
		return edit;
	}

	@Test
	public void phoneAndEmailAreLoadedAndSaved() throws Exception {
		Activity main = loginFromStart("demo03", "123456");
		final Activity edit = openEdit(main);
		CloudState.Account me = server.state().account("demo03");
		assertEquals(me.tel, text(edit, R.id.et_phone));
		assertEquals(me.email, text(edit, R.id.et_email));
		type(edit, R.id.et_phone, "13900000033");
		type(edit, R.id.et_email, "new03@example.com");
		click(edit, R.id.btn_submit);
		waitUntil(() -> edit.isFinishing());
		assertEquals("资料已更改", toast());
		// me was fetched before the submit and now holds the new values, so the assertions read
		// the server's own account record.
		assertEquals("13900000033", me.tel);
		assertEquals("new03@example.com", me.email);

		Activity again = openEdit(main);
		assertEquals("13900000033", text(again, R.id.et_phone));
	}

	@Test
	public void emptyPhoneOrEmailIsRefused() throws Exception {
		Activity edit = openEdit(loginFromStart("demo03", "123456"));
		String tel = server.state().account("demo03").tel;
		// A phone of only spaces is refused like an empty one.
		type(edit, R.id.et_phone, "  ");
		click(edit, R.id.btn_submit);
		assertEquals("请输入正确的手机号", toast());
		type(edit, R.id.et_phone, "13900000033");
		type(edit, R.id.et_email, "");
		click(edit, R.id.btn_submit);
		assertEquals("请输入正确的邮箱", toast());
		assertFalse(edit.isFinishing());
		// The phone was read before the failed submits; the server still holding it shows that
		// nothing was saved.
		assertTrue(tel.equals(server.state().account("demo03").tel));
	}
}
