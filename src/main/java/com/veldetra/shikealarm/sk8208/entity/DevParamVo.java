/*
 * Plain mutable holder for one device's parameter set. It covers four sound volumes, arm and alarm
 * delays, the alarm output time, eight numbered timer slots (each with an enable flag and start
 * and end hour and minute), eight week fields, a low-battery check interval, an operation-tip
 * flag, an arm-hour value, a silent window and four reserved ints. Every field is private and has
 * a getter and setter that return or store the value unchanged. No setter checks ranges or
 * relations between fields, so the ranges noted beside the fields hold only if callers respect
 * them.
 */
package com.veldetra.shikealarm.sk8208.entity;

/**
 * No constructor is declared, so only the implicit no-arg one exists. Because ints default to 0
 * and booleans to false, a fresh instance has every volume at the mute level, every delay at 0,
 * every timer enable at 0 and every week field at 0.
 */
public class DevParamVo {
	
	/**
	 * The four volume fields share one 11-step scale, 0 through 10.
	 */
	private int armVolume; //布防音量,0~10级可调，0为静音无声音输出	
	
	private int operateVolume; //操作音量	0~10级可调，0为静音无声音输出
	
	private int alarmDelayVolume; //报警延时音量	0~10级可调，0为静音无声音输出
	
	private int doorbellVolume; //门铃音量	0~10级可调，0为静音无声音输出
	
	private int armDelayTime; //布防延时时间	0~254秒，无延时为0
	
	private int alarmDelayTime; //报警延时时间	0~254秒，无延时为0
    
	/**
	 * Unlike the two delay fields above, this one also takes the sentinel -1. Code that reads it
	 * must check for -1 before treating the value as a number of seconds.
	 */
	private int alarmSingalOutTime; //报警信号输出1时间	0~254秒，无延时为0；-1为常响
	
//System Timer1
	private int enable1; //使能：0为不使能，1为使能
	
	/**
	 * Hour and minute are separate ints with no joint check. Start hour 8, start minute 30, end
	 * hour 17 and end minute 45 describe 08:30 to 17:45, and nothing here requires the end to come
	 * after the start.
	 */
	private int timedStartHour1; //开始时
	
	private int timedStartMinute1; //开始分
		
	private int timedEndHour1; //结束时
		
	private int timedEndMinute1; //结束分
		
//System Timer2
	private int enable2; //使能：0为不使能，1为使能
	
	/**
	 * Slots 2 to 8 repeat the five-field layout of slot 1. The slots are independent fields rather
	 * than an array, so writing one slot never changes another.
	 */
	private int timedStartHour2; //开始时
	
	private int timedStartMinute2; //开始分
		
	private int timedEndHour2; //结束时
		
	private int timedEndMinute2; //结束分

	
//System Timer3
	private int enable3; //使能：0为不使能，1为使能
	
	private int timedStartHour3; //开始时
	
	private int timedStartMinute3; //开始分
		
	private int timedEndHour3; //结束时
		
	private int timedEndMinute3; //结束分

	
//System Timer4
	private int enable4; //使能：0为不使能，1为使能
	
	private int timedStartHour4; //开始时
	
	private int timedStartMinute4; //开始分
		
	private int timedEndHour4; //结束时
		
	private int timedEndMinute4; //结束分
	
//System Timer5
	private int enable5; //使能：0为不使能，1为使能
	
	private int timedStartHour5; //开始时
	
	private int timedStartMinute5; //开始分
		
	private int timedEndHour5; //结束时
		
	private int timedEndMinute5; //结束分

	
//System Timer6
	private int enable6; //使能：0为不使能，1为使能
	
	private int timedStartHour6; //开始时
	
	private int timedStartMinute6; //开始分
		
	private int timedEndHour6; //结束时
		
	private int timedEndMinute6; //结束分
	
//System Timer7
	private int enable7; //使能：0为不使能，1为使能
	
	private int timedStartHour7; //开始时
	
	private int timedStartMinute7; //开始分
		
	private int timedEndHour7; //结束时
		
