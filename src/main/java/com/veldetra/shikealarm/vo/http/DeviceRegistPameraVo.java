/*
 * Request object for registering a device, built on RequestBaseVo. registType and deviceName can
 * only be set; the serial number sn can also be read back.
 */
package com.veldetra.shikealarm.vo.http;

import com.veldetra.http.vo.RequestBaseVo;

/**
 * 注册设备参数
 */
public class DeviceRegistPameraVo extends RequestBaseVo {

	private static final long serialVersionUID = 7132056707141746017L;

	private int registType;
	private String deviceName;
	private String sn;

	public void setRegistType(int registType) {
		this.registType = registType;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}
}
