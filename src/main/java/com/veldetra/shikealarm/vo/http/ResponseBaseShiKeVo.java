/*
 * Extends ResponseBaseVo with one extra String field, operateAction, read and written through a
 * plain getter and setter.
 */
package com.veldetra.shikealarm.vo.http;

import com.veldetra.http.vo.ResponseBaseVo;

import java.io.Serializable;

public class ResponseBaseShiKeVo extends ResponseBaseVo implements Serializable {

	private static final long serialVersionUID = 7697425854108989821L;
	/**
	 * Accepts any text; nothing here compares it with the ActionParameter constants.
	 */
	private String operateAction;

	public String getOperateAction() {
		return operateAction;
	}

	public void setOperateAction(String operateAction) {
		this.operateAction = operateAction;
	}

	
}
