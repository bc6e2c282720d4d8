/*
 * Serializable command for one relay: which relay, by index, and whether to switch it on. It has
 * setters only.
 */
package com.veldetra.shikealarm.vo.http;

import java.io.Serializable;

/**
 * 继电器控制，如{"index":1,"state":true}
 */
public class RelayCtrlVo implements Serializable {

	private static final long serialVersionUID = 7558756973962838167L;

	/**
	 * 继电器序号，1为门锁
	 */
	private int index;
	/**
	 * true为打开
	 */
	private boolean state;

	public void setIndex(int index) {
		this.index = index;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
