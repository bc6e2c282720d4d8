/*
 * Side-menu entry: an icon resource id, a menu name, the Intent to start on tap and the device the
 * entry belongs to.
 */
package com.veldetra.shikealarm.adapter;

import android.content.Intent;
import com.veldetra.shikealarm.vo.http.DeviceVo;

/**
 * 侧边菜单项
 */
public class MenuItem {

	/**
	 * 图标资源id
	 */
	private int resId;
	private String menuName;
	/**
	 * 点击时启动的界面
	 */
	private Intent intent;
	/**
	 * 对应的设备
	 */
	private DeviceVo data;

	public MenuItem() {
	}

	/**
	 * Sets only the icon and device; menuName and intent stay null until their setters are called.
	 */
	public MenuItem(int resId, DeviceVo data) {
		this.resId = resId;
		this.data = data;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	/**
	 * The device has no setter, so only the two-argument constructor gives it a value; the
	 * no-argument one leaves it null.
	 */
	public DeviceVo getData() {
		return data;
	}
}
