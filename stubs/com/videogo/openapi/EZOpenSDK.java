// Stand-in for the EZ Open SDK's EZOpenSDK (com.videogo.openapi): the client of a video cloud that
// commands cameras, and of its sign-in service, which no registry serves and this machine can't
// reach. A plain stand-in that computes every answer from in-memory state: the cloud's cameras
// (seeded with addCloudDevice, as a camera exists before anyone adds it), which account owns each
// and who it is shared with; the sign-in service's accounts and tokens; this SDK's current token.
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorCode;
import com.videogo.openapi.EZConstants.EZPTZAction;
import com.videogo.openapi.EZConstants.EZPTZCommand;
import com.videogo.openapi.EZConstants.EZWifiConfigStatus;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class EZOpenSDK {

	private static final long TOKEN_LIFETIME_MS = 7L * 24 * 3600 * 1000;
	/** The expire value of a token the cloud no longer accepts. */
	private static final int TOKEN_EXPIRED = 110003;
	/** Time a camera takes for each stage of its Wi-Fi configuration. */
	private static final long CONFIG_STEP_MS = 300;

	private static EZOpenSDK instance;

	// The cloud, shared by every SDK instance as a server would be; guarded by CLOUD.
	private static final Object CLOUD = new Object();
	private static final Map<String, CloudDevice> devices = new LinkedHashMap<String, CloudDevice>();
	private static final Map<String, String> passwords = new HashMap<String, String>();
	private static final Map<String, Token> tokens = new HashMap<String, Token>();

	private final Application application;
	private volatile String accessToken;
	private volatile Thread configThread;

	private static class Token {
		final String account;
		final long expiresAt;

		Token(String account, long expiresAt) {
			this.account = account;
			this.expiresAt = expiresAt;
		}
	}

	private static class CloudDevice {
		final String serial;
		final String verifyCode;
		final String name;
		final boolean encrypt;
		final long createdAt = System.currentTimeMillis();
		final int[] videoLevels;
		final EZPTZCommand[] ptzMoving;
		final Set<String> sharedWith = new HashSet<String>();
		boolean online;
		String owner;
		EZPlayer talker;

		CloudDevice(String serial, String verifyCode, String name, int cameraCount, boolean online, boolean encrypt) {
			this.serial = serial;
			this.verifyCode = verifyCode;
			this.name = name;
			this.online = online;
			this.encrypt = encrypt;
			this.videoLevels = new int[cameraCount];
			this.ptzMoving = new EZPTZCommand[cameraCount];
			for (int i = 0; i < cameraCount; i++) {
				videoLevels[i] = EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel();
			}
		}

		boolean visibleTo(String account) {
			return account.equals(owner) || sharedWith.contains(account);
		}

		boolean hasCamera(int cameraNo) {
			return cameraNo >= 1 && cameraNo <= videoLevels.length;
		}
	}

	private EZOpenSDK(Application application) {
		this.application = application;
	}

	/** Makes the SDK instance getInstance returns. */
	public static boolean initLib(Application application, String appKey) {
		// The appKey is ignored here, while the real SDK needs it to identify the app to its
		// cloud; this call always reports success.
		instance = new EZOpenSDK(application);
		return true;
	}

	public static EZOpenSDK getInstance() {
		return instance;
	}

	// ---- the cloud's cameras: a camera exists (seeded here) before an account adds it ----

	/** Puts a camera device in the cloud, owned by nobody yet; verifyCode is the code on its label. */
	public static void addCloudDevice(String serial, String verifyCode, String name, int cameraCount,
			boolean online, boolean encrypt) {
		synchronized (CLOUD) {
			devices.put(serial, new CloudDevice(serial, verifyCode, name, cameraCount, online, encrypt));
		}
	}

	/** Shares a cloud device with an account of the sign-in service. */
	public static void shareCloudDevice(String serial, String account) {
		synchronized (CLOUD) {
			devices.get(serial).sharedWith.add(account);
		}
	}

	/** The direction a camera is turning (null when still), as controlPTZ left it. */
	public static EZPTZCommand getCloudPtzMoving(String serial, int cameraNo) {
		synchronized (CLOUD) {
			return devices.get(serial).ptzMoving[cameraNo - 1];
		}
	}

	// ---- sign-in ----

	/** Opens the sign-in page; a successful sign-in sets this SDK's access token. */
	public void openLoginPage() {
		Intent intent = new Intent(application, EZSignInActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(intent);
	}

	/**
	 * The sign-in service: a new token for the account, or null for a wrong password. The first
	 * sign-in of an account name opens that account with the password given.
	 */
	public String signIn(String account, String password) {
		if (account == null || account.trim().isEmpty() || password == null || password.isEmpty()) {
			return null;
		}
		synchronized (CLOUD) {
			String known = passwords.get(account);
			if (known == null) {
				passwords.put(account, password);
			} else if (!known.equals(password)) {
				return null;
			}
			String token = "at." + UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, new Token(account, System.currentTimeMillis() + TOKEN_LIFETIME_MS));
			return token;
		}
	}

	/** The current token, or null when none is set. */
	public EZAccessToken getEZAccessToken() {
		String token = accessToken;
		if (token == null || token.isEmpty()) {
			return null;
		}
		synchronized (CLOUD) {
			Token t = tokens.get(token);
			if (t == null || t.expiresAt <= System.currentTimeMillis()) {
				return new EZAccessToken(token, TOKEN_EXPIRED);
			}
			return new EZAccessToken(token, (int) (t.expiresAt / 1000));
		}
	}

	/** Sets the token the calls use; null signs out. */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	private static String accountOf(String token) {
		if (token == null) {
			return null;
		}
		synchronized (CLOUD) {
			Token t = tokens.get(token);
			return t != null && t.expiresAt > System.currentTimeMillis() ? t.account : null;
		}
	}

	private String account() throws BaseException {
		String account = accountOf(accessToken);
		if (account == null) {
			throw new BaseException("access token invalid", ErrorCode.ERROR_TOKEN_INVALID);
		}
		return account;
	}

	/** A device of the account's (own or shared) with that camera; caller holds CLOUD. */
	private static CloudDevice visibleCamera(String account, String serial, int cameraNo) throws BaseException {
		CloudDevice device = devices.get(serial);
		if (device == null || !device.visibleTo(account) || !device.hasCamera(cameraNo)) {
			throw new BaseException("no such device", ErrorCode.ERROR_DEVICE_NOT_EXIST);
		}
		return device;
	}

	private static EZDeviceInfo snapshot(CloudDevice device, boolean shared) {
		EZDeviceInfo info = new EZDeviceInfo();
		info.setDeviceSerial(device.serial);
		info.setDeviceName(device.name);
		info.setStatus(device.online ? 1 : 2);
		info.setIsEncrypt(device.encrypt ? 1 : 0);
		List<EZCameraInfo> cameras = new ArrayList<EZCameraInfo>();
		for (int i = 0; i < device.videoLevels.length; i++) {
			EZCameraInfo camera = new EZCameraInfo();
			camera.setDeviceSerial(device.serial);
			camera.setCameraNo(i + 1);
			camera.setCameraName(device.name + " " + (i + 1));
			camera.setIsShared(shared ? 2 : 0);
			camera.setVideoLevel(device.videoLevels[i]);
			cameras.add(camera);
		}
		info.setCameraInfoList(cameras);
		return info;
	}

	private static List<EZDeviceInfo> page(List<EZDeviceInfo> all, int pageIndex, int pageSize) {
		int from = Math.min(all.size(), pageIndex * pageSize);
		int to = Math.min(all.size(), from + pageSize);
		return new ArrayList<EZDeviceInfo>(all.subList(from, to));
	}

	/** The devices the account added. */
	public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
		String account = account();
		List<EZDeviceInfo> all = new ArrayList<EZDeviceInfo>();
		synchronized (CLOUD) {
			for (CloudDevice device : devices.values()) {
				if (account.equals(device.owner)) {
					all.add(snapshot(device, false));
				}
			}
		}
		return page(all, pageIndex, pageSize);
	}

	/** The devices other accounts shared with this one. */
	public List<EZDeviceInfo> getSharedDeviceList(int pageIndex, int pageSize) throws BaseException {
		String account = account();
		List<EZDeviceInfo> all = new ArrayList<EZDeviceInfo>();
		synchronized (CLOUD) {
			for (CloudDevice device : devices.values()) {
				if (device.sharedWith.contains(account) && !account.equals(device.owner)) {
					all.add(snapshot(device, true));
				}
			}
		}
		return page(all, pageIndex, pageSize);
	}

	private static BaseException alreadyAdded(CloudDevice device, String account) {
		int code;
		if (account.equals(device.owner)) {
			code = device.online ? ErrorCode.ERROR_ADDED_BY_SELF_ONLINE : ErrorCode.ERROR_ADDED_BY_SELF_OFFLINE;
		} else {
			code = device.online ? ErrorCode.ERROR_ADDED_BY_OTHER_ONLINE : ErrorCode.ERROR_ADDED_BY_OTHER_OFFLINE;
		}
		return new BaseException("device already added", code);
	}

	/**
	 * Looks a serial up before adding it: a device nobody has added yet (status 1 online, 2 offline),
	 * or the add error codes for a device already added.
	 */
	public EZDeviceInfo probeDeviceInfo(String serial) throws BaseException {
		if (serial == null || serial.isEmpty()) {
			throw new BaseException("serial is empty", ErrorCode.ERROR_PARAM_EMPTY);
		}
		String account = account();
		synchronized (CLOUD) {
			CloudDevice device = devices.get(serial);
			if (device == null) {
				throw new BaseException("no such device", ErrorCode.ERROR_DEVICE_NOT_EXIST);
			}
			if (device.owner != null) {
				throw alreadyAdded(device, account);
			}
			return snapshot(device, false);
		}
	}

	/**
	 * Adds the device to the account when the verify code is its own. An offline device is added
	 * but answered with ERROR_ADDED_DEVICE_OFFLINE.
	 */
	public boolean addDevice(String serial, String verifyCode) throws BaseException {
		if (serial == null || serial.isEmpty() || verifyCode == null || verifyCode.isEmpty()) {
			throw new BaseException("serial or verify code is empty", ErrorCode.ERROR_PARAM_EMPTY);
		}
		String account = account();
		synchronized (CLOUD) {
			CloudDevice device = devices.get(serial);
			if (device == null) {
				throw new BaseException("no such device", ErrorCode.ERROR_DEVICE_NOT_EXIST);
			}
			if (device.owner != null) {
				throw alreadyAdded(device, account);
			}
			if (!device.verifyCode.equals(verifyCode)) {
				throw new BaseException("wrong verify code", ErrorCode.ERROR_VERIFY_CODE_WRONG_ADD);
			}
			device.owner = account;
			if (!device.online) {
				throw new BaseException("added, device offline", ErrorCode.ERROR_ADDED_DEVICE_OFFLINE);
			}
			return true;
		}
	}

	/** level: an EZVideoLevel's value. */
	public boolean setVideoLevel(String serial, int cameraNo, int level) throws BaseException {
		String account = account();
		synchronized (CLOUD) {
			CloudDevice device = visibleCamera(account, serial, cameraNo);
			if (!device.online) {
				throw new BaseException("device offline", ErrorCode.ERROR_DEVICE_OFFLINE);
			}
			device.videoLevels[cameraNo - 1] = level;
			return true;
		}
	}

	/** Starts or stops the camera turning; speed is not kept. */
	public boolean controlPTZ(String serial, int cameraNo, EZPTZCommand command, EZPTZAction action, int speed)
			throws BaseException {
		String account = account();
		synchronized (CLOUD) {
			CloudDevice device = visibleCamera(account, serial, cameraNo);
			if (!device.online) {
				throw new BaseException("device offline", ErrorCode.ERROR_DEVICE_OFFLINE);
			}
			device.ptzMoving[cameraNo - 1] = action == EZPTZAction.EZPTZActionSTART ? command : null;
			return true;
		}
	}

	public EZPlayer createPlayer(String serial, int cameraNo) {
		return new EZPlayer(this, serial, cameraNo);
	}

	// ---- Wi-Fi configuration: the camera joins the network and registers with the cloud ----

	/**
	 * The camera of that serial reports its stages to the callback from a worker thread and is
	 * online once registered. A camera the cloud doesn't know, or an empty network name, never
	 * answers.
	 */
	public boolean startConfigWifi(Context context, final String serial, final String ssid, String password,
			final EZOpenSDKListener.EZStartConfigWifiCallback callback) {
		stopConfigWiFi();
		Thread thread = new Thread("ez-config-wifi") {
			@Override
			public void run() {
				CloudDevice device;
				synchronized (CLOUD) {
					device = devices.get(serial);
				}
				if (device == null || ssid == null || ssid.isEmpty()) {
					return;
				}
				if (!nextStage(this)) {
					return;
				}
				callback.onStartConfigWifiCallback(EZWifiConfigStatus.DEVICE_WIFI_CONNECTING);
				if (!nextStage(this)) {
					return;
				}
				callback.onStartConfigWifiCallback(EZWifiConfigStatus.DEVICE_WIFI_CONNECTED);
				if (!nextStage(this)) {
					return;
				}
				synchronized (CLOUD) {
					device.online = true;
				}
				callback.onStartConfigWifiCallback(EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED);
			}
		};
		configThread = thread;
		thread.start();
		return true;
	}

	private boolean nextStage(Thread thread) {
		try {
			Thread.sleep(CONFIG_STEP_MS);
		} catch (InterruptedException e) {
			return false;
		}
		return configThread == thread;
	}

	public void stopConfigWiFi() {
		Thread thread = configThread;
		configThread = null;
		if (thread != null) {
			thread.interrupt();
		}
	}

	// ---- what EZPlayer asks the cloud ----

	/** 0 when the account may watch that camera now, else the error code. */
	int checkPlay(String serial, int cameraNo, String verifyCode) {
		String account = accountOf(accessToken);
		if (account == null) {
			return ErrorCode.ERROR_TOKEN_INVALID;
		}
		synchronized (CLOUD) {
			CloudDevice device = devices.get(serial);
			if (device == null || !device.visibleTo(account) || !device.hasCamera(cameraNo)) {
				return ErrorCode.ERROR_DEVICE_NOT_EXIST;
			}
			if (!device.online) {
				return ErrorCode.ERROR_DEVICE_OFFLINE;
			}
			if (device.encrypt) {
				if (verifyCode == null || verifyCode.isEmpty()) {
					return ErrorCode.ERROR_VERIFY_CODE_NEEDED;
				}
				if (!device.verifyCode.equals(verifyCode)) {
					return ErrorCode.ERROR_VERIFY_CODE_WRONG;
				}
			}
			return 0;
		}
	}

	/** As checkPlay; the camera records from the time it came to the cloud until now. */
	int checkPlayback(String serial, int cameraNo, String verifyCode, Calendar start, Calendar end) {
		int error = checkPlay(serial, cameraNo, verifyCode);
		if (error != 0) {
			return error;
		}
		synchronized (CLOUD) {
			CloudDevice device = devices.get(serial);
			if (start.getTimeInMillis() > System.currentTimeMillis() || end.getTimeInMillis() < device.createdAt) {
				return ErrorCode.ERROR_NO_RECORD;
			}
			return 0;
		}
	}

	/** 0 and the talk is the player's, or the error code. */
	int startTalk(String serial, EZPlayer player) {
		String account = accountOf(accessToken);
		if (account == null) {
			return ErrorCode.ERROR_TOKEN_INVALID;
		}
		synchronized (CLOUD) {
			CloudDevice device = devices.get(serial);
			if (device == null || !device.visibleTo(account)) {
				return ErrorCode.ERROR_DEVICE_NOT_EXIST;
			}
			if (!device.online) {
				return ErrorCode.ERROR_DEVICE_OFFLINE;
			}
			if (device.talker != null && device.talker != player) {
				return ErrorCode.ERROR_TALK_BUSY;
			}
			device.talker = player;
			return 0;
		}
	}

	void stopTalk(String serial, EZPlayer player) {
		synchronized (CLOUD) {
			CloudDevice device = devices.get(serial);
			if (device != null && device.talker == player) {
				device.talker = null;
			}
		}
	}

	/** The camera's name and video level, for the frames the player draws. */
	String cameraLabel(String serial, int cameraNo) {
		synchronized (CLOUD) {
			CloudDevice device = devices.get(serial);
			return device == null ? serial : device.name + " " + cameraNo;
		}
	}

	int videoLevel(String serial, int cameraNo) {
		synchronized (CLOUD) {
			CloudDevice device = devices.get(serial);
			return device == null || !device.hasCamera(cameraNo) ? 0 : device.videoLevels[cameraNo - 1];
		}
	}
}
