/*
 * Holds the app's shared configuration in one class. It mixes compile-time constants (preference
 * and intent keys, request codes, timeouts and UI text) with mutable static fields that act as
 * process-wide state, such as server addresses, the access token, the device list and the selected
 * device. Nothing here synchronizes access. Only listDeviceDB and noticeVos use copy-on-write
 * lists; the map and the other lists are plain collections. The storage paths are built once when
 * the class is initialized, from Environment.getExternalStorageDirectory(). Each path ends with
 * File.separator, so a file name can be appended directly, giving for example
 * <external>/LiangJian/Alarm/log/ for LOG_SAVE_PATH.
 */
package com.veldetra.global;

import android.os.Environment;

import com.veldetra.db.model.DeviceDB;
import com.veldetra.shikealarm.sk8208.entity.WeekVo;
import com.veldetra.shikealarm.vo.http.AboutInfoMode;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.veldetra.shikealarm.vo.http.LoginPameraVo;
import com.veldetra.shikealarm.vo.http.NoticeResultVo;
import com.veldetra.shikealarm.vo.http.RespAppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every member is static, so callers read and write these values through the class name and all of
 * them share one copy.
 */
public class Constant {

	/**
	 * DEBUG is a static final boolean set from a literal, which makes it a compile-time constant:
	 * other classes inline its value and must be recompiled if it changes.
	 */
	public static final boolean DEBUG = true;
	/**
	 * These are download state codes: 0 means not downloaded, 1 complete, 2 in progress and 3
	 * paused. The four values are distinct, so they work with == comparisons or a switch.
	 */
	public static final int downloadComplete = 1;
	public static final int downInProgress = 2;
	public static final int downLoadPause = 3;
	public static final int undownLoad = 0;
	public static final String DBNAME = "ShiKeAlarm9";
	public static final String DB_NAME = "GroupingDB";
	public static final int API_VERSION = 1;// 当前接口版本号
	public static final int DB_VERSION = 9;
	public static final String MEMORY_FILE_NAME = "memory_datas";
	public static final String SETTING_FILE_NAME = "settings_parameter";
	public static final String SHARE_PATH = "ShiKeAlarmShare";
	public static final String ALARM_SOUND = "ALARM_SOUND";
	/**
	 * The value "alarm_voice_time" is lowercase and does not match the constant's name, so lookups
	 * must use the constant rather than text copied from its name.
	 */
	public static final String ALARM_SOUND_TIME = "alarm_voice_time";
	public static final String ALARM_VIBRATOR = "ALARM_VIBRATOR";
	public static final String ARM_SOUND = "ARM_SOUND";
	public static final String ADVERTISEMENT = "ADVERTISEMENT";// 视频广告
	public static final String TEXT_SIZE = "TEXT_SIZE";
	public static final String VERSION_BONQUA = "VERSION_BONQUA";
	public static final String VERSION_XIAOWEISHI = "VERSION_XIAOWEISHI";
	public static final String SHARED_ACCOUNT_TAG = "SHARED_ACCOUNT_TAG";
	public static final String SHARED_PASSWORD_TAG = "SHARED_PASSWORD_TAG";
	public static final String VIDEO_DECODE_MODE = "VIDEO_DECODE_MODE";
	public static final String TIME_KEY = "TIME_KEY";
	public static final String TIME_SH_KEY = "TIME_SH_KEY";
	public static final String TIME_SM_KEY = "TIME_SM_KEY";
	public static final String TIME_EH_KEY = "TIME_EH_KEY";
	public static final String TIME_EM_KEY = "TIME_EM_KEY";
	public static final String TIME_STRING_KEY = "TIME_STRING_KEY";

	public static final String INTENT_ACTION_KEY = "INTENT_ACTION_KEY";
	public static final String INTENT_ACTION_DEVICE = "INTENT_ACTION_DEVICE";
	/**
	 * This is the only intent action here written in package-qualified form; the other intent
	 * constants are bare key strings equal to their own names.
	 */
	public static final String INTENT_ACTION_QRCODE = "com.veldetra.shikealarm.QRcode";
	public static final String INSTALL_TYPE_KEY = "INSTALL_TYPE_KEY";
	public static final String QR_SSID_KEY = "QR_SSID_KEY";
	public static final String QR_URL_KEY = "QR_URL_KEY";
	public static final String NOTICE_ID_KEY = "noticeIdKey";
	public static final String CURRENT_ALARM_DEV_SN = "current_alarm_dev_sn";

	public static final String IP_VIDEO_TAG = "IP_VIDEO_TAG";
	public static final String IP_VIDEO_PORT1_TAG = "IP_VIDEO_PORT1_TAG";
	public static final String IP_VIDEO_PORT2_TAG = "IP_VIDEO_PORT2_TAG";
	public static final String IP_VIDEO_PORT3_TAG = "IP_VIDEO_PORT3_TAG";
	public static final String IP_VIDEO_PORT4_TAG = "IP_VIDEO_PORT4_TAG";
	public static final String IP_VIDEO_PORT5_TAG = "IP_VIDEO_PORT5_TAG";
	public static final String IP_ADDRESS_TAG = "IP_ADDRESS_TAG";
	public static final String IP_ADDRESS_PORT_TAG = "IP_ADDRESS_PORT_TAG";

