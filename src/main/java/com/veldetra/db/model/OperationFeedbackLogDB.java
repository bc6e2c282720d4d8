/*
 * Describes one row of the operation_feedback_log table, which stores an operation's host serial,
 * its description, its time and the account that ran it.
 */
package com.veldetra.db.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * @descriptions:操作反馈日志表，保存布撤防等操作的反馈信息
 * 
 */
@Table(name = "operation_feedback_log")
public class OperationFeedbackLogDB implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized objects compatible across builds.
	 */
	private static final long serialVersionUID = -6114790351286410733L;

	@Id
	@Column(column = "id")
	int id;
	/**
	 * The alarm host's serial number; OperationFeedbackLogDBService queries on it.
	 */
	@Column(column = "sn")
	String sn;
	@Column(column = "description")
	String description;
	/**
	 * "yyyy-MM-dd HH:mm:ss".
	 */
	@Column(column = "time")
	String time;
	/**
	 * The account that did the operation.
	 */
	@Column(column = "operator")
	String operator;

	public OperationFeedbackLogDB() {
		super();
	}

	/**
	 * Sets every column except id, which the database assigns on insert.
	 */
	public OperationFeedbackLogDB(String sn, String description, String time,
			String operator) {
		super();
		this.sn = sn;
		this.description = description;
		this.time = time;
		this.operator = operator;
	}

}
