/*
 * Shows a short Toast from any thread, posting it to the main looper when the caller is elsewhere.
 */
package com.veldetra.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具，任何线程都可调用：非主线程时转到主线程显示
 */
public class QrToastUtil {

	public static void showToast(final Context context, final String msg) {
		// On a thread without a looper myLooper() is null, which also takes the posting branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showToast(Context context, int resId) {
		// The string is looked up on the calling thread before the other overload takes over.
		showToast(context, context.getString(resId));
	}
}
