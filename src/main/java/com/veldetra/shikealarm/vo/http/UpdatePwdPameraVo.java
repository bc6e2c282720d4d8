/*
 * Request to change an account's password, built on RequestBaseVo. The old and new hashed
 * passwords are set, and only the new one can be read back.
 */
package com.veldetra.shikealarm.vo.http;

import com.veldetra.http.vo.RequestBaseVo;

/**
 * 修改密码参数（commData为账号）
 */
public class UpdatePwdPameraVo extends RequestBaseVo {

	private static final long serialVersionUID = 6108412717027110835L;

	/**
	 * MD5后的旧密码
	 */
	private String oldPwd;
	/**
	 * MD5后的新密码
	 */
	private String newPwd;

	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}
}
