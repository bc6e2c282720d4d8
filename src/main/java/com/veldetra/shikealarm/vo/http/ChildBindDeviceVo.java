/*
 * Request object built on RequestBaseVo that carries a sub-account, a device serial number and a
 * bound flag. The same shape serves as a row of the grant list, read through getSn and getIsBind.
 */
package com.veldetra.shikealarm.vo.http;

import com.veldetra.http.vo.RequestBaseVo;

/**
 * 子账号设备授权参数，也是授权列表的一项
 */
public class ChildBindDeviceVo extends RequestBaseVo {

	private static final long serialVersionUID = 8829714815264853479L;

	/**
	 * 子账号
	 */
	private String account;
	private String sn;
	private boolean isBind;

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public boolean getIsBind() {
		return isBind;
	}

	public void setIsBind(boolean isBind) {
		this.isBind = isBind;
	}
}
