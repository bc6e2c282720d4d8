/*
 * Shows a screen that sends the user to the system app-details settings page so a permission can
 * be granted, while also reacting to device-expiry pushes and logout notices. On creation it joins
 * both observer lists and leaves them only in onDestroy, so it keeps getting events for its whole
 * lifetime, even while paused. Both kinds of event pass through updateTask. updateTask wraps the
 * work in a HandleItem and hands it to HandleUtil, and the Upadte callback then runs either the
 * other-login handling or the expiry reminder.
 */
package com.veldetra.shikealarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;

public class SettingsFloatWindowActivity extends BaseActivity implements View.OnClickListener, IPushObserver, IPushLogoutObserver {

	private ImageView btn_finish;
	private Button btn_open_permission;
	/**
	 * Set to this activity in initView and read later by the click handler and the HandleItem
	 * callback, so initView must run before either of them.
	 */
	private Activity context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_float_window);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Sends the notification-bar broadcast each time the screen comes back to the foreground;
		// context is already set because onCreate ran initView.
		NotificationBarService.sendBroadcast(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView so the observer singletons stop holding this
		// finished activity.
		PushObserverSubject.getInstance().removeObserver(this);
		PushLogoutObserver.getInstance().removeObserver(this);
	}


	/**
	 * 初始化视图
	 */
	private void initView() {
		context = this;
		PushObserverSubject.getInstance().addObserver(this);
		PushLogoutObserver.getInstance().addObserver(this);


		btn_finish = (ImageView) findViewById(R.id.btn_finish);
		btn_open_permission = (Button) findViewById(R.id.btn_open_permission);

		btn_finish.setOnClickListener(this);
		btn_open_permission.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_finish:
				finish();
				break;
			case R.id.btn_open_permission:
				// Builds a URI of the form package:<this app's package name> so the app-details
				// intent opens this app's own settings page.
				Uri packageURI = Uri.parse("package:" + context.getPackageName());
				Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);

				startActivity(intent);
				break;
		}
	}

	@Override
	public void updatePush(String operateAction,
						   ResponseDeviceShiKeVo responseDeviceShiKeVo) {

		// Only the expiry-becoming action is handled here; every other push action is ignored.
		if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction)) {
			updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", responseDeviceShiKeVo);
		}

	}
	/**
	 * 退出用户
	 *
	 * @param responseDeviceShiKeVo
	 * @see IPushLogoutObserver#notifyLogout(ResponseDeviceShiKeVo)
	 */
	@Override
	public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// The action is null because the logout branch of updateTask never reads it.
		updateTask(true, null, responseDeviceShiKeVo);
	}
	private void updateTask(final boolean isLogout,final String pushAction,final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {

			@Override
			public void Upadte() {
				// isLogout picks the branch; on logout pushAction is null, so the equals check
				// below would fail anyway.
				if(isLogout) {
					OtherLoginService.getInstance(context, responseDeviceShiKeVo);
				} else {
					if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction)) {
						AttentionDeviceExpireService
								.showRemindDialog(context,
										responseDeviceShiKeVo.getDataVo(),
										responseDeviceShiKeVo.getSn(),false);
					}
				}
			}

			@Override
			public void Get() {
			}

		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
}
