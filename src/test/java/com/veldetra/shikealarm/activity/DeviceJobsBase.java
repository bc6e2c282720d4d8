package com.veldetra.shikealarm.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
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
import com.veldetra.shikealarm.vo.http.DeviceVo;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** What the device screens' tests do as a user: tap texts in dialogs, find rows, pull, scan. */
public abstract class DeviceJobsBase extends AppTestBase {

	/** Taps the view showing the text in the newest open dialog holding it (sheet item, button or list item). */
	protected void tap(String text) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog d = dialogs.get(i);
			if (d.isShowing() && tapIn(d.getWindow().getDecorView(), text)) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no open dialog shows " + text);
	}

	/** The view with the id in the newest open dialog holding one. */
	protected View dialogView(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			View v = dialogs.get(i).isShowing() ? dialogs.get(i).getWindow().getDecorView().findViewById(id) : null;
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no open dialog has view " + id);
	}

	/** The fragment's view with the id on the main screen (the drawers hold views of the same ids). */
	protected View listView(Activity main, int id) {
		return main.findViewById(R.id.main_content_frame_parent).findViewById(id);
	}

	/** Another screen covered the activity and it comes back to the front. */
	protected void comeBack(Activity a) throws Exception {
		// the test monitor's registry is on the run's class path only
		Instrumentation in = (Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null);
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the open dialogs, newest first. */
	protected String dialogText() {
		StringBuilder sb = new StringBuilder();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				collect(dialogs.get(i).getWindow().getDecorView(), sb);
			}
		}
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				sb.append(list.getAdapter().getItem(i)).append('|');
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	private static boolean tapIn(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
					list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
					return true;
				}
			}
			return false;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			v.performClick();
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (tapIn(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The row view of the device (or group) named so, as the list's adapter draws it. */
	protected View row(ListView list, String name) {
		int headers = list.getHeaderViewsCount();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DeviceVo && name.equals(((DeviceVo) item).getDeviceName())) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + name + " among " + (list.getAdapter().getCount() - headers));
	}

	/** The names of the list's device and group rows. */
	protected String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DeviceVo) {
				sb.append(((DeviceVo) item).getDeviceName()).append('|');
			}
		}
		return sb.toString();
	}

	protected void clickIn(View row, int id) {
		row.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags the pull-to-refresh layout down by a finger and lets go. */
	protected void pullDown(View layout) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 460; y += 50) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 460, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The scan the screen started: QRCaptureActivity is shown a camera frame holding the text, and
	 * what it returns goes back to the screen.
	 */
	protected void scan(Activity from, String text) throws Exception {
		Intent request = shadowOf(from).getNextStartedActivity();
		assertNotNull("no scan started", request);
		QRCaptureActivity capture = (QRCaptureActivity) start(request);
		int side = 240;
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[side * side];
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				frame[y * side + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		capture.decodeFrame(frame, side, side);
		shadowOf(from).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
