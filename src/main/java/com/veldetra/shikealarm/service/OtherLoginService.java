/*
 * Reacts to a forced-logoff push, acting only when the message's sn equals Constant.ACCESS_TOKEN.
 * The context, message text and application are stored in static fields, which the later dialog
 * listener reads. The saved account is then marked logged out, the push service is stopped,
 * observers get event 101, and a non-cancelable LogoutDialog shows the message. Dismissing the
 * dialog sends event 102, clears notifications, deinitializes video, starts UserLoginActivity and
 * finishes all activities.
 */
package com.veldetra.shikealarm.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.xutils.SaveAccountDBService;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.push.DDClientService;
import com.veldetra.shikealarm.ViewObserverSubject;
import com.veldetra.shikealarm.activity.UserLoginActivity;
import com.veldetra.shikealarm.view.LogoutDialog;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.QrAppUtil;

import java.util.List;

/**
 * 其他地点登录回调类
 *
 */
public class OtherLoginService {
	/**
	 * These statics are shared between getInstance and the dismiss listener, so a second
	 * forced-logoff push overwrites them before an earlier dialog is dismissed.
	 */
	private static Context context;
	private static String msg;
	private static MyApplication application;
	/**
	 * Returns nothing. Pushes whose sn differs from Constant.ACCESS_TOKEN are ignored.
	 */
	public static void getInstance(Context context,ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		if(Constant.ACCESS_TOKEN.equals(responseDeviceShiKeVo.getSn())){
			OtherLoginService.context = context;
			msg = responseDeviceShiKeVo.getDataVo();
			application = (MyApplication) context.getApplicationContext();
			notifyForcedLogoff();
		}
	}
	
	/**
	 * 该方法用于显示强制下线的对话框提示
	 */
	private static void notifyForcedLogoff() {
		//将登陆信息变为离线
		logout(context);
		//关闭所有有报警的界面
		//关闭监控界面
		ViewObserverSubject.getInstance().notifyObserver(101, null, null);
		//注销其它客户端登录提醒    转场viewpager
		new LogoutDialog(context).builder()
				.setTitle("下线通知").setMsg(msg).setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						ViewObserverSubject.getInstance().notifyObserver(102, null, null);
						MyProgressDialog.showProgressDialog(context, "注销中，请稍后...");
						if(DDClientService.notificationManager != null){
							DDClientService.notificationManager.cancelAll();
						}	
						application.videoDeInit();
						QrAppUtil.stopRunningService(context, DDClientService.class.getName());
						context.startActivity(new Intent(context, UserLoginActivity.class));
						MyProgressDialog.removeProgressDialog();
						MyApplication.finishAllActivity();
					}
				}).setPositiveButton("确定", new View.OnClickListener() {
					// The button does nothing itself; the logout sequence runs in onDismiss once
					// the dialog closes.
					@Override
					public void onClick(View v) {}
				}).show();
	}
	
	//注销
	private static void logout(Context context) {
		// Sets Constant.logout. A saved row matching the logged-in account is rewritten with its
		// stored password and remember flag. With no saved rows, the account is written with an
		// empty password and remember set to false.
		SaveAccountDBService service = new SaveAccountDBService(context);
		Constant.logout = true;
		List<SaveAccountDB> list = service.getLoginParamsList();
		if(list != null && !list.isEmpty()){
			for (int i = 0; i < list.size(); i++) {
				//当前账号重置为离线
				if(Constant.appLoginVo.getAccount().equals(list.get(i).getAccount())){
					service.updateLoginParams(Constant.appLoginVo.getAccount(), list.get(i).getPassword(), list.get(i).isRemember(), false, true);
				}
			}
		}else{
			//注销
			service.updateLoginParams(Constant.appLoginVo.getAccount(), "", false, false, true);
		}
		//关闭推送服务
		QrAppUtil.stopRunningService(context, DDClientService.class.getName());
	}
}
