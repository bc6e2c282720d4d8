/*
 * Drives the SK838 add-camera flow from the device list's add menu, through the networking screen
 * and the serial-entry screen, to the device-add screen, and then checks the server's record of
 * the device. The first test enters a valid serial, which shows upper-cased, names the camera and
 * finds it bound to the logged-in account. The second runs malformed serials into the format-help
 * dialog, then submits a serial that is already bound and expects a refusal that leaves the stored
 * name as it was.
 */
package com.dratelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.veldetra.shikealarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a camera by its typed serial ("group letters-number"), from the add menu's Wi-Fi screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoSerialNumberAddActivityTest extends SK838TestBase {

	/**
	 * Each step starts the next screen, so the order matters: openNext reads the activity that the
	 * click just before it started, and the screen returned is the serial-entry one.
	 */
	private Activity openSerialEntry() throws Exception {
		wifi("HomeAP");
		login();
		click(list.get(), R.id.btn_right);
		choose("838视频设备");
		Activity net = openNext(list.get());
		click(net, R.id.btn_sn_add);
		return openNext(net);
	}

	@Test
	public void aTypedSerialIsAddedToTheAccount() throws Exception {
		Activity entry = openSerialEntry();
		type(entry, R.id.et_content1, "cam-77");
		// Lowercase typed into the field reads back in uppercase, and the clear button shows once
		// the field holds text.
		assertEquals("CAM-77", text(entry, R.id.et_content1));
		assertEquals(View.VISIBLE, entry.findViewById(R.id.btn_clear1).getVisibility());
		click(entry, R.id.btn_next);
		final Activity add = openNext(entry);
		assertEquals("CAM-77", text(add, R.id.tv_sn));
		type(add, R.id.et_name, "车库");
		click(add, R.id.btn_commit);
		// The commit reply comes back on another thread, so the test waits for the add screen to
		// finish before it reads the toast.
		waitFor(() -> add.isFinishing());
		assertEquals("设备添加成功", ShadowToast.getTextOfLatestToast());
		// A successful add finishes the entry screen as well, so going back does not return to it.
		assertTrue(entry.isFinishing());
		assertEquals("demo01", server.state().device("CAM-77").owner);
		assertEquals("车库", server.state().device("CAM-77").name);
	}

	@Test
	public void otherFormatsGetTheFormatHelpAndABoundCameraIsRefused() throws Exception {
		Activity entry = openSerialEntry();
		// The cases are empty, no dash, digits before the dash, two dashes, nothing after the
		// dash, and a letter among the digits; each must raise the dialog and start no screen. The
		// dialog shadow is reset before each round so each round checks its own dialog.
		for (String bad : new String[] { "", "CAM77", "77-1", "CAM-7-7", "CAM-", "CAM-7X" }) {
			ShadowDialog.reset();
			type(entry, R.id.et_content1, bad);
			click(entry, R.id.btn_next);
			assertTrue(bad, dialogText().contains("视频设备序列号格式为：SN-12345678"));
			assertNull(bad, shadowOf(entry).getNextStartedActivity());
			choose("我知道了");
		}
		click(entry, R.id.btn_clear1);
		assertEquals("", text(entry, R.id.et_content1));

		type(entry, R.id.et_content1, CAMERA);
		click(entry, R.id.btn_next);
		final Activity add = openNext(entry);
		type(add, R.id.et_name, "又一个");
		click(add, R.id.btn_commit);
		waitFor(() -> "设备已被绑定".equals(ShadowToast.getTextOfLatestToast()));
		// The refused add leaves the name the server already held for CAMERA, not the one typed
		// here.
		assertEquals("门口摄像机", server.state().device(CAMERA).name);
	}
}
