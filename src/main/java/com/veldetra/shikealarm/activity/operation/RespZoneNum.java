/*
 * Response carrying a single zone count, wired or wireless, beside the shared errCode and errMsg
 * fields.
 */
package com.veldetra.shikealarm.activity.operation;

import com.veldetra.shikealarm.http.protocol.RespBaseInfo;

/**
 * 有线或无线防区数量
 */
public class RespZoneNum extends RespBaseInfo {

	private static final long serialVersionUID = 4656688047135659303L;

	private int count;

	public int getCount() {
		return count;
	}
}
