/*
 * An Android screen that walks the user through configuring a device access point named SHIKE_AP.
 * The user first picks a configuration mode. That choice registers a Wi-Fi broadcast receiver and
 * turns Wi-Fi on, and the receiver's callbacks then drive scanning, list rebuilding and joining
 * SHIKE_AP. A tapped row becomes the target router, whose SSID, password and IP settings are
 * either POSTed as a form to the access point or packed into a key=value string for a QR code
 * screen. The fields mode, vo, isConnected_SHIKE and encryptedType carry state between the list
 * click, the password dialog and the sending step.
 */
package com.veldetra.shikealarm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.qrcode.QRCreateActivity;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.adapter.WifiAdapter;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.service.WifiReceiver;
import com.veldetra.shikealarm.sk8208.custom.pullview.PullToRefreshLayout;
import com.veldetra.shikealarm.sk8208.custom.pullview.PullableListView;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.shikealarm.view.WifiPasswordDialog;
import com.veldetra.shikealarm.vo.WifiScanResultVo;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.shikealarm.wifiserver.WifiAdmin;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.dialog.ios.AlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NewWIFISearchActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		WifiReceiver.OnWifiReceiverListener,View.OnClickListener,IPushObserver, IPushLogoutObserver {

	private PullToRefreshLayout mPullToRefreshLayout;
	private PullableListView wifiListView;
	private Context context;

	private WifiReceiver mWifiReceiver;
	private WifiAdmin mWifiAdmin;

	/**
	 * Replaced with the list from WifiAdmin each time a scan completes, then sorted in place.
	 */
	private List<ScanResult> scanResults = new ArrayList<ScanResult>();
	/**
	 * Backs the adapter created in initView, so it is cleared and refilled in place; assigning a
	 * new list object here would leave the adapter showing the old one.
	 */
	private List<WifiScanResultVo> wifiScanResultVos = new ArrayList<WifiScanResultVo>();
	private WifiAdapter wifiAdapter;
	private ImageView btn_left;
	private TextView tv_title;
	private static final String SHIKE_AP = "SHIKE_AP";
	/**
	 * The selected row: set by a list click or by updateConnectStatus to the SHIKE_AP row. The
	 * sending methods read its SSID, so one of those must have run first.
	 */
	private WifiScanResultVo vo = null;
	/**
	 * POST sends the configuration over HTTP to the access point, while SCAN only builds a string
	 * for the QR screen.
	 */
	private enum ConnectMode {
		POST, // 标准模式
		SCAN, // 二维码模式
	}
	/**
	 * Null until the user picks a mode; the receiver that fires the Wi-Fi callbacks is registered
	 * only in selectMode, so those callbacks see a chosen mode.
	 */
	private ConnectMode mode;
	/**
	 * Non-null once the receiver is registered; onDestroy checks it so it never unregisters a
	 * receiver that was not registered, which would throw IllegalArgumentException.
	 */
	private IntentFilter intentFilter = null;
	private boolean isConnected_SHIKE = false;
	/**
	 * Cipher type of the clicked SSID from getCipherType; with 17 the settings are sent at once
	 * with an empty password and fixed addresses, and any other value opens the password dialog.
	 */
	private int encryptedType;
	/**
	 * Lets the logout observer be added on the first resume only; it is removed in onDestroy, not
	 * onPause, so it stays active while the screen is paused.
	 */
	private boolean isFirstEnter = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_search);
		initView();
	}

	private void initView() {
		context = this;
		mWifiAdmin = new WifiAdmin(context);
		mWifiReceiver = new WifiReceiver();
		mWifiReceiver.setOnWifiReceiverListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		wifiListView = (PullableListView) findViewById(R.id.wifi_listview);
		tv_title.setText("Wi-Fi配置");
		wifiAdapter = new WifiAdapter(context, wifiScanResultVos);
		wifiListView.setAdapter(wifiAdapter);
		mPullToRefreshLayout.setOnRefreshListener(this);
		wifiListView.setLoadmoreVisible(false);
		wifiListView.setOnItemClickListener(this);
		btn_left.setOnClickListener(this);
		// Called last, so nothing is scanned or registered until a mode is chosen; the dialog
		// cannot be cancelled.
		selectorConnectModeDialog();
	}

	/**
	 * Subscribes to scan results, network state and Wi-Fi state; WifiReceiver turns these
	 * broadcasts into the wifiXxx callbacks below.
	 */
	private void registerReceiver() {
		intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(mWifiReceiver, intentFilter);
	}

	/**
	 * 功能: 扫描到的W信号转换为列表项<br>
	 * 参数: @param scanResult
	 * 参数: @return <br>
	 * 返回: WifiScanResultVo <br>
	 */
	public WifiScanResultVo getScanResult(ScanResult scanResult) {
		WifiScanResultVo resultVo = new WifiScanResultVo();
		// Buckets the RSSI into five levels; the switch handles 0 to 4, and any other value falls
		// through to the bar-0 icon.
		int levelType = mWifiAdmin.calculateSignalLevel(scanResult.level, 5);
		resultVo.setSsid(scanResult.SSID);
		String capabilities = scanResult.capabilities;
		// Example: capabilities "[WPA2-PSK-CCMP][ESS]" contains WPA, WPA2 and PSK, giving
		// "已通过WPA/WPA2-PSK进行加密". Empty capabilities keep "已通过". Non-empty capabilities without WPA
		// or WEP give "无". A connected SHIKE_AP shows "已连接".
		String strResult = "已通过";
		if (!TextUtils.isEmpty(capabilities)) {
			if (SHIKE_AP.equals(scanResult.SSID)&&isConnected_SHIKE) {
				strResult = "已连接";
			} else {
				if (capabilities.contains("WPA")) {
					strResult += "WPA";
					if (capabilities.contains("WPA2")) {
						strResult += "/WPA2";
						if (capabilities.contains("PSK")) {
							strResult += "-PSK";
						}
					}
					strResult += "进行加密";
				} else if (capabilities.contains("WEP")) {
					strResult += "WEP进行加密";
				}else {
					strResult="无";
				}
			}
		}
		resultVo.setInfo(strResult);
		// SHIKE_AP rows use the no-internet icon set, so they stand out from the routers.
		boolean isSHIKE_AP = SHIKE_AP.equals(scanResult.SSID);
		switch (levelType) {
		case 0:
			resultVo.setImg(isSHIKE_AP ? R.drawable.signal_cellular_connected_no_internet_bar_0
					: R.drawable.signal_cellular_bar_0);
			break;
		case 1:
			resultVo.setImg(isSHIKE_AP ? R.drawable.signal_cellular_connected_no_internet_bar_1
					: R.drawable.signal_cellular_bar_1);
			break;
		case 2:
			resultVo.setImg(isSHIKE_AP ? R.drawable.signal_cellular_connected_no_internet_bar_2
					: R.drawable.signal_cellular_bar_2);
			break;
		case 3:
			resultVo.setImg(isSHIKE_AP ? R.drawable.signal_cellular_connected_no_internet_bar_3
					: R.drawable.signal_cellular_bar_3);
			break;
		case 4:
			resultVo.setImg(isSHIKE_AP ? R.drawable.signal_cellular_connected_no_internet_bar_4
					: R.drawable.signal_cellular_bar_4);
			break;
		default:
			if (isSHIKE_AP) {
				resultVo.setImg(R.drawable.signal_cellular_connected_no_internet_bar_0);
			} else {
				resultVo.setImg(R.drawable.signal_cellular_bar_0);
			}
			break;
		}
		return resultVo;
	}

	/**
	 * 功能: 点击进行操作<br>
	 * 返回: void <br>
	 */
	private void clickOnPostMode() {
		// Without a SHIKE_AP connection, POST mode only asks for a refresh. SCAN mode goes
		// straight to the password dialog, because the QR path sends nothing over the network.
		if(!isConnected_SHIKE){
			if(mode!=ConnectMode.SCAN){
				QrToastUtil.showToast(context,"请下拉刷新连接SHIKE_AP后操作");
			}else{
				passwordInputDialog();
			}
		}else{
			// 已连接的Wi-Fi不可点击
			if (SHIKE_AP.equals(vo.getSsid())) {
				QrToastUtil.showToast(context, "请选择SHIKE_AP要转接的路由");
			} else {
				if (encryptedType == 17) {
					if(mode ==ConnectMode.POST){
						// startPostThread takes the password second, but startQrActivity takes it
						// last.
						startPostThread(true,"","192.168.100.87","255.255.255.0","192.168.100.1");
					}else{
						startQrActivity(true,"192.168.100.87","255.255.255.0","192.168.100.1","");
					}
				} else {
					passwordInputDialog();
				}
			}
		}
	}

	private void passwordInputDialog() {
		WifiPasswordDialog wifiDialog = new WifiPasswordDialog(context).builder();
		wifiDialog.setTitle("Wi-Fi转接");
		wifiDialog.setHint("请输入网络密码");
		wifiDialog.setIcon(R.drawable.pwd_icon);
		wifiDialog.setCancelable(true);
		wifiDialog.setPositiveButton(new WifiPasswordDialog.OnOkClickListener() {
			@Override
			public void onClick(View v, boolean isDHCP, String password, String iPAddress, String netmask,
					String gateway) {
				// Only this POST path shows a progress dialog; threadUpdateUI removes it whichever
				// path started the thread.
				if(mode==ConnectMode.POST){
					MyProgressDialog.showProgressDialog(context, "Wi-Fi转接中");
					startPostThread(isDHCP, password, iPAddress, netmask, gateway);
				}else{
					startQrActivity(isDHCP, iPAddress, netmask, gateway, password);
				}
			}
		});
		wifiDialog.setNegativeButton(new WifiPasswordDialog.OnNoClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		wifiDialog.show();
	}
	
	
	/**
     * 功能: 在后台线程中提交Wi-Fi配置<br>
     * 参数: @param isDHCP
     * 参数: @param password
     * 参数: @param iPAddress
     * 参数: @param netmask
     * 参数: @param gateway <br>
     * 返回: void <br>
     */
    private void startPostThread(final boolean isDHCP,final String password,final String iPAddress,
			final String netmask,final String gateway) {
		// Runs the HTTP request off the main thread, since Android forbids network I/O there, and
		// hands the outcome to threadUpdateUI.
		new Thread() {
			public void run() {
				// The host comes from the system property shike.ap.host, falling back to
				// 192.168.200.1. vo is read when the thread runs, not when it is created.
				boolean isPostSucceed = sendPost("http://" + System.getProperty("shike.ap.host", "192.168.200.1") + "/cgi-bin/wificonfig.cgi", 
						vo.getSsid(), isDHCP, password, iPAddress, netmask, gateway);
				threadUpdateUI(isPostSucceed);
			};
		}.start();
	}
	
	/**
	 * Hops back to the UI thread because the progress dialog and the toasts must be touched there.
	 */
	private void threadUpdateUI(final boolean isPostSucceed){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyProgressDialog.removeProgressDialog();
				if(isPostSucceed){
					QrToastUtil.showToast(context,"配置成功");
				} else {
					QrToastUtil.showToast(context,"配置失败");
				}
			}
		});
	}
	
    /**
     * 功能: 是否有SHIKE_AP<br>
     * 返回: boolean <br>
     */
    private boolean getIsExistSHIKE_AP(){
    	// Linear search of the current list; returns false for an empty list.
    	if(wifiScanResultVos==null||wifiScanResultVos.isEmpty()){
    		return false;
    	}
    	for(WifiScanResultVo wifiScanResultVo:wifiScanResultVos){
    		if(SHIKE_AP.equals(wifiScanResultVo.getSsid())){
    			return true;
    		}
    	}
    	return false;
    }
	
	/**
	 * 功能: 连接SHIKE_AP<br>
	 */
	private void connectSHIKE_AP() {
		// getCipherType returning 20 is treated as "access point not found", which resets the
		// flag. Otherwise a connection is attempted only when the flag is not already set.
		String SSID = SHIKE_AP;
		int type = mWifiAdmin.getCipherType(context, SSID);
		if (type != 20) {
			if(!isConnected_SHIKE){
				connectWifi(SSID, type);
			}
		} else {
			isConnected_SHIKE = false;
			QrToastUtil.showToast(context, "未找到SHIKE_AP");
		}
	}

	// 连接指定Wifi
	private void connectWifi(String SSID, int type) {
		// Builds a configuration with an empty password. The flag takes addNetWork's return value
		// directly, and wifiConnected later confirms it through updateConnectStatus.
		WifiConfiguration wifiConfiguration = mWifiAdmin.createWifiInfo(SSID, "", type);
		isConnected_SHIKE = mWifiAdmin.addNetWork(wifiConfiguration); //连接SHIKE_AP
		if (!isConnected_SHIKE) {
			QrToastUtil.showToast(context, "连接失败");
		}
	}

	/**
	 * Reports success only for HTTP 200 with a non-empty body; any other status, an empty body or
	 * a caught exception returns false. wlan_dhcp is sent only when DHCP is on, but the IP,
	 * netmask and gateway fields are always sent.
	 */
	private boolean sendPost(String url, String SSID, boolean isDHCP, 
			String password, String ipAdress, String netmask, String gtway) {
		String result = "";
		boolean isSended = false;
		java.util.List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (isDHCP) {
			params.add(new BasicNameValuePair("wlan_dhcp", "on"));
		}
		params.add(new BasicNameValuePair("wlan_ip", ipAdress));
		params.add(new BasicNameValuePair("wlan_netmask", netmask));
		params.add(new BasicNameValuePair("wlan_gtway", gtway));
		params.add(new BasicNameValuePair("SET_WLAN_IP", "%B1%A3+%B4%E6"));
		params.add(new BasicNameValuePair("wifi_access_point", SSID));
		params.add(new BasicNameValuePair("wifi_access_pass", password));
		params.add(new BasicNameValuePair("SET_WLAN_ACCESS", "%B1%A3+%B4%E6"));
		// 获得httpclient
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			Log.e("WifiHelper", ">>>>>>\n" + "ClientProtocolException!");
		} catch (IOException e) {
			Log.e("WifiHelper", ">>>>>>\n" + "IOException!" + e);
		}
		if (result != null && !result.isEmpty()){
			isSended = true;
		}
		return isSended;
	}
	
	private void startQrActivity(boolean isDHCP, String iPAddress, String netmask, String gateway, String password) {
		String url = setPostUrl(isDHCP, iPAddress, gateway, netmask, vo.getSsid(), password);
		Intent intent = new Intent(context, QRCreateActivity.class);
		intent.putExtra("QR_URL_KEY", url);
		intent.putExtra("QR_SSID_KEY", vo.getSsid());
		startActivity(intent);
	}
	
	private String setPostUrl(boolean isDHCP, String IPAddress,String gateway, String netmask, String SSID, String password) {
		// Values are joined as given, with no escaping.
		String str = "IP=" + IPAddress + "&" + "GT=" + gateway + "&" + "NM="
				+ netmask + "&" + "AP=" + SSID + "&" + "PW=" + password + "&";
		return "DHCP=" + (isDHCP ? 1 : 0) + "&" + str; 
	}
	
	/** 释放网络监听广播 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes both observers before the receiver is released, so no push callbacks reach a
		// destroyed screen.
		PushObserverSubject.getInstance().removeObserver(this);
		PushLogoutObserver.getInstance().removeObserver(this);
		if (intentFilter != null) {
			unregisterReceiver(mWifiReceiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		NotificationBarService.sendBroadcast(context);
		
		// Added on every resume and removed in onPause, so push reminders appear only while this
		// screen is in the foreground.
		PushObserverSubject.getInstance().addObserver(this);
		if(isFirstEnter){
			isFirstEnter = false;
			PushLogoutObserver.getInstance().addObserver(this);
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PushObserverSubject.getInstance().removeObserver(this);
	}
	
	/** 点击 listview用于 wifi连接 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes wifiScanResultVos directly, and the cipher type is looked up again
		// for that SSID on each click.
		vo = wifiScanResultVos.get(position);
		encryptedType = mWifiAdmin.getCipherType(context, vo.getSsid());
		clickOnPostMode();
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// When Wi-Fi is on, the refresh ends in wifiScanComplete with refreshFinish(0). When it is
		// off, the list is emptied and the refresh ends at once with refreshFinish(2).
		if (mWifiAdmin.isWifiEnabled()) {
			mWifiAdmin.startScan();
		} else {
			wifiScanResultVos.clear();
			wifiAdapter.notifyDataSetChanged();
			mPullToRefreshLayout.refreshFinish(2);
		}
	}

	@Override
	public void wifiOpened() {
		// Removes the "WIFI正在开启" dialog first, so the scanning dialog replaces it instead of
		// stacking on top.
		MyProgressDialog.removeProgressDialog();
		MyProgressDialog.showProgressDialog(context, "WIFI扫描中");
		mWifiAdmin.startScan();
	}

	@Override
	public void wifiOpening() {
		MyProgressDialog.showProgressDialog(context, "WIFI正在开启");
	}

	@Override
	public void wifiClose() {
		wifiScanResultVos.clear();
		wifiAdapter.notifyDataSetChanged();
		MyProgressDialog.removeProgressDialog();
	}

	@Override
	public void wifiCloseing() {
		MyProgressDialog.showProgressDialog(context, "WIFI正在关闭");
	}

	@Override
	public void wifiUnknow() {
		QrToastUtil.showToast(context, "未知状态");
	}

	@Override
	public void wifiScanComplete() {
		// Empties the list and notifies before refilling, so the adapter never shows stale rows
		// while the new results are converted.
		wifiScanResultVos.clear();
		wifiAdapter.notifyDataSetChanged();
		scanResults = mWifiAdmin.getWifiList();
		if (scanResults != null) {
			// Sorted by signal bar, strongest first.
			Collections.sort(scanResults, comparator);
			for (ScanResult scanResult : scanResults) {
				wifiScanResultVos.add(getScanResult(scanResult));
			}
		}
		wifiAdapter.notifyDataSetChanged();
		mPullToRefreshLayout.refreshFinish(0);
		// Wifi有结果
		WifiInfo info = mWifiAdmin.getWifiInfo();
		if (info != null && info.getSSID() != null) {
			// 如果当前连接不为SHIKE_AP
			if (!SHIKE_AP.equals(info.getSSID().replace("\"", ""))) {
				// 如果扫描的结果中有SHIKE_AP
				if (getIsExistSHIKE_AP()) {
					// In SCAN mode no connection is attempted while another network is current;
					// the no-connection branch below connects regardless of mode.
					if (mode != ConnectMode.SCAN) {
						connectSHIKE_AP();
					}
				} else {
					isConnected_SHIKE = false;
					if (mode != ConnectMode.SCAN) {
						QrToastUtil.showToast(context, "未找到SHIKE_AP");
					}
				}
			}
			// 如果当前连接就是SHIKE_AP
			else {
				updateConnectStatus(info);
			}
		}
		// Wifi无结果
		else {
			// 如果扫描的结果中有SHIKE_AP
			if (getIsExistSHIKE_AP()) {
				connectSHIKE_AP();
			} else {
				isConnected_SHIKE = false;
				if (mode != ConnectMode.SCAN) {
					QrToastUtil.showToast(context, "未找到SHIKE_AP");
				}
			}
		}
		// The progress dialog is cleared on every branch once the list and the connection state
		// are settled.
		MyProgressDialog.removeProgressDialog();
	}
	
	/**
	 * 排序规则
	 */
	public Comparator<ScanResult> comparator = new Comparator<ScanResult>() {
		@Override
		public int compare(ScanResult lhs, ScanResult rhs) {
			int level1 = mWifiAdmin.calculateSignalLevel(lhs.level, 5);
			int level2 = mWifiAdmin.calculateSignalLevel(rhs.level, 5);
			if (level1 > level2) {
				return -1;
			} else if (level1 == level2) {
				return 0;
			}
			return 1;
		}
	};

	@Override
	public void wifiConnected(WifiInfo wifiInfo) {
		updateConnectStatus(wifiInfo);
	}

	@Override
	public void wifiDisconnected() {
		// Clears the flag and rescans; the result comes back through wifiScanComplete, which may
		// join SHIKE_AP again.
		isConnected_SHIKE = false;
		mWifiAdmin.startScan();
	}
	
	private void updateConnectStatus(WifiInfo wifiInfo){
		// Sets the flag before checking the SSID. If no SHIKE_AP row is listed, vo keeps its
		// previous value and, when non-null, is still used below.
		isConnected_SHIKE = true;
		for(WifiScanResultVo wifiScanResultVo:wifiScanResultVos){
			if(SHIKE_AP.equals(wifiScanResultVo.getSsid())){
				vo = wifiScanResultVo;
				break;
			}
		}
		if(vo != null){
			// The row is labelled connected only when the reported network really is SHIKE_AP.
			if(SHIKE_AP.equals(wifiInfo.getSSID().replace("\"", ""))){
				vo.setInfo("已连接");
			}
			QrToastUtil.showToast(context, "已连接SHIKE_AP");
			wifiAdapter.notifyDataSetChanged();
		}
	}
	
	private void selectorConnectModeDialog() {
		AlertDialog dialog = new AlertDialog(context).builder();
		dialog.setTitle("已连接"); 
		dialog.setMsg("请选择配置方式");
		dialog.setCancelable(false);
		// The positive button's background depends on Constant.APP_VERSION.
		if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
			dialog.setPosBackgroundResource(R.drawable.button_blue_selector);
		}else{
			dialog.setPosBackgroundResource(R.drawable.button_gray_white_selector);
		}
		dialog.setPositiveButton("标准", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectMode(ConnectMode.POST);
			}
		});
		dialog.setNegativeButton("二维码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectMode(ConnectMode.SCAN);
			}
		});
		
		dialog.show();
	}
	
	private void selectMode(ConnectMode connectMode){
		// The mode must be set before the receiver is registered and Wi-Fi is opened, because the
		// callbacks that follow branch on it.
		mode = connectMode;
		registerReceiver();
		mWifiAdmin.openWifi();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void updatePush(String operateAction, ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Forwards only these two actions, and both use the non-logout path; any other action is
		// ignored.
		if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction)) {
			updateTask(false,"NOTIFY_DEV_ATTE_EXPIRED_BECOMING",responseDeviceShiKeVo);
		} else if ("NOTIFY_ACTION_OTHER_LOGIN".equals(operateAction)) {
			updateTask(false,"NOTIFY_ACTION_OTHER_LOGIN",responseDeviceShiKeVo);
		}
	}

	@Override
	public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		updateTask(true,null,responseDeviceShiKeVo);
	}
	
	private void updateTask(final boolean isLogout,final String pushAction,
			final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		
		HandleItem item=new HandleItem();
		// HandleUtil runs the item; only Upadte does work. Logout goes to OtherLoginService, an
		// expiring attention shows the reminder dialog, and NOTIFY_ACTION_OTHER_LOGIN matches
		// neither branch here, so it has no effect.
		item.handleCallBack = new HandleItem.HandleCallBack() {

			@Override
			public void Upadte() {
				if(isLogout){
					OtherLoginService.getInstance(context, responseDeviceShiKeVo);
				}else {
					if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction)) {
						AttentionDeviceExpireService.showRemindDialog(context, responseDeviceShiKeVo.getDataVo(), responseDeviceShiKeVo.getSn(), false);
					} 
				}
			}
			
			@Override
			public void Get() {
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
	
}
