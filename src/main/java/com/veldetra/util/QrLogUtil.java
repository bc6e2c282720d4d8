/*
 * Writes error-level log lines, tagged either explicitly or with the simple class name of the
 * given context.
 */
package com.veldetra.util;

import android.content.Context;
import android.util.Log;

/**
 * 日志工具
 */
public class QrLogUtil {

	/**
	 * 以调用者的类名为标签输出错误日志
	 */
	public static void e(Context context, String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.e(context.getClass().getSimpleName(), String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
