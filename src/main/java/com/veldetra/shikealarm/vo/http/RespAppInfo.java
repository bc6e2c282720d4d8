/*
 * Response carrying the company's contact details, built on RespBaseInfo: name, phone numbers,
 * email, fax, website and postal address. All are text with getters only, so each value is
 * whatever deserialization put there.
 */
package com.veldetra.shikealarm.vo.http;

import com.veldetra.shikealarm.http.protocol.RespBaseInfo;

/**
 * 服务器的公司信息
 */
public class RespAppInfo extends RespBaseInfo {

	private static final long serialVersionUID = 6729918774162438901L;

	private String companyName;
	private String companyTel;
	private String companyEmail;
	private String companyFax;
	private String serviceTel;
	private String companySite;
	private String companyAddr;

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyTel() {
		return companyTel;
	}

	public String getCompanyEmail() {
		return companyEmail;
	}

	public String getCompanyFax() {
		return companyFax;
	}

	public String getServiceTel() {
		return serviceTel;
	}

	public String getCompanySite() {
		return companySite;
	}

	public String getCompanyAddr() {
		return companyAddr;
	}
}
