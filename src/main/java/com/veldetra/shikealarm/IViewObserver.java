package com.veldetra.shikealarm;

import android.support.v4.widget.DrawerLayout;
import android.widget.RelativeLayout;

/**
 * Gets a callback when shared drawer or panel views need updating.
 */
public interface IViewObserver {
	/**
	 * 通知更新界面
	 * @param tag
	 * @param drawer_layout
	 * @param right_layout
	 */
	public void updateView(int tag,DrawerLayout drawer_layout,RelativeLayout right_layout);
	
}
