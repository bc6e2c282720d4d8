/*
 * Serializable, read-only holder for one history entry: its kind, content, time, operating user
 * and location, all text and exposed through getters only.
 */
package com.veldetra.shikealarm.vo.http;

import java.io.Serializable;

/**
 * 历史记录的一项
 */
public class HistoryResultVo implements Serializable {

	private static final long serialVersionUID = 1845696659387777021L;

	/**
	 * 报警、布撤防等
	 */
	private String type;
	private String content;
	private String time;
	/**
	 * 操作方
	 */
	private String username;
	private String location;

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getUsername() {
		return username;
	}

	public String getLocation() {
		return location;
	}
}
