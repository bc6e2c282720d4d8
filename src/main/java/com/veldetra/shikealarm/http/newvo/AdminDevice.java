/*
 * Serializable item of the followed-device list: serial, name, model, online flag, belong code and
 * follow state.
 */
package com.veldetra.shikealarm.http.newvo;

import java.io.Serializable;

/**
 * 关注设备列表的一项
 */
public class AdminDevice implements Serializable {

	private static final long serialVersionUID = 249124943462534016L;

	private String sn;
	private String name;
	/**
	 * 设备型号
	 */
	private String type;
	private boolean isOnline;
	/**
	 * 0授权设备 1个人设备 其他为可关注设备
	 */
	private int belong;
	/**
	 * 是否已关注
	 */
	private boolean isAttention;

	public String getSn() {
		return sn;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean getIsOnline() {
		return isOnline;
	}

	public int getBelong() {
		return belong;
	}

	public boolean getIsAttention() {
		return isAttention;
	}

	/**
	 * The only setter, so the follow flag is the only field that can change after the item is
	 * filled.
	 */
	public void setIsAttention(boolean isAttention) {
		this.isAttention = isAttention;
	}
}
