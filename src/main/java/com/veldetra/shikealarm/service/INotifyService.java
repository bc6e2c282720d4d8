package com.veldetra.shikealarm.service;

import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;

/**
 * 通知类接口
 */
public interface INotifyService {

	/**
	 * 协议类型
	 */
	public final static int protocolType = 4;

	/**
	 * 通知告警事件
	 */
	public void doNotifyAlarm(ResponseDeviceShiKeVo vo);

	/**
	 * 通知设备布防状态
	 */
	public void doNotifyDeffenceStatus(ResponseDeviceShiKeVo vo);

	/**
	 * 通知设备状态改变告警事件
	 */
	public void doNotifyStatusVo(ResponseDeviceShiKeVo vo);

}
