/*
 * Base callback for string HTTP requests. It shows and removes a progress dialog, parses the reply
 * into a ResponseBaseVo and hands it to the subclass through onResult. Failures become toasts,
 * except the token error code. That code instead clears the saved login, stops the push service
 * and shows a non-cancelable dialog whose dismissal sends the user to the login screen. The
 * progress dialog opened in onStart is removed by onFinish on success, failure and cancellation.
 */
package com.qr.xutils.http;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.xutils.SaveAccountDBService;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.http.vo.ErrorParameter;
import com.veldetra.http.vo.ResponseBaseVo;
import com.veldetra.push.DDClientService;
import com.veldetra.shikealarm.activity.UserLoginActivity;
import com.veldetra.shikealarm.view.LogoutDialog;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.util.QrAppUtil;
import com.veldetra.util.QrJsonUtil;
import com.veldetra.util.QrToastUtil;

import java.util.List;

/**
 * 请求http请求成功回调
 * 
 *
 */
public abstract class QrHttpRequestCallBack extends RequestCallBack<String> {
	private Context context;
	public static boolean debug = true;
	private MyApplication application;
	/**
	 * Package-private and true by default; when false, onStart opens no progress dialog.
	 */
	boolean isShowDialog = true;
	public QrHttpRequestCallBack(Context mContext) {
		this.context = mContext;
		// The application context must be a MyApplication, or this cast throws.
		application = (MyApplication) mContext.getApplicationContext();
	}

	/**
	 * isShowDialog = false不进行提示信息
	 * @param mContext
	 * @param isShowDialog true: 提示信息 false:没有提示信息
	 */
	public QrHttpRequestCallBack(Context mContext, boolean isShowDialog) {
		this(mContext);
		application = (MyApplication) mContext.getApplicationContext();
		this.isShowDialog = isShowDialog;
	}

	/**
	 * 访问失败
	 */
	@Override
	public void onFailure(HttpException exception, String error) {
		QrToastUtil.showToast(context, "服务器连接失败，请检查网络");
		onFinish();
	}

	/**
	 * 请求成功，但操作失败
	 * @param msg
	 */
	public void onFail(int code,String msg) {
		// The token error is skipped here because failCode shows its own logout dialog with the
		// same message.
		if(code != ErrorParameter.SYS_ERR_TOKEN.intValue()){
			QrToastUtil.showToast(context, msg);
		}

	};

	/**
	 * 请求成功
	 */
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		Log.i("responseInfo--->>>",responseInfo.result);
		String resultInfo = responseInfo.result;
		
		onSuccess(responseInfo, resultInfo);
		
		// Also removes the dialog when the overload took its catch path, which skips onFinish.
		onFinish();
	}

	@Override
	public Object getUserTag() {
		return super.getUserTag();
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		onFinish();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onStart() {
		super.onStart();
		if(isShowDialog){
			MyProgressDialog.showProgressDialog(context,"正在玩命加载中,请稍后…");
		}
	}

	@Override
	public void setUserTag(Object userTag) {
		super.setUserTag(userTag);
	}

	/**
	 * 对请求的数据封装，序列号得到基础响应的Vo对象
	 * @param responseInfo
	 * @param resultInfo 服务器返回数据
	 */
	public void onSuccess(ResponseInfo<String> responseInfo, String resultInfo) {
		ResponseBaseVo responseBaseVo = QrJsonUtil.fromJson(resultInfo, ResponseBaseVo.class);
		try{
			// A null parse result makes this call throw and ends in the catch below. onResult
			// still runs after an error reply, so subclasses must check the error code themselves.
			if(!responseBaseVo.IsSuccess()){
				// A predefined message wins; a null or empty lookup falls back to the server's own
				// text.
				String error = ErrorParameter.getErrorMessage(responseBaseVo.getErrCode());;
				if(error == null || error.equals("")){
					// 非预定义错误码均走服务器自定义描述
					error = responseBaseVo.getErrMessage();
				}
				onFail(responseBaseVo.getErrCode(),error);
				
				failCode(responseBaseVo.getErrCode(),error);
			}
			
			onResult(responseBaseVo,resultInfo);
			onFinish();
		}catch (Exception e) {
			onFail(-1,"请求异常");
		}
	}
	/**
	 * http请求面板，抽取出错误码
	 * @param errCode
	 */
	private void failCode(int errCode,String error) {
		// token失效
		if(errCode == ErrorParameter.SYS_ERR_TOKEN.intValue()) {
			// Saved login state is cleared before the dialog appears, so it is cleared even if the
			// dialog is never dismissed.
			logout();

			new LogoutDialog(context).builder()
					.setTitle("下线通知")
					.setMsg(error)
					.setCancelable(false)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Cleanup runs in this order: cancel push notifications, release
							// video, stop the push service, open login, then close every activity.
							MyProgressDialog.showProgressDialog(context,"注销中，请稍后...");
							if(DDClientService.notificationManager != null){
								DDClientService.notificationManager.cancelAll();
							}
							application.videoDeInit();
							QrAppUtil.stopRunningService(context, DDClientService.class.getName());
							
							context.startActivity(new Intent(context,UserLoginActivity.class));
							
							MyProgressDialog.removeProgressDialog();
							
							MyApplication.finishAllActivity();
						}
					})
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					})
					.show();
		}
	}
	/**
	 * 下线，更新登录表
	 */
	private void logout() {
		SaveAccountDBService saveAccountDBService = new SaveAccountDBService(context);
		Constant.logout = true;
		List<SaveAccountDB> accountDBs = saveAccountDBService.getLoginParamsList();
		// With no saved rows, a row for the current account is written with an empty password.
		// Constant.appLoginVo must already be set.
		if(accountDBs == null || accountDBs.isEmpty()) {
			// 如果数据库都没有 
			saveAccountDBService.updateLoginParams(Constant.appLoginVo.getAccount(), "", false, false,true);
		}else {
			// 数据库不为空
			for(int i = 0; i < accountDBs.size(); i++) {
				// Each row whose account matches is rewritten with its stored password and
				// remember flag kept.
				if(Constant.appLoginVo.getAccount().equals(accountDBs.get(i).getAccount())){
					saveAccountDBService.updateLoginParams(Constant.appLoginVo.getAccount(), accountDBs.get(i).getPassword(), accountDBs.get(i).isRemember(), false,true);
				}
			}
		}
		QrAppUtil.stopRunningService(context, DDClientService.class.getName());
	}
	public void onFinish() {
		MyProgressDialog.removeProgressDialog();
	}

	/**
	 * 访问数据响应回调
	 * @param vo
	 */
	public abstract void onResult(ResponseBaseVo vo,String resultInfo);
	
	public static void L(String msg){
		// Logs at error level, and only while the static debug flag is true.
		if(debug)Log.e("HTTP_REQUEST", msg);
	}

}