	private int timedEndMinute7; //结束分
	
//System Timer8
	private int enable8; //使能：0为不使能，1为使能
	
	private int timedStartHour8; //开始时
	
	private int timedStartMinute8; //开始分
		
	private int timedEndHour8; //结束时
		
	private int timedEndMinute8; //结束分
        
	
	/**
	 * Seven bits allow values 0 to 127 (binary 1111111). The value 127 selects all seven days, and
	 * 0 is the one-shot case.
	 */
	private int timeWeek1;  //星期： /7位，每一位代表从周日到周一，1代表需要执行，0 不需要执行。若全为0，则为单次定时。
	
	/**
	 * timeWeek2 through timeWeek8 have no comment of their own. Like timeWeek1 they are plain
	 * ints, and their setters apply no mask, so bits above the seventh are kept if a caller sets
	 * them.
	 */
	private int timeWeek2; 
	
	private int timeWeek3; 
	
	private int timeWeek4; 
	
	private int timeWeek5; 
	
	private int timeWeek6; 
	
	private int timeWeek7; 
	
	private int timeWeek8;
    
	/**
	 * The default 0 lies outside the 1–7 day range. An instance whose setAlarmLowTime was never
	 * called therefore holds an out-of-range value.
	 */
	private int alarmLowTime; // 低电检测周期: 1～7 天

	/**
	 * This is a primitive boolean, so it can never be null and it starts as false.
	 */
	private boolean enableDeviceOperateTip; //设备操作提示
	
	/**
	 * The 0–99 bound is not enforced, and 0 is also the starting value.
	 */
	private int intelligentArmHour; // 智能布防: 0-99小时
	
	/**
	 * The four silent-window fields keep their values whatever this flag holds, so clearing the
	 * flag does not erase the window.
	 */
	private boolean enableSilent; //静音时段使能
		
	private int silentStartHour; //静音 开始：时
	
	private int silentStartMinute; //静音 开始：分
	
	private int silentStopHour; //静音 结束：时
	
	private int silentStopMinute; //静音 结束：分
	
	/**
	 * These four reserved ints have accessors but no meaning in this class.
	 */
	private int reserve1; // 预留
	
	private int reserve2; // 预留
	
	private int reserve3; // 预留
	
	private int reserve4; // 预留

	public int getArmVolume() {
		return armVolume;
	}

	/**
	 * The value is stored unchanged, so 11 or -1 is accepted here. Keeping volumes on the 0–10
	 * scale is up to the caller.
	 */
	public void setArmVolume(int armVolume) {
		this.armVolume = armVolume;
	}

	public int getOperateVolume() {
		return operateVolume;
	}

	/**
	 * This setter stores without checks, the same as setArmVolume.
	 */
	public void setOperateVolume(int operateVolume) {
		this.operateVolume = operateVolume;
	}
	
	public int getAlarmDelayVolume() {
		return alarmDelayVolume;
	}

	public void setAlarmDelayVolume(int alarmDelayVolume) {
		this.alarmDelayVolume = alarmDelayVolume;
	}

	
	public int getDoorbellVolume() {
		return doorbellVolume;
	}

	public void setDoorbellVolume(int doorbellVolume) {
		this.doorbellVolume = doorbellVolume;
	}
	

	public int getArmDelayTime() {
		return armDelayTime;
	}

	/**
	 * There is no clamp, so 300 would be stored as is. The caller must keep the value within
	 * 0–254.
	 */
	public void setArmDelayTime(int armDelayTime) {
		this.armDelayTime = armDelayTime;
	}

	public int getAlarmDelayTime() {
		return alarmDelayTime;
	}

	public void setAlarmDelayTime(int alarmDelayTime) {
		this.alarmDelayTime = alarmDelayTime;
	}

	public int getAlarmSingalOutTime() {
		return alarmSingalOutTime;
	}

	/**
	 * The setter accepts -1 along with 0–254, but it also stores any other negative value, since
	 * nothing checks it.
	 */
	public void setAlarmSingalOutTime(int alarmSingalOutTime) {
		this.alarmSingalOutTime = alarmSingalOutTime;
	}

