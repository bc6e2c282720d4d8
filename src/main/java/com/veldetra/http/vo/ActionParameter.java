/*
 * Declares public string constants that name request and push actions. The class has no state or
 * methods, and each constant's value is spelled exactly like its field name. Because the values
 * are plain strings, any matching against them depends on exact, case-sensitive spelling. Changing
 * a value changes which action string it stands for.
 */
package com.veldetra.http.vo;

/**
 * Action参数
 * 
 */
public class ActionParameter {
	/**
	 * The value repeats the identifier, a pattern every constant in this class follows; keep to it
	 * when adding a new action.
	 */
	public static final String AD_LIST = "AD_LIST";// 初始广告列表

	public static final String CHECK_SOFT_UPDATE = "CHECK_SOFT_UPDATE";// 检查软件更新
	// 用戶模塊
	public static final String USER_LOGIN_OUT = "USER_LOGIN_OUT";// 注销登錄
	/**
	 * The three DEVICE_ACCOUNT_ constants share one prefix, so the list, bind and unbind actions
	 * differ only by their suffix.
	 */
	public static final String DEVICE_ACCOUNT_LIST = "DEVICE_ACCOUNT_LIST";// 設備綁定帳號列表
	public static final String DEVICE_ACCOUNT_BIND = "DEVICE_ACCOUNT_BIND";// 設備帳號綁定
	public static final String DEVICE_ACCOUNT_UN_BIND = "DEVICE_ACCOUNT_UN_BIND";// 設備帳號解除綁定
	public static final String SEARCH_STATUS = "SEARCH_STATUS";// 查询设备状态
	public static final String NOTIFY_DEV_CODE = "NOTIFY_DEV_CODE";// 匹配授权码	
	public static final String SENIOR_ARM = "SENIOR_ARM";// 一键撤防
	public static final String SET_DEV_PARAM = "SET_DEV_PARAM";// 修改设备参数
	public static final String GET_DEV_PARAM = "GET_DEV_PARAM";// 获取设备参数
	public static final String SET_RECOVER_ALARM = "SET_RECOVER_ALARM";// 恢复出厂设置
	public static final String SET_RELAY = "SET_RELAY";// 控制继电器
	
	//推送
	public static final String NOTIFY_ALARM = "NOTIFY_ALARM";// 报警
	/**
	 * Like NOTIFY_ALARM above, this value carries the NOTIFY_ prefix that every constant in this
	 * push group shares.
	 */
	public static final String NOTIFY_STATUS = "NOTIFY_STATUS";// 设备状态
	public static final String NOTIFY_DEFENCE_STATUS = "NOTIFY_DEFENCE_STATUS";// 布撤防状态
	public static final String NOTIFY_ACTION_STATUS = "NOTIFY_ACTION_STATUS";// 设备行为
	public static final String NOTIFY_NOTICE = "NOTIFY_NOTICE";// 系统消息
	public static final String NOTIFY_ACTION_OTHER_LOGIN = "NOTIFY_ACTION_OTHER_LOGIN";// 异地登录
	
	/**
	 * These user-account actions share the USER_ prefix with USER_LOGIN_OUT above but are declared
	 * in a separate block; the grouping is only by position and name.
	 */
	public static final String USER_CHANGE_PWD = "USER_CHANGE_PWD";// 修改用户账号密码
	public static final String USER_FORGET_PWD = "USER_FORGET_PWD";// 登录忘記密碼
	public static final String USER_LOGIN = "USER_LOGIN";// 登錄
	public static final String USER_VERIFY = "USER_VERIFY";// 获取图片验证码
	public static final String USER_REGIST = "USER_REGIST";// 注冊用戶
	public static final String APP_EXCEPTION = "APP_EXCEPTION";// app异常日志提交
	public static final String DEV_CODE = "DEV_CODE";// 开机密码匹配
	public static final String DEVICE_REGIST_NEW = "DEVICE_REGIST_NEW";// 设备注册新用户

	public static final String DEVICE_LIST = "DEVICE_LIST";// 设备列表
	public static final String DEVICE_HISTORY = "DEVICE_HISTORY";// 设备历史列表

	public static final String USER_CHILD_LIST = "USER_CHILD_LIST";// 获取我分享的子账号列表
	public static final String USER_CHILD_ADD = "USER_CHILD_ADD";// 添加我分享的子账号
	public static final String USER_CHILD_DELETE = "USER_CHILD_DELETE";// 我刪除子账号

	public static final String DEVICE_DELETE = "DEVICE_DELETE";// 设备删除
	public static final String DETAIL_DEV_BASE_INFO = "DETAIL_DEV_BASE_INFO";// 获取设备中转
	public static final String DETAIL_DEV_ZONE_STATUS = "DETAIL_DEV_ZONE_STATUS";// 设备详情含有参数中转
	
	/**
	 * SET_DEFENCE, SET_UN_DEFENCE and SET_HOME_DEFENCE are distinct strings, so each defence mode
	 * is told apart purely by its value.
	 */
	public static final String SET_DEFENCE = "SET_DEFENCE";// 布防
	public static final String SET_UN_DEFENCE = "SET_UN_DEFENCE";// 撤防
	public static final String SET_HOME_DEFENCE = "SET_HOME_DEFENCE";// 居家布防
	public static final String DETAIL_REMOTE_ZONE_STATUS = "DETAIL_REMOTE_ZONE_STATUS";// 远程详情传递数据
	public static final String DETAIL_DEV_REALTIME_STATUS = "DETAIL_DEV_REALTIME_STATUS";// 远程获取实时数据
	
	/**
	 * These NOTIFY_ values share the push group's prefix but are declared apart from it; prefix
	 * grouping is a naming convention only, and nothing in the class enforces it.
	 */
	public static final String NOTIFY_DEV_ATTE_EXPIRED = "NOTIFY_DEV_ATTE_EXPIRED";//服务过期
	public static final String NOTIFY_DEV_ATTE_EXPIRED_BECOMING = "NOTIFY_DEV_ATTE_EXPIRED_BECOMING";//服务过期即将到期
	public static final String NOTIFY_PAY = "NOTIFY_PAY";//重新支付推送
}
