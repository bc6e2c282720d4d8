/*
 * Serializable holder for an account's fields, used both as the sign-up request and as an item of
 * a sub-account list. Account, password, security email and name have setters. The other five
 * fields have only getters in this class, so here they are read but not written.
 */
package com.veldetra.shikealarm.vo.http;

import java.io.Serializable;

/**
 * 用户注册参数，也是子账号列表的一项
 */
public class AccountPameraVo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 8323464247297052166L;

	private String account;
	/**
	 * MD5后的密码
	 */
	private String password;
	/**
	 * 密保邮箱
	 */
	private String passAns;
	/**
	 * 姓名
	 */
	private String name;
	private String gender;
	private String idNum;
	private String telphone;
	private String email;
	private String address;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassAns() {
		return passAns;
	}

	public void setPassAns(String passAns) {
		this.passAns = passAns;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public String getIdNum() {
		return idNum;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}
}
