// Stand-in for the EZ Open SDK's LocalValidate (com.videogo.util), which no registry serves: checks a
// device serial before it is sent to the cloud. An EZ serial is 9 letters or digits.
package com.videogo.util;

import com.videogo.exception.BaseException;

public class LocalValidate {
	public static final int SERIAL_NO_IS_NULL = 410026;
	public static final int SERIAL_NO_NOT_ALPHANUMERIC = 410030;
	public static final int SERIAL_NO_WRONG_LENGTH = 410031;

	public void localValidatSerialNo(String serialNo) throws BaseException {
		if (serialNo == null || serialNo.trim().isEmpty()) {
			throw new BaseException("serial is empty", SERIAL_NO_IS_NULL);
		}
		if (!serialNo.matches("[A-Za-z0-9]+")) {
			throw new BaseException("serial is not letters and digits", SERIAL_NO_NOT_ALPHANUMERIC);
		}
		if (serialNo.length() != 9) {
			throw new BaseException("serial is not 9 characters", SERIAL_NO_WRONG_LENGTH);
		}
	}
}
