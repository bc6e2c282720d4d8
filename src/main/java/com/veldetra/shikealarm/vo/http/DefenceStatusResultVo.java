/*
 * Serializable, read-only holder for an arm/disarm status push: content, time and the operating
 * account, exposed through getters only.
 */
package com.veldetra.shikealarm.vo.http;

import java.io.Serializable;

/**
 * 布撤防状态推送内容
 */
public class DefenceStatusResultVo implements Serializable {

	private static final long serialVersionUID = 2511779586051489761L;

	private String content;
	private String time;
	/**
	 * 操作方
	 */
	private String account;

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getAccount() {
		return account;
	}
}
