/*
 * Two context helpers: one asks ConnectivityManager whether an active network is connected, the
 * other stops one of this app's services by class name.
 */
package com.veldetra.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 应用相关工具
 */
public class QrAppUtil {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable, as does a network that exists
		// but is not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 停止本应用中的服务
	 * @param className 服务的完整类名
	 */
	public static void stopRunningService(Context context, String className) {
		Intent intent = new Intent();
		// The explicit component pairs the app's own package name with className, so a service in
		// another package is not matched.
		intent.setComponent(new ComponentName(context.getPackageName(), className));
		context.stopService(intent);
	}
}
