/*
 * Reads the name of the Wi-Fi network the phone is currently joined to, through the system
 * WifiManager.
 */
package com.dratelor.activity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 当前连接的Wi-Fi
 */
public class EspWifiAdminUtil {

	private final WifiManager mWifiManager;

	public EspWifiAdminUtil(Context context) {
		// The application context is used, so the manager does not keep the passed screen alive.
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 当前连接的Wi-Fi名称（不带引号），没有连接Wi-Fi时返回null
	 */
	public String getWifiConnectedSsid() {
		if (mWifiManager == null || !mWifiManager.isWifiEnabled()) {
			return null;
		}
		WifiInfo info = mWifiManager.getConnectionInfo();
		// A network id of -1 means Wi-Fi is on but not joined to any network.
		if (info == null || info.getNetworkId() == -1) {
			return null;
		}
		String ssid = info.getSSID();
		// Android reports "<unknown ssid>" when the name cannot be read, so that case counts as no
		// network.
		if (ssid == null || ssid.isEmpty() || "<unknown ssid>".equals(ssid)) {
			return null;
		}
		// Android wraps UTF-8 names in quotes, so "\"Home\"" becomes Home. The length check keeps
		// a lone quote from being cut to an empty string.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
