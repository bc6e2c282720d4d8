/*
 * The application starts the EZ SDK, restores the server address into Constant and tracks
 * activities, while routing two separate event streams. JV device events go to whichever screen
 * last called setCurrentNotifyer, and that link is dropped when the screen is destroyed. Video
 * library calls are all gated on meidaInitOk, so they do nothing until videoInit succeeds and
 * again after videoDeInit. Library callbacks go to the one IVideoCallBack last registered, and
 * image frames also feed a per-second throughput count.
 */
package com.veldetra.global;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.dratelor.base.IHandlerLikeNotify;
import com.veldetra.shikealarm.media.IVideoCallBack;
import com.veldetra.shikealarm.media.IVideoJniCallBack;
import com.veldetra.shikealarm.media.VedioJni;
import com.veldetra.util.ActivityList;
import com.veldetra.util.QrSharedUtil;
import com.videogo.openapi.EZOpenSDK;

/**
 * The application: restores the saved server address on every start, keeps the live activities in
 * ActivityList, wraps the server's video library (VedioJni) for VideoActivity and AudioUtil, and
 * passes the JV device's events to the JV screen in front.
 */
public class MyApplication extends Application implements IVideoJniCallBack {

	/** 萤石应用的AppKey */
	private static final String EZ_APP_KEY = "shikealarm";

	/**
	 * Set to true in onCreate, once the EZ library has been initialised.
	 */
	public static boolean isShowEZDevice = false;

	/**
	 * Static, so the getters work without an application reference. They return null until
	 * onCreate has run.
	 */
	private static WindowManager windowManager;
	private static WindowManager.LayoutParams layoutParams;

	public String account;
	public String password;
	public PackageInfo packageInfo;

	/** 视频库初始化成功 */
	public boolean meidaInitOk = false;

	private VedioJni vedioJni;
	private IVideoCallBack videoCallBack;
	/**
	 * Cleared when the activity it points to is destroyed, so events never reach a finished
	 * screen.
	 */
	private IHandlerLikeNotify currentNotifyer;

	// 码流统计
	private long flowBytes;
	/**
	 * Start of the current one-second counting window; videoRegistCallBack resets it together with
	 * flowBytes.
	 */
	private long flowStartTime;