	public int getEnable1() {
		return enable1;
	}

	/**
	 * The setter takes an int rather than a boolean, so values other than 0 and 1 can be stored.
	 * With 2 stored, a reader testing enable1 == 1 sees the slot as disabled, while one testing
	 * enable1 != 0 sees it as enabled.
	 */
	public void setEnable1(int enable1) {
		this.enable1 = enable1;
	}
	
	public int getTimedStartHour1() {
		return timedStartHour1;
	}

	/**
	 * Nothing keeps hours within 0–23 or minutes within 0–59, so 24 or 60 is stored as given.
	 */
	public void setTimedStartHour1(int timedStartHour1) {
		this.timedStartHour1 = timedStartHour1;
	}

	public int getTimedStartMinute1() {
		return timedStartMinute1;
	}

	public void setTimedStartMinute1(int timedStartMinute1) {
		this.timedStartMinute1 = timedStartMinute1;
	}

	public int getTimedEndHour1() {
		return timedEndHour1;
	}

	public void setTimedEndHour1(int timedEndHour1) {
		this.timedEndHour1 = timedEndHour1;
	}

	public int getTimedEndMinute1() {
		return timedEndMinute1;
	}

	public void setTimedEndMinute1(int timedEndMinute1) {
		this.timedEndMinute1 = timedEndMinute1;
	}


	public int getEnable2() {
		return enable2;
	}

	public void setEnable2(int enable2) {
		// Each enableN setter writes only its own flag. A slot set to 0 keeps its times, so
		// setting it back to 1 restores the earlier window.
		this.enable2 = enable2;
	}

	public int getTimedStartHour2() {
		return timedStartHour2;
	}

	public void setTimedStartHour2(int timedStartHour2) {
		this.timedStartHour2 = timedStartHour2;
	}

	public int getTimedStartMinute2() {
		return timedStartMinute2;
	}

	public void setTimedStartMinute2(int timedStartMinute2) {
		this.timedStartMinute2 = timedStartMinute2;
	}

	public int getTimedEndHour2() {
		return timedEndHour2;
	}

	public void setTimedEndHour2(int timedEndHour2) {
		this.timedEndHour2 = timedEndHour2;
	}

	public int getTimedEndMinute2() {
		return timedEndMinute2;
	}

	public void setTimedEndMinute2(int timedEndMinute2) {
		this.timedEndMinute2 = timedEndMinute2;
	}


	public int getEnable3() {
		return enable3;
	}

	public void setEnable3(int enable3) {
		this.enable3 = enable3;
	}

	public int getTimedStartHour3() {
		return timedStartHour3;
	}

	public void setTimedStartHour3(int timedStartHour3) {
		this.timedStartHour3 = timedStartHour3;
	}

	public int getTimedStartMinute3() {
		return timedStartMinute3;
	}

	public void setTimedStartMinute3(int timedStartMinute3) {
		this.timedStartMinute3 = timedStartMinute3;
	}

	public int getTimedEndHour3() {
		return timedEndHour3;
	}

	public void setTimedEndHour3(int timedEndHour3) {
		this.timedEndHour3 = timedEndHour3;
	}

	public int getTimedEndMinute3() {
		return timedEndMinute3;
	}

	public void setTimedEndMinute3(int timedEndMinute3) {
		this.timedEndMinute3 = timedEndMinute3;
	}


	public int getEnable4() {
		return enable4;
	}

	public void setEnable4(int enable4) {
		this.enable4 = enable4;
	}

	public int getTimedStartHour4() {
		return timedStartHour4;
	}

	public void setTimedStartHour4(int timedStartHour4) {
		this.timedStartHour4 = timedStartHour4;
	}

	public int getTimedStartMinute4() {
		return timedStartMinute4;
	}

	public void setTimedStartMinute4(int timedStartMinute4) {
		this.timedStartMinute4 = timedStartMinute4;
	}

	public int getTimedEndHour4() {
		return timedEndHour4;
	}

	public void setTimedEndHour4(int timedEndHour4) {
		this.timedEndHour4 = timedEndHour4;
	}

