/*
 * Snapshot of a device's live state: arm status, battery, alarm signal, network signal, power,
 * relay, supply voltage and a zone-changed bit mask, each an int with a getter and setter. The
 * public constants name codes for several of these fields, but no setter checks values against
 * them.
 */
package com.veldetra.shikealarm.sk8208.entity;

public class RtStatusVo {
	
	public static final int ALARM_OFF = 0;
	
	public static final int ALARM_ON = 1;
	
	public static final int ARM_STATUS_DISARM = 0; // 撤防状态
	
	public static final int ARM_STATUS_ARM = 1; // 布防状态
	
	/**
	 * Arm status is the only field with three named codes. ZoneStatusVo's arm constants stop at 1
	 * and have no half-arm value.
	 */
	public static final int ARM_STATUS_HALFARM = 2; // 半布防状态
	
	public static final int BATTERY_NORMAL = 0;
	
	public static final int BATTERY_LOW = 1;
	
	public static final int BATTERY_FAULT = 2;
	
	public static final int POWER_OFF = 0;
	
	public static final int POWER_ON = 1;
	
	public static final int RELAY_OFF = 0;
	
	public static final int RELAY_ON = 1;

	
	private int armStatus; //布防状态
	
	private int battery; //电池状态：正常/低电量/故障
	
	private int alarmSignal; //报警信号：正常/报警

	private int netSignal; //网络信号：有/无，强度，状态
	
	private int power; //电源状态：正常/异常（欠压/过压）
	
	private int relay; //继电器状态：吸合/断开
	
	private int voltageValue; //系统电源电压值
	
	/**
	 * To test zone 0, check (zoneChanged & 1) != 0. A value of 5 (binary 101) has bit 0 set, so
	 * zone 0 counts as changed.
	 */
	private int zoneChanged; //防区改变标记：第0位代表ZONE0是否被修改过(改变过为1否则为0)

	public int getArmStatus() {
		return armStatus;
	}

	public void setArmStatus(int armStatus) {
		this.armStatus = armStatus;
	}

	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public int getAlarmSignal() {
		return alarmSignal;
	}

	public void setAlarmSignal(int alarmSignal) {
		this.alarmSignal = alarmSignal;
	}

	public int getNetSignal() {
		return netSignal;
	}

	public void setNetSignal(int netSignal) {
		this.netSignal = netSignal;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public int getRelay() {
		return relay;
	}

	public void setRelay(int relay) {
		this.relay = relay;
	}

	public int getVoltageValue() {
		return voltageValue;
	}

	public void setVoltageValue(int voltageValue) {
		this.voltageValue = voltageValue;
	}

	public int getZoneChanged() {
		return zoneChanged;
	}

	public void setZoneChanged(int zoneChanged) {
		this.zoneChanged = zoneChanged;
	}

	
	

}
