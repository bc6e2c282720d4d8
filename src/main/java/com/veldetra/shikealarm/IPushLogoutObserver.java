/*
 * Callback for listeners that must react to a logout push.
 */
package com.veldetra.shikealarm;

import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;

public interface IPushLogoutObserver {
	public void notifyLogout(ResponseDeviceShiKeVo protocolShiKeRes);
}
