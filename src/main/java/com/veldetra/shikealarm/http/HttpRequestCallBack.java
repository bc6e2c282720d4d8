/*
 * Wraps the xUtils string callback so each response body is parsed into the RespBaseInfo subclass
 * given at construction, and the server status is handled before the caller's onResult runs.
 * onStart shows a progress dialog unless the three-argument constructor turned it off. onSuccess
 * logs the body, parses it, shows a toast for a non-success status, and on an unauthorized status
 * clears the session and sends the user to login, then calls onResult. Failure, cancellation and
 * success all end in onFinish, which removes the progress dialog. Subclasses supply onResult and
 * may override onFail or onFinish.
 */
package com.veldetra.shikealarm.http;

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
import com.veldetra.push.DDClientService;
import com.veldetra.shikealarm.activity.UserLoginActivity;
import com.veldetra.shikealarm.http.protocol.RespBaseInfo;
import com.veldetra.shikealarm.view.LogoutDialog;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.util.QrAppUtil;
import com.veldetra.util.QrJsonUtil;
import com.veldetra.util.QrToastUtil;

import java.util.List;

/*
 * HttpRequestCallBack继承于
 * com.lidroid.xutils.http.callback.RequestCallBack<String>这个类，
 * 这样在网络请求成功后就能得到RespBaseInfo对象。
 */
public abstract class HttpRequestCallBack<T extends RespBaseInfo> extends RequestCallBack<String> {

	/**
	 * This flag is static, so one setting covers every instance; L logs at error level under the
	 * HTTP_REQUEST tag only while it is true.
	 */
	public static boolean debug = true; // 仅debug时才打印日志

	public static void L(String msg) {
		if (debug) {
			Log.e("HTTP_REQUEST", msg);
		}
	}

	private Context context;
	public Class<T> clazz;

	public HttpRequestCallBack(Context context, Class<T> clazz) {
		this.context = context;
		this.clazz = clazz;
	}

	private boolean isShowDialog = true;

	public HttpRequestCallBack(Context context, Class<T> clazz, boolean isShowDialog) {
		this(context, clazz);
		this.isShowDialog = isShowDialog;
	}

	@Override
	public void onFailure(HttpException exception, String error) {
		// The message comes from HttpCode, so only 0, 400, 404 and 500 have text; any other code
		// yields null.
		String msg = HttpCode.getMsg(exception.getExceptionCode());
		QrToastUtil.showToast(context, msg);
		onFinish();
	}

	public abstract void onResult(T serverBean,String resultInfo);

	/*
	 * 业务处理失败时提示错误信息（无权限时不提示）
	 */
	public void onFail(int errCode, String errMsg) {
		// Status 3101 (no authority) is silent; every other code shows errMsg, including 3100,
		// which failCode then also handles.
		if(errCode!=StatusCode.SC_NO_AUTHORITY)
			QrToastUtil.showToast(context, errMsg);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// This log ignores the debug flag and prints every response body.
		Log.i("responseInfo--->>>", responseInfo.result);

		String resultInfo = responseInfo.result;
		onSuccess(responseInfo, resultInfo);
		onFinish();
	}

	@Override
	public void setUserTag(Object userTag) {
		super.setUserTag(userTag);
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
		// When the dialog is suppressed, onFinish still calls removeProgressDialog.
		if (isShowDialog) {
			MyProgressDialog.showProgressDialog(context, "正在玩命加载中,请稍后…");
		}
	}

	/*
	 * 将Json字符串转换为bean，并处理返回的错误码
	 */

	@SuppressWarnings("unchecked")
	public void onSuccess(ResponseInfo<String> responseInfo, String resultInfo) {
		// The parse happens outside the try. If it returns null, the getErrCode call below throws,
		// and the catch turns that into onFail(-1, ...).
		T serverBean = QrJsonUtil.fromJson(resultInfo, clazz);
		try {
			if (serverBean.getErrCode() != StatusCode.SC_SUCCESS) {
				// The local StatusCode text takes priority over the server's. For example, 3105
				// shows the local message, while an unmapped code such as 3999 returns null and
				// falls back to the server's errMsg.
				String errMsg = StatusCode.getMsg(serverBean.getErrCode());
				if (errMsg == null || errMsg.isEmpty()) {
					errMsg = serverBean.getErrMsg();
				}
				onFail(serverBean.getErrCode(), errMsg);
				failCode(serverBean.getErrCode(), errMsg);
			}
			// onResult runs even after a failure status, so implementations must check getErrCode
			// themselves.
			onResult(serverBean,resultInfo);
			// On the normal path onFinish runs here and again in the one-argument onSuccess.
			onFinish();
		} catch (Exception e) {
			// Any exception from status handling or onResult lands here. onFinish is skipped on
			// this path, but the one-argument onSuccess still calls it afterwards.
			onFail(-1, "请求异常");
		}
	}

	private void failCode(int code, String message) {
		// Only 3100 acts here. The session is cleared first, then a non-cancelable dialog shows
		// the message, and dismissing it opens the login screen and finishes all activities.
		if (code == StatusCode.SC_UNAUTHORIZED) {
			logout();
			new LogoutDialog(context).builder().setTitle("下线通知").setMsg(message).setCancelable(false)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							context.startActivity(new Intent(context, UserLoginActivity.class));
							MyApplication.finishAllActivity();
						}
					}).setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
		}
	}

	/**
	 * Requires Constant.appLoginVo to be set, because its account is read in both branches.
	 */
	private void logout() {
		SaveAccountDBService service = new SaveAccountDBService(context);
		Constant.logout = true;
		List<SaveAccountDB> list = service.getLoginParamsList();
		// With no saved records, the current account is written with an empty password.
		if (list == null || list.isEmpty()) {// 把该账号密码清空
			service.updateLoginParams(Constant.appLoginVo.getAccount(), "", false, false, true);
		} else {
			for (int i = 0; i < list.size(); i++) {
				// Only the row for the current account is rewritten, keeping its password and
				// remember flag; other saved accounts are untouched.
				if (Constant.appLoginVo.getAccount().equals(list.get(i).getAccount())) {
					service.updateLoginParams(Constant.appLoginVo.getAccount(), list.get(i).getPassword(),
							list.get(i).isRemember(), false, true);
				}
			}
		}
		QrAppUtil.stopRunningService(context, DDClientService.class.getName());
	}

	/*
	 * 这里默认网络访问结束后显示的是dismiss掉ProgressDialog，您可以在你需要的地方进行处理
	 */
	public void onFinish() {
		MyProgressDialog.removeProgressDialog();
	}
}
