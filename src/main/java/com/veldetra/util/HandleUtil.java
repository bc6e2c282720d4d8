/*
 * Keeps one shared instance bound to the first Context passed in; each executeHandleItem call
 * starts its own thread and Handler, so calls do not wait for each other.
 */
package com.veldetra.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 在子线程中执行Get，完成后在主线程中执行Upadte
 *方法调用：设置handleItem的回调，调用executeHandleItem(handleItem)方法
 */
public class HandleUtil {

	static HandleUtil zeroHttpUtils;
	static List<HandleItem> taskList = new ArrayList<HandleItem>();
	Context context;

	public static HandleUtil getInstance(Context context) {
		if (zeroHttpUtils == null) {
			zeroHttpUtils = new HandleUtil(context);
			taskList.clear();
		}
		return zeroHttpUtils;
	}

	private HandleUtil(Context context) {
		this.context = context;
	}


	public void executeHandleItem(final HandleItem handleItem) {
		if (handleItem != null) {
			// Bound to the main looper, so Upadte runs on the UI thread after Get has returned on
			// the worker thread.
			final Handler handler = new Handler(context.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					String obj = (String) msg.obj;
					if ("yes".equals(obj)) {
						handleItem.handleCallBack.Upadte();
					}
				}
			};

			class GetThreed extends Thread {

				@Override
				public void run() {
					super.run();
					handleItem.handleCallBack.Get();
					Message message = new Message();
					message.obj = "yes";
					// The message is sent only after Get returns normally; if Get throws, Upadte
					// is never called.
					handler.sendMessage(message);
				}

			}
			new GetThreed().start();
		}

	}
}
