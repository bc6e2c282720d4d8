package com.dratelor.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.Jni;
import com.veldetra.global.Constant;
import com.veldetra.shikealarm.AppTestBase;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.DeviceListActivity;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.veldetra.util.ActivityList;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Drives the SK838 screens from the device list of demo01 (who owns the camera ABC-9101). The
 * phone's network and Wi-Fi are set as the phone would report them; the camera is the stand-in
 * device behind com.dratelor.Jni.
 */
public abstract class SK838TestBase extends AppTestBase {
	/**
	 * Serial as the device list shows it; the camera's link reports group "ABC" and sn 9101.
	 */
	protected static final String CAMERA = "ABC-9101";
	protected ActivityController<DeviceListActivity> list;

	/**
	 * The camera is one device for all tests: hang up what a test left connected (and recording);
	 * and close the screens left open, which the app's static screen list would otherwise keep.
	 */
	@After
	public void hangUpCameraAndCloseScreens() {
		// Channel 0, the one camera() inspects.
		Jni.disconnect(0);
		ActivityList.getInstance().closeAll();
	}

	/** loginFromStart, keeping the device list's controller so that the user can come back to it. */
	protected Activity login() throws Exception {
		final Activity login = launchToLogin();
		type(login, R.id.et_account, "demo01");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		waitUntil(() -> login.isFinishing());
		// Built from the intent the login screen started, and kept so later screens can be opened
		// from it.
		list = Robolectric.buildActivity(DeviceListActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		// The list is complete once it holds every device the server has for demo01.
		waitUntil(() -> Constant.listDeviceDB.size() == server.state().devicesOf("demo01").size());
		return list.get();
	}

	/** The phone's network (Wi-Fi, mobile data or none); the system broadcasts it, sticky as on a phone. */
	protected void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo w = info(ConnectivityManager.TYPE_WIFI, wifi);
		NetworkInfo m = info(ConnectivityManager.TYPE_MOBILE, mobile);
		// Wi-Fi wins when both are up; there is no active network when neither is.
		shadowOf(cm).setActiveNetworkInfo(wifi ? w : mobile ? m : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
		// Sticky, so receivers registered later also get the current state; the idle then delivers
		// it before returning.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static NetworkInfo info(int type, boolean up) {
		return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** The phone's Wi-Fi: off (null), or on and joined to the access point named. */
	protected void wifi(String ssid) {
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(ssid != null);
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (ssid != null) {
			shadowOf(info).setSSID(ssid);
			// A network id other than -1 makes the info read as joined to the access point.
			shadowOf(info).setNetworkId(1);
		}
		shadowOf(wm).setConnectionInfo(info);
	}

	/** Like waitUntil, but the main looper's clock runs too, so the screens' postDelayed steps come due. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten seconds of real time. Each round moves the looper 50 ms and sleeps 20 ms so the
		// camera's threads progress.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached");
	}

	/** The device list's row for this serial, or null; tapped (its body or more button) when asked. */
	protected DeviceVo row(String sn, Boolean tapMore) {
		ListView lv = (ListView) list.get().findViewById(R.id.device_listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object row = lv.getAdapter().getItem(i);
			if (row instanceof DeviceVo && sn.equals(((DeviceVo) row).getSn())) {
				if (tapMore != null) {
					// true taps the more button (btn_icon), false the row body (toolitem).
					lv.getAdapter().getView(i, null, lv).findViewById(tapMore ? R.id.btn_icon : R.id.toolitem).performClick();
					shadowOf(Looper.getMainLooper()).idle();
				}
				return (DeviceVo) row;
			}
		}
		return null;
	}

	/** Opens the camera from the device list, on Wi-Fi, and waits for its first frame. */
	protected JVVideoMainActivity openCamera() throws Exception {
		network(true, false);
		row(CAMERA, false);
		final Activity video = openNext(list.get());
		waitFor(() -> video.findViewById(R.id.ll_initHint).getVisibility() == View.GONE);
		return (JVVideoMainActivity) video;
	}

	/** The views of this type under root, in layout order. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> List<T> views(View root, Class<T> type, List<T> out) {
		// A match is not searched further, so views nested inside a match are not collected.
		// Buttons, being TextViews, are.
		if (type.isInstance(root)) {
			out.add((T) root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				views(((ViewGroup) root).getChildAt(i), type, out);
			}
		}
		return out;
	}

	/** Taps the list item or the button with this text in the dialog shown last. */
	protected void choose(String text) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		for (ListView lv : views(root, ListView.class, new ArrayList<ListView>())) {
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
				// Items compare by their text, so any item type works through toString.
				if (text.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
					lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			}
		}
		for (TextView v : views(root, TextView.class, new ArrayList<TextView>())) {
			// Only shown views count, so a hidden button with the same text is never tapped.
			if (v.isShown() && text.equals(v.getText().toString())) {
				v.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no '" + text + "' in the dialog");
	}

	/** The texts shown in the dialog shown last. */
	protected static String dialogText() {
		StringBuilder b = new StringBuilder();
		for (TextView v : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
			b.append(v.isShown() ? v.getText() + "\n" : "");
		}
		return b.toString();
	}

	/** One touch event at (x, y): local for getX users, on screen for getRawX users (the same here). */
	protected static void touch(View v, int action, float x, float y) {
		// Down and event time are 0, with no meta state. The event has no offset, so raw and local
		// coordinates are the same.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A state of the stand-in camera's link on a channel index (ptzCmd, quality, talking...), null when not connected. */
	protected static Object camera(String field) throws Exception {
		Field links = Jni.class.getDeclaredField("links");
		links.setAccessible(true);
		// Read under the Jni class lock, so a link is not read while code holding that lock
		// changes it.
		synchronized (Jni.class) {
			// Key 0 is the link on channel index 0.
			Object link = ((Map<?, ?>) links.get(null)).get(0);
			if (link == null) {
				return null;
			}
			Field f = link.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return f.get(link);
		}
	}
}
