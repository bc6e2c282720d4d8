package com.veldetra.view.dialog.ios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The zone screens pick ALARM_TYPE[which - 1] and the settings screen reads "N分钟" as which = N,
 * so a sheet item reports its position counting from 1, and closes the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionSheetDialogTest {

	@Test
	public void itemsReportTheirPositionCountingFromOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> picked = new ArrayList<Integer>();
		ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				picked.add(which);
			}
		};
		ActionSheetDialog sheet = new ActionSheetDialog(activity).builder().setTitle("报警响铃时长")
				.setCancelable(true);
		for (int i = 1; i <= 5; i++) {
			sheet.addSheetItem(i + "分钟", ActionSheetDialog.SheetItemColor.Blue, listener);
		}
		sheet.show();
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView third = findText(dialog.getWindow().getDecorView(), "3分钟");
		assertNotNull(third);
		third.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, picked.size());
		assertEquals(3, (int) picked.get(0));
		assertFalse(dialog.isShowing());
	}

	private static TextView findText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
