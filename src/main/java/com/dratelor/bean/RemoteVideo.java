/*
 * Plain record of one remote recording, shown as a row by RemoteVideoListAdapter.
 */
package com.dratelor.bean;

/**
 * 远程录像文件对象
 */
public class RemoteVideo{
	
	public boolean isCheck;
	public String remoteChannel = "";
	public String remoteDate = "";
	public String remoteDisk = "";
	public String remoteKind = "";
}
