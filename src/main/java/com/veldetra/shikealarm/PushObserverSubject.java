/*
 * A lazily created single instance keeps a list of push listeners, and notifyObserver passes the
 * action and response to each of them in registration order.
 */
package com.veldetra.shikealarm;

import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;

import java.util.ArrayList;
import java.util.List;

public class PushObserverSubject {
	
	private static PushObserverSubject shiKeAppObservered = null;
	private List<IPushObserver> observers = new ArrayList<IPushObserver>();
	/**
	 * 私有构造函数
	 */
	private PushObserverSubject() {}
	
	public static PushObserverSubject getInstance() {
		if (shiKeAppObservered == null) {
			shiKeAppObservered = new PushObserverSubject();
		}
		return shiKeAppObservered;
	}
	
	/**
	 * Duplicates are allowed: an observer added twice is notified twice, and each remove drops
	 * only one entry.
	 */
	public void addObserver(IPushObserver observer) {
		observers.add(observer);
	}
	
	public void removeObserver(IPushObserver observer) {
		observers.remove(observer);
	}
	
	/**
	 * 通知同类型
	 */
	public void notifyObserver(String databaseActions,ResponseDeviceShiKeVo protocolShiKeRes) {
		// Every registered observer gets the same action, even one that ignores it, so the
		// filtering is done by each listener.
		for (IPushObserver observer : observers) {
			observer.updatePush(databaseActions,protocolShiKeRes);
		}
	}

}
