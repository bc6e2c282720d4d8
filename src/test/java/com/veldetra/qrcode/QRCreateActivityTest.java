/*
 * Opens QRCreateActivity with a text and an SSID extra to check its two failures. Empty text gives
 * the failure toast and finishes the screen. With storage removed, a Wi-Fi config text gives the
 * no-card toast and finishes, and the drawing then fails too, giving a second toast.
 */
package com.veldetra.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.veldetra.shikealarm.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The QR screen's errors: nothing to draw, or no card to save the picture on (drawing it: NewWIFISearchActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class QRCreateActivityTest extends AppTestBase {

	@Test
	public void withoutTextOrCardItSaysSoAndCloses() throws Exception {
		// Storage is mounted first, so the empty text is the only failure in the first case.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QRCreateActivity empty = open("");
		assertEquals("二维码生成失败，请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());

		ShadowToast.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		final QRCreateActivity noCard = open("DHCP=0&IP=&GT=&NM=&AP=HomeNet&PW=home12345&");
		assertTrue(noCard.isFinishing());
		assertTrue(ShadowToast.showedToast("未找到SD卡，请确认"));
		// with nowhere to save, drawing fails too
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("二维码生成失败，请重试", ShadowToast.getTextOfLatestToast());
	}

	private QRCreateActivity open(String text) {
		// setup runs create, start and resume, so the checks in the screen's startup have already
		// fired.
		return Robolectric.buildActivity(QRCreateActivity.class,
				new Intent(app, QRCreateActivity.class).putExtra("QR_URL_KEY", text).putExtra("QR_SSID_KEY", "HomeNet")).setup().get();
	}
}
