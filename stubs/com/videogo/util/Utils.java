// Stand-in for the EZ Open SDK's Utils (com.videogo.util), which no registry serves: a toast and the
// text of an error with its code.
package com.videogo.util;

import android.content.Context;
import android.widget.Toast;

public class Utils {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** The string resource followed by the error code, e.g. "播放失败(400034)". */
	public static String getErrorTip(Context context, int resId, int errorCode) {
		return context.getString(resId) + "(" + errorCode + ")";
	}
}
