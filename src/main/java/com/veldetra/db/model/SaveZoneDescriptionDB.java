/*
 * Describes one row of the save_zone_description table, which pairs a zone number with the user's
 * text for it.
 */
package com.veldetra.db.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * @descriptions:防区描述表，保存用户给防区起的描述
 * 
 */
@Table(name = "save_zone_description")
public class SaveZoneDescriptionDB implements Serializable {

	private static final long serialVersionUID = -3187259048829331602L;

	/**
	 * Row key, separate from sn. Nothing in this class makes sn unique.
	 */
	@Id
	@Column(column = "id")
	int id;
	/**
	 * The zone number; the service looks rows up by it.
	 */
	@Column(column = "sn")
	int sn;
	@Column(column = "description")
	String description;

	public SaveZoneDescriptionDB() {
		super();
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
