package com.veldetra.view.selector.wheeldate;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the display an activity is shown on, in pixels.
 */
public class ScreenInfo {
	private final Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		// Full height of the activity's default display, read again on each call so it follows
		// rotation.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
}
