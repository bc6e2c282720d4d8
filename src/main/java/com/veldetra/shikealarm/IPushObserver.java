/*
 * Callback that receives each push's action string and response data from PushObserverSubject.
 */
package com.veldetra.shikealarm;

import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;

public interface IPushObserver {
	/**
	 * 通知更新推送通知栏
	 * @param operateAction
	 * @param protocolShiKeRes
	 */
	public void updatePush(String operateAction,ResponseDeviceShiKeVo protocolShiKeRes);
	
}
