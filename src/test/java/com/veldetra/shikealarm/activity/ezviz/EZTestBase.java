package com.veldetra.shikealarm.activity.ezviz;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.qrcode.QRCaptureActivity;
import com.veldetra.shikealarm.AppTestBase;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.DeviceListActivity;
import com.veldetra.util.ActivityList;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.util.LocalInfo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the EZ screens as a user would: the device list kept as a controller (to bring it back to
 * the front), dialogs and lists by their texts, the EZ cloud seeded with cameras as they exist
 * before anyone adds them.
 */
public abstract class EZTestBase extends AppTestBase {
	/**
	 * Set only by loginMain; resumeMain needs it, so a test must log in first.
	 */
	protected ActivityController<DeviceListActivity> mainController;

	/** A new process: no screens left from an earlier test, the SDK's in-memory settings fresh. */
	@Before
	public void freshProcess() {
		// Static state outlives a test in one JVM. Screens still in ActivityList are closed and
		// the SDK's sound setting is reset to on.
		ActivityList.getInstance().closeAll();
		LocalInfo.getInstance().setSoundOpen(true);
	}

	/** As loginFromStart, keeping the device list's controller. */
	protected DeviceListActivity loginMain(final String account) throws Exception {
		final Activity login = launchToLogin();
		type(login, R.id.et_account, account);
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		waitUntil(() -> login.isFinishing());
		// Built from the intent login started, not through openNext, so the controller can drive
		// the list's lifecycle later.
		mainController = Robolectric.buildActivity(DeviceListActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		// Waits until the local list holds at least as many devices as the server has for the
		// account.
		waitUntil(() -> Constant.listDeviceDB.size() >= server.state().devicesOf(account).size());
		return mainController.get();
	}

	/** Logged in as demo01, then 取得授权 on the first dialog and signed in to the EZ account. */
	protected DeviceListActivity signedIn(String ezAccount) throws Exception {
		DeviceListActivity main = loginMain("demo01");
		signInFromDialog(ezAccount);
		return main;
	}

	/** The list comes back to the front (after a screen on top of it closed). */
	protected void resumeMain() {
		// Takes the list through a full background-to-front cycle, then runs the work its
		// callbacks posted.
		mainController.pause().stop().restart().start().resume();
		idle();
	}

	/** 取得授权 on the auth dialog, then the sign-in page with the EZ account typed in. */
	protected void signInFromDialog(String ezAccount) {
		clickInDialog("取得授权");
		Intent page = shadowOf(app).getNextStartedActivity();
		assertNotNull(page);
		signIn(start(page), ezAccount);
	}

	protected void signIn(Activity page, String ezAccount) {
		// The first EditText is the account and the second the password, which is always "pw"
		// followed by the account.
		List<EditText> fields = views(page.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText(ezAccount);
		fields.get(1).setText("pw" + ezAccount);
		clickText(page.getWindow().getDecorView(), "登录");
	}

	/** A camera of the cloud that the signed-in EZ account added (from another phone). */
	protected static void ownCamera(String serial, String name, int cameras, boolean online, boolean encrypt) {
		// Every camera seeded here has the code ABCDEF, and is added with it.
		EZOpenSDK.addCloudDevice(serial, "ABCDEF", name, cameras, online, encrypt);
		try {
			MyApplication.getOpenSDK().addDevice(serial, "ABCDEF");
		} catch (BaseException e) {
			// an offline camera is added all the same
		}
	}

	/** The row of the EZ section that shows the name, once the list has loaded it. */
	protected View ezRow(Activity main, final String name) throws Exception {
		final View[] row = new View[1];
		// Rescans all rows until the name shows. If several rows show it, the last one is taken.
		waitUntil(() -> {
			LinearLayout root = (LinearLayout) main.findViewById(R.id.ll_ez_root);
			for (int i = 0; i < root.getChildCount(); i++) {
				if (((TextView) root.getChildAt(i).findViewById(R.id.itemtext)).getText().toString().equals(name)) {
					row[0] = root.getChildAt(i);
				}
			}
			return row[0] != null;
		});
		return row[0];
	}

	/** 添加设备 → 海康萤石云设备, the scanner shown a QR code holding the text, its result back on the list. */
	protected void scan(Activity main, String text) throws Exception {
		click(main, R.id.btn_right);
		clickItem("海康萤石云设备");
		// One start is recorded both as for-result and as plain. The plain copy is taken off at
		// once so a later openNext does not find the scanner.
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).getNextStartedActivity(); // the same start, as a plain one
		QRCaptureActivity capture = (QRCaptureActivity) start(scan.intent);
		// The frame is 300×300 grey bytes in row-major order. Index i maps to x = i % 300, y = i /
		// 300; for example, 301 is (1, 1). Dark modules become 0 and light ones 255.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		byte[] frame = new byte[300 * 300];
		for (int i = 0; i < frame.length; i++) {
			frame[i] = (byte) (m.get(i % 300, i / 300) ? 0 : 255);
		}
		capture.decodeFrame(frame, 300, 300);
		// The scanner's result is handed back to the list by hand, as the list started it.
		shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		idle();
	}

	/** The phone joins the Wi-Fi network (null: no network at all). */
	protected void network(String ssid) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With null there is no active network. The Wi-Fi connection info is left as it was.
		NetworkInfo info = ssid == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
		if (ssid != null) {
			WifiInfo wifi = ShadowWifiInfo.newInstance();
			shadowOf(wifi).setSSID(ssid);
			shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		}
	}