	public int getTimedEndMinute4() {
		return timedEndMinute4;
	}

	public void setTimedEndMinute4(int timedEndMinute4) {
		this.timedEndMinute4 = timedEndMinute4;
	}
	
	public int getEnable5() {
		return enable5;
	}

	public void setEnable5(int enable5) {
		this.enable5 = enable5;
	}

	public int getTimedStartHour5() {
		return timedStartHour5;
	}

	public void setTimedStartHour5(int timedStartHour5) {
		this.timedStartHour5 = timedStartHour5;
	}

	public int getTimedStartMinute5() {
		return timedStartMinute5;
	}

	public void setTimedStartMinute5(int timedStartMinute5) {
		this.timedStartMinute5 = timedStartMinute5;
	}

	public int getTimedEndHour5() {
		return timedEndHour5;
	}

	public void setTimedEndHour5(int timedEndHour5) {
		this.timedEndHour5 = timedEndHour5;
	}

	public int getTimedEndMinute5() {
		return timedEndMinute5;
	}

	public void setTimedEndMinute5(int timedEndMinute5) {
		this.timedEndMinute5 = timedEndMinute5;
	}
	
	public int getEnable6() {
		return enable6;
	}

	public void setEnable6(int enable6) {
		this.enable6 = enable6;
	}

	public int getTimedStartHour6() {
		return timedStartHour6;
	}

	public void setTimedStartHour6(int timedStartHour6) {
		this.timedStartHour6 = timedStartHour6;
	}

	public int getTimedStartMinute6() {
		return timedStartMinute6;
	}

	public void setTimedStartMinute6(int timedStartMinute6) {
		this.timedStartMinute6 = timedStartMinute6;
	}

	public int getTimedEndHour6() {
		return timedEndHour6;
	}

	public void setTimedEndHour6(int timedEndHour6) {
		this.timedEndHour6 = timedEndHour6;
	}

	public int getTimedEndMinute6() {
		return timedEndMinute6;
	}

	public void setTimedEndMinute6(int timedEndMinute6) {
		this.timedEndMinute6 = timedEndMinute6;
	}
	
	public int getEnable7() {
		return enable7;
	}

	public void setEnable7(int enable7) {
		this.enable7 = enable7;
	}

	public int getTimedStartHour7() {
		return timedStartHour7;
	}

	public void setTimedStartHour7(int timedStartHour7) {
		this.timedStartHour7 = timedStartHour7;
	}

	public int getTimedStartMinute7() {
		return timedStartMinute7;
	}

	public void setTimedStartMinute7(int timedStartMinute7) {
		this.timedStartMinute7 = timedStartMinute7;
	}

	public int getTimedEndHour7() {
		return timedEndHour7;
	}

	public void setTimedEndHour7(int timedEndHour7) {
		this.timedEndHour7 = timedEndHour7;
	}

	public int getTimedEndMinute7() {
		return timedEndMinute7;
	}

	public void setTimedEndMinute7(int timedEndMinute7) {
		this.timedEndMinute7 = timedEndMinute7;
	}
	
	public int getEnable8() {
		return enable8;
	}

	public void setEnable8(int enable8) {
		// Slot 8 is the last slot. Adding a ninth would mean adding five new fields and their ten
		// accessors.
		this.enable8 = enable8;
	}

	public int getTimedStartHour8() {
		return timedStartHour8;
	}

	public void setTimedStartHour8(int timedStartHour8) {
		this.timedStartHour8 = timedStartHour8;
	}

	public int getTimedStartMinute8() {
		return timedStartMinute8;
	}

	public void setTimedStartMinute8(int timedStartMinute8) {
		this.timedStartMinute8 = timedStartMinute8;
	}

	public int getTimedEndHour8() {
		return timedEndHour8;
	}

	public void setTimedEndHour8(int timedEndHour8) {
		this.timedEndHour8 = timedEndHour8;
	}

	public int getTimedEndMinute8() {
		return timedEndMinute8;
	}

	public void setTimedEndMinute8(int timedEndMinute8) {
		this.timedEndMinute8 = timedEndMinute8;
	}	

	
	public int getTimeWeek1() {
		return timeWeek1;
	}

