/*
 * Response body of an account query: adds a phone number and an email address to the shared
 * errCode and errMsg.
 */
package com.veldetra.shikealarm.activity.operation;

import com.veldetra.shikealarm.http.protocol.RespBaseInfo;

/**
 * 账号信息
 */
public class RespAccountInfo extends RespBaseInfo {

	private static final long serialVersionUID = 686696317607744460L;

	private String tel;
	private String email;

	public String getTel() {
		return tel;
	}

	public String getEmail() {
		return email;
	}
}
