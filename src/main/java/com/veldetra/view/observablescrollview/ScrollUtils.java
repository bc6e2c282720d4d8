package com.veldetra.view.observablescrollview;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Helpers for scroll-driven effects.
 */
public final class ScrollUtils {

	private ScrollUtils() {
	}

	/**
	 * value limited to the range minValue..maxValue.
	 */
	public static float getFloat(float value, float minValue, float maxValue) {
		// Example: getFloat(5, 0, 1) is 1. If minValue exceeds maxValue the result is maxValue.
		return Math.min(maxValue, Math.max(minValue, value));
	}

	/**
	 * Runs runnable once, after the next layout pass of view.
	 */
	public static void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed before running, and through a fresh observer since the first may no
				// longer be alive, so the runnable runs once.
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				runnable.run();
			}
		});
	}
}
