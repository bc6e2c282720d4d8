/*
 * Maps one row of the device table through xUtils annotations, one row for each device stored
 * under an account. Each field is bound to a named column, so DeviceDBService queries use those
 * column names, such as account, sn and owner_device, rather than the Java field names. Objects
 * are built with the full constructor, which leaves the id unset, and get their id when saved
 * through saveBindingId.
 */
package com.veldetra.db.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * @descriptions:设备表，关于登录成功后登录用户所添加的所有设备
 * 
 */
@Table(name = "device")
public class DeviceDB implements Serializable {

	private static final long serialVersionUID = 621686780000634970L;

	/**
	 * Primary key. The full constructor leaves it at 0, and BaseDBService.save writes the value
	 * the database assigns back into the object.
	 */
	@Id
	@Column(column = "id")
	int id;
	/**
	 * Owning account. Every account-scoped query and delete in DeviceDBService filters on this
	 * column, so a row saved with a null or different account is not seen by them.
	 */
	@Column(column = "account")
	String account;
	@Column(column = "device_name")
	String deviceName;
	/**
	 * Device number. Together with account it picks one device in getOneByAccountSn, while
	 * deleteBySn matches on this column alone and removes the device under every account.
	 */
	@Column(column = "sn")
	String sn;
	@Column(column = "device_type")
	String deviceType;
	@Column(column = "camera_sn")
	String cameraSN;
	@Column(column = "camera_num")
	int cameraNum;
	@Column(column = "yx_num")
	int yxNum;
	@Column(column = "wx_num")
	int wxNum;
	@Column(column = "ld_num")
	int ldNum;
	@Column(column = "is_online")
	boolean isOnline;
	/**
	 * getDeviceListByOwnAccount filters on this flag through the column name owner_device, not the
	 * field name.
	 */
	@Column(column = "owner_device")
	boolean ownerDevice;
	/**
	 * The four state columns are plain ints whose codes come from callers; nothing in this class
	 * limits their range.
	 */
	@Column(column = "defence_state")
	int defenceState;
	@Column(column = "horn_state")
	int hornState;
	@Column(column = "relay_state")
	int relayState;
	@Column(column = "power_state")
	int powerState;

	public DeviceDB() {
		super();
	}

	/**
	 * Sets every column except id, so an object built here stays a new, unsaved row until it is
	 * saved or given an id.
	 */
	public DeviceDB(String account, String deviceName, String sn,
			String deviceType, String cameraSN, int cameraNum, int yxNum,
			int wxNum, int ldNum, boolean isOnline, boolean ownerDevice,
			int defenceState, int hornState, int relayState, int powerState) {
		super();
		this.account = account;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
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

}
