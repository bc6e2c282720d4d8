/*
 * A serializable holder for the two fields a request carries: the login token and extra data. It
 * has setters only.
 */
package com.veldetra.http.vo;

import java.io.Serializable;

/**
 * 请求基础参数
 */
public class RequestBaseVo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized objects compatible across builds.
	 */
	private static final long serialVersionUID = 3190724813527391745L;

	/**
	 * 登录后服务器返回的令牌
	 */
	private String accessToken;
	/**
	 * 附带数据（如子账号、序列号、APP_KEY）
	 */
	private String commData;

	public RequestBaseVo() {
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setCommData(String commData) {
		this.commData = commData;
	}
}
