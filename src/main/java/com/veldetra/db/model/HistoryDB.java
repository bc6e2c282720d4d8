/*
 * Describes one row of the history table for the xUtils database layer. Each record carries its
 * time twice: as text for display and as milliseconds for ordering.
 */
package com.veldetra.db.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * @descriptions:报警历史表，保存推送收到的报警记录，按帐号和设备编号区分
 * 
 */
@Table(name = "history")
public class HistoryDB implements Serializable {

	private static final long serialVersionUID = 2917364410551036117L;

	/**
	 * Primary key column; it stays 0 until the database assigns it.
	 */
	@Id
	@Column(column = "id")
	int id;
	@Column(column = "account")
	String account;
	@Column(column = "sn")
	String sn;
	/**
	 * 1 = alarm.
	 */
	@Column(column = "type")
	int type;
	@Column(column = "content")
	String content;
	/**
	 * "yyyy-MM-dd HH:mm:ss".
	 */
	@Column(column = "time")
	String time;
	/**
	 * The same moment in milliseconds; HistoryDBService sorts on this column.
	 */
	@Column(column = "time_mills")
	long timeMills;

	public HistoryDB() {
		super();
	}

	/**
	 * The class has setters only. Rows are built field by field before saving, and nothing here
	 * keeps time and timeMills in step.
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Spelled with three l's, as ShiKeService calls it.
	 */
	public void setTimeMillls(long timeMills) {
		this.timeMills = timeMills;
	}

}
