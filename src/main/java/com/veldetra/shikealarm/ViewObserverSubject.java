/*
 * A lazily created single instance keeps a list of view listeners and passes each one a tag
 * together with the drawer and right-side layouts. Which screens register is decided by the
 * listeners themselves.
 */
package com.veldetra.shikealarm;

import android.support.v4.widget.DrawerLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewObserverSubject {
	
	private static ViewObserverSubject shiKeAppObservered = null;
	private List<IViewObserver> observers = new ArrayList<IViewObserver>();
	/**
	 * 私有构造函数
	 */
	private ViewObserverSubject() {}
	
	public static ViewObserverSubject getInstance() {
		if (shiKeAppObservered == null) {
			shiKeAppObservered = new ViewObserverSubject();
		}
		return shiKeAppObservered;
	}
	
	public void addObserver(IViewObserver observer) {
		observers.add(observer);
	}
	
	public void removeObserver(IViewObserver observer) {
		observers.remove(observer);
	}
	
	/**
	 * These tags are only passed through to updateView; this class never reads them, so each
	 * observer decides what a tag means and ignores the rest.
	 */
	public static final int TAG_DEVICE_SWITCH_SAME = 0;
	public static final int TAG_DEVICE_SWITCH_DIFFERENT = 1;
	public static final int TAG_CLOSE_JOYSTICK = 100;
	public static final int TAG_CLOSE_ALARM_SOUND_OR_VIBRATOR = 101;
	public static final int TAG_CLOSE_ALARM_WINDOW = 102;
	/**
	 * 通知同类型
	 */
	public void notifyObserver(int tag,DrawerLayout drawer_layout,RelativeLayout right_layout) {
		// Observers are notified in registration order, each receiving the same drawer and layout
		// references from the caller.
		for (IViewObserver observer : observers) {
			observer.updateView(tag,drawer_layout,right_layout);
		}
	}

}
