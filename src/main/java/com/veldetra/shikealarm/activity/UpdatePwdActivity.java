/*
 * Lets a logged-in user change their password and then forces a fresh login. A submit click runs
 * commit. commit gets a request object from getUpdatePwdPameraVo only when every local check
 * passes, sends it through ShikeHttpService, and on success clears the saved login parameters and
 * calls returnLogin to log out and return to UserLoginActivity. The screen also listens for
 * pushes. Device pushes reach it only between onResume and onPause, while the forced-logout
 * observer stays registered from the first onResume until onDestroy. Both paths end in updateTask.
 */
package com.veldetra.shikealarm.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qr.xutils.http.QrHttpRequestCallBack;
import com.veldetra.db.service.xutils.SaveAccountDBService;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.http.vo.ResponseBaseVo;
import com.veldetra.push.DDClientService;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.service.ShikeHttpService;
import com.veldetra.shikealarm.view.LogoutDialog;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.shikealarm.vo.http.UpdatePwdPameraVo;
import com.veldetra.util.ActivityList;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrAppUtil;
import com.veldetra.util.QrMd5;
import com.veldetra.util.QrStrUtil;
import com.veldetra.util.QrToastUtil;

/**   
 * @Description: 更改密码
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener, IPushObserver, IPushLogoutObserver{
	
	private ImageView btn_left, btn_right;
	private TextView tv_title;
	private EditText et_old_pwd, et_new_pwd, et_ok_pwd;
	private Button btn_submit;
	
	private Activity context;
	private MyApplication application;
	private ShikeHttpService httpService;
	
	private SaveAccountDBService saveAccountDBService;
	
	/**
	 * Guards the one-time registration of the logout observer, so later onResume calls do not add
	 * this activity again.
	 */
	private boolean isFirstEnter = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_update_pwd);

		initViews();
	}
	
	/**
	 * @Description: 初始化所有控件及相关数据
	 */
	private void initViews(){
		context = this;
		application = (MyApplication) getApplicationContext();
		httpService = new ShikeHttpService(context);
		
		saveAccountDBService = new SaveAccountDBService(context);
		
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_right = (ImageView) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_ok_pwd = (EditText) findViewById(R.id.et_ok_pwd);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		// The submit button background depends on the build flag in Constant.APP_VERSION; any
		// value other than this exact string gets the gray selector.
		if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {
			btn_submit.setBackgroundResource(R.drawable.button_blue_selector);
		} else {
			btn_submit.setBackgroundResource(R.drawable.button_gray_white_selector);
		}
		
		btn_right.setVisibility(View.INVISIBLE);
		tv_title.setText("更改密码");

		btn_left.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}
	
	/**
	 * @Description: 提交信息
	 */
	private void commit(){
		final UpdatePwdPameraVo updatePwdPameraVo = getUpdatePwdPameraVo();
		// A null result means a check failed and its toast was already shown, so nothing is sent.
		if (updatePwdPameraVo != null) {
			httpService.updateUserPwd(updatePwdPameraVo, new QrHttpRequestCallBack(context) {
				@Override
				public void onResult(ResponseBaseVo responseBaseVo, String resultInfo) {
					if (responseBaseVo.getIsSuccess()) {
						// Only a successful response touches stored state; the saved login
						// parameters for the account are rewritten with an empty password before
						// returnLogin runs.
						saveAccountDBService.updateLoginParams(Constant.appLoginVo.getAccount(), "", false, false, true);
						returnLogin(updatePwdPameraVo);
					} else {
						// On a failed response the user stays on this screen with the server's
						// error message and can try again.
						QrToastUtil.showToast(context, responseBaseVo.getErrMessage());
					}
				}
			});
		}
	}
	
	/**
	 * @Description: 返回登录
	 *
	 * @param updatePwdPameraVo
	 */
	private void returnLogin(UpdatePwdPameraVo updatePwdPameraVo) {
		// Keeps the in-memory login record in step with the server by storing the new MD5 hash,
		// the same form getUpdatePwdPameraVo compares against.
		Constant.appLoginVo.setPassword(updatePwdPameraVo.getNewPwd());
		//更改密码后注销当前登录并清理相关数据
		logout();

		// The dialog cannot be cancelled and the positive button's handler is empty, so all
		// navigation happens in the dismiss listener.
		new LogoutDialog(context).builder().setTitle("下线通知").setMsg("密码已更改，请重新登录")
			.setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					// Shows a progress dialog, releases video resources through the application,
					// opens the login screen, asks ActivityList to close all tracked activities,
					// then removes the progress dialog.
					MyProgressDialog
					.showProgressDialog(context, "注销中，请稍后...");
					application.videoDeInit();
					context.startActivity(new Intent(context, UserLoginActivity.class));
					ActivityList.getInstance().closeAll();
					MyProgressDialog.removeProgressDialog();
				}
			}).setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			}).show();
	}
	
	/**
	 * @Description: 注销当前用户账号
	 */
	private void logout(){
		// Sets the global logout flag, rewrites the saved login parameters for the current
		// account, and stops the DDClientService push service by its class name.
		SaveAccountDBService saveAccountDBService = new SaveAccountDBService(context);
		//更改退出登录状态
		Constant.logout = true;
		//更新保存的登录参数
		saveAccountDBService.updateLoginParams(Constant.appLoginVo.getAccount(), "", false, false, true);
		//停止推送服务
		QrAppUtil.stopRunningService(context, DDClientService.class.getName());
	}
	
	/**
	 * @Description: 获得账户相关信息
	 *
	 * @return
	 */
	private UpdatePwdPameraVo getUpdatePwdPameraVo(){
		UpdatePwdPameraVo updatePwdPameraVo = new UpdatePwdPameraVo();
		
		// The stored password is an MD5 hash, so the trimmed old input is hashed before comparing;
		// a wrong old password stops validation before the new fields are read.
		String oldPwd= QrMd5.MD5(et_old_pwd.getText().toString().trim());
		if (!Constant.appLoginVo.getPassword().equals(oldPwd)) {
			QrToastUtil.showToast(context, "旧密码输入错误");
			return null;
		}else{
			updatePwdPameraVo.setOldPwd(oldPwd);
		}
		
		String newPwd = et_new_pwd.getText().toString().trim();
		// Checks run on the trimmed new password in this order: empty, shorter than 6, longer than
		// 16, same as current. The first failure shows its toast and returns null. For example "
		// abc12  " trims to "abc12", length 5, and is rejected as too short.
		if(QrStrUtil.isEmpty(newPwd) || newPwd.equals("")){
			QrToastUtil.showToast(context, "新密码不能为空");
			return null;
		} else if (newPwd.length() < 6) {
    		QrToastUtil.showToast(context, "新密码长度不能小于6");
    		return null;
    	} else if (newPwd.length() > 16) {
    		QrToastUtil.showToast(context, "新密码长度不能大于16");
    		return null;
    	} else if(Constant.appLoginVo.getPassword().equals(QrMd5.MD5(newPwd))){
			QrToastUtil.showToast(context, "新密码不能与旧密码相同");
			return null;
    	}else {
			updatePwdPameraVo.setNewPwd(QrMd5.MD5(newPwd));
		}
	
		// The confirmation is trimmed and hashed the same way, so " abc123" matches "abc123". On a
		// match the new hash is set again to the identical value.
		String newPwd_ = QrMd5.MD5(et_ok_pwd.getText().toString().trim());
		if (!newPwd_.equals(updatePwdPameraVo.getNewPwd())) {
			QrToastUtil.showToast(context, "两次新密码输入不一致");
			return null;
		}else{
			updatePwdPameraVo.setNewPwd(newPwd_);
		}
		
		updatePwdPameraVo.setCommData(Constant.appLoginVo.getAccount());
		
		return updatePwdPameraVo;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//统一发送通知栏数量清0的广播
		NotificationBarService.sendBroadcast(context);
		
		// Added on every resume and removed in onPause, so device pushes are handled only while
		// this screen is in the foreground.
		PushObserverSubject.getInstance().addObserver(this);
		
		if (isFirstEnter) {
			isFirstEnter = false;
			
			//添加推送下线通知观察者类
			PushLogoutObserver.getInstance().addObserver(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		PushObserverSubject.getInstance().removeObserver(this);
		
		//删除推送下线通知观察者类
		PushLogoutObserver.getInstance().removeObserver(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		PushObserverSubject.getInstance().removeObserver(this);
	}
	
	@Override
	public void updatePush(String operateAction, ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Only the attention-expiring action is handled; any other action is ignored.
		if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction)) {
			updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", responseDeviceShiKeVo);
		}
		
	}

	@Override
	public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// A logout push carries no action, so null is passed and only the isLogout branch is used.
		updateTask(true, null, responseDeviceShiKeVo);
	}
	
	/**
	 * @Description: 处理下线通知或设备关注到期提醒
	 * 
	 * @param isLogout
	 * @param pushAction
	 * @param responseDeviceShiKeVo
	 */
	private void updateTask(final boolean isLogout, final String pushAction, final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// The work is wrapped in a HandleItem and handed to HandleUtil; it runs when the item's
		// Upadte callback is invoked, and Get is left empty.
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {
			
			@Override
			public void Upadte() {
				if (isLogout) {
					// Logout pushes go to OtherLoginService with the push data. Expiry pushes open
					// the reminder dialog with the device data and serial number, and false as the
					// last argument.
					OtherLoginService.getInstance(context, responseDeviceShiKeVo);
				}else {
					if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction)) {
						AttentionDeviceExpireService.showRemindDialog(context, responseDeviceShiKeVo.getDataVo(), responseDeviceShiKeVo.getSn(), false);
					}
					
				}
			}
			@Override
			public void Get() {
				
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
	
	@Override
	public void onClick(View v) {
		// Back finishes without saving anything; submit starts validation and the request.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_submit:
			commit();
			break;
		default:
			break;
		}
	}
}
