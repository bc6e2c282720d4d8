/*
 * Keeps a push connection open for one account and turns incoming push messages into device
 * callbacks, observer events and status-bar notifications. A start command carrying an account
 * hashes it with MD5 into a client id and opens a MyTcpClient. That client reads each pushed
 * message as two nested JSON layers and filters them against Constant.mapDeviceDB. Matching
 * messages go through doBll and doNotify to NotifyService and the observers. A receiver registered
 * for ACTION_TAG lets the app raise the foreground notification or a plain notification through
 * this service.
 */
package com.veldetra.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.veldetra.db.model.DeviceDB;
import com.veldetra.global.Constant;
import com.veldetra.http.vo.ActionParameter;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.service.INotifyService;
import com.veldetra.shikealarm.service.NotifyService;
import com.veldetra.shikealarm.vo.http.ResponseBaseShiKeVo;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.QrJsonUtil;
import com.veldetra.util.QrLogUtil;
import com.veldetra.util.QrStrUtil;

import java.security.MessageDigest;

import org.ddpush.im.v1.client.appuser.Message;
import org.ddpush.im.v1.client.appuser.TCPClientBase;

/**
 * 客户推送
 */
public class DDClientService extends Service {
	/**
	 * 接受信息action
	 */
	public static final String ACTION_TAG = "ACTION_TAG";
	/**
	 * 标志进入activity或者退出activity 
	 */
	public static final String SEND_TYPE_TAG = "SEND_TYPE_TAG";
	/**
	 * activity名称Tag
	 */
	public static final String ACTIVITY_NAME_TAG = "ACTIVITY_NAME_TAG";
	/**
	 * 通知动作Tag
	 */
	public static final String NOTIFY_DATA_TAG = "NOTIFY_DATA_TAG";
	/**
	 * 动作值值
	 */
	public static final String ACTIVITY_CREATE = "ACTIVITY_CREATE";
	/**
	 * 通知动作值
	 */
	public static final String PUSH_NOTIFY = "PUSH_NOTIFY";

	/**
	 * NotificationManager 创建通知栏管理器
	 */
	public static NotificationManager notificationManager = null;
	 /**
	  * ONGOING_NOTIFICATION 前台通知ID
	  */
	private int ONGOING_NOTIFICATION = 28053891;
	/**
	 * myTcpClient tcp连接类
	 */
	private MyTcpClient myTcpClient;
	/**
	 * broadcastReceiver 动作接收器
	 */
	private MyBroadcastReceiver broadcastReceiver;

	/**
	 * Account of the running client; set from a start command and read by onCreate, which runs
	 * before any start command reaches this instance.
	 */
	private String account = null;
	
