/*
 * Shows the right-hand drawer list of the logged-in account's devices, each with an icon picked
 * from its type, online flag and defence state. The list is rebuilt from ShiKeService on creation.
 * It is rebuilt again whenever a "NOTIFY_STATUS" push arrives while the fragment is registered
 * with PushObserverSubject, from onResume until onDestroy. refreshDeviceList fills both this
 * fragment's menus and the shared Constant.listDeviceDB under one lock. Tapping a row updates
 * Constant.selectDevice and tells ViewObserverSubject whether the selection changed, passing along
 * the drawer views given to the constructor.
 */
package com.veldetra.shikealarm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.ViewObserverSubject;
import com.veldetra.shikealarm.adapter.MainRightAdapter;
import com.veldetra.shikealarm.adapter.MenuItem;
import com.veldetra.shikealarm.media.IVideoJniCallBack;
import com.veldetra.shikealarm.service.ShiKeService;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainRightFragment extends Fragment implements
		AdapterView.OnItemClickListener,IVideoJniCallBack,IPushObserver {
	
	private ListView listView;
	private MainRightAdapter adapter;
	private MyApplication application;
	private List<MenuItem> menus = new ArrayList<MenuItem>();
	private Activity mActivity;

	/**
	 * Serializes refreshDeviceList, which is reached both from onCreateView and from push updates,
	 * so two rebuilds do not interleave.
	 */
	private Object lock = new Object();
	/**
	 * Both stay null when the no-argument constructor is used, and they are only forwarded to
	 * ViewObserverSubject.
	 */
	private DrawerLayout drawerLayout;
	private RelativeLayout right_layout;
	
	public MainRightFragment() {
		
	}
	
	public MainRightFragment(DrawerLayout drawerLayout, RelativeLayout right_layout) {
		this.drawerLayout = drawerLayout;
		this.right_layout = right_layout;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_right, null);  //右侧菜单布局
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// initData sets mActivity and application, which the adapter on the next line needs. It
		// also fills menus before the adapter wraps that list.
		initData();
		adapter = new MainRightAdapter(application, menus);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		return view;
	}
	
	private void initData() {
		mActivity = getActivity();
		application = (MyApplication) mActivity.getApplication();
		refreshDeviceList();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 移除界面ks的观察者
		PushObserverSubject.getInstance().removeObserver(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 添加界面observer
		PushObserverSubject.getInstance().addObserver(this);
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Compares serial numbers rather than objects. A different device becomes
		// Constant.selectDevice and the list redraws before observers get code 1. Tapping the
		// device that is already selected sends code 0 and changes nothing.
		if (!Constant.selectDevice.getSn().equals(
				menus.get(position).getData().getSn())) {
			MenuItem menu = menus.get(position);
			Constant.selectDevice = menu.getData();
			adapter.notifyDataSetChanged();
			ViewObserverSubject.getInstance().notifyObserver(1, drawerLayout, right_layout);
		} else {
			ViewObserverSubject.getInstance().notifyObserver(0, drawerLayout, right_layout);
		}
	}

	@Override
	public void imgCallback(byte[] sn,int chn, byte[] outData, int width, int height,
			int length, float timeInterval, int nProtocol) {

	}

	@Override
	public void g711Callback(byte[] data, int length) {

	}

	@Override
	public void msgCallback(int type, int value) {

	}

	@Override
	public void updatePush(String operateAction,
			ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Other push actions are ignored. The rebuild and redraw are handed to HandleUtil through
		// the Upadte callback instead of running inside this push call.
		if ("NOTIFY_STATUS".equals(operateAction)) {
			HandleItem item = new HandleItem();
			item.handleCallBack = new HandleItem.HandleCallBack() {

				@Override
				public void Upadte() {
					refreshDeviceList();
					adapter.notifyDataSetChanged();
				}

				@Override
				public void Get() {

				}
			};
			HandleUtil.getInstance(mActivity).executeHandleItem(item);
		}
	}
	/**
	 * 刷新设备列表.
	 */
	private void refreshDeviceList() { 
		synchronized (lock) {
			// Both lists are cleared up front, so a missing account or an empty fetch leaves them
			// empty rather than stale.
			menus.clear();
			Constant.listDeviceDB.clear();
			if (Constant.appLoginVo!=null && Constant.appLoginVo.getAccount()!=null) {
				Constant.listDeviceDB.addAll(ShiKeService.getInstance(mActivity).getDeviceList(Constant.appLoginVo.getAccount()));
				// Returns early, leaving menus empty, when the fetch added no devices.
				if (Constant.listDeviceDB==null || Constant.listDeviceDB.isEmpty()) {
					Log.e("MainRightFragment-------","Constant.listDeviceDB为空或没有数据");
					return;
				}
				Iterator<DeviceVo> iterator = Constant.listDeviceDB.iterator();
				while (iterator.hasNext()) {
					DeviceVo deviceInfoVo = iterator.next();
					
					// A default that every branch below overwrites. For example, under
					// VERSION_XIAOWEISHI an offline SK9236W gets sk9120_icon_no, and types not
					// listed fall back to the SK8604 icons.
					int resId=R.drawable.list_item_up;
					if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {
						//*********************VERSION_XIAOWEISHI*********************//
						if ("SK836".equals(deviceInfoVo.getDeviceType())) {
							resId = deviceInfoVo.isOnline() ? R.drawable.sk836_icon
									: R.drawable.sk836_icon_no;
						} else if ("SK8604".equals(deviceInfoVo.getDeviceType())) {
							resId = deviceInfoVo.isOnline() ? R.drawable.sk8604_icon
									: R.drawable.sk8604_icon_no;
						} else if ("SK919G".equals(deviceInfoVo.getDeviceType())) {
							resId = deviceInfoVo.isOnline() ? R.drawable.sk919g_icon
									: R.drawable.sk919g_icon_no;
						} else if ("SK8208".equals(deviceInfoVo.getDeviceType())) {
							resId = deviceInfoVo.isOnline() ? R.drawable.sk8604_icon
									: R.drawable.sk8604_icon_no;
						} else if ("SK236G".equals(deviceInfoVo.getDeviceType())) {
							resId = deviceInfoVo.isOnline() ? R.drawable.sk236g_icon
									: R.drawable.sk236g_icon_no;
						} else if ("SK519V".equals(deviceInfoVo.getDeviceType())) {
							resId = deviceInfoVo.isOnline() ? R.drawable.sk519v_icon
									: R.drawable.sk519v_icon_no;
						} else if ("SK9120G".equals(deviceInfoVo.getDeviceType())) {
							resId = deviceInfoVo.isOnline() ? R.drawable.sk9120_icon
									: R.drawable.sk9120_icon_no;
						} else if ("SK9120W".equals(deviceInfoVo.getDeviceType())) {
							resId = deviceInfoVo.isOnline() ? R.drawable.sk9120_icon
									: R.drawable.sk9120_icon_no;
						} else if ("SK9236G".equals(deviceInfoVo.getDeviceType())) {
							resId = deviceInfoVo.isOnline() ? R.drawable.sk9120_icon
									: R.drawable.sk9120_icon_no;
						} else if ("SK9236W".equals(deviceInfoVo.getDeviceType())) {
							resId = deviceInfoVo.isOnline() ? R.drawable.sk9120_icon
									: R.drawable.sk9120_icon_no;
						} else {
							resId = deviceInfoVo.isOnline() ? R.drawable.sk8604_icon
									: R.drawable.sk8604_icon_no;
						}
					} else {
						//*********************其他版本*********************//
						if ("SK836".equals(deviceInfoVo.getDeviceType())) {
							resId = deviceInfoVo.isOnline() ? R.drawable.sk836_icon_bao
									: R.drawable.sk836_icon_no_bao;
						} else if ("SK8604".equals(deviceInfoVo.getDeviceType())) {
							// Every type other than SK836, listed or not, goes through setIcon, so
							// all these branches give the same result.
							resId = setIcon(deviceInfoVo);
						} else if ("SK919G".equals(deviceInfoVo.getDeviceType())) {
							resId = setIcon(deviceInfoVo);
						} else if ("SK8208".equals(deviceInfoVo.getDeviceType())) {
							resId = setIcon(deviceInfoVo);
						} else if ("SK236G".equals(deviceInfoVo.getDeviceType())) {
							resId = setIcon(deviceInfoVo);
						} else {
							resId = setIcon(deviceInfoVo);
						}
					}
					// Adds one entry per device, in the order ShiKeService returned them. Each
					// MenuItem keeps its DeviceVo so that onItemClick can read the serial number.
					menus.add(new MenuItem(resId, deviceInfoVo));
				}
			} else {
				Log.e("MainRightFragment-------","Constant.appLoginVo为空或Constant.appLoginVo.getAccount()为空");
			}
		}
	}
	
	/**
	 * 根据在线状态和布防状态选择设备图标.
	 * 
	 * @return 图标资源id
	 */
	private int setIcon(DeviceVo deviceInfoVo) {
		// The offline state takes priority over defence state. An online device with state 1 gets
		// the defence icon, state 2 gets the cancel icon, and any other value, such as 0, gets the
		// plain alarm icon.
		int resId;
		if (deviceInfoVo.isOnline()) {
			if (deviceInfoVo.getDefenceState()==1) {
				resId=R.drawable.sk_alarm_icon_defence;
			} else if (deviceInfoVo.getDefenceState()==2) {
				resId=R.drawable.sk_alarm_icon_cancel;
			} else {
				resId=R.drawable.sk_alarm_icon;
			}
		} else {
			resId=R.drawable.sk_alarm_icon_no;
		}
		return resId;
	}
	
}
