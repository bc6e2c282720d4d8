package com.veldetra.shikealarm.http.protocol;

/**
 * 分页请求
 */
public interface Pageable {

	/**
	 * 每页条数
	 */
	int size = 10;
}
