/*
 * Changeable row model for the sub-account authorization list. It holds the device name, serial
 * number, sub-account, device type and whether that sub-account is authorized for this device. All
 * five fields have a getter and a setter, so callers build each row by setting fields on an empty
 * instance.
 */
package com.veldetra.shikealarm.adapter;

/**
 * 子账号授权列表的一项
 */
public class DeviceBindItem {

	private String deviceName;
	private String sn;
	private String childAccount;
	private String deviceType;
	/**
	 * 是否已授权
	 */
	private boolean isBind;

	public String getDeviceName() {
		return deviceName;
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

	public String getChildAccount() {
		return childAccount;
	}

	public void setChildAccount(String childAccount) {
		this.childAccount = childAccount;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public boolean getIsBind() {
		return isBind;
	}

	public void setIsBind(boolean isBind) {
		this.isBind = isBind;
	}
}
