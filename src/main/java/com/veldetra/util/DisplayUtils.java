/*
 * Converts dp to pixels and reads the screen size from the context's display metrics, fetched
 * afresh on each call.
 */
package com.veldetra.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtils {

	/**
	 * dp转px，四舍五入
	 */
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds half up for non-negative values: 3 dp at density
		// 1.5 is 4.5, plus 0.5 is 5.0, giving 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度（px）
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