	/** Opens the screen the activity started last, keeping its controller. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> openController(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		// The screen's class is loaded from the intent's component name, so the intent must name
		// one.
		return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static int imageOf(View image) {
		// The id of the resource the drawable was created from. The view must be an ImageView with
		// a resource drawable.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last dialog still showing that shows the text, or null. */
	protected static Dialog dialogWith(String text) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest first. Dismissed dialogs stay in the shown list, hence the isShowing check.
		for (int i = shown.size() - 1; i >= 0; i--) {
			// The text only has to appear within the dialog's joined texts, so part of a longer
			// text also matches.
			if (shown.get(i).isShowing() && texts(shown.get(i)).contains(text)) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Clicks the text in the showing dialog that holds it. */
	protected static void clickInDialog(String text) {
		Dialog dialog = dialogWith(text);
		assertNotNull("no dialog shows " + text, dialog);
		clickText(dialog.getWindow().getDecorView(), text);
	}

	/** Picks the item of a showing dialog's list that shows the text. */
	protected static void clickItem(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only lists of dialogs still showing are searched. Items are compared by their
			// String.valueOf.
			for (ListView list : dialog.isShowing() ? views(dialog.getWindow().getDecorView(), ListView.class) : new ArrayList<ListView>()) {
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
						list.performItemClick(null, i, i);
						idle();
						return;
					}
				}
			}
		}
		// Fails the test when no showing list has the item.
		throw new AssertionError("no item " + text);
	}

	/** The verify-code dialog, when one is showing. */
	protected static Dialog verifyCodeDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.et_verify_code) != null) {
				return d;
			}
		}
		return null;
	}

	/** Types into the verify-code dialog and presses its OK. */
	protected static void typeVerifyCode(String code) {
		Dialog dialog = verifyCodeDialog();
		assertNotNull("no verify-code dialog", dialog);
		((EditText) dialog.findViewById(R.id.et_verify_code)).setText(code);
		// btn_pos is the dialog's OK.
		dialog.findViewById(R.id.btn_pos).performClick();
		idle();
	}

	protected static void clickText(View root, String text) {
		for (TextView v : views(root, TextView.class)) {
			// Clicks the first shown view with exactly this text, in depth-first order; buttons
			// count, being TextViews.
			if (text.equals(v.getText().toString()) && v.isShown()) {
				v.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no view shows " + text);
	}

	protected static String texts(Dialog dialog) {
		StringBuilder all = new StringBuilder();
		for (TextView v : views(dialog.getWindow().getDecorView(), TextView.class)) {
			if (v.isShown()) {
				// Only shown views count; each text is followed by '|'.
				all.append(v.getText()).append('|');
			}
		}
		return all.toString();
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth-first, each parent before its children, so index order follows the layout.
		if (type.isInstance(root)) {
			found.add((T) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
