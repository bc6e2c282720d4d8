// Stand-in for the EZ Open SDK's EZOpenSDKListener (com.videogo.openapi), which no registry serves:
// the callback of a camera's Wi-Fi configuration, called off the main thread.
package com.videogo.openapi;

public class EZOpenSDKListener {

	public interface EZStartConfigWifiCallback {
		void onStartConfigWifiCallback(EZConstants.EZWifiConfigStatus status);
	}
}
