/*
 * Login request built on RequestBaseVo: account, hashed password, verification code and app key.
 * Account and password can be read back; the code and the app key can only be set.
 */
package com.veldetra.shikealarm.vo.http;

import com.veldetra.http.vo.RequestBaseVo;

/**
 * 登录参数（commData为"ANDROID"）
 */
public class LoginPameraVo extends RequestBaseVo {

	private static final long serialVersionUID = 5391624760302037583L;

	private String account;
	/**
	 * MD5后的密码
	 */
	private String password;
	/**
	 * 验证码
	 */
	private String verifyCode;
	private String appKey;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
