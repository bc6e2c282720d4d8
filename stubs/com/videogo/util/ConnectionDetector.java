// Stand-in for the EZ Open SDK's ConnectionDetector (com.videogo.util), which no registry serves:
// the phone's network state from ConnectivityManager.
package com.videogo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
	public static final int NONE = 0;
	public static final int MOBILE = 1;
	public static final int OTHER = 2;
	public static final int WIFI = 3;

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** NONE, MOBILE, WIFI or OTHER for the connected network. */
	public static int getConnectionType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return MOBILE;
		default:
			return OTHER;
		}
	}
}
