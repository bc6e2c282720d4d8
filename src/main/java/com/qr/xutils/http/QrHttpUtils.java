package com.qr.xutils.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求工具类
 *
 */
public class QrHttpUtils {
	private HttpUtils httpUtils = null;
	/**
	 * The timeout is in milliseconds: 10000 ms = 10 s.
	 */
	private static final int TIME_OUT = 10000;

	/**
	 * 默认超时响应10s
	 */
	public QrHttpUtils() {
		httpUtils = new HttpUtils(TIME_OUT);
	}

	/**
	 * 指定请求超时响应
	 * @param timeOut
	 */
	public QrHttpUtils(int timeOut) {
		// A zero or negative timeout falls back to the 10 s default.
		if(timeOut <= 0){
			httpUtils = new HttpUtils(TIME_OUT);
		}else {
			httpUtils = new HttpUtils(timeOut);
		}
	}

	public void post(String url, RequestCallBack<String> callBack) {
		httpUtils.send(HttpRequest.HttpMethod.POST, url, callBack);
	}

	public void post(String url, RequestParams params, RequestCallBack<String> callBack){
		// The request is sent before the parameters are logged. Only body parameter names are joined,
		// as "name ", for example "a b ".
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
		
		List<NameValuePair> paramList = params.getBodyParams();
		String httpParam = "";
		if(paramList != null){
			// Values are never logged; only the parameter names are.
			for(NameValuePair pair : paramList){
				httpParam += pair.getName() + " ";
			}
		}
		
		QrHttpRequestCallBack.L(httpParam);
	}

	public void get(String url, RequestParams params, RequestCallBack<String> callBack){
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, callBack);
		
		// params must not be null here, or toString() throws after the request has already been
		// sent.
		QrHttpRequestCallBack.L(params.toString());
	}
	public void get(String url, RequestCallBack<String> callBack){
		httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
	}
}
