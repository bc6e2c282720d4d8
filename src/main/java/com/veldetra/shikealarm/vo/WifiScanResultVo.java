/*
 * Holder for one row of a Wi-Fi list: the network name, a line of text and an icon resource id,
 * each with a getter and setter and no other logic.
 */
package com.veldetra.shikealarm.vo;

/**
 * Wi-Fi扫描结果列表项
 */
public class WifiScanResultVo {

	private String ssid;
	/**
	 * 加密方式或连接状态的说明
	 */
	private String info;
	/**
	 * 信号强度图标资源id
	 */
	private int img;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}
}
