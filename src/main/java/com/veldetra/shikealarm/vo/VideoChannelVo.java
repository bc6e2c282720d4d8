/*
 * Serializable record of one video channel: the account and sn strings, an int channel number and
 * its display name, each with a getter and setter.
 */
package com.veldetra.shikealarm.vo;

import java.io.Serializable;

public class VideoChannelVo implements Serializable {
	private static final long serialVersionUID = 621686780000634970L;
	String account;
	String sn;
	int chn;
	String chnName;

	/**
	 * There is no empty constructor, so all four values are passed at creation.
	 */
	public VideoChannelVo(String account, String sn, int chn, String chnName) {
		super();
		this.account = account;
		this.sn = sn;
		this.chn = chn;
		this.chnName = chnName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public int getChn() {
		return chn;
	}

	public void setChn(int chn) {
		this.chn = chn;
	}

	public String getChnName() {
		return chnName;
	}

	public void setChnName(String chnName) {
		this.chnName = chnName;
	}



}
