// Stand-in for the Hikvision Wi-Fi configuration library's BaseUtil (com.hikvision.wifi.configuration),
// which no registry serves: the name of the Wi-Fi network the phone is joined to, from WifiManager.
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class BaseUtil {

	/** The SSID without the quotes Android puts round it; "" when not on Wi-Fi. */
	public static String getWifiSSID(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null) {
			return "";
		}
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
