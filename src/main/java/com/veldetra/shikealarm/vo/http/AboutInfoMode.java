package com.veldetra.shikealarm.vo.http;

/**
 * 关于页面的公司信息项
 */
public class AboutInfoMode {

	/**
	 * 显示的内容
	 */
	private String name;
	/**
	 * 1客服电话 2公司电话 3地址 4传真 5邮箱 6网址
	 */
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * type is a bare int, and a value outside 1 to 6 matches none of the listed kinds.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
