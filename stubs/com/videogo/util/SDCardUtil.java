// Stand-in for the EZ Open SDK's SDCardUtil (com.videogo.util), which no registry serves: the state and
// free room of the phone's external storage.
package com.videogo.util;

import android.os.Environment;

public class SDCardUtil {

	public static boolean isSDCardUseable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes on the external storage. */
	public static long getSDCardRemainSize() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}
}
