/*
 * Serializable holder for one notice in the login result: id, content, publisher and time as text.
 */
package com.veldetra.shikealarm.vo.http;

import java.io.Serializable;

/**
 * 登录时返回的公告
 */
public class NoticeResultVo implements Serializable {

	private static final long serialVersionUID = 5992801331446674539L;

	private String id;
	private String content;
	/**
	 * 发布者
	 */
	private String username;
	private String time;
}
