/*
 * Serializable, read-only holder for an alarm push message: content, location and time text, with
 * getters only.
 */
package com.veldetra.shikealarm.vo.http;

import java.io.Serializable;

/**
 * 报警推送内容
 */
public class AlarmResultVo implements Serializable {

	private static final long serialVersionUID = 6406982361878192367L;

	private String content;
	private String location;
	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	private String time;

	public String getContent() {
		return content;
	}

	public String getLocation() {
		return location;
	}

	public String getTime() {
		return time;
	}
}
