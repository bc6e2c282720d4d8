/*
 * A lazily created single instance keeps a list of logout listeners, and notifyObserver calls
 * notifyLogout on each of them in registration order.
 */
package com.veldetra.shikealarm;

import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;

import java.util.ArrayList;
import java.util.List;

public class PushLogoutObserver {

	private static PushLogoutObserver shiKeAppObservered = null;
	private List<IPushLogoutObserver> observers = new ArrayList<IPushLogoutObserver>();

	/**
	 * 私有构造函数
	 */
	private PushLogoutObserver() {

	}

	public static PushLogoutObserver getInstance() {
		if (shiKeAppObservered == null) {
			shiKeAppObservered = new PushLogoutObserver();
		}
		return shiKeAppObservered;
	}

	/**
	 * Duplicates are allowed: an observer added twice is notified twice, and each remove drops
	 * only one entry.
	 */
	public void addObserver(IPushLogoutObserver observer) {
		observers.add(observer);
	}

	public void removeObserver(IPushLogoutObserver observer) {
		observers.remove(observer);
	}

	/**
	 * 通知同类型
	 */
	public void notifyObserver(ResponseDeviceShiKeVo protocolShiKeRes) {
		for (IPushLogoutObserver observer : observers) {
			observer.notifyLogout(protocolShiKeRes);
		}
	}

}
