/*
 * Lets the logged-in account view and change its phone number and email. When the screen opens, it
 * loads the current values with HttpUtils.getAccountInfo for the account in Constant.appLoginVo.
 * If that request succeeds, it fills the two fields. On submit, it checks that both fields are
 * filled, sends them with editMineInfo, and closes the screen when that succeeds. Notices that
 * device attention has expired or is about to expire, and logout notices, are passed through
 * updateTask and HandleUtil to the expiry and other-login services.
 */
package com.veldetra.shikealarm.activity.operation;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.BaseActivity;
import com.veldetra.shikealarm.http.litehttp.HttpUtils;
import com.veldetra.shikealarm.http.litehttp.LiteHttpListener;
import com.veldetra.shikealarm.http.protocol.RespBaseInfo;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.shikealarm.http.StatusCode;

/**
 * 编辑账号信息
 *
 */
public class EditMineInfoActivity extends BaseActivity implements
		IPushObserver,IPushLogoutObserver {
	//===============界面控件声明===================
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.et_email)
	private EditText et_email;
	//============================================
	private Activity context;//当前界面的上下文
	// ================重写内容======================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both observers are registered before the layout is set, and onDestroy removes both of
		// them.
		PushObserverSubject.getInstance().addObserver(this);
		PushLogoutObserver.getInstance().addObserver(this);
		context = this;
		// 透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final Window window = getWindow();
			if (window != null) {
				window.setFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
		setContentView(R.layout.activity_edit_mine_info);
		ViewUtils.inject(this); // 注入view和事件
		initViews();
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		getAccountInfo();
	}

	/**
	 * 获取账号信息（获取手机和邮箱）
	 */
	private void getAccountInfo() {
		// When the login data or account is missing, only a toast is shown, no request is sent,
		// and the fields stay empty.
		if(Constant.appLoginVo == null||Constant.appLoginVo.getAccount()==null){
			QrToastUtil.showToast(context, "数据加载异常，请重启本应用后重试");
		}else{
			HttpUtils.getInstance(context).getAccountInfo(Constant.appLoginVo.getAccount(),
					new LiteHttpListener<RespAccountInfo>(context, RespAccountInfo.class) {
						@Override
						public void onResult(RespAccountInfo t, String resultInfo) {
							// Only SC_SUCCESS fills the fields; any other code leaves them as they
							// were.
							if (t.getErrCode() == StatusCode.SC_SUCCESS) {
								fillValue(t);
							}
						}
					});
		}
	}

	/**
	 *	填充电话邮箱（获取手机和邮箱时的回调）
	 */
	private void fillValue(RespAccountInfo accountInfo) {
		// A null tel or email becomes an empty string, so the cursor setup below always has text
		// to measure.
		et_phone.setText(accountInfo.getTel() != null ? accountInfo.getTel()
				: "");
		et_email.setText(accountInfo.getEmail() != null ? accountInfo.getEmail()
				: "");
		// 把光标设置到内容末尾
		et_phone.setSelection(et_phone.getText().toString().length());
		// The cursor goes to the end of the text; for example, a 9-character email gives
		// setSelection(9).
		et_email.setSelection(et_email.getText().toString().length());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The broadcast is sent on every resume, including a return from another screen.
		NotificationBarService.sendBroadcast(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PushObserverSubject.getInstance().removeObserver(this);
		PushLogoutObserver.getInstance().removeObserver(this);
	}
	// ================事件监听===================
	/**
	 * 按钮点击监听
	 */
	@OnClick({ R.id.btn_finish, R.id.btn_submit })
	private void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_finish:
			finish();
			break;
		// 编辑账号提交
		case R.id.btn_submit:
			submit();
			break;
		}
	}

	/**
	 * 提交手机、邮箱的更改
	 */
	private void submit() {
		// Both values are trimmed, so input made only of spaces counts as empty. The phone is
		// checked first, so when both fields are empty only the phone toast appears.
		String phone = et_phone.getText().toString().trim();
		String email = et_email.getText().toString().trim();
		if(phone==null||phone.trim().isEmpty()){
			QrToastUtil.showToast(context, "请输入正确的手机号");
		}else{
			if(email==null||email.trim().isEmpty()){
				QrToastUtil.showToast(context, "请输入正确的邮箱");
			}else{
				// Login data is checked again at submit time; if it is missing, nothing is sent.
				if(Constant.appLoginVo==null||Constant.appLoginVo.getAccount()==null){
					QrToastUtil.showToast(context, "数据加载异常，请重启本应用后重试");
				}else{
					// The only check before sending is that both values are non-empty; their
					// format is not checked.
					HttpUtils.getInstance(context).editMineInfo(Constant.appLoginVo.getAccount(), phone, email,
							new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
								@Override
								public void onResult(RespBaseInfo t, String resultInfo) {
									// The screen closes only on success; with any other code it
									// stays open with the values the user typed.
									if (t.getErrCode() == StatusCode.SC_SUCCESS) {
										QrToastUtil.showToast(context, "资料已更改");
										context.finish();
									}
								}
							});
				}	
			}
		}
	}
	/**
	 * 观察者模式(推送广播的通知)
	 */
	@Override
	public void updatePush(String operateAction,
			ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Only the expired and expiring-soon actions are passed on; every other action is ignored.
		if ("NOTIFY_DEV_ATTE_EXPIRED"
				.equals(operateAction)) {
			updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED",
					responseDeviceShiKeVo);
		} else if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING"
				.equals(operateAction)) {
			updateTask(false,
					"NOTIFY_DEV_ATTE_EXPIRED_BECOMING",
					responseDeviceShiKeVo);
		}
	}
	/**
	 * 观察者模式(登出通知)
	 */
	@Override
	public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Logout is always forwarded with isLogout true and no action name.
		updateTask(true, null, responseDeviceShiKeVo);
	}
	
	private void updateTask(final boolean isLogout,
			final String pushAction,
			final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {
			@Override
			public void Get() {
			}

			@Override
			public void Upadte() {
				if (isLogout) {
					OtherLoginService.getInstance(context,
							responseDeviceShiKeVo);
				} else {
					// An expired notice passes the whole response to exitOperate. An expiring-soon
					// notice opens a reminder with the response's data object and serial.
					if ("NOTIFY_DEV_ATTE_EXPIRED"
							.equals(pushAction)) {
						AttentionDeviceExpireService.exitOperate(context,
								responseDeviceShiKeVo);
					} else if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING"
							.equals(pushAction)) {
						AttentionDeviceExpireService.showRemindDialog(context,
								responseDeviceShiKeVo.getDataVo(),
								responseDeviceShiKeVo.getSn(), false);
					}
				}
			}
		};
		// The item is handed to HandleUtil instead of running the callback directly here.
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
}
