package com.veldetra.http.vo;

import java.io.Serializable;

/**
 * 服务器返回相应
 */
public class ResponseBaseVo implements Serializable {

	/**
	 * Keep this fixed so that instances serialized earlier can still be read back.
	 */
	private static final long serialVersionUID = 7697425854108989821L;

	/**
	 * errCode 响应错误代码
	 */
	private int errCode;
	/**
	 * dataVo 响应返回数据
	 */
	private String dataVo;
	/**
	 * errMessage 错误信息
	 */
	private String errMessage;
	/** 
	 * isSuccess 判断响应是否成功
	 */
	private Boolean isSuccess;

	public ResponseBaseVo() {
	}

	/**
	 * 获取错误代码
	 * @return int 错误代码
	 */
	public int getErrCode() {
		return errCode;
	}

	/**
	 * 设置错误代码
	 * @param errCode 错误代码
	 */
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	/**
	 * 判断响应是否成功
	 * @return Boolean 成功为true 反之为false
	 */
	public Boolean IsSuccess() {
		// This is a Boolean that stays null until it is set, so unboxing it to boolean before a
		// response is filled throws NullPointerException.
		return isSuccess;
	}

	/**
	 * 设置是否成功
	 * @param isSuccess
	 */
	public void setIsSuccess(Boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	/**
	 *  响应返回数据
	 * @return 响应返回数据
	 */
	public String getDataVo() {
		return dataVo;
	}

	/**
	 * 设置响应返回数据
	 * @param dataVo 响应返回数据
	 */
	public void setDataVo(String dataVo) {
		this.dataVo = dataVo;
	}

	/**
	 * 获取返回的错误信息
	 * @return 错误信息
	 */
	public String getErrMessage() {
		return errMessage;
	}

	/**
	 * 通过传入的错误描述信息设置信息
	 * @param errMessage 错误描述信息
	 */
	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}

	/**
	 * This reads the same field as IsSuccess(). The get-prefixed name is the bean-style accessor.
	 */
	public Boolean getIsSuccess() {
		return isSuccess;
	}

}
