/*
 * Serializable, read-only result of a login: API version, access token, a notice list and a user
 * type flag, read through getters.
 */
package com.veldetra.shikealarm.vo.http;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录返回
 */
public class LoginResultVo implements Serializable {

	private static final long serialVersionUID = 5415549760759434692L;

	private int apiVersion;
	private String accessToken;
	/**
	 * 公告，服务器没有给出时为空列表
	 */
	private List<NoticeResultVo> noticeVos = new ArrayList<NoticeResultVo>();
	/**
	 * 1可以使用关注设备
	 */
	private int userType;

	public int getApiVersion() {
		return apiVersion;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Returns the held list itself, so changes a caller makes to it show up in this object.
	 */
	public List<NoticeResultVo> getNoticeVos() {
		return noticeVos;
	}

	public int getUserType() {
		return userType;
	}
}
