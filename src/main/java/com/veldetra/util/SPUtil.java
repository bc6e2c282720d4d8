/*
 * Saves and reads single values in a private SharedPreferences file named by the caller. The
 * runtime class of the value being written, or of the default being read, picks the typed put or
 * get. A value is only read back correctly with a default of the class it was written with.
 * Anything outside Integer, Boolean, Float and Long is kept as its toString() text.
 */
package com.veldetra.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写SharedPreferences，类型由默认值或写入值决定
 * （String、Integer、Boolean、Float、Long）
 */
public class SPUtil {

	/**
	 * commit() writes synchronously, so the file holds the new value before this returns.
	 */
	public static void setParam(Context context, String fileName, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type falls through to here, for example a Double 2.5 is stored as the
			// string "2.5" and must be read with a String default.
			editor.putString(key, object == null ? null : object.toString());
		}
		editor.commit();
	}

	/**
	 * 读取key的值，没有保存过时返回defaultObject
	 */
	public static Object getParam(Context context, String fileName, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A String default, any other type and null all end here, so a Double default 2.5 is
		// looked up as the string "2.5".
		return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
	}
}
