/*
 * Maps numeric error codes to Chinese messages. Public Integer constants name the codes, which are
 * grouped by thousands: 1000s for system, 2000s for parameter and 3000s for function errors.
 * getErrorMessage fills the shared static map on its first call and then reads from it.
 */
package com.veldetra.http.vo;

import java.util.HashMap;

/**
 * 错误参数
 * 
 */
public class ErrorParameter {
	/**
	 * errs 错误提示信息
	 */
	static HashMap<Integer, String> errs = new HashMap<Integer, String>();
	/**
	 * 系统异常
	 */
	public static final Integer SYS_ERR = 1000;
	/**
	 * 系统签名错误
	 */
	public static final Integer SYS_ERR_SIG = 1001;
	/**
	 * 不匹配的token
	 */
	public static final Integer SYS_ERR_TOKEN = 1002;
	/**
	 * 请求参数不全
	 */
	public static final Integer SYS_ERR_PAMERA = 1003;

	/**
	 * 参数错误
	 */
	public static final Integer PAMERA_ERR = 2000;
	/**
	 * 参数为空
	 */
	public static final Integer PAMERA_ERR_EMPTY = 2001;

	/**
	 * 无此方法
	 */
	public static final Integer FUNC_ERR_NOMETHOD = 3000;

	/**
	 * 无此帐号
	 */
	public static final Integer FUNC_ERR_LOGIN_NO_ACCOUNT = 3011;

	/**
	 * 密码错误
	 */
	public static final Integer FUNC_ERR_LOGIN_ERR_PWD = 3012;

	/**
	 *  验证码错误
	 */
	public static final Integer FUNC_ERR_LOGIN_ERR_VIFY = 3013;

	/**
	 * 根据错误代码获取错误信息
	 * @param code 错误代码
	 * @return 错误信息
	 */
	public static String getErrorMessage(int code) {
		// The map is filled only while it is empty, so the first call populates it and later calls
		// reuse the same entries.
		if (errs.isEmpty()) {
			errs.put(ErrorParameter.SYS_ERR, "系统内部异常");
			errs.put(ErrorParameter.SYS_ERR_SIG, "签名参数错误");
			errs.put(ErrorParameter.SYS_ERR_TOKEN, "您的账号在别处登录，请重新登入");
			errs.put(ErrorParameter.SYS_ERR_PAMERA, "请求参数不全");
			errs.put(ErrorParameter.PAMERA_ERR, "必填参数错误");
			errs.put(ErrorParameter.PAMERA_ERR_EMPTY, "必填参数为空");
			errs.put(ErrorParameter.FUNC_ERR_NOMETHOD, "此业务不存在");
			errs.put(ErrorParameter.FUNC_ERR_LOGIN_NO_ACCOUNT, "用户名不存在");
			errs.put(ErrorParameter.FUNC_ERR_LOGIN_ERR_PWD, "密码错误");
			errs.put(ErrorParameter.FUNC_ERR_LOGIN_ERR_VIFY, "验证码错误");
		}
		// The int code is autoboxed to Integer for the lookup; an unmapped code such as 4000
		// returns null rather than a default message.
		return errs.get(code);
	}
}
