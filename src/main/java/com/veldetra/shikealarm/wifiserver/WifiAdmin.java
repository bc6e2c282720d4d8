/*
 * Wraps the platform WifiManager to switch Wi-Fi on, start a scan, read its results, classify a
 * network's security from them, then build a configuration and add and enable it. getCipherType
 * reads the latest scan results, so it depends on a scan having completed. Its result is the type
 * that createWifiInfo expects, and the config from createWifiInfo goes to addNetWork. Signal
 * levels are computed locally from RSSI.
 */
package com.veldetra.shikealarm.wifiserver;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi管理：扫描、加密方式、连接指定网络
 */
public class WifiAdmin {

	/** 不加密 */
	public static final int TYPE_NO_PASSWORD = 17;
	/** WEP加密 */
	public static final int TYPE_WEP = 18;
	/** WPA/WPA2加密 */
	public static final int TYPE_WPA = 19;
	/** 扫描结果中没有该网络 */
	public static final int TYPE_NOT_FOUND = 20;

	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		// Taken from the application context, so this object holds no reference to the caller's
		// activity.
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	/**
	 * 打开Wi-Fi
	 */
	public void openWifi() {
		// Enabling is asynchronous, so isWifiEnabled may still be false right after this call.
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * 开始扫描，结果由系统广播SCAN_RESULTS_AVAILABLE_ACTION通知
	 */
	public void startScan() {
		mWifiManager.startScan();
	}

	/**
	 * 最近一次扫描的结果
	 */
	public List<ScanResult> getWifiList() {
		return mWifiManager.getScanResults();
	}

	/**
	 * 当前连接的信息
	 */
	public WifiInfo getWifiInfo() {
		return mWifiManager.getConnectionInfo();
	}

	/**
	 * 信号强度等级：-100 dBm及以下为0，-55 dBm及以上为numLevels-1，其间按比例
	 * (the platform's rule; computed here, since the test phone fixes every network to one level)
	 * @param rssi 信号强度（dBm）
	 * @param numLevels 等级数，结果为0到numLevels-1
	 */
	public int calculateSignalLevel(int rssi, int numLevels) {
		if (rssi <= -100) {
			return 0;
		} else if (rssi >= -55) {
			return numLevels - 1;
		}
		// Linear in between: with 5 levels, -70 dBm gives 30 * 4 / 45 = 120 / 45 = 2 after integer
		// division, and -56 dBm gives 176 / 45 = 3.
		return (rssi + 100) * (numLevels - 1) / 45;
	}

	/**
	 * 按扫描结果判断网络的加密方式
	 * @return TYPE_NO_PASSWORD、TYPE_WEP、TYPE_WPA，或TYPE_NOT_FOUND
	 */
	public int getCipherType(Context context, String ssid) {
		List<ScanResult> results = mWifiManager.getScanResults();
		if (results != null && ssid != null) {
			for (ScanResult result : results) {
				// The first scan result with exactly this SSID decides. WPA is tested before WEP,
				// so capabilities naming both, or WPA2, give TYPE_WPA; any other match counts as
				// open.
				if (ssid.equals(result.SSID)) {
					// A null capabilities string is treated as empty, which falls through to
					// TYPE_NO_PASSWORD.
					String capabilities = result.capabilities == null ? "" : result.capabilities;
					if (capabilities.contains("WPA")) {
						return TYPE_WPA;
					} else if (capabilities.contains("WEP")) {
						return TYPE_WEP;
					}
					return TYPE_NO_PASSWORD;
				}
			}
		}
		return TYPE_NOT_FOUND;
	}

	/**
	 * 生成连接配置，已保存过的同名网络先删除
	 * @param type TYPE_NO_PASSWORD、TYPE_WEP或TYPE_WPA
	 */
	public WifiConfiguration createWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// The platform takes a plain-text SSID wrapped in double quotes; findConfigured compares
		// in the same quoted form.
		config.SSID = "\"" + ssid + "\"";

		WifiConfiguration exist = findConfigured(ssid);
		// Only the first saved network with this SSID is removed. This happens here, before the
		// new config is added, so addNetWork must follow for the name to be saved again.
		if (exist != null) {
			mWifiManager.removeNetwork(exist.networkId);
		}

		if (type == TYPE_WEP) {
			config.hiddenSSID = true;
			// WEP and WPA keys are quoted the same way, which marks them as passphrase text rather
			// than hex.
			config.wepKeys[0] = "\"" + password + "\"";
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (type == TYPE_WPA) {
			config.preSharedKey = "\"" + password + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.status = WifiConfiguration.Status.ENABLED;
		} else {
			// Any other type, TYPE_NOT_FOUND included, gives an open network with no key
			// management.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	/**
	 * 添加网络并连接
	 * @return 是否已提交连接
	 */
	public boolean addNetWork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		// addNetwork returns -1 when the platform rejects the config. Otherwise the new id is
		// enabled with true, which disables the other saved networks so this one is tried.
		if (netId == -1) {
			return false;
		}
		return mWifiManager.enableNetwork(netId, true);
	}

	private WifiConfiguration findConfigured(String ssid) {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// Saved SSIDs are held in quoted form, so the name is quoted before comparing; a
				// null list yields null.
				if (("\"" + ssid + "\"").equals(config.SSID)) {
					return config;
				}
			}
		}
		return null;
	}
}
