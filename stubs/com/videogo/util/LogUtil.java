// Stand-in for the EZ Open SDK's LogUtil (com.videogo.util), which no registry serves: android.util.Log.
package com.videogo.util;

import android.util.Log;

public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
