/*
 * Maps one row of the save_account table: an account that has logged in, its stored password and
 * three login-preference flags. SaveAccountDBService writes the password column in encrypted form
 * and hands out copies with it decrypted, so this class carries either form depending on where the
 * object came from.
 */
package com.veldetra.db.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * @descriptions:保存帐号表，只要是登录成功后的帐号就保存在这里，为了编辑登录界面的下拉列表
 * 
 */
@Table(name = "save_account")
public class SaveAccountDB implements Serializable {

	private static final long serialVersionUID = -342850468545373518L;
	
	@Id
	@Column(column = "id")
	int id;
	@Column(column = "account")
	String account;
	/**
	 * Holds the output of EncryptionUtil.encrypt when written through SaveAccountDBService, and
	 * the decrypted text in objects returned by its getLoginParamsList.
	 */
	@Column(column = "password")
	String password;
	@Column(column = "isRemember")
	boolean isRemember;
	@Column(column = "isAutoLogin")
	boolean isAutoLogin;
	@Column(column = "isLately")
	boolean isLately;

	public SaveAccountDB() {
		super();
	}

	/**
	 * Leaves id at 0. SaveAccountDBService copies these values into a new object before saving.
	 */
	public SaveAccountDB(String account, String password, boolean isRemember,
			boolean isAutoLogin, boolean isLately) {
		super();
		this.account = account;
		this.password = password;
		this.isRemember = isRemember;
		this.isAutoLogin = isAutoLogin;
		this.isLately = isLately;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}

	public boolean isLately() {
		return isLately;
	}

	public void setLately(boolean isLately) {
		this.isLately = isLately;
	}

	public boolean isRemember() {
		return isRemember;
	}

	public void setRemember(boolean isRemember) {
		this.isRemember = isRemember;
	}

}
