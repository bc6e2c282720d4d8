/*
 * Common response part extended by RespAccountInfo, RespZoneNum and RespDevDetail: errCode and
 * errMsg, readable only through getters.
 */
package com.veldetra.shikealarm.http.protocol;

import java.io.Serializable;

/**
 * 新接口返回的公共部分，errCode为3000时成功
 */
public class RespBaseInfo implements Serializable {

	private static final long serialVersionUID = 872617148088290505L;

	private int errCode;
	private String errMsg;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
