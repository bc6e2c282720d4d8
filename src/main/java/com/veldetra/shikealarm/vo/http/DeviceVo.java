/*
 * Serializable record of one device: name, sn, model type, cameraSN, four int values, online and
 * owner flags, four int states and an optional EZDeviceInfo. Values come either all at once
 * through the fourteen-argument constructor or one by one through setters after the empty
 * constructor. The five status fields match those of StatusResultVo by name and type.
 */
package com.veldetra.shikealarm.vo.http;

import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.Serializable;

public class DeviceVo implements Serializable{
	private static final long serialVersionUID = 621686780000634970L;
	String deviceName;
	String sn;
	String deviceType;
	String cameraSN;
	/**
	 * Nothing here checks cameraNum against cameraSN.
	 */
	int cameraNum;
	int yxNum;
	int wxNum;
	int ldNum;
	boolean isOnline;
	boolean ownerDevice;

	int defenceState;
	int hornState;
	int relayState;
	int powerState;

	/**
	 * Leaves the strings and ezDevice null, every int 0 and both flags false.
	 */
	public DeviceVo(){

	}

	/**
	 * The parameters follow field order. The eight int parameters are positional, so swapping two
	 * of them compiles without any error.
	 */
	public DeviceVo(String deviceName, String sn, String deviceType,
			String cameraSN, int cameraNum, int yxNum, int wxNum, int ldNum,
			boolean isOnline, boolean ownerDevice,
			int defenceState, int hornState, int relayState, int powerState) {
		super();
		this.deviceName = deviceName;
		this.sn = sn;
		this.deviceType = deviceType;
		this.cameraSN = cameraSN;
		this.cameraNum = cameraNum;
		this.yxNum = yxNum;
		this.wxNum = wxNum;
		this.ldNum = ldNum;
		this.isOnline = isOnline;
		this.ownerDevice = ownerDevice;
		this.defenceState = defenceState;
		this.hornState = hornState;
		this.relayState = relayState;
		this.powerState = powerState;
	}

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

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getCameraSN() {
		return cameraSN;
	}

	public void setCameraSN(String cameraSN) {
		this.cameraSN = cameraSN;
	}

	public int getCameraNum() {
		return cameraNum;
	}

	public void setCameraNum(int cameraNum) {
		this.cameraNum = cameraNum;
	}

	public int getYxNum() {
		return yxNum;
	}

	public void setYxNum(int yxNum) {
		this.yxNum = yxNum;
	}

	public int getWxNum() {
		return wxNum;
	}

	public void setWxNum(int wxNum) {
		this.wxNum = wxNum;
	}

	public int getLdNum() {
		return ldNum;
	}

	public void setLdNum(int ldNum) {
		this.ldNum = ldNum;
	}

	/**
	 * The boolean field isOnline is exposed as isOnline() and setOnline(), not as getIsOnline.
	 */
	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isOwnerDevice() {
		return ownerDevice;
	}

	public void setOwnerDevice(boolean ownerDevice) {
		this.ownerDevice = ownerDevice;
	}

	public int getDefenceState() {
		return defenceState;
	}

	public void setDefenceState(int defenceState) {
		this.defenceState = defenceState;
	}

	public int getHornState() {
		return hornState;
	}

	public void setHornState(int hornState) {
		this.hornState = hornState;
	}

	public int getRelayState() {
		return relayState;
	}

	public void setRelayState(int relayState) {
		this.relayState = relayState;
	}

	public int getPowerState() {
		return powerState;
	}

	public void setPowerState(int powerState) {
		this.powerState = powerState;
	}

	/**
	 * Neither constructor sets this field, so it stays null until setEzDevice is called.
	 */
	private EZDeviceInfo ezDevice;

	public EZDeviceInfo getEzDevice() {
		return ezDevice;
	}

	public void setEzDevice(EZDeviceInfo ezDevice) {
		this.ezDevice = ezDevice;
	}

}
