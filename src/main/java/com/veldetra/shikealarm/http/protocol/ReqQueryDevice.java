/*
 * Device-list query made of a page number, a page size and an optional serial; the fields are
 * write-only.
 */
package com.veldetra.shikealarm.http.protocol;

import java.io.Serializable;

/**
 * 查询设备列表参数，sn为null时查询全部
 */
public class ReqQueryDevice implements Pageable, Serializable {

	private static final long serialVersionUID = 7772212099030459263L;

	/**
	 * 从1开始
	 */
	private int page;
	/**
	 * 每页条数
	 */
	private int size;
	private String sn;

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Sets the instance field, which hides the interface constant Pageable.size; that constant
	 * stays 10.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}
}
