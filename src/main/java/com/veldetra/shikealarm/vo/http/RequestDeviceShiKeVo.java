/*
 * Extends RequestBaseVo with an sn string and a text payload, dataVo, and is marked Serializable.
 */
package com.veldetra.shikealarm.vo.http;

import com.veldetra.http.vo.RequestBaseVo;

import java.io.Serializable;

public class RequestDeviceShiKeVo extends RequestBaseVo implements Serializable{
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

	/**
	 * Prints only sn and dataVo and leaves out the fields inherited from RequestBaseVo.
	 */
	@Override
	public String toString() {
		return "RequestDeviceShiKeVo [sn=" + sn + ", dataVo=" + dataVo + "]";
	}

	public RequestDeviceShiKeVo(String sn, String dataVo) {
		super();
		this.sn = sn;
		this.dataVo = dataVo;
	}

	/**
	 * Leaves sn and dataVo null, to be filled through the setters.
	 */
	public RequestDeviceShiKeVo() {
		super();
	}
}
