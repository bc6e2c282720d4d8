/*
 * Reads and writes string, int and boolean values in one private SharedPreferences file, opened by
 * name on each call. Every put is its own edit, written with commit, which blocks until the write
 * finishes.
 */
package com.veldetra.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置（一个固定的SharedPreferences文件）
 */
public class QrSharedUtil {

	private static final String FILE_NAME = "qr_shared_data";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有保存过时返回null
	 */
	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		// Under the SharedPreferences contract a null value removes the key, so getString returns
		// null again afterwards.
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过时返回0
	 */
	public static int getInt(Context context, String key) {
		// A stored 0 and a missing key both read as 0.
		return getPreferences(context).getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
