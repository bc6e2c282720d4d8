// Stand-in for the EZ Open SDK's BaseException (com.videogo.exception), which no registry serves: a
// failed SDK call, carrying an ErrorInfo with the code the screens switch on.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;

	private final ErrorInfo errorInfo;

	public BaseException(String message, int errorCode) {
		super(message + " (" + errorCode + ")");
		this.errorInfo = new ErrorInfo(errorCode, message);
	}

	public int getErrorCode() {
		return errorInfo.errorCode;
	}

	/** The ErrorInfo of the failure. */
	public Object getObject() {
		return errorInfo;
	}
}
