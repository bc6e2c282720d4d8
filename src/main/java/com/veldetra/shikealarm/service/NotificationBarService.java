/*
 * Sends an ACTION_TAG broadcast of type ACTIVITY_CREATE that carries the caller's runtime class
 * name; unlike NotifyService's broadcasts, it sets no target package.
 */
package com.veldetra.shikealarm.service;

import android.content.Context;
import android.content.Intent;

public class NotificationBarService {
	public static void sendBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setAction("ACTION_TAG");
		intent.putExtra("SEND_TYPE_TAG", "ACTIVITY_CREATE");
		intent.putExtra("ACTIVITY_NAME_TAG", context.getClass().getName());
		context.sendBroadcast(intent);
	}
}
