/*
 * Gives each subclass screen one startup order in onCreate: context, settings, restored state,
 * layout, view injection, then subclass view setup. Each window focus change queues a handler run
 * that records the status bar height once. While resumed the screen is the application's current
 * notifier. On destroy the progress dialog is dismissed and pending handler work dropped.
 */
package com.dratelor.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dratelor.base.IHandlerLikeNotify;
import com.lidroid.xutils.ViewUtils;
import com.veldetra.global.MyApplication;
import com.veldetra.shikealarm.view.NewProgressDialog;
import com.veldetra.util.QrSharedUtil;

public abstract class BaseActivity extends AppCompatActivity implements
		IHandlerLikeNotify {
	protected Activity context;
	protected NewProgressDialog mProgressDialog = new NewProgressDialog();
	protected final MyHandler mHandler = new MyHandler(this);

	protected abstract void initViews(Bundle savedInstanceState);

	protected abstract int getLayout();

	protected void initSettings() {
	}

	protected void setKeepScreenOn() {
	}

	/**
	 * A subclass that overrides this must still call super, because this is the only route from
	 * onSaveInstanceState to the framework's own state saving.
	 */
	protected void saveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected void restoreData(Bundle savedInstanceState) {

	}

	protected void onHandlerRunnable(int what, Object obj) {
	}

	protected static final class MyRunnable implements Runnable {

		private final MyHandler mHandler;
		private final int what;
		private Object obj;

		public MyRunnable(MyHandler mHandler, int what, Object obj) {
			super();
			this.mHandler = mHandler;
			this.what = what;
			this.obj = obj;
		}

		@Override
		public void run() {
			// When get() returns null there is no activity to call, so the run does nothing.
			final BaseActivity activity = mHandler.get();
			if (null != activity) {
				activity.onHandlerRunnable(what, obj);

				/* 窗口焦点变化消息 */
				if (what == -3289943) {

					// The top of the visible display frame is stored as the status bar height only
					// while the saved value is 0, so the first reading is kept.
					Rect frame = new Rect();
					/* 获取当前状态栏高度 */
					activity.context.getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(frame);
					if (QrSharedUtil.getInt(activity.context, "StatusBarHeigth") == 0) {
						QrSharedUtil.putInt(activity.context, "StatusBarHeigth",
								frame.top);
					}

				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		saveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned first so that subclass hooks such as initSettings can already use context.
		context = this;
		super.onCreate(savedInstanceState);
		initSettings();
		if (null != savedInstanceState) {
			restoreData(savedInstanceState);
		}
		setContentView(getLayout());
		setKeepScreenOn();
		// Injection must follow setContentView so the annotated views exist, and initViews comes
		// after it so those fields are filled.
		ViewUtils.inject(this); // 注入view和事件
		initViews(savedInstanceState);

	}

	protected void onHandleMessage(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mHandler.postDelayed(new MyRunnable(mHandler,
				-3289943, null), 200);

	}


	protected void onResume() {
		super.onResume();
		((MyApplication) getApplication()).setCurrentNotifyer(this);
	}

	@Override
	protected void onDestroy() {
		mProgressDialog.dismiss();
		// Null removes every pending message and runnable, including a focus run still in its 200
		// ms delay, so none reaches a destroyed screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		System.gc();
		super.onLowMemory();
	}

}
