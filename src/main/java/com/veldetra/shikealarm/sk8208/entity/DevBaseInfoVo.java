/*
 * Carries a device's basic description: identifiers, zone and channel counts, two long timestamps
 * and a set of hardware and network capability flags, as a plain serializable bean. Every field is
 * private and reached only through its getter and setter, which store and return values as given
 * with no checks, so until set, strings are null, counts and dates 0 and flags false.
 */
package com.veldetra.shikealarm.sk8208.entity;

import java.io.Serializable;

public class DevBaseInfoVo implements Serializable{
	/**
	 * Fixed so serialized instances keep the same version id while the class changes; changing it
	 * makes previously serialized data fail to deserialize into this class.
	 */
	private static final long serialVersionUID = -6911590799223361658L;
	private String no;//设备编号
	private int version;//设备版本
	private String sn;//sn
	private String name;//设备名
	private String macAddr;//mac地址
	private int linelessZoneCount;//无线防区数量
	private int lineZoneCount;//有线防区数量
	private String netModuleName;//主机4G型号
	private int channelCount;//频道数量
	private long installedDate;//安装日期
	/**
	 * Like installedDate, a long with no unit enforced here; both read 0 until set.
	 */
	private long createdDate;
	
	/**
	 * Capability flags: each is independent, so any combination, including none, can be stored.
	 */
	private boolean withPower;//电源
	private boolean withCamera;//摄像头
	private boolean withKeyBoard;//键盘
	private boolean withRJ45;//rj45网络接口
	private boolean withScreen;//触摸屏
	private boolean withDHCP;//DHCP网络功能
	private boolean withWifi;//wifi网络
	private boolean withPSTN;//固话网络
	private boolean with4G;// 4G网络
	private boolean with3G;//3G网络
	private boolean with2G;//2G网络
	
	/**
	 * Set and read on its own; nothing here ties it to linelessZoneCount or lineZoneCount.
	 */
	private int remoteZoneCount;//遥控器数量
	
	public int getRemoteZoneCount() {
		return remoteZoneCount;
	}
	public void setRemoteZoneCount(int remoteZoneCount) {
		this.remoteZoneCount = remoteZoneCount;
	}
	public boolean isWith2G() {
		return with2G;
	}
	/**
	 * The lower-case parameter name differs from the field, so the assignment needs no this
	 * qualifier; the 3G and 4G setters do the same.
	 */
	public void setWith2G(boolean with2g) {
		with2G = with2g;
	}
	public boolean isWith3G() {
		return with3G;
	}
	public void setWith3G(boolean with3g) {
		with3G = with3g;
	}
	public boolean isWith4G() {
		return with4G;
	}
	public void setWith4G(boolean with4g) {
		with4G = with4g;
	}
	public boolean isWithPSTN() {
		return withPSTN;
	}
	public void setWithPSTN(boolean withPSTN) {
		this.withPSTN = withPSTN;
	}
	public boolean isWithWifi() {
		return withWifi;
	}
	public void setWithWifi(boolean withWifi) {
		this.withWifi = withWifi;
	}
	public boolean isWithDHCP() {
		return withDHCP;
	}
	public void setWithDHCP(boolean withDHCP) {
		this.withDHCP = withDHCP;
	}
	public boolean isWithScreen() {
		return withScreen;
	}
	public void setWithScreen(boolean withScreen) {
		this.withScreen = withScreen;
	}
	public boolean isWithRJ45() {
		return withRJ45;
	}
	public void setWithRJ45(boolean withRJ45) {
		this.withRJ45 = withRJ45;
	}
	public boolean isWithKeyBoard() {
		return withKeyBoard;
	}
	public void setWithKeyBoard(boolean withKeyBoard) {
		this.withKeyBoard = withKeyBoard;
	}
	public boolean isWithCamera() {
		return withCamera;
	}
	public void setWithCamera(boolean withCamera) {
		this.withCamera = withCamera;
	}
	public boolean isWithPower() {
		return withPower;
	}
	public void setWithPower(boolean withPower) {
		this.withPower = withPower;
	}
	/**
	 * Any int is accepted, including negatives; no range is enforced for this or the other counts.
	 */
	public int getChannelCount() {
		return channelCount;
	}
	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}
	public long getInstalledDate() {
		return installedDate;
	}
	public void setInstalledDate(long installedDate) {
		this.installedDate = installedDate;
	}
	public long getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	public String getNo() {
		return no;
	}
	/**
	 * Returns and stores the same String reference; null is accepted for this and the other string
	 * fields.
	 */
	public void setNo(String no) {
		this.no = no;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMacAddr() {
		return macAddr;
	}
	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}
	public int getLinelessZoneCount() {
		return linelessZoneCount;
	}
	public void setLinelessZoneCount(int linelessZoneCount) {
		this.linelessZoneCount = linelessZoneCount;
	}
	public int getLineZoneCount() {
		return lineZoneCount;
	}
	public void setLineZoneCount(int lineZoneCount) {
		this.lineZoneCount = lineZoneCount;
	}
	public String getNetModuleName() {
		return netModuleName;
	}
	public void setNetModuleName(String netModuleName) {
		this.netModuleName = netModuleName;
	}
}