	/**
	 * IP_ADDRESS starts null and IP_ADDRESS_PORT starts at 0, so code that reads them before they
	 * are assigned gets no usable address.
	 */
	public static String IP_ADDRESS = null;
	public static int IP_ADDRESS_PORT = 0;
	public static final int FOR_PICK = 1001;// 界面跳转标致
	public static final int INTENT_CODE = 199;// startActivityForResult
	public static final int INTENT_CODE_VIDEO = 200;
	public static final int INTENT_CODE_DEVICE = 203;

	/**
	 * HTTP_ADDRESS_FIRST holds a scheme prefix and HTTP_ADDRESS_LAST a path suffix. HTTP_ADDRESS
	 * itself starts null and has no value until some code assigns it.
	 */
	public static String HTTP_ADDRESS_FIRST = "http://";
	public static String HTTP_ADDRESS_LAST = "/sksys/api/mobileApi/mobileDoAction";
	public static String HTTP_ADDRESS = null;

	public static String HTTP_PROTOCOL_ADDRESS = null;
	public static final String HTTP_REQUEST_SIG = "HTTP_REQUEST_SIG";
	public static final String HTTP_REQUEST_BASE = "HTTP_REQUEST_BASE";
	public static final String HTTP_REQUEST_ACTION = "HTTP_REQUEST_ACTION";
	public static final String ATT_KEY_SN = "ATT_KEY_SN";
	public static final String ATT_KEY_DELAYED = "ATT_KEY_DELAYED";
	public static final String CLIENT_DEVICE_NAME = "ANDROID";
	public static final String API_KEY = "YOUR_API_KEY";// 接口密钥

	public static final String HTTP_POST_TAG = "HTTP_POST=";
	public static final String HTTP_RETURN_TAG = "HTTP_RETURN=";

	// 云平台
	public static String IP_ADDRESS_COMMON = "203.0.113.10";
	public static int IP_ADDRESS_COMMON_PORT = 8080;
	/**
	 * This is evaluated once, during class initialization, from IP_ADDRESS_COMMON and
	 * IP_ADDRESS_COMMON_PORT. With port 8080 the result ends in ":8080/QrAppComm/api". Reassigning
	 * the IP or the port later does not update this string.
	 */
	public static String HTTP_ADDRESS_COMMON = "http://" + IP_ADDRESS_COMMON
			+ ":" + IP_ADDRESS_COMMON_PORT + "/QrAppComm/api";

	/**
	 * PUSH_ADDRESS starts null, while the push port, app id, timeout and heartbeat fields start
	 * with defaults of 9966, 1, 5 and 10. All of them can be reassigned at runtime.
	 */
	public static String PUSH_ADDRESS = null;
	public static int PUSH_CLIENT_PORT = 9966;
	public static int PUSH_APP_ID = 1;
	public static int PUSH_TIME_OUT = 5;
	public static int PUSH_HEART_TIME = 10;

	// 版本信息
	public static String versionMsg = "";

	// 文字大小设定
	public static final int BIG_SIZE = 18;// 大字号18
	/**
	 * The three text sizes descend from 18 to 14 to 10.
	 */
	public static final int MID_SIZE = 14;// 中字号14
	public static final int SMALL_SIZE = 10;// 小字号10
	public static final String VIDEO_TOST1 = "【正在缓冲...】";
	public static final String VIDEO_TOST2 = "【连接失败】";
	public static final String VIDEO_TOST3 = "【连接成功】";
	public static final String VIDEO_TOST4 = "【设备离线】";
	/**
	 * timeOut (5000), getOut (6000) and CONNECT_TIME_OUT (8 * 1000, folded to 8000) are
	 * compile-time int constants, so every use site inlines them.
	 */
	public static final int timeOut = 5000;// 接口超时管理
	public static final int getOut = 6000;// 接口超时管理
	/**
	 * The video frame is 352 wide by 288 high.
	 */
	public static final int VIDEO_WIDTH = 352;
	public static final int VIDEO_HEIGHT = 288;
	public static final int CONNECT_TIME_OUT = 8 * 1000;
	// 提示字符串
	public static final String HTTP_ERROR_FAILUE = "服务器超时,请重试…";
	public static final String PROGRESS_MSG = "正在玩命加载中,请稍后…";
	public static final String HTTP_ERROR_NET = "网络断开,请检查…";
	public static final String HTTP_ERROR_TOKEN_MSG = "该账号已被其他设备登入,请重新登入";
	/**
	 * APP_KEY and ACCESS_TOKEN start as empty strings rather than null, so concatenating or
	 * comparing them before assignment does not throw.
	 */
	public static String APP_KEY = "";
	public static String ACCESS_TOKEN = "";

