/*
 * Describes one row of the save_telecontrol_description table, which pairs a remote control number
 * with the user's text for it.
 */
package com.veldetra.db.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * @descriptions:遥控器描述表，保存用户给遥控器起的描述
 * 
 */
@Table(name = "save_telecontrol_description")
public class SaveTelecontrolDescriptionDB implements Serializable {

	private static final long serialVersionUID = 7360275818442176349L;

	/**
	 * Row key, separate from sn. Nothing in this class makes sn unique.
	 */
	@Id
	@Column(column = "id")
	int id;
	/**
	 * The remote control number; the service looks rows up by it.
	 */
	@Column(column = "sn")
	int sn;
	@Column(column = "description")
	String description;

	public SaveTelecontrolDescriptionDB() {
		super();
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
