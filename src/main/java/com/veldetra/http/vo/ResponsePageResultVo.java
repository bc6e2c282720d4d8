/*
 * One page of a paged query, holding the page's records as JSON array text for the caller to
 * parse.
 */
package com.veldetra.http.vo;

import java.io.Serializable;

/**
 * 分页查询返回
 */
public class ResponsePageResultVo implements Serializable {

	private static final long serialVersionUID = -5287465930017410834L;

	/**
	 * 当前页的记录，Json数组文本
	 */
	private String list;

	public String getList() {
		return list;
	}
}
