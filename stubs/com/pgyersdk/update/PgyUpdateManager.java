// Stand-in for the Pgyer update SDK's PgyUpdateManager (com.pgyersdk.update), an update service
// which no registry serves and this machine can't reach: a plain check that finds no newer build,
// answered on the main thread as the real check answers after its request.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {

	public static void register(Activity activity, final UpdateManagerListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNoUpdateAvailable();
			}
		});
	}
}
