/*
 * Describes one row of the account table. The xUtils annotations map each field to the named
 * column, and the table holds the account's registration details and access token.
 */
package com.veldetra.db.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * @descriptions:用户帐号表，保存注册成功的帐号信息
 * 
 */
@Table(name = "account")
public class AccountDB implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable after fields are added or changed.
	 */
	private static final long serialVersionUID = 4430963871742351068L;

	/**
	 * Primary key column. The full constructor never sets it, so a new object has id 0 until the
	 * database assigns one.
	 */
	@Id
	@Column(column = "id")
	int id;
	@Column(column = "app_key")
	String appKey;
	@Column(column = "account")
	String account;
	/**
	 * The MD5 sent to the server at registration, not the plain password.
	 */
	@Column(column = "password")
	String password;
	@Column(column = "pass_ans")
	String passAns;
	@Column(column = "name")
	String name;
	@Column(column = "gender")
	String gender;
	@Column(column = "id_num")
	String idNum;
	@Column(column = "telphone")
	String telphone;
	@Column(column = "email")
	String email;
	@Column(column = "address")
	String address;
	@Column(column = "access_token")
	String accessToken;

	/**
	 * The no-argument constructor lets the database library create instances when it reads rows
	 * back.
	 */
	public AccountDB() {
		super();
	}

	/**
	 * Fills every column except id.
	 */
	public AccountDB(String appKey, String account, String password,
			String passAns, String name, String gender, String idNum,
			String telphone, String email, String address, String accessToken) {
		super();
		this.appKey = appKey;
		this.account = account;
		this.password = password;
		this.passAns = passAns;
		this.name = name;
		this.gender = gender;
		this.idNum = idNum;
		this.telphone = telphone;
		this.email = email;
		this.address = address;
		this.accessToken = accessToken;
	}

}
