/*
 * Maps one row of the video_channel table: a numbered channel and its name, belonging to the
 * device given by sn under one account. VideoChannelDBService finds, renames and deletes rows by
 * the account and sn pair, and also by chn when renaming.
 */
package com.veldetra.db.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * @descriptions:视频频道信息表，保存从服务端获取到的各设备所关联到的摄像头设备频道信息
 * 
 */

@Table(name = "video_channel")
public class VideoChannelDB implements Serializable {

	private static final long serialVersionUID = 621686780000634970L;

	@Column(column = "account")
	private String account;
	@Id
	@Column(column = "id")
	private int id;
	@Column(column = "sn")
	private String sn;
	@Column(column = "chn")
	private int chn;
	@Column(column = "chn_name")
	private String chnName;

	public VideoChannelDB() {
		super();
	}

	/**
	 * Does not set account. Call setAccount before saving, or the account-filtered queries in
	 * VideoChannelDBService will not find the row.
	 */
	public VideoChannelDB(String sn, int chn, String chnName) {
		super();
		this.sn = sn;
		this.chn = chn;
		this.chnName = chnName;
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

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public int getChn() {
		return chn;
	}

	public void setChn(int chn) {
		this.chn = chn;
	}

	public String getChnName() {
		return chnName;
	}

	public void setChnName(String chnName) {
		this.chnName = chnName;
	}

}
