/*
 * Defines the server's business status codes and maps each one to Chinese text for users. 3000
 * means success, the 31xx codes cover request and login errors, and 3200 is a server error.
 */
package com.veldetra.shikealarm.http;

import java.util.HashMap;

/**
 * 服务端返回的状态码
 */
public class StatusCode{
	public static final int SC_SUCCESS = 3000;

	public static final int SC_UNAUTHORIZED = 3100;
	public static final int SC_NO_AUTHORITY = 3101;
	public static final int SC_REQ_VER_NO_SUPPORT = 3102;
	public static final int SC_REQ_PARAM_INVALID = 3103;
	public static final int SC_REQ_PARAM_REPEAT = 3104;
	public static final int SC_REQ_RES_NO_EXIST = 3105;
	public static final int SC_REQ_RESOURCE_OCCUPY = 3106;

	public static final int SC_LOGIN_ACCT_PWD_INVALID = 3107;
	public static final int SC_LOGIN_ACCT_INVALID = 3108;
	public static final int SC_LOGIN_PWD_INVALID = 3109;
	public static final int SC_VERIFY_CODE_INVALID = 3110;

	public static final int SC_SERVER_ERROR = 3200;

	/**
	 * Filled lazily on the first call, keyed by the constants above.
	 */
	private static HashMap<Integer, String> statusCode = new HashMap<Integer, String>();

	/**
	 * Unlisted codes return null, and HttpRequestCallBack then falls back to the server's errMsg.
	 * A non-success code shows this text as a toast, except 3101; 3100 also triggers logout there.
	 */
	public static String getMsg(Integer code) {
		if (statusCode.isEmpty()) {
			statusCode.put(SC_SUCCESS, "正常的处理请求");
			statusCode.put(SC_UNAUTHORIZED, "未登录，请先登录");
			statusCode.put(SC_NO_AUTHORITY, "您当前无权进行此操作");
			statusCode.put(SC_REQ_VER_NO_SUPPORT, "请求版本不支持");
			statusCode.put(SC_REQ_PARAM_INVALID, "请求参数不符合业务逻辑 ");
			statusCode.put(SC_REQ_PARAM_REPEAT, "不允许重复请求");
			statusCode.put(SC_REQ_RES_NO_EXIST, "请求资源不存在");
			// 3106 is worded as "account already registered", although its name describes a
			// resource in use.
			statusCode.put(SC_REQ_RESOURCE_OCCUPY, "该账号已被注册");
			statusCode.put(SC_LOGIN_ACCT_PWD_INVALID, "账号或密码错误");
			statusCode.put(SC_LOGIN_ACCT_INVALID, "账号或密码错误");
			// 3107, 3108 and 3109 share one message, so the user is not told whether the account
			// or the password was wrong.
			statusCode.put(SC_LOGIN_PWD_INVALID, "账号或密码错误");
			statusCode.put(SC_VERIFY_CODE_INVALID, "验证码输入错误");
			statusCode.put(SC_SERVER_ERROR, "服务器内部发生错误");
		}
		
		String msg = statusCode.get(code);
		return msg;
	}
}
