/*
 * Plain holder for one device-control menu entry: a display name, icon and colour resource ids,
 * whether the entry can be used, and the message shown when it cannot. Every field has a getter
 * and a setter and starts at its Java default.
 */
package com.veldetra.shikealarm.vo;

/**
 * 设备控制菜单项
 */
public class MenuMode {

	private String name;
	/**
	 * 图标资源id
	 */
	private int icon;
	/**
	 * 是否可用
	 */
	private boolean enable;
	/**
	 * 不可用时的提示
	 */
	private String errorInfo;
	/**
	 * 颜色资源id
	 */
	private int color;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
