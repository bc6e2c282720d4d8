/*
 * Base listener that turns LiteHttp's string callbacks into typed results. onStart can show a
 * progress dialog. onSuccess parses the JSON into clazz, reports a non-success error code through
 * onFail, then passes the result to onResult. Success, cancel and end call onFinish to remove the
 * dialog; failure reaches it through the exception handler's callback.
 */
package com.veldetra.shikealarm.http.litehttp;

import android.content.Context;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;
import com.qr.litehttp.code.StatusCode;
import com.qr.litehttp.utils.LiteHttpExceptHandler;
import com.veldetra.shikealarm.http.protocol.RespBaseInfo;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.util.QrJsonUtil;
import com.veldetra.util.QrToastUtil;

public abstract class LiteHttpListener<T extends RespBaseInfo> extends HttpListener<String> {
	public static final String TITLE = "处理中";
	public static final String MSG = "请稍候...";

	private Context context = null;
	private boolean isShowDialog = true;
	public Class<T> clazz = null;

	public LiteHttpListener(Context context, Class<T> clz) {
		super();
		initData();
		this.context = context;
		this.clazz = clz;
	}

	public LiteHttpListener(Context context, Class<T> clz, boolean isShow) {
		super();
		initData();
		this.context = context;
		this.clazz = clz;
		this.isShowDialog = isShow;
	}

	/**
	 * Runs before the constructor assignments, so every field ends up holding the constructor's
	 * values.
	 */
	private void initData() {
		this.context = null;
		isShowDialog = true;
		clazz = null;
	}

	@Override
	public void onCancel(String url, Response<String> res) {
		super.onCancel(url, res);
		onFinish();
	}

	@Override
	public void onEnd(Response<String> res) {
		super.onEnd(res);
		onFinish();
	}

	@Override
	public void onFailure(HttpException e, Response<String> res) {
		LiteHttpExceptHandler liteHttpExceptHandler = new LiteHttpExceptHandler(context);
		liteHttpExceptHandler.setOnHttpExceptionListener(new LiteHttpExceptHandler.OnHttpExceptionListener() {
			@Override
			public void onHttpException(int status, String msg) {
				onFail(status, msg);
				onFinish();
			}
		});
		liteHttpExceptHandler.handleException(e);
	}

	@Override
	public void onStart(AbstractRequest<String> request) {
		super.onStart(request);
		if (isShowDialog) {
			MyProgressDialog.showProgressDialog(context, MSG);
		}
	}

	@Override
	public void onSuccess(String t, Response<String> response) {
		T result = QrJsonUtil.fromJson(t, clazz);
		try {
			// 3000 is the success code
			if (result.getErrCode() != StatusCode.SC_SUCCESS) {
				// A message from the status-code table takes precedence; the server's errMsg is
				// the fallback when none is found.
				String errMsg = StatusCode.getMsg(result.getErrCode());
				if (errMsg == null || errMsg.isEmpty()) {
					errMsg = result.getErrMsg();
				}
				failCode(result.getErrCode(), errMsg);
			}
			// Runs even after an error code, so subclasses must check getErrCode themselves.
			onResult(result, t);
		} catch (Exception e) {
			// A null parse result throws NullPointerException on getErrCode and lands here, as do
			// exceptions thrown by onResult.
			onFail(-1, "数据解析异常");
		}
		onFinish();
	}

	private void failCode(int status, String msg) {
		// Unauthorized responses skip onFail entirely.
		if (status != StatusCode.SC_UNAUTHORIZED) {
			onFail(status, msg);
		}
	}

	public void onFinish() {
		if (isShowDialog) {
			MyProgressDialog.removeProgressDialog();
		}
	}

	public void onFail(int status, String msg) {
		// No-authority and unauthorized statuses produce no toast; overriding onFail replaces this
		// filtering.
		if (status != StatusCode.SC_NO_AUTHORITY && status != StatusCode.SC_UNAUTHORIZED) {
			QrToastUtil.showToast(context, msg);
		}
	}

	public abstract void onResult(T result, String msg);
}
