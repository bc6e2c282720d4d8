/*
 * Holds the API paths that NewShikeHttpService appends to Constant.HTTP_PROTOCOL_ADDRESS, so each
 * full URL is that base followed directly by one of these constants. The first group joins a path
 * with HTTP_REQUEST_VERSION. For example, the register path becomes
 * /api-v1/account/register-v1?version=1, so any further query parameter must start with & rather
 * than ?. The second group holds plain paths with no version query.
 */
package com.veldetra.shikealarm.http;

/**
 * Each value is a compile-time constant string, concatenations included, so the compiler inlines
 * it into callers; changing a path means recompiling the classes that use it.
 */
public class URLMapping {

	/** 请求版本参数 */
	public static final String HTTP_REQUEST_VERSION = "?version=1";

	// ============安防新增通用接口=============

	/** 03获取所有关注不关注设备列表(默认) */
	public static final String GET_ATT_DEV_LIST = "/api-v1/device/8208/admin/dev-list-v1" + HTTP_REQUEST_VERSION;

	/** 04查看关注/不关注设备详情 **/
	public static final String GET_ATT_DEV_DETAIL = "/api-v1/device/8208/admin/dev-detail-v1" + HTTP_REQUEST_VERSION;

	/** 05关注设备 **/
	public static final String TEMP_ATTENTION_DEV = "/api-v1/device/8208/admin/temp-atte-v1" + HTTP_REQUEST_VERSION;

	/** 06取消关注设备 **/
	public static final String CANCEL_TEMP_ATTENTION_DEV = "/api-v1/device/8208/admin/cancel-atte-v1"
			+ HTTP_REQUEST_VERSION;

	/** 07延长设备关注时间 **/
	public static final String DELAYED_DEV_ATTENTION_DTIME = "/api-v1/device/8208/admin/time-expand-v1"
			+ HTTP_REQUEST_VERSION;

	/** 08设置报警铃声(前置条件：必须要关注设备) **/
	public static final String SET_ALARM_BELL = "/api-v1/device/8208/alarm-bell-v1" + HTTP_REQUEST_VERSION;

	/** 09获取防区状态(前置条件：必须要关注设备) **/
	public static final String GET_DEV_ZONE_STATUS = "/api-v1/device/8208/zone-status-v1" + HTTP_REQUEST_VERSION;

	/** 10获取遥控器防区状态(前置条件：必须要关注设备) **/
	public static final String GET_TELECONTROL_ZONE_STATUS = "/api-v1/device/8208/rmtzone-status-v1"+ HTTP_REQUEST_VERSION;

	/** 04注册接口 **/
	public static final String USER_REGISTER = "/api-v1/account/register-v1" + HTTP_REQUEST_VERSION;

	/** 11修改设备昵称 **/
	public static final String UPDATE_DEVICE_NAME = "/api-v1/acct-op-dev/modify-nickname-v1"+HTTP_REQUEST_VERSION;

	// =============================以下为旧的接口================================

	/** 新增838设备 **/
	public static final String ADD_SK838_DEVICE = "/api-v1/acct-op-dev/add-838";

	/** 更新个人信息 **/
	public static final String EDIT_MINE_INFO = "/api-v1/account/modify-account-info-v1";

	/** 获取个人信息 **/
	public static final String GET_MINE_INFO = "/api-v1/account/get-account-info-v1";

	/** 获取app更新信息 **/
	public static final String GET_APP_INFO = "/api-v1/other/app-info-v1";

	/** 防区电话[3001/3002/4001/4002] **/
	public static final String GET_NUMBER = "/api-v1/account/guard/wire-num";

	/** 防区有线电话与报警中心电话[3003/3004] **/
	public static final String SET_SERVER2 = "/api-v1/account/guard/set-server2";

	/** 获取通知 **/
	public static final String GET_NOTICE = "/api-v1/ad/notice-v1";

	// 安防操作常用接口
	/** 01.删除防区操作(有线/无线) **/
	public static final String DELETE_ZONE = "/api-v1/account/guard/delete-zone-info";

	/** 02.获取无线防区编号列表 **/
	public static final String GET_ZONE_NUM = "/api-v1/account/guard/wireless-num";

	/** 04.获取防区列表 **/
	public static final String GET_ZONE_LIST = "/api-v1/account/guard/zone-info-list";

	/** 05.防区撤/布防操作(有线/无线) **/
	public static final String ZONE_ARM_OPERATION = "/api-v1/account/guard/zone-arm";

	/** 05.防区分区操作(有线/无线) **/
	public static final String PARTITION_ARM_OPERATION = "/api-v1/account/guard/partition-arm";

    /** 06.新增/编辑防区信息(进一步确定防区号码) **/
    public static final String ADD_OR_EDIT_ZONE = "/api-v1/account/guard/save-zone-info";

    /** 一键求救 **/
    public static final String ONE_KEY_SOS = "/api-v1/device/8604/one-key-sos";

	/** 设置报警中心[1002/3001/3002]，清除报警中心[1001/3001/3002] **/
	public static final String CLEAR_SERVER2 = "/api-v1/account/guard/clear-server";

	/** 手动绑定设备 **/
	public static final String MANUAL_ADD_DEVICE = "/api-v1/acct-op-dev/hand-bind-v1";
}
