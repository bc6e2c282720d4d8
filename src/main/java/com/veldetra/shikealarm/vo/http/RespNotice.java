/*
 * Response for one system notice, built on RespBaseInfo: id, content, publisher and time as text,
 * readable through getters only.
 */
package com.veldetra.shikealarm.vo.http;

import com.veldetra.shikealarm.http.protocol.RespBaseInfo;

/**
 * 系统公告
 */
public class RespNotice extends RespBaseInfo {

	private static final long serialVersionUID = 8682593997603635702L;

	private String id;
	private String content;
	/**
	 * 发布者
	 */
	private String username;
	private String time;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getUsername() {
		return username;
	}

	public String getTime() {
		return time;
	}
}
