package com.veldetra.shikealarm.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikealarm.AppTestBase;
import com.veldetra.shikealarm.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the account and settings tests share: dialogs, sheets, toasts, the local DB. */
public abstract class AccountTestBase extends AppTestBase {

	/** Clicks a view of the dialog shown last. */
	protected void clickInDialog(int id) {
		// Only the latest dialog is searched; an id that dialog lacks fails the test.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	/** Clicks the view showing exactly this text under root (a sheet's item, a button). */
	protected void clickText(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			fail("nothing shows " + text);
		}
		v.performClick();
		idle();
	}

	/** Clicks the item of this text in the sheet or dialog shown last. */
	protected void clickInDialog(String text) {
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	private static View find(View v, String text) {
		// The whole text must match; the first match in depth-first order wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The first value the query finds in the app's local database, or null. */
	protected String dbValue(String sql, String... args) {
		// Opens the app's database file read-only for this one query; the handle is closed even
		// when the query throws.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ShiKeAlarm9").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, args)) {
			// Only the first column of the first row is read; there are no rows gives null.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void waitForToast(final String text) throws Exception {
		waitUntil(() -> text.equals(toast()));
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new start of the process: the statics the code keeps per process are back at their start values. */
	protected void newProcess() {
		// Tests share these statics within one run, so a second login in the same test needs them
		// back at start values.
		Constant.firstLogin = true;
		Constant.logout = false;
		Constant.ACCESS_TOKEN = "";
	}
}
