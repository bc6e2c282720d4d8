package com.veldetra.shikealarm.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veldetra.qrcode.QRCaptureActivity;
import com.veldetra.shikealarm.AppTestBase;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.db.DBService;
import com.veldetra.shikealarm.vo.http.DeviceVo;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** What the device screens' tests do as a user: tap texts in dialogs, find rows, pull, scan. */
public abstract class DeviceJobsBase extends AppTestBase {

	/** The group database is a process-wide singleton; the next test's phone starts without its groups. */
	@After
	public void forgetGroups() throws Exception {
		// Clearing the private singleton by reflection makes the next test's app open a new
		// instance.
		Field single = DBService.class.getDeclaredField("dbService");
		single.setAccessible(true);
		single.set(null, null);
	}

	/** Taps the sheet item, button or list item showing the text in the newest open dialog holding it. */
	protected void tap(String text) {
		if (!walkDialogs(text, null)) {
			throw new AssertionError("no open dialog shows " + text);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the open dialogs, newest first. */
	protected String dialogText() {
		StringBuilder sb = new StringBuilder();
		walkDialogs(null, sb);
		return sb.toString();
	}

	protected View dialogView(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The newest dialog is searched first; dismissed dialogs stay in this list, so each one
		// must still be showing.
		for (int i = shown.size() - 1; i >= 0; i--) {
			View v = shown.get(i).getWindow().getDecorView().findViewById(id);
			if (shown.get(i).isShowing() && v != null) {
				return v;
			}
		}
		throw new AssertionError("no open dialog has view " + id);
	}

	private static boolean walkDialogs(String tap, StringBuilder text) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && walk(shown.get(i).getWindow().getDecorView(), tap, text)) {
				return true;
			}
		}
		return false;
	}

	private static boolean walk(View v, String tap, StringBuilder text) {
		// An invisible subtree is neither tapped nor collected.
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			// Adapter items are matched by their toString, not by the drawn row's text.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				String item = String.valueOf(list.getAdapter().getItem(i));
				if (item.equals(tap)) {
					// A match counts as found even if no listener handled the click.
					return list.performItemClick(list.getAdapter().getView(i, null, list), i, i) || true;
				} else if (text != null) {
					text.append(item).append('|');
				}
			}
		} else if (v instanceof TextView) {
			if (((TextView) v).getText().toString().equals(tap)) {
				return v.performClick() || true;
			} else if (text != null) {
				text.append(((TextView) v).getText()).append('|');
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (walk(((ViewGroup) v).getChildAt(i), tap, text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The fragment's view on the main screen (the drawers hold views of the same ids). */
	protected View listView(Activity main, int id) {
		return main.findViewById(R.id.main_content_frame_parent).findViewById(id);
	}

	/** The row of the device (or group) named so, as the list's adapter draws it. */
	protected View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DeviceVo && name.equals(((DeviceVo) item).getDeviceName())) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + name);
	}

	protected String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			sb.append(item instanceof DeviceVo ? ((DeviceVo) item).getDeviceName() + "|" : "");
		}
		return sb.toString();
	}

	protected static int rows(ListView list) {
		// The adapter also counts header and footer views, so these are taken off to leave only
		// the data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static TextView footer(ListView list) {
		// The footer is the adapter's last view, and its first child is the text showing the load
		// state.
		return (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	protected void clickIn(View row, int id) {
		row.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Another screen covered the activity and it comes back to the front. */
	protected void comeBack(Activity a) throws Exception {
		// the test monitor's registry is on the run's class path only
		Instrumentation in = (Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null);
		// A pause followed by a resume runs the screen's resume code, as when another screen had
		// covered it.
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags the pull-to-refresh layout down by a finger and lets go. */
	protected void pullDown(View layout) {
		// Ten events from y 10 to 460 in steps of 50: a down, eight moves and an up, a 450-pixel
		// drag at x 100.
		for (int y = 10; y <= 460; y += 50) {
			int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 460 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The scan the screen started: QRCaptureActivity sees a camera frame holding the text and answers the screen. */
	protected void scan(Activity from, String text) throws Exception {
		Intent request = shadowOf(from).getNextStartedActivity();
		QRCaptureActivity capture = (QRCaptureActivity) start(request);
		// The 240×240 QR matrix becomes a one-byte-per-pixel luminance frame, laid out row by row.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		byte[] frame = new byte[240 * 240];
		for (int i = 0; i < frame.length; i++) {
			// Dark modules are 0 and light ones 255; index i is column i mod 240 of row i div 240,
			// so byte 481 is column 1 of row 2.
			frame[i] = (byte) (m.get(i % 240, i / 240) ? 0 : 255);
		}
		// The frame is decoded directly with no camera, and the capture screen sets its result for
		// the caller.
		capture.decodeFrame(frame, 240, 240);
		// The capture's result code and intent go back to the requesting screen as its activity
		// result.
		shadowOf(from).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
