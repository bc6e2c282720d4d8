/*
 * Mutable state of one remote playback session: progress counters, pause, seek, recording and
 * listening flags, the video name, and whether remote playback is on. reset prepares it for a new
 * video.
 */
package com.dratelor.bean;

/** 远程设备回放*/
public class RemotePlay
{		
	private int totalProgress;		// 总进度
	private int currentProgress;	// 当前进度
	private boolean isEnableRemote;	// 是否开启远程回放模块	
	/**
	 * Starts empty and is replaced by reset or setVideoName.
	 */
	private String videoName = "";
	
	private boolean isPause;		// 是否暂停了
	private boolean isSeeking;		// 是否正在拖动
	private boolean isRecordVideoing;	// 是否正在录像
	private boolean isListening;	// 是否正在监听
	
	
	
    /**
     * Starts a new video paused, with every other flag cleared and both progress values at 0;
     * isEnableRemote keeps its value, so switching remote playback off needs setEnableRemote.
     */
    public void reset(String videoName){
    	this.videoName = videoName;
		isPause = true;
		isSeeking = false;
		isRecordVideoing = false;
		isListening = false;
				
		totalProgress = 0;
		currentProgress = 0;
    }

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public boolean isEnableRemote() {
		return isEnableRemote;
	}

	public void setEnableRemote(boolean isEnableRemote) {
		this.isEnableRemote = isEnableRemote;
	}

	public int getTotalProgress() {
		return totalProgress;
	}

	public void setTotalProgress(int totalProgress) {
		this.totalProgress = totalProgress;
	}

	public int getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(int currentProgress) {
		this.currentProgress = currentProgress;
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	public boolean isRecordVideoing() {
		return isRecordVideoing;
	}

	public void setRecordVideoing(boolean isRecordVideoing) {
		this.isRecordVideoing = isRecordVideoing;
	}

	public boolean isListening() {
		return isListening;
	}

	public void setListening(boolean isListening) {
		this.isListening = isListening;
	}

	public boolean isSeeking() {
		return isSeeking;
	}

	public void setSeeking(boolean isSeeking) {
		this.isSeeking = isSeeking;
	}
    
    
}
