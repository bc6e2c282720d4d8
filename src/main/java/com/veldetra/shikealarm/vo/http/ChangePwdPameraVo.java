/*
 * Serializable request for resetting a password: account, security email and new hashed password.
 * There are setters only, so the values leave the object only through serialization.
 */
package com.veldetra.shikealarm.vo.http;

import java.io.Serializable;

/**
 * 找回密码参数
 */
public class ChangePwdPameraVo implements Serializable {

	private static final long serialVersionUID = 6970562920197267283L;

	private String account;
	/**
	 * 密保邮箱
	 */
	private String passAns;
	/**
	 * MD5后的新密码
	 */
	private String wantPassword;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassAns(String passAns) {
		this.passAns = passAns;
	}

	public void setWantPassword(String wantPassword) {
		this.wantPassword = wantPassword;
	}
}
