/*
 * Empty serializable request body for registration; it carries no fields beyond its serial
 * version.
 */
package com.veldetra.shikealarm.http.newvo;

import java.io.Serializable;

/**
 * 新接口的用户注册参数（没有调用方设置字段）
 */
public class ReqRegister implements Serializable {

	private static final long serialVersionUID = 8444807378293667691L;

}
