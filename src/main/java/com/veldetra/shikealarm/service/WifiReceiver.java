/*
 * Turns Android Wi-Fi broadcasts into calls on one listener. A finished scan, each Wi-Fi adapter
 * state change, and a network connect or disconnect each map to a matching method of
 * OnWifiReceiverListener. The listener is set through setOnWifiReceiverListener and may be null,
 * in which case the events are dropped.
 */
package com.veldetra.shikealarm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 用于监听用户wifi状态变化
 */
public class WifiReceiver extends BroadcastReceiver {

	private OnWifiReceiverListener mOnWifiReceiverListener;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Each block tests a different action and an intent carries one action, so at most one
		// block runs per broadcast.
		if(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {//当扫描结束
			if(mOnWifiReceiverListener != null) {
				mOnWifiReceiverListener.wifiScanComplete();
			}
		}
		if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {//当wifi状态改变
			// If the extra is missing, the default 0 equals WIFI_STATE_DISABLING, so the
			// wifiCloseing callback runs.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			switch (wifiState) {
            case WifiManager.WIFI_STATE_DISABLING:
            	if(mOnWifiReceiverListener != null) {
    				mOnWifiReceiverListener.wifiCloseing();
    			}
                break;
            case WifiManager.WIFI_STATE_DISABLED:
            	if(mOnWifiReceiverListener != null) {
    				mOnWifiReceiverListener.wifiClose();
    			}
                break;
            case WifiManager.WIFI_STATE_ENABLING:
            	if(mOnWifiReceiverListener != null) {
    				mOnWifiReceiverListener.wifiOpening();
    			}
                break;
            case WifiManager.WIFI_STATE_ENABLED:
            	if(mOnWifiReceiverListener != null) {
    				mOnWifiReceiverListener.wifiOpened();
    			}
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
            	if(mOnWifiReceiverListener != null) {
    				mOnWifiReceiverListener.wifiUnknow();
    			}
                break;
            default:
                break;
            }
		}
		if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// Only DISCONNECTED and CONNECTED are reported; intermediate states such as CONNECTING
			// match neither branch and produce no callback.
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if(NetworkInfo.State.DISCONNECTED.equals(info.getState())) {
				if(mOnWifiReceiverListener != null) {
					mOnWifiReceiverListener.wifiDisconnected();
				}
			} else if(NetworkInfo.State.CONNECTED.equals(info.getState())) {
				// The connection details are read from WifiManager when the broadcast arrives, not
				// taken from the intent.
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if(mOnWifiReceiverListener != null) {
					mOnWifiReceiverListener.wifiConnected(wifiInfo);
				}
			}
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops all callbacks.
	 */
	public void setOnWifiReceiverListener(OnWifiReceiverListener mOnWifiReceiverListener) {
		this.mOnWifiReceiverListener = mOnWifiReceiverListener;
	}

	/**
	 * 监听手机WIFI状态
	 */
	public interface OnWifiReceiverListener {
		
		public void wifiClose();
		
		public void wifiCloseing();
		
		public void wifiOpened();
		
		public void wifiOpening();
		
		public void wifiUnknow();
		
		public void wifiScanComplete();
		
		public void wifiDisconnected();
		
		public void wifiConnected(WifiInfo wifiInfo);
		
	}
	
}
