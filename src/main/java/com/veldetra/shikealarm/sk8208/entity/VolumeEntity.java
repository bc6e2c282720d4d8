/*
 * Serializable volume option carrying one name, readable through getName; nothing here sets it.
 */
package com.veldetra.shikealarm.sk8208.entity;

import java.io.Serializable;

/**
 * 音量选项
 */
public class VolumeEntity implements Serializable {

	private static final long serialVersionUID = 3720379380098932493L;

	private String name;

	public String getName() {
		return name;
	}
}
