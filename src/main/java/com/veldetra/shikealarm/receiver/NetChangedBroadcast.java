/*
 * Turns Android connectivity broadcasts into calls on one OnNetChangedListener. Setting the
 * listener registers an internal receiver with the given Context, and unregisterReceiver drops the
 * listener and unregisters the receiver. Each broadcast reads the Wi-Fi and mobile states and
 * reports a mobile connection, a Wi-Fi connection or no connection.
 */
package com.veldetra.shikealarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;

public class NetChangedBroadcast {

	private Context mContext;
	private OnNetChangedListener mNetChangedListener;
	private NetChangedReceiver mNetChangedReceiver;

	public NetChangedBroadcast(Context context) {
		mContext = context;
		mNetChangedReceiver = new NetChangedReceiver();
	}

	public void setOnNetChangedListener(OnNetChangedListener net) {
		this.mNetChangedListener = net;
		// Registration happens each time a listener is set, not in the constructor.
		registerReceiver();
	}

	private void registerReceiver() {
		if (mNetChangedReceiver != null) {
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(mNetChangedReceiver, filter);
		}
	}

	/**
	 * Android throws IllegalArgumentException if the receiver is not registered, so call this only
	 * after setOnNetChangedListener.
	 */
	public void unregisterReceiver() {
		mNetChangedListener = null;
		if (mNetChangedReceiver != null) {
			mContext.unregisterReceiver(mNetChangedReceiver);
		}
	}

	private class NetChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			State wifiState = null;
			State mobileState = null;
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null)
				return;

			if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null)
				wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

			if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)
				mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

			// A connected Wi-Fi wins whatever the mobile state; when getNetworkInfo returns null
			// for either type and Wi-Fi is not connected, no branch matches and the listener hears
			// nothing.
			if (wifiState != null && mobileState != null
					&& State.CONNECTED != wifiState
					&& State.CONNECTED == mobileState) {
				if (mNetChangedListener != null)
					mNetChangedListener.netConnect(false);

			} else if (wifiState != null && State.CONNECTED == wifiState) {
				if (mNetChangedListener != null)
					mNetChangedListener.netConnect(true);

			} else if (wifiState != null && mobileState != null
					&& State.CONNECTED != wifiState
					&& State.CONNECTED != mobileState) {
				if (mNetChangedListener != null)
					mNetChangedListener.netDisconnect();

			}
		}
	}

	public interface OnNetChangedListener {
		public void netDisconnect();
		public void netConnect(boolean wifi);
	}
}
