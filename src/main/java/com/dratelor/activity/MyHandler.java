package com.dratelor.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of a JV screen. It holds the screen weakly, so pending messages do not keep a
 * closed screen alive, and hands each message to the screen's onHandleMessage.
 */
public class MyHandler extends Handler {

	private final WeakReference<BaseActivity> activity;

	public MyHandler(BaseActivity activity) {
		// The main looper is used, so messages run on the UI thread whichever thread builds the
		// handler.
		super(Looper.getMainLooper());
		this.activity = new WeakReference<BaseActivity>(activity);
	}

	public BaseActivity get() {
		return activity.get();
	}

	@Override
	public void handleMessage(Message msg) {
		BaseActivity activity = get();
		// Once the screen has been collected, the message is dropped.
		if (activity != null) {
			activity.onHandleMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	}
}
