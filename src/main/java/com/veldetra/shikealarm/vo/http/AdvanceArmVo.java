/*
 * Holds the values for an advanced arm command: an arm type, silent and delay flags, a zone count
 * and up to three wireless-flag and zone-index pairs. Every field is a boxed Integer, so an unset
 * field stays null and its getter returns null rather than 0.
 */
package com.veldetra.shikealarm.vo.http;

public class AdvanceArmVo {

    /**
     * Three consecutive command codes, 16, 17 and 18 in decimal. They are static constants and are
     * not stored in any instance field.
     */
    public static final int SK_CMD_REMOTE_CONTROL_ARM = 0x10;		//布防
    public static final int SK_CMD_REMOTE_CONTROL_DISARM = 0x11;	//撤防
    public static final int SK_CMD_REMOTE_CONTROL_HALFARM = 0x12;	//半布防
	private Integer type;//布防类型
    private Integer isSlient;//是否静音布防
    private Integer isDelay;//是否延时
    /**
     * Nothing here ties this count to how many of the three slot pairs below are set.
     */
    private Integer passwayCount;//包含防区总数
    /**
     * Each isWirelessN goes with the zoneIndexN of the same number. With three fixed pairs, at
     * most three zones fit in one object.
     */
    private Integer isWireless1;
    private Integer zoneIndex1;//防区索引号
    private Integer isWireless2;
    private Integer zoneIndex2;
    private Integer isWireless3;
    private Integer zoneIndex3;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getIsSlient() {
		return isSlient;
	}

	public void setIsSlient(Integer isSlient) {
		this.isSlient = isSlient;
	}

	public Integer getIsDelay() {
		return isDelay;
	}

	public void setIsDelay(Integer isDelay) {
		this.isDelay = isDelay;
	}

	public Integer getPasswayCount() {
		return passwayCount;
	}

	public void setPasswayCount(Integer passwayCount) {
		this.passwayCount = passwayCount;
	}

	public Integer getIsWireless1() {
		return isWireless1;
	}

	public void setIsWireless1(Integer isWireless1) {
		this.isWireless1 = isWireless1;
	}

	public Integer getZoneIndex1() {
		return zoneIndex1;
	}

	public void setZoneIndex1(Integer zoneIndex1) {
		this.zoneIndex1 = zoneIndex1;
	}

	public Integer getIsWireless2() {
		return isWireless2;
	}

	public void setIsWireless2(Integer isWireless2) {
		this.isWireless2 = isWireless2;
	}

	public Integer getZoneIndex2() {
		return zoneIndex2;
	}

	public void setZoneIndex2(Integer zoneIndex2) {
		this.zoneIndex2 = zoneIndex2;
	}

	public Integer getIsWireless3() {
		return isWireless3;
	}

	public void setIsWireless3(Integer isWireless3) {
		this.isWireless3 = isWireless3;
	}

	public Integer getZoneIndex3() {
		return zoneIndex3;
	}

	public void setZoneIndex3(Integer zoneIndex3) {
		this.zoneIndex3 = zoneIndex3;
	}

	

}
