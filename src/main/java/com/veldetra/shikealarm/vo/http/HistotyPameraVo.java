/*
 * Query for one page of a device's history, built on RequestBaseVo: serial number, a time range as
 * two millisecond values, a record kind, a page number and a page size. Every field has a setter
 * only, so callers fill it in and serialization carries it out; unset fields keep their Java
 * defaults.
 */
package com.veldetra.shikealarm.vo.http;

import com.veldetra.http.vo.RequestBaseVo;

/**
 * 历史记录查询参数
 */
public class HistotyPameraVo extends RequestBaseVo {

	private static final long serialVersionUID = 3199565794423898372L;

	private String sn;
	/**
	 * 毫秒
	 */
	private long startTime;
	/**
	 * 毫秒
	 */
	private long endTime;
	/**
	 * 全部、报警、布撤防
	 */
	private String histotyType;
	/**
	 * 从1开始
	 */
	private int page;
	/**
	 * 每页条数
	 */
	private int rows;

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setHistotyType(String histotyType) {
		this.histotyType = histotyType;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}
}
