/*
 * String constants for action names, grouped by area. Each value is spelled exactly like its
 * constant's name, so a received text such as "SET_DEFENCE" matches the constant with a plain
 * equals check.
 */
package com.veldetra.shikealarm.vo.http;

public class ActionParameter {
	/**
	 * In the user group, USER_REGIST and USER_LOGIN_OUT keep that exact spelling in their string
	 * values, so any text compared with them has to use it too.
	 */
	public static final String USER_LOGIN = "USER_LOGIN";
	public static final String USER_REGIST = "USER_REGIST";
	public static final String USER_VERIFY = "USER_VERIFY";
	public static final String USER_LOGIN_OUT = "USER_LOGIN_OUT";
	public static final String USER_CHANGE_PWD = "USER_CHANGE_PWD";

	/**
	 * Device group, then the child-user and device-account groups. Renaming a constant leaves its
	 * value unchanged; editing the quoted value is what changes the text carried.
	 */
	public static final String DEVICE_LIST = "DEVICE_LIST";
	public static final String DEVICE_REGIST = "DEVICE_REGIST";
	public static final String DEVICE_DELETE = "DEVICE_DELETE";
	public static final String DEVICE_HISTORY = "DEVICE_HISTORY";

	public static final String USER_CHILD_LIST = "USER_CHILD_LIST";
	public static final String USER_CHILD_ADD = "USER_CHILD_ADD";
	public static final String USER_CHILD_DELETE = "USER_CHILD_DELETE";

	public static final String DEVICE_ACCOUNT_LIST = "DEVICE_ACCOUNT_LIST";
	public static final String DEVICE_ACCOUNT_BIND = "DEVICE_ACCOUNT_BIND";
	public static final String DEVICE_ACCOUNT_UN_BIND = "DEVICE_ACCOUNT_UN_BIND";

	/**
	 * Status query and control actions.
	 */
	public static final String SEARCH_STATUS = "SEARCH_STATUS";
	public static final String SET_RECOVER_ALARM = "SET_RECOVER_ALARM";
	public static final String SET_DEFENCE = "SET_DEFENCE";
	public static final String SET_UN_DEFENCE = "SET_UN_DEFENCE";
	public static final String SET_DOOR = "SET_DOOR";

	public static final String AD_LIST = "AD_LIST";
	public static final String APP_EXCEPTION = "APP_EXCEPTION";
	public static final String CHECK_SOFT_UPDATE = "CHECK_SOFT_UPDATE";


	/**
	 * Only these six constants start with "NOTIFY_", so startsWith("NOTIFY_") separates them from
	 * all the others.
	 */
	public static final String NOTIFY_DEFENCE_STATUS = "NOTIFY_DEFENCE_STATUS";
	public static final String NOTIFY_PAY = "NOTIFY_PAY";
	public static final String NOTIFY_ACTION_STATUS = "NOTIFY_ACTION_STATUS";
	public static final String NOTIFY_ALARM = "NOTIFY_ALARM";
	public static final String NOTIFY_NOTICE = "NOTIFY_NOTICE";
	public static final String NOTIFY_STATUS = "NOTIFY_STATUS";






}
