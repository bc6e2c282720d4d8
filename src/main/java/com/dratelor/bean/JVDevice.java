/*
 * Serializable device record holding group, serial number, alias, type, the isJFH flag and a list
 * of JVChannel objects built once in the constructor.
 */
package com.dratelor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JVDevice implements Serializable
{
	private static final long serialVersionUID = -8015753733431695678L;
	private String group;
	private int sn;
	private int channelCount;
	/**
	 * getChannels hands out this same list, so changes made by callers show here.
	 */
	private List<JVChannel> channels = new ArrayList<JVChannel>();
	private int deviceType;
	private boolean isJFH;
	
	private String alias;
	
	public JVDevice(String group, int sn, int channelCount, String alias){
		this.group = group;
		this.sn = sn;
		this.alias =  alias;
		
		this.channelCount = channelCount;
		
		// Creates channelCount channels with index from 0 and channel number one higher, each
		// named group followed by sn; group "A", sn 12 and count 2 give 0/1 and 1/2, both named
		// "A12". A count of zero or less leaves the list empty.
		if( this.channelCount > 0 ){
			for( int index = 0 ; index < channelCount ; index++ ){
				channels.add(new JVChannel(index, index+1,this.group + this.sn));
			}
		}
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public int getSn() {
		return sn;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public int getChannelCount() {
		return channelCount;
	}

	/**
	 * Only the count changes; the channel list is not rebuilt.
	 */
	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public List<JVChannel> getChannels() {
		return channels;
	}

	public void setChannels(List<JVChannel> channels) {
		this.channels = channels;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public boolean isJFH() {
		return isJFH;
	}

	public void setJFH(boolean isJFH) {
		this.isJFH = isJFH;
	}
	
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
