/*
 * Generic paged result: the total item count across all pages, and the rows of this page.
 */
package com.veldetra.shikealarm.http.protocol;

import java.io.Serializable;
import java.util.List;

/**
 * 分页数据
 */
public class Page<T> implements Serializable {

	private static final long serialVersionUID = 3069409803954841080L;

	/**
	 * 总条数
	 */
	private long total;
	/**
	 * 当前页
	 */
	private List<T> rows;

	public long getTotal() {
		return total;
	}

	public List<T> getRows() {
		return rows;
	}
}
