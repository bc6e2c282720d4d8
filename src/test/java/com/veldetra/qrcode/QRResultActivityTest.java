/*
 * Builds QRResultActivity directly with a "result" extra and checks that the text is shown in the
 * edit field, that copying puts the same text on the clipboard with a confirmation toast, and that
 * back finishes the screen.
 */
package com.veldetra.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.veldetra.shikealarm.AppTestBase;
import com.veldetra.shikealarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Opened by its intent (nothing starts it): shows the text it is given and copies it. */
@RunWith(RobolectricTestRunner.class)
public class QRResultActivityTest extends AppTestBase {

	@Test
	public void theGivenTextIsShownAndCopied() {
		QRResultActivity a = Robolectric.buildActivity(QRResultActivity.class,
				new Intent(app, QRResultActivity.class).putExtra("result", "DHCP=0&IP=&GT=&NM=&AP=HomeNet&PW=home12345&")).setup().get();
		assertEquals("DHCP=0&IP=&GT=&NM=&AP=HomeNet&PW=home12345&", text(a, R.id.qr_result_et));
		click(a, R.id.result_copy_btn);
		assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// Reads the first item of the system clipboard's primary clip, so the copied text itself
		// is compared, not only the toast.
		assertEquals("DHCP=0&IP=&GT=&NM=&AP=HomeNet&PW=home12345&", clip.getPrimaryClip().getItemAt(0).getText().toString());
		click(a, R.id.qr_result_back_btn);
		assertTrue(a.isFinishing());
	}
}
