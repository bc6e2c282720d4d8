/*
 * Defines negative codes for client-side and network failures and resolves each one to a localized
 * message; LiteHttpExceptHandler passes these codes to its listener.
 */
package com.qr.litehttp.code;

import android.content.Context;
import android.content.res.Resources;

import com.veldetra.shikealarm.R;

import java.util.HashMap;

public class HttpExceptionCode {
	
	/**
	 * 客户端异常
	 */
	public static final Integer
			REQUEST_ADDRESS_NO_NULL = -1010,
			CONTEXT_EXCEPTION = -1011,
			NO_NET_PERMISSION  = -1012,
			OTHER_EXCEPTION    = -1013,
			NET_ON_CONNECT     = -2010;
	
	
	/**
	 *  网络异常
	 */
	public static final int
	SERVER_CLOSE 	   = -2011,
	CURRENT_NET_UNACTIVE = -2012,
	NET_EXCEPTION = -2013;
	
	/**
	 * 错误集合
	 */
	static HashMap<Integer, String> errs = new HashMap<Integer, String>();
	
	 /**
	  * 获取错误信息
	  */
	 public static String getErrorMessage(Context context,int errorCode)
	 {
		 // The map is built once from the first caller's resources and holds all eight codes; any
		 // other errorCode, such as an HTTP status, yields null.
		 if(errs.isEmpty()){
			 Resources res = context.getResources();
			 errs.put(REQUEST_ADDRESS_NO_NULL, res.getString(R.string.http_exception_code_not_allow_url)); //请求地址不能为空
			 errs.put(CONTEXT_EXCEPTION ,res.getString(R.string.http_exception_code_context_exception)); //客户端上下文异常
			 errs.put(NO_NET_PERMISSION,res.getString(R.string.http_exception_code_not_net_permissions)); //无网络权限
			 errs.put(OTHER_EXCEPTION,res.getString(R.string.http_exception_code_unknown_exception)); //其他客户端未知异常
			 errs.put(NET_ON_CONNECT,res.getString(R.string.http_exception_code_net_disconnect)); //网络未连接
			 errs.put(SERVER_CLOSE,res.getString(R.string.http_exception_code_server_connection_exception)); //服务器连接异常
			 errs.put(CURRENT_NET_UNACTIVE,res.getString(R.string.http_exception_code_net_disable)); //网络不可用
			 errs.put(NET_EXCEPTION,res.getString(R.string.http_exception_code_net_exception)); //其他网络错误
			}
	        // errorCode is boxed to Integer for the lookup, which matches keys put from both the
	        // Integer constants and the int constants.
	        return errs.get(errorCode);
	 }

	
	
}
