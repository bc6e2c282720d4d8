/*
 * Checks the About screen filled from the server's app-info record: the company name, the app name
 * and six contact rows in a fixed order. Clearing Constant.appInfo forces a fetch. After the
 * screen closes, the company name is changed on the server, and the reopened screen must still
 * show the old one, because the result is kept for the process.
 */
package com.veldetra.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.AccountTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.CloudState;

/** About: the company's details from app-info-v1, fetched once per process. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends AccountTestBase {

	/**
	 * Reads the label and the value of the i-th contact row and joins them with one space, which
	 * matches the "label value" strings asserted below.
	 */
	private String row(LinearLayout rows, int i) {
		View r = rows.getChildAt(i);
		return ((TextView) r.findViewById(R.id.tv_type)).getText() + " " + ((TextView) r.findViewById(R.id.tv_name)).getText();
	}

	@Test
	public void theCompanyDetailsComeFromTheServer() throws Exception {
		// Constant.appInfo is static and lasts across tests in the process, so a value left by an
		// earlier test would skip the fetch under test.
		Constant.appInfo = null;
		Activity main = loginFromStart("demo03", "123456");
		final Activity about = openMenu(main, "关于我们");
		// The fetch replies asynchronously, and the name view turns visible only once the reply is
		// shown.
		waitUntil(() -> about.findViewById(R.id.tv_companyName).getVisibility() == View.VISIBLE);
		CloudState.AppInfo info = server.state().appInfo;
		assertEquals(info.companyName, text(about, R.id.tv_companyName));
		assertEquals(app.getString(R.string.app_name), text(about, R.id.tv_app_name));
		LinearLayout rows = (LinearLayout) about.findViewById(R.id.ll_about_info_layout);
		assertEquals(6, rows.getChildCount());
		assertEquals("电话 " + info.companyTel, row(rows, 0));
		assertEquals("邮箱 " + info.companyEmail, row(rows, 1));
		assertEquals("传真 " + info.companyFax, row(rows, 2));
		assertEquals("客服 " + info.serviceTel, row(rows, 3));
		assertEquals("网址 " + info.companySite, row(rows, 4));
		assertEquals("地址 " + info.companyAddr, row(rows, 5));
		click(about, R.id.btn_finish);

		// asked once per process: opened again, it shows what it got
		String before = info.companyName;
		// This changes the server's object directly, so a new request would return the new name;
		// seeing the old name means no request was made.
		info.companyName = "改名后的公司";
		Activity again = openMenu(main, "关于我们");
		assertEquals(before, text(again, R.id.tv_companyName));
	}
}
