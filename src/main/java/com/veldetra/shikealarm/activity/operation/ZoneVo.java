/*
 * Serializable record of one zone that can only be read: its number, name, wired flag and alarm
 * type, through getters only.
 */
package com.veldetra.shikealarm.activity.operation;

import java.io.Serializable;

/**
 * 防区信息
 */
public class ZoneVo implements Serializable {

	private static final long serialVersionUID = 5189972624244058665L;

	/**
	 * 防区号
	 */
	private Integer zoneIndex;
	private String zoneName;
	/**
	 * 是否有线防区
	 */
	private boolean isWire;
	/**
	 * 报警类型，如盗警
	 */
	private String type;

	/**
	 * The number is boxed, so it can be null where no value was set, unlike the primitive wired
	 * flag.
	 */
	public Integer getZoneIndex() {
		return zoneIndex;
	}

	public String getZoneName() {
		return zoneName;
	}

	public boolean isWire() {
		return isWire;
	}

	public String getType() {
		return type;
	}
}
