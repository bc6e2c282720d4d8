/*
 * Serializable request holder for the alarm bell setting, with no fields.
 */
package com.veldetra.shikealarm.sk8208.entity;

import java.io.Serializable;

/**
 * 警号设置参数（没有调用方设置字段）
 */
public class ReqAlarmBell implements Serializable {

	private static final long serialVersionUID = 8046800424251551997L;

}
