// Stand-in for the EZ Open SDK's InnerException (com.videogo.exception), which no registry serves: a
// failure inside the phone (a file that can't be written, say) rather than in the cloud.
package com.videogo.exception;

public class InnerException extends BaseException {
	private static final long serialVersionUID = 1L;

	public InnerException(String message, int errorCode) {
		super(message, errorCode);
	}
}
