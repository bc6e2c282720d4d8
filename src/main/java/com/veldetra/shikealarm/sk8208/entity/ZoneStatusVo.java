/*
 * Describes one alarm zone: its number, type, enable and arm state, five 0/1 condition flags, an
 * alarm-bell flag, a description and two further ints. The constants name the codes for type and
 * the 0/1 flags, but fields and setters are plain ints that accept any value. An instance can be
 * built empty and filled by setters, or built with the eight-argument constructor, which still
 * leaves the other five fields to set afterwards.
 */
package com.veldetra.shikealarm.sk8208.entity;

public class ZoneStatusVo {
	
	public static final int TYPE_LINELESS_ZONE = 0; // 无线
	
	public static final int TYPE_LINE_ZONE = 1; // 有线
	
	public static final int TYPE_TELECONTROL_ZONE = 2; // 遥控
	
	public static final int USED_ENABLE_ZONE = 1; // 防区使能
	
	public static final int USED_DISABLE_ZONE = 0; // 防区禁用
	
	public static final int ARM_STATUS_DISARM = 0; // 防区撤防状态
	
	public static final int ARM_STATUS_ARM = 1; // 防区布防状态
	
	public static final int LEVEL_STATUS_NORMAL = 0;
	
	public static final int LEVEL_STATUS_LOW = 1;
	
	public static final int LOST_CONNECT_NORMAL = 0;
	
	public static final int LOST_CONNECT_LOSTED = 1;
	
	public static final int LOW_VOLTAGE_NORMAL = 0;
	
	public static final int LOW_VOLTAGE_LOW = 1;
	
	public static final int NEGLECT_ZONE_NORMAL = 0; //正常
	
	public static final int NEGLECT_ZONE_NEGLECT = 1; //忽略
	
	public static final int FAULT_ZONE_NORMAL = 0; // 正常
	
	public static final int FAULT_ZONE_FAULT = 1; // 故障

	/**
	 * The status constructor does not set this field, so callers using that constructor must call
	 * setNumber afterwards.
	 */
	private int number; // 防区号
	
    private int type; // 防区类型: 0 无线，1有线，2遥控器
	
    private int used; // 防区使能/禁用: 0 禁用，1使能
	
	private int armStatus; // 撤防/布防: 0 撤防， 1布防
	
	private int levelStatus; // 电平状态: 0 正常，1低电压
	
	private int loseConnect; // 失去链接: 0正常，1 失去链接
	
	private int lowVoltage; // 低电量:  0正常， 1低电量
	
	private int neglect; // 忽略:  0正常,   1忽略
	
	private int fault; // 故障: 0 正常，1 故障
	
	/**
	 * This is a boxed Boolean, so unlike the int fields it can be null, and it is null until
	 * setAlarmBell is called. Unboxing a null getAlarmBell() into a boolean throws
	 * NullPointerException.
	 */
	private Boolean alarmBell;
	
	private String description;
	
	private int coded;
	
	private int zoneProperty;
	
	public Boolean getAlarmBell() {
		return alarmBell;
	}

	public void setAlarmBell(Boolean alarmBell) {
		this.alarmBell = alarmBell;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCoded() {
		return coded;
	}

	public void setCoded(int coded) {
		this.coded = coded;
	}

	public int getZoneProperty() {
		return zoneProperty;
	}

	public void setZoneProperty(int zoneProperty) {
		this.zoneProperty = zoneProperty;
	}

	/**
	 * Every int stays 0, which by the constants means a wireless, disabled, disarmed zone with all
	 * condition flags normal. alarmBell and description stay null.
	 */
	public ZoneStatusVo() {
		
	}

	/**
	 * Takes the status fields in the order type, used, armStatus, levelStatus, loseConnect,
	 * lowVoltage, neglect, fault. All are ints, so swapped arguments still compile. number,
	 * alarmBell, description, coded and zoneProperty keep their defaults until set separately.
	 */
	public ZoneStatusVo(int type, int used, int armStatus, int levelStatus, int loseConnect, int lowVoltage, int neglect,
			int fault) {
		this.type = type;
		this.used = used;
		this.armStatus = armStatus;
		this.levelStatus = levelStatus;
		this.loseConnect = loseConnect;
		this.lowVoltage = lowVoltage;
		this.neglect = neglect;
		this.fault = fault;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public int getArmStatus() {
		return armStatus;
	}

	public void setArmStatus(int armStatus) {
		this.armStatus = armStatus;
	}

	public int getLevelStatus() {
		return levelStatus;
	}

	public void setLevelStatus(int levelStatus) {
		this.levelStatus = levelStatus;
	}

	public int getLoseConnect() {
		return loseConnect;
	}

	public void setLoseConnect(int loseConnect) {
		this.loseConnect = loseConnect;
	}

	public int getLowVoltage() {
		return lowVoltage;
	}

	public void setLowVoltage(int lowVoltage) {
		this.lowVoltage = lowVoltage;
	}

	public int getNeglect() {
		return neglect;
	}

	public void setNeglect(int neglect) {
		this.neglect = neglect;
	}

	public int getFault() {
		return fault;
	}

	public void setFault(int fault) {
		this.fault = fault;
	}

}
