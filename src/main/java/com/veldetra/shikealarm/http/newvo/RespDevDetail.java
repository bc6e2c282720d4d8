/*
 * Response with one followed device's details on top of errCode and errMsg: the same fields as the
 * list item, plus the remaining follow time.
 */
package com.veldetra.shikealarm.http.newvo;

import com.veldetra.shikealarm.http.protocol.RespBaseInfo;

/**
 * 关注设备详情
 */
public class RespDevDetail extends RespBaseInfo {

	private static final long serialVersionUID = 3203235255205725765L;

	private String sn;
	private String name;
	/**
	 * 设备型号
	 */
	private String type;
	/**
	 * isOnline, isAttention and surplusTime are boxed, so each is null when no value was set.
	 * Unboxing a null into a primitive throws NullPointerException.
	 */
	private Boolean isOnline;
	/**
	 * 0授权设备 1个人设备 其他为可关注设备
	 */
	private int belong;
	/**
	 * 是否已关注
	 */
	private Boolean isAttention;
	/**
	 * 关注剩余时间（毫秒）
	 */
	private Long surplusTime;

	public String getSn() {
		return sn;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public Boolean getIsOnline() {
		return isOnline;
	}

	public int getBelong() {
		return belong;
	}

	public Boolean getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(Boolean isAttention) {
		this.isAttention = isAttention;
	}

	public Long getSurplusTime() {
		return surplusTime;
	}

	public void setSurplusTime(Long surplusTime) {
		this.surplusTime = surplusTime;
	}
}
