package com.veldetra.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.veldetra.db.model.OperationFeedbackLogDB;
import com.veldetra.db.service.xutils.HistoryDBService;
import com.veldetra.db.service.xutils.OperationFeedbackLogDBService;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.operation.OperationTestBase;
import com.veldetra.shikealarm.util.SoundPoolUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

import standin.server.CloudState;

@RunWith(RobolectricTestRunner.class)
public class DDClientServiceTest extends OperationTestBase {
	static final String SN = "2390A1B2C3D40001";

	View overlay() {
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v.findViewById(R.id.txt_location) != null) {
				return v;
			}
		}
		return null;
	}

	static String line(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	boolean played(int raw) throws Exception {
		Field f = SoundPoolUtil.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		SoundPool pool = (SoundPool) f.get(null);
		return pool != null && shadowOf(pool).wasResourcePlayed(raw);
	}

	/** The first row the app's database gives for the query, its columns joined by "|". */
	String row(String sql, String... args) {
		android.database.sqlite.SQLiteDatabase db = app.openOrCreateDatabase("ShiKeAlarm9", 0, null);
		android.database.Cursor c = db.rawQuery(sql, args);
		StringBuilder sb = new StringBuilder();
		if (c.moveToFirst()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				sb.append(i == 0 ? "" : "|").append(c.getString(i));
			}
		}
		c.close();
		return sb.toString();
	}

	Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	@Test
	public void explore() throws Exception {
		Activity main = loginWithPush("demo01");
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		shadowOf(vibrator).setHasVibrator(true);
		System.out.println("FG " + shadowOf(push.get()).getLastForegroundNotification());
		server.raiseAlarm(SN, 4);
		long t0 = System.currentTimeMillis();
		waitUntil(() -> overlay() != null && played(R.raw.alarm) && shadowOf(vibrator).getPattern() != null);
		System.out.println("overlay ok " + (System.currentTimeMillis() - t0));
		System.out.println("played " + played(R.raw.alarm) + " vib " + shadowOf(vibrator).isVibrating() + java.util.Arrays.toString(shadowOf(vibrator).getPattern()) + shadowOf(vibrator).getRepeat() + " same " + (vibrator == app.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)) + " " + vibrator.hasVibrator());
		View o = overlay();
		System.out.println(line(o, R.id.txt_title) + "|" + line(o, R.id.txt_name) + "|" + line(o, R.id.txt_content) + "|" + line(o, R.id.txt_location) + "|" + line(o, R.id.txt_time));
		System.out.println("hist " + row("select type, content, time from history where account=? and sn=?", "demo01", SN));
		Notification n = notification();
		System.out.println("notif " + n.tickerText + " | " + n.extras);
	}
}
