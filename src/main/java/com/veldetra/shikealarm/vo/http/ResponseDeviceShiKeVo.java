/*
 * Serializable pair of an sn string and a text payload. Unlike RequestDeviceShiKeVo it extends no
 * base class, so it has no inherited fields.
 */
package com.veldetra.shikealarm.vo.http;

import java.io.Serializable;

public class ResponseDeviceShiKeVo   implements Serializable{
	private static final long serialVersionUID = -4262233553050665217L;
	String sn;
	String dataVo;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getDataVo() {
		return dataVo;
	}

	public void setDataVo(String dataVo) {
		this.dataVo = dataVo;
	}

	@Override
	public String toString() {
		return "RequestDeviceShiKeVo [sn=" + sn + ", dataVo=" + dataVo + "]";
	}

	/**
	 * This is the only constructor, so both values are supplied at creation.
	 */
	public ResponseDeviceShiKeVo(String sn, String dataVo) {
		super();
		this.sn = sn;
		this.dataVo = dataVo;
	}

	
}
