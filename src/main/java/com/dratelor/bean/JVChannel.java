/*
 * Serializable state of one video channel: its index, channel number and name, connection and
 * media flags, stream index, audio parameters and two display tags. Setters only store values,
 * except setAudioEncType, which also derives the audio block size.
 */
package com.dratelor.bean;

import java.io.Serializable;

public class JVChannel implements Serializable
{
	private static final long serialVersionUID = 6674778156775975437L;
	
	/**
	 * Screen tag values; screenTag starts at -1, which is neither of them, until setScreenTag
	 * stores one.
	 */
	public static final int SCREEN_NORMAL = 0;
	public static final int SCREEN_OVERTURN = 4;	

	/**
	 * Zero-based position assigned by JVDevice, while channel holds that position plus one.
	 */
	private int index;
	private int channel;
	private String channelName;
	
	private boolean isConnected;

	private boolean isConnecting;
	private boolean isPaused;
	private boolean isVoiceCalling;
	private boolean isListening;
	private boolean isRecordVideoing;
	
	private int streamIndex;
	
	/**
	 * Audio fields start at 0; audioBlock stays 0 until setAudioEncType or setAudioBlock runs.
	 */
	private int audioType = 0;
	private int audioByte = 0;
	private int audioEncType = 0;
	private int audioBlock = 0;
	
	private int screenTag = -1;	
	
	private int effect_flag = -1;
	
	public JVChannel(int index, int channel, String channelName){
		this.index = index;
		this.channel = channel;
		this.channelName = channelName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}

	public boolean isVoiceCalling() {
		return isVoiceCalling;
	}


	
	public void setVoiceCalling(boolean isVoiceCalling) {
		this.isVoiceCalling = isVoiceCalling;
	}

	public boolean isListening() {
		return isListening;
	}

	public void setListening(boolean isListening) {
		this.isListening = isListening;
	}

	public int getStreamIndex() {
		return streamIndex;
	}

	public void setStreamIndex(int streamIndex) {
		this.streamIndex = streamIndex;
	}

	public boolean isRecordVideoing() {
		return isRecordVideoing;
	}

	public void setRecordVideoing(boolean isRecordVideoing) {
		this.isRecordVideoing = isRecordVideoing;
	}

	public boolean isConnecting() {
		return isConnecting;
	}

	public void setConnecting(boolean isConnecting) {
		this.isConnecting = isConnecting;
	}

	public int getScreenTag() {
		return screenTag;
	}

	public void setScreenTag(int screenTag) {
		this.screenTag = screenTag;
	}

	public int getEffect_flag() {
		return effect_flag;
	}

	public void setEffect_flag(int effect_flag) {
		this.effect_flag = effect_flag;
	}

	public int getAudioByte() {
		return audioByte;
	}

	public void setAudioByte(int audioByte) {
		this.audioByte = audioByte;
	}

	public int getAudioType() {
		return audioType;
	}

	public void setAudioType(int audioType) {
		this.audioType = audioType;
	}

	public int getAudioEncType() {
		return audioEncType;
	}

	/**
	 * Storing the encoding type overwrites audioBlock, so setAudioBlock must be called after this
	 * to keep a custom size.
	 */
	public void setAudioEncType(int audioEncType) {
		this.audioEncType = audioEncType;
		
		// the audio block size follows the encoding type
		switch (audioEncType) {
		// Types 0, 1 and 2 give 640 and type 3 gives 960; for example type 3 sets 960, while type
		// 5 or -1 falls to the default of 320.
		case 0:

			audioBlock = 640;
			
			break;

		case 1:
		case 2:

			audioBlock = 640;
			
			break;

		case 3:

			audioBlock = 960;

			break;

		default:

			audioBlock = 320;

			break;
		}
		
	}

	public int getAudioBlock() {
		return audioBlock;
	}

	/**
	 * Overrides the derived size only until the next setAudioEncType call.
	 */
	public void setAudioBlock(int audioBlock) {
		this.audioBlock = audioBlock;
	}
}