	@Override
	public void onCreate() {
		super.onCreate();
		// The restore runs in Application.onCreate, before any activity starts, so screens see the
		// saved address in Constant.
		restoreServerAddress();
		try {
			// If the package lookup fails, packageInfo stays null.
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		EZOpenSDK.initLib(this, EZ_APP_KEY);
		isShowEZDevice = true;
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				ActivityList.getInstance().push(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				ActivityList.getInstance().remove(activity);
				// The reference is cleared only when the destroyed activity is the registered one.
				// A screen that registered later keeps receiving events.
				if (activity == currentNotifyer) {
					currentNotifyer = null;
				}
			}
		});
	}

	/**
	 * 恢复HostConfigActivity保存的服务器地址（与保存时相同的算法）
	 */
	private void restoreServerAddress() {
		String appIP = QrSharedUtil.getString(this, Constant.IP_ADDRESS_TAG);
		// With nothing saved, the Constant defaults stay as they are.
		if (appIP != null && !appIP.isEmpty()) {
			Constant.IP_ADDRESS = appIP;
			Constant.IP_ADDRESS_PORT = QrSharedUtil.getInt(this, Constant.IP_ADDRESS_PORT_TAG);
			Constant.PUSH_ADDRESS = appIP;
			// Example: a saved host with port 8080 gives HTTP_ADDRESS_FIRST + host + ":8080" +
			// HTTP_ADDRESS_LAST, and the protocol address ends in ":8080/sksys".
			Constant.HTTP_ADDRESS = Constant.HTTP_ADDRESS_FIRST + Constant.IP_ADDRESS + ":"
					+ Constant.IP_ADDRESS_PORT + Constant.HTTP_ADDRESS_LAST;
			Constant.HTTP_PROTOCOL_ADDRESS = Constant.HTTP_ADDRESS_FIRST + Constant.IP_ADDRESS + ":"
					+ Constant.IP_ADDRESS_PORT + "/sksys";
		}
	}

	public static EZOpenSDK getOpenSDK() {
		return EZOpenSDK.getInstance();
	}

	public static WindowManager getWindowManager() {
		return windowManager;
	}

	public static WindowManager.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	/**
	 * 关闭所有界面
	 */
	public static void finishAllActivity() {
		ActivityList.getInstance().closeAll();
	}

	/**
	 * 关闭指定界面
	 */
	public static void finishActivity(Class<?> cls) {
		ActivityList.getInstance().closeActivityByName(cls.getName());
	}

	/**
	 * 当前接收JV设备消息的界面
	 */
	public void setCurrentNotifyer(IHandlerLikeNotify notifyer) {
		currentNotifyer = notifyer;
	}

	/**
	 * JV设备的消息（由PlayUtil.initSDK注册），转给当前界面
	 */
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// A local copy keeps the null check and the call on the same reference, even if the
		// destroy callback clears the field in between.
		IHandlerLikeNotify notifyer = currentNotifyer;
		if (notifyer != null) {
			notifyer.onNotify(what, arg1, arg2, obj);
		}
	}

	/**
	 * 初始化视频库，连接HostConfigActivity保存的视频服务器（控制端口）
	 */
	public void videoInit() {
		// After a successful init, further calls do nothing. After a failed one, each call retries
		// and reuses the same VedioJni object.
		if (!meidaInitOk) {
			String videoIp = QrSharedUtil.getString(this, Constant.IP_VIDEO_TAG);
			int controlPort = QrSharedUtil.getInt(this, Constant.IP_VIDEO_PORT2_TAG);
			if (vedioJni == null) {
				vedioJni = new VedioJni();
			}
			meidaInitOk = vedioJni.skInitial(this, videoIp, "", controlPort, 0, 0, 0, 10000);
		}
	}

	/**
	 * 释放视频库；未初始化时不做任何事
	 */
	public void videoDeInit() {
		if (meidaInitOk) {
			// The flag is cleared before deinitialising, so the gated calls stop reaching the
			// library.
			meidaInitOk = false;
			vedioJni.skDeInitial();
		}
	}

	public void videoRegistCallBack(IVideoCallBack callBack) {
		// Registering a callback starts a fresh throughput window, so the first rate it receives
		// covers only its own frames.
		flowBytes = 0;
		flowStartTime = System.currentTimeMillis();
		videoCallBack = callBack;
	}

	public void videoRemoveCallBack() {
		videoCallBack = null;
	}

	public void switchDevice(String cameraSN, int cameraNum) {
		if (meidaInitOk) {
			vedioJni.skSwitchDevice(cameraSN, cameraNum);
		}
	}

	public void videoStartChn(int channel) {
		if (meidaInitOk) {
			vedioJni.skStartVideo(channel);
		}
	}

	public void videoStopChn(int channel) {
		if (meidaInitOk) {
			vedioJni.skStopVideo(channel);
		}
	}

	/**
	 * @param mode AudioUtil.TALK_MODE、SPEAK_MODE、LISTEN_MODE
	 */
	public void audioStart(String cameraSN, int channel, int mode) {
		if (meidaInitOk) {
			vedioJni.skStartAudio(channel, mode);
		}
	}

	public void audioStop(String cameraSN, int channel) {
		if (meidaInitOk) {
			vedioJni.skStopAudio();
		}
	}

	/**
	 * 发送G711编码的语音
	 */
	public void audioIn(byte[] g711, int len) {
		if (meidaInitOk) {
			vedioJni.skAudioIn(g711, len);
		}
	}

	public void ptzControl(boolean start, int dir, int speed) {
		if (meidaInitOk) {
			vedioJni.skPtzControl(start, dir, speed);
		}
	}

	public String getDeviceDebugInfo() {
		if (meidaInitOk) {
			return vedioJni.skGetDeviceDebugInfo();
		}
		// Text returned instead of library data while the library is not initialised.
		return "视频未初始化";
	}

	@Override
	public void msgCallback(int msg, int msgType) {
		// A local copy guards against videoRemoveCallBack clearing the field between the check and
		// the call.
		IVideoCallBack callBack = videoCallBack;
		if (callBack != null) {
			callBack.msgCallback(msg, msgType);
		}
	}

	@Override
	public void g711Callback(byte[] audioFrame, int length) {
		IVideoCallBack callBack = videoCallBack;
		if (callBack != null) {
			callBack.g711Callback(audioFrame, length);
		}
	}

	/**
	 * The library passes width, height and length in that order after the frame, which is the
	 * order VideoActivity reads them in, so they are handed on as they come.
	 */
	@Override
	public void imgCallback(byte[] deviceID, int hwnd, byte[] buf, int width, int height,
			int length, float timestamp, int pixFormat) {
		IVideoCallBack callBack = videoCallBack;
		if (callBack != null) {
			// A null device id becomes an empty string. Otherwise the bytes are decoded with the
			// platform charset.
			String id = deviceID == null ? "" : new String(deviceID);
			callBack.imgCallback(id, hwnd, buf, width, height, length, timestamp);
			flowBytes += length;
			long now = System.currentTimeMillis();
			// The window closes with the first frame that arrives at least 1000 ms after it
			// opened. So a rate is reported at most about once a second, and only while frames
			// keep coming.
			if (now - flowStartTime >= 1000) {
				// Example: 307200 bytes over 1200 ms gives 307200*1000/1200 = 256000 bytes per
				// second, and 256000/1024 = "250KB/s". Integer division rounds down.
				String flow = (flowBytes * 1000 / (now - flowStartTime) / 1024) + "KB/s";
				flowBytes = 0;
				flowStartTime = now;
				callBack.onFlowChanged(id, flow);
			}
		}
	}
}