	/**
	 * Setting 3 (binary 0000011) selects the two lowest bit positions. Which days those are
	 * follows the bit order noted on the field.
	 */
	public void setTimeWeek1(int timeWeek1) {
		this.timeWeek1 = timeWeek1;
	}

	public int getTimeWeek2() {
		return timeWeek2;
	}

	public void setTimeWeek2(int timeWeek2) {
		this.timeWeek2 = timeWeek2;
	}

	public int getTimeWeek3() {
		return timeWeek3;
	}

	public void setTimeWeek3(int timeWeek3) {
		this.timeWeek3 = timeWeek3;
	}

	public int getTimeWeek4() {
		return timeWeek4;
	}

	public void setTimeWeek4(int timeWeek4) {
		this.timeWeek4 = timeWeek4;
	}

	public int getTimeWeek5() {
		return timeWeek5;
	}

	public void setTimeWeek5(int timeWeek5) {
		this.timeWeek5 = timeWeek5;
	}

	public int getTimeWeek6() {
		return timeWeek6;
	}

	public void setTimeWeek6(int timeWeek6) {
		this.timeWeek6 = timeWeek6;
	}

	public int getTimeWeek7() {
		return timeWeek7;
	}

	public void setTimeWeek7(int timeWeek7) {
		this.timeWeek7 = timeWeek7;
	}

	public int getTimeWeek8() {
		return timeWeek8;
	}

	public void setTimeWeek8(int timeWeek8) {
		this.timeWeek8 = timeWeek8;
	}
	
	public int getAlarmLowTime() {
		return alarmLowTime;
	}

	public void setAlarmLowTime(int alarmLowTime) {
		this.alarmLowTime = alarmLowTime;
	}

	public boolean getEnableDeviceOperateTip() {
		return enableDeviceOperateTip;
	}

	public void setEnableDeviceOperateTip(boolean enableDeviceOperateTip) {
		this.enableDeviceOperateTip = enableDeviceOperateTip;
	}	

	public int getIntelligentArmHour() {
		return intelligentArmHour;
	}

	public void setIntelligentArmHour(int intelligentArmHour) {
		this.intelligentArmHour = intelligentArmHour;
	}


	public boolean getEnableSilent() {
		return enableSilent;
	}

	public void setEnableSilent(boolean enableSilent) {
		this.enableSilent = enableSilent;
	}

	public int getSilentStartHour() {
		return silentStartHour;
	}

	/**
	 * Because no order is checked, a window whose stop is earlier than its start, such as 22:00 to
	 * 06:00, can be stored.
	 */
	public void setSilentStartHour(int silentStartHour) {
		this.silentStartHour = silentStartHour;
	}

	public int getSilentStartMinute() {
		return silentStartMinute;
	}

	public void setSilentStartMinute(int silentStartMinute) {
		this.silentStartMinute = silentStartMinute;
	}

	public int getSilentStopHour() {
		return silentStopHour;
	}

	public void setSilentStopHour(int silentStopHour) {
		this.silentStopHour = silentStopHour;
	}

	public int getSilentStopMinute() {
		return silentStopMinute;
	}

	public void setSilentStopMinute(int silentStopMinute) {
		this.silentStopMinute = silentStopMinute;
	}

	public int getReserve1() {
		return reserve1;
	}

	/**
	 * Like every setter here, this stores the value without checks.
	 */
	public void setReserve1(int reserve1) {
		this.reserve1 = reserve1;
	}

	public int getReserve2() {
		return reserve2;
	}

	public void setReserve2(int reserve2) {
		this.reserve2 = reserve2;
	}

	public int getReserve3() {
		return reserve3;
	}

	public void setReserve3(int reserve3) {
		this.reserve3 = reserve3;
	}

	public int getReserve4() {
		return reserve4;
	}

	/**
	 * The last reserved field follows the same unchecked get/set pattern as the other three.
	 */
	public void setReserve4(int reserve4) {
		this.reserve4 = reserve4;
	}
	
	
}