	/**
	 * USER_TYPE has no initializer and defaults to 0. The tab flags and logout default to false,
	 * while firstLogin starts true.
	 */
	public static int USER_TYPE;// 用户类型
	public static boolean tabStatusShow = false;
	public static boolean tabAdminShow = false;
	public static boolean tabCtrlShow = false;
	public static boolean tabSetterShow = false;
	public static boolean firstLogin = true;
	public static boolean logout = false;

	// 设备列表
	public static List<DeviceVo> deviceList;
	// 登入参数
	public static LoginPameraVo appLoginVo;
	// 记录当前选中设备
	public static DeviceVo selectDevice = new DeviceVo();
	// 一次性通知,用于推送id存储
	public static Map<String, DeviceDB> mapDeviceDB = new HashMap<String, DeviceDB>();
	/**
	 * Each write to a CopyOnWriteArrayList copies its backing array, and iterators see a snapshot.
	 * A loop over these lists therefore never throws ConcurrentModificationException when another
	 * thread adds entries, but each add costs a full copy.
	 */
	public static List<DeviceVo> listDeviceDB = new CopyOnWriteArrayList<DeviceVo>();
	public static List<NoticeResultVo> noticeVos = new CopyOnWriteArrayList<NoticeResultVo>();
	// 版本号
	public static String APP_VERSION = "";
	/**
	 * appInfo starts null, so readers must handle the case where it has not been set yet.
	 */
	public static RespAppInfo appInfo = null;
	// about信息
	public static ArrayList<AboutInfoMode> aboutInfoModes = new ArrayList<AboutInfoMode>();
	// 录像存储
	public static final String VIDEO_RECORD_SAVE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "LiangJian"
			+ File.separator
			+ "Alarm"
			+ File.separator
			+ "media"
			+ File.separator
			+ "LJ_Video" + File.separator;
	// 截图存储
	public static final String VIDEO_SCREENSHOTS_SAVE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "LiangJian"
			+ File.separator
			+ "Alarm"
			+ File.separator
			+ "media"
			+ File.separator
			+ "LJ_Photo" + File.separator;
	// 分享信息(二维码)
	public static final String QRCODE_SHARE_SAVE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "LiangJian"
			+ File.separator
			+ "Alarm"
			+ File.separator
			+ "qrcode_images" + File.separator;
	// 视频对讲记录存储
	public static final String AUDIO_LOG_SAVE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "LiangJian"
			+ File.separator
			+ "Alarm"
			+ File.separator
			+ "audio_log" + File.separator;
	// 日志存储
	public static final String LOG_SAVE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "LiangJian"
			+ File.separator
			+ "Alarm" + File.separator + "log" + File.separator;
	// 萤石录像存储
	public static final String EZ_VIDEO_RECORD_SAVE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "LiangJian"
			+ File.separator
			+ "Alarm"
			+ File.separator
			+ "media"
			+ File.separator + "EZ_record" + File.separator;
	// 萤石截图存储
	public static final String EZ_VIDEO_PICTURE_SAVE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "LiangJian"
			+ File.separator
			+ "Alarm"
			+ File.separator
			+ "media"
			+ File.separator
			+ "EZ_picture"
			+ File.separator;

	// 视频文件下载目录
	public static final String VIDEO_DOWNLOAD_SAVE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "LiangJian"
			+ File.separator
			+ "Alarm"
			+ File.separator
			+ "media"
			+ File.separator
			+ "LJ_Download"
			+ File.separator;

	// 管理员页面 TABLE标题
	public static final String[] ADMINISTRATOR_DEFENCE_TABLE_TITLES = {
			"序号", "防区类型", "是否启用", "布/撤防", "失联", "防区低压", "防区故障", "电平状态", "是否旁路" };
	/**
	 * Like the nine-entry administrator titles above, these arrays are final references whose
	 * elements can still be reassigned. Both four-column tables here end with the same two
	 * headers.
	 */
	public static final String[] SETTER_ZONE_TABLE_TITLES = { "无线探头", "描述",
			"警号", "对码" };
	/**
	 * ZONE_TYPE has four entries, so only indexes 0 to 3 are valid; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] ZONE_TYPE = { "全布防防区", "半布防防区", "常布防防区",
			"门铃防区" };
	/**
	 * The two-column tables share their first header and differ only in the second.
	 */
	public static final String[] NEGLECT_TABLE_TITLES = { "无线探头", "激活" };
	public static final String[] DIALOG_TABLE_TITLES = { "无线探头", "旁路" };
	public static final String[] TELECONTROL_TABLE_TITLES = { "遥控序号", "描述",
			"警号", "对码" };
	/**
	 * weekVos is a plain ArrayList shared statically. It starts empty and, unlike the
	 * copy-on-write lists, its iterators give no snapshot.
	 */
	public static List<WeekVo> weekVos = new ArrayList<WeekVo>();
}
