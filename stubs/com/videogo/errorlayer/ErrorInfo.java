// Stand-in for the EZ Open SDK's ErrorInfo (com.videogo.errorlayer), which no registry serves: the
// code and text of a failed cloud or player request.
package com.videogo.errorlayer;

public class ErrorInfo {
	public int errorCode;
	public String description;

	public ErrorInfo(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	@Override
	public String toString() {
		return errorCode + " " + description;
	}
}