	/**
	 * Application context, used for intents, resources and NotifyService instead of the service
	 * instance.
	 */
	private Context context;   

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	/**
	 * onCreate 推送信息接受 通过Myreceiver类进行
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		// The account field is still null here, so the startClient call at the end of onCreate
		// only stops any client and returns without connecting.
		super.onCreate();
		context = this.getApplicationContext();
		broadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(ACTION_TAG);
		intentFilter.setPriority(Integer.MAX_VALUE);
		// 动作过滤器，只收本应用的广播
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before API 33 the receiver is limited by a permission named after this package
			// instead of the not-exported flag.
			registerReceiver(broadcastReceiver, intentFilter, getPackageName() + ".permission.ACTION_TAG", null);
		}
		// startClient
		startClient(account);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no command and leaves the current client as it is; only cmd
		// "startClient" with an account replaces the connection.
		if (intent != null) {
			String cmd = intent.getStringExtra("cmd");
			if ("startClient".equals(cmd)) {
				String account = intent.getStringExtra("account");
				this.account = account;
				startClient(account);
			}
		}
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	/**
	 * onDestroy 断开链接
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopClient();
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * 标志接受到信息类
	 *
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Extras pick one of two branches: ACTIVITY_CREATE needs a loadable class name, and
			// PUSH_NOTIFY needs comma-separated data.
			if (intent.getAction().equals(ACTION_TAG)) {
				String sendType = intent.getStringExtra(SEND_TYPE_TAG);
				if (ACTIVITY_CREATE.equals(sendType)) {
					String activityName = intent
							.getStringExtra(ACTIVITY_NAME_TAG);
					if (!QrStrUtil.isEmpty(activityName)) {
						try {
							activityCreateNotify(Class.forName(activityName));
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				} else if (PUSH_NOTIFY.equals(sendType)) {
					String notifyData = intent.getStringExtra(NOTIFY_DATA_TAG);
					if (!QrStrUtil.isEmpty(notifyData)) {
						// Only exactly three parts are used, e.g. "Alarm,Admin,Door open" becomes
						// pushNotify("Alarm","Admin","Door open"); "A,B" or content that itself
						// holds a comma is ignored.
						String[] tempDatas = notifyData.split(",");
						if (tempDatas.length == 3) {
							pushNotify(tempDatas[0], tempDatas[1], tempDatas[2]);
						}
					}
				}
			}
		}

	}

	/**
	 * Builds a notification that reopens the given activity as a launcher entry, with the task
	 * reset if needed, and puts the service in the foreground with it.
	 */
	public void activityCreateNotify(Class<?> myClass) {
		Notification notification = new Notification(R.drawable.ic_launcher,
				getText(R.string.app_name), System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent nfIntent = new Intent(context, myClass);
		nfIntent.setAction("android.intent.action.MAIN");
		nfIntent.addCategory("android.intent.category.LAUNCHER");
		nfIntent
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent contentIntent = PendingIntent
				.getActivity(context, 0, nfIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(
				context,
				getText(R.string.app_name),
				context.getResources().getString(R.string.enter_skxws)
						+ context.getResources().getString(R.string.app_name),
				contentIntent);
		// The same id is used on each call, so a later call replaces the existing foreground
		// notification.
		startForeground(ONGOING_NOTIFICATION, notification);
	}

	/**
	 * 通知栏创建通知
	 * @param signflag
	 * @param operOrger
	 * @param notifyContent
	 */
	public void pushNotify(String signflag, String operOrger, String notifyContent) {
		// Stores the manager in the static field on each call.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher,
				signflag + "【" + "操作方：" + operOrger + "】 ",
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent().setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(context, signflag + "【" + "操作方："
				+ operOrger + "】 ", notifyContent, contentIntent);
		// The fixed id 1 means each new push notification replaces the one before it.
		notificationManager.notify(1, notification);
	}

	private void startClient(String accuount) {
		// Stopping first keeps at most one client open; an empty account then leaves no client at
		// all.
		stopClient();
		if (QrStrUtil.isEmpty(accuount)) {
			return;
		}
		try {
			// The client id is the 16-byte MD5 digest of the account, so the same account always
			// gets the same id.
			byte[] uuid = md5Byte(accuount);
			myTcpClient = new MyTcpClient(uuid, Constant.PUSH_APP_ID,
					Constant.PUSH_ADDRESS, Constant.PUSH_CLIENT_PORT, Constant.PUSH_TIME_OUT);
			myTcpClient.setHeartbeatInterval(Constant.PUSH_HEART_TIME);
			myTcpClient.start();
		} catch (Exception e) {
			Log.e("startClient: ", e.getMessage());
		}
	}

	/**
	 * The field is set to null only after stop returns normally; if stop throws, the old client
	 * reference stays.
	 */
	private void stopClient() {
		if (myTcpClient != null) {
			try {
				myTcpClient.stop();
				myTcpClient = null;
			} catch (Exception e) {
				Log.e("stopClient: ", e.getMessage());
			}
		}
	}

	/**
	 * NotifyService中doNotify进行相应处理 
	 * @param responseBaseShiKeVo
	 * @param ResponseDeviceShiKeVo
	 * @param deviceDB
	 */
	private void doBll(ResponseBaseShiKeVo responseBaseShiKeVo, ResponseDeviceShiKeVo ResponseDeviceShiKeVo, DeviceDB deviceDB) {
			// 推送数据
			doNotify(NotifyService.getInstence(context), responseBaseShiKeVo.getOperateAction(), ResponseDeviceShiKeVo);
			// Other-login events go only to the logout observer, and all other actions go to the
			// push observer subject after doNotify has handled them.
			if (!ActionParameter.NOTIFY_ACTION_OTHER_LOGIN.equals(responseBaseShiKeVo.getOperateAction())) {
				// 实时通知SK实体观察者
				PushObserverSubject.getInstance().notifyObserver(responseBaseShiKeVo.getOperateAction(), ResponseDeviceShiKeVo);
			}else if(ActionParameter.NOTIFY_ACTION_OTHER_LOGIN.equals(responseBaseShiKeVo.getOperateAction())){
				PushLogoutObserver.getInstance().notifyObserver(ResponseDeviceShiKeVo);
			}
	}

	/**
	 * doNotify方法传递接口
	 * 推送解析出实体参数操作
	 */
	private void doNotify(INotifyService notifyService, String flag, ResponseDeviceShiKeVo protocolShiKeRes) {
		// Nothing is dispatched when the inner data is empty; action-status and unknown flags are
		// also dropped.
		if (!QrStrUtil.isEmpty(protocolShiKeRes.getDataVo())) {
			if (ActionParameter.NOTIFY_ALARM.equals(flag)) {
				// 报警
				notifyService.doNotifyAlarm(protocolShiKeRes);
			} else if (ActionParameter.NOTIFY_STATUS.equals(flag)) {
				// 设备状态
				notifyService.doNotifyStatusVo(protocolShiKeRes);
			} else if (ActionParameter.NOTIFY_DEFENCE_STATUS.equals(flag)) {
				// 设备布防
				notifyService.doNotifyDeffenceStatus(protocolShiKeRes);
			} else if (ActionParameter.NOTIFY_ACTION_STATUS.equals(flag)) {
				// 设备行为不做处理
			}
		}
	}

	/**
	 * MD5加密
	 * @param encryptStr
	 * @return MD5摘要
	 * @throws Exception
	 */
	public byte[] md5Byte(String encryptStr) throws Exception {
		// Returns a 16-byte digest of the UTF-8 bytes of the string.
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(encryptStr.getBytes("UTF-8"));
		return md.digest();
	}

	/**
	 * 调用tcp发送，接收数据的实现类
	 *
	 */
	public class MyTcpClient extends TCPClientBase {

		/**
		 * Takes the hashed account id, app id, server address, port and socket timeout from
		 * startClient.
		 */
		public MyTcpClient(byte[] uuid, int appid, String serverAddr,
				int serverPort, int socketTimeout) throws Exception {
			super(uuid, appid, serverAddr, serverPort, socketTimeout);
		}

		/**
		 * Left empty, so the base client is not asked to do anything before sleeping.
		 */
		@Override
		public void trySystemSleep() {
		}

		/**
		 * The network is always reported as available.
		 */
		@Override
		public boolean hasNetworkConnection() {
			return true;
		}

		/**
		 * 推送信息
		 * Message对应服务器返回数据的实体
		 */
		@Override
		public void onPushMessage(Message msg) {
			// Messages with no payload are skipped before any command check.
			if (msg == null || msg.getData() == null || msg.getData().length == 0) {
				return;
			}
			// Commands 16 and 17 are accepted but do nothing; only 32 carries a push to parse.
			if (msg.getCmd() == 16) {

			} else if (msg.getCmd() == 17) {

			} else if (msg.getCmd() == 32) {// 接收推送的消息
				// 进入推送
				QrLogUtil.e(context, "进入推送");
				// First layer: the outer JSON with the operate action and an inner data string.
				ResponseBaseShiKeVo protocolRes = getDDPushResponseBaseShiKeVo(msg.getData(),msg.getContentLength());
				if ((protocolRes != null) && (!QrStrUtil.isEmpty(protocolRes.getDataVo()))) {
					// 推送解析
					ResponseDeviceShiKeVo protocolShiKeRes = getDDPushResponseDeviceShiKeVo(protocolRes.getDataVo());
					if ((protocolShiKeRes != null) && (!QrStrUtil.isEmpty(protocolShiKeRes.getDataVo()))) {
						// Service-duration reminders are passed on even when the device serial is
						// not in the local device map.
						if(protocolRes.getOperateAction().equals(ActionParameter.NOTIFY_DEV_ATTE_EXPIRED) || protocolRes.getOperateAction().equals(ActionParameter.NOTIFY_DEV_ATTE_EXPIRED_BECOMING)){
							//服务时长提醒不需过滤
							doBll(protocolRes, protocolShiKeRes,Constant.mapDeviceDB.get(protocolShiKeRes.getSn()));
						}else{
							// 布防过滤
							QrLogUtil.e(context, "判断推送类型");
							// Other actions go on only for devices in the local map, or when the
							// action is other-login, which is delivered even for unknown serials.
							boolean isExist = Constant.mapDeviceDB.containsKey(protocolShiKeRes.getSn());
							if (isExist) {
								QrLogUtil.e(context, "开始");
								doBll(protocolRes, protocolShiKeRes,
										Constant.mapDeviceDB.get(protocolShiKeRes.getSn()));
							} else if (protocolRes.getOperateAction().equals(ActionParameter.NOTIFY_ACTION_OTHER_LOGIN)) {
								doBll(protocolRes, protocolShiKeRes,
										Constant.mapDeviceDB.get(protocolShiKeRes.getSn()));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @param hexLib
	 *            hexLib数据
	 * @param len 截取长度
	 * @return ResponseBaseShiKeVo数据
	 */
	public ResponseBaseShiKeVo getDDPushResponseBaseShiKeVo(byte[] hexLib, int len) {
		ResponseBaseShiKeVo protocolRes = null;
		// Payloads of five bytes or fewer give null.
		if (hexLib != null && hexLib.length > 5) {
			try {
				// Decodes len bytes from offset 5; e.g. a 105-byte array with len 100 reads bytes
				// 5 to 104, while a len reaching past the array end throws, the catch below logs
				// it, and null is returned.
				String content = new String(hexLib, 5, len, "UTF-8");
				if (!QrStrUtil.isEmpty(content)) {
					Log.i("收到推送内容：", content);
					protocolRes = QrJsonUtil.fromJson(content,	ResponseBaseShiKeVo.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("收到推送内容,解析错误：", "ResponseBaseShiKeVo error: " + e.getMessage());
			}
		}
		return protocolRes;
	}

	/**
	 * @param dataJson
	 *            接受服务器数据json格式
	 * @return ResponseDeviceShiKeVo数据，解析失败为null
	 */
	public ResponseDeviceShiKeVo getDDPushResponseDeviceShiKeVo(String dataJson) {
		// Returns null for empty input or JSON that fails to parse, and onPushMessage then drops
		// the message.
		ResponseDeviceShiKeVo protocolShiKeRes = null;
		try {
			if (!QrStrUtil.isEmpty(dataJson)) {
				protocolShiKeRes = QrJsonUtil.fromJson(dataJson,ResponseDeviceShiKeVo.class);
			}
		} catch (Exception e) {
			Log.e("收到推送内容：", "ResponseDeviceShiKeVo error: " + e.getMessage());
		}
		return protocolShiKeRes;
	}
}
