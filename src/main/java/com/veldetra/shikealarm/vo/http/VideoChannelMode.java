/*
 * Serializable pair of a video channel's display name and number, given once to the constructor;
 * with no setters they stay as constructed.
 */
package com.veldetra.shikealarm.vo.http;

import java.io.Serializable;

/**
 * 视频通道
 */
public class VideoChannelMode implements Serializable {

	private static final long serialVersionUID = 1468512807700441663L;

	private String channelName;
	/**
	 * 通道号
	 */
	private int channel;

	public VideoChannelMode(String channelName, int channel) {
		this.channelName = channelName;
		this.channel = channel;
	}

	public String getChannelName() {
		return channelName;
	}

	public int getChannel() {
		return channel;
	}
}
