/*
 * Serializable record of a device's alias, network mode, group, serial, address, port, count and
 * bind type, plus two bind constants.
 */
package com.dratelor.bean;

import java.io.Serializable;

public class DeviceBroadModel implements Serializable
{
	private static final long serialVersionUID = -166119127209733469L;
	public static final int DEVICE_ADD = 0;
	public static final int DEVICE_BIND = 1;

	public String alias;
	
	public int netmod;
	
	public String groupId;
	public int sn;
	public String ip;
	public int port;
	
	public int count;

	public int bindType;
}
