/*
 * Serializable holder that keeps an sn string together with two int values, fqNum and spNum. All
 * three are given at construction, and each can be replaced later through its own setter.
 */
package com.veldetra.shikealarm.vo;

import java.io.Serializable;

public class DefenceBindVideoVo implements Serializable {
	private static final long serialVersionUID = -9136460035362436462L;
	String sn;
	int fqNum;
	int spNum;

	public DefenceBindVideoVo(String sn, int fqNum, int spNum) {
		super();
		this.sn = sn;
		this.fqNum = fqNum;
		this.spNum = spNum;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public int getFqNum() {
		return fqNum;
	}

	public void setFqNum(int fqNum) {
		this.fqNum = fqNum;
	}

	public int getSpNum() {
		return spNum;
	}

	public void setSpNum(int spNum) {
		this.spNum = spNum;
	}



}
