// Stand-in for the EZ Open SDK's error codes (com.videogo.exception), which no registry serves: the
// codes the stand-in cloud and player answer with, as the app's screens switch on them.
package com.videogo.exception;

public class ErrorCode {
	/** A parameter is empty. */
	public static final int ERROR_PARAM_EMPTY = 400001;
	/** No access token, or one the cloud doesn't know or that has expired. */
	public static final int ERROR_TOKEN_INVALID = 400902;
	/** The serial names no device the cloud knows (or none this account may see). */
	public static final int ERROR_DEVICE_NOT_EXIST = 20002;
	public static final int ERROR_ADDED_BY_SELF_ONLINE = 20020;
	public static final int ERROR_ADDED_BY_OTHER_ONLINE = 20022;
	/** Added, but the device is not online. */
	public static final int ERROR_ADDED_DEVICE_OFFLINE = 20023;
	public static final int ERROR_ADDED_BY_OTHER_OFFLINE = 20024;
	public static final int ERROR_ADDED_BY_SELF_OFFLINE = 20029;
	public static final int ERROR_VERIFY_CODE_WRONG_ADD = 120010;
	public static final int ERROR_DEVICE_OFFLINE = 400901;
	/** The device encrypts its video and no verify code was given. */
	public static final int ERROR_VERIFY_CODE_NEEDED = 400035;
	/** The device encrypts its video and the verify code given is not its own. */
	public static final int ERROR_VERIFY_CODE_WRONG = 400036;
	/** Another client is already talking through the device. */
	public static final int ERROR_TALK_BUSY = 400904;
	/** The camera holds no recording for the time asked. */
	public static final int ERROR_NO_RECORD = 380061;
}
