/*
 * Shows every device stored locally for the logged-in account, each with a switch saying whether
 * the child account from the launching Intent is authorised on it. onResume empties the list and
 * asks the server for that child's authorisations. httpPost sends one of three requests and
 * handles every reply in one callback, keyed by type: 1 is bind, 2 is unbind, 3 is list. A
 * successful bind or unbind starts another list request, so the switches follow the server. Push
 * and remote-logout notices are observed while the screen is alive and passed to HandleUtil as
 * dialog work.
 */
package com.veldetra.shikealarm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.qr.xutils.http.QrHttpRequestCallBack;
import com.veldetra.global.Constant;
import com.veldetra.http.vo.RequestBaseVo;
import com.veldetra.http.vo.ResponseBaseVo;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.adapter.DeviceBindAdapter;
import com.veldetra.shikealarm.adapter.DeviceBindItem;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.service.ShiKeService;
import com.veldetra.shikealarm.service.ShikeHttpService;
import com.veldetra.shikealarm.vo.http.AccountPameraVo;
import com.veldetra.shikealarm.vo.http.ChildBindDeviceVo;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrJsonUtil;
import com.veldetra.util.QrToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备绑定界面
 */
public class ChildAccountDeviceActivity extends BaseActivity implements View.OnClickListener, DeviceBindAdapter.onSwichChangeListener,IPushObserver,IPushLogoutObserver{
	private ListView listView;
	private ImageView btnLeft;
	private ImageView btnRight;
	private TextView tvTitle;
	
	private Activity context;
	private ShiKeService otherService;//数据库操作
	private ShikeHttpService httpService;//httpPost 操作类
	
	private DeviceBindAdapter deviceBindAdapter;
	/**
	 * Backing list shared with deviceBindAdapter; it is cleared and refilled in place rather than
	 * replaced, so the adapter keeps the same list object and notifyDataSetChanged is enough to
	 * redraw.
	 */
	private List<DeviceBindItem> deviceBindItems = new ArrayList<DeviceBindItem>();
	/**
	 * Set in onChange and read by the failure callbacks to put the switch back to its previous
	 * state.
	 */
	private DeviceBindItem selectDeviceBindItem;//保存选中/点击的设备
	/**
	 * Read from the "childAccount" Intent extra in initView; onResume and each success callback
	 * dereference it, so the screen needs that extra to be present.
	 */
	private AccountPameraVo childAccount;//保存当前的子账号。
	
	private boolean isFirstEnter = true;//判断是否为第一次进入。
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_device_content);
		initView();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		NotificationBarService.sendBroadcast(context);
		PushObserverSubject.getInstance().addObserver(this);
		// The logout observer is added only on the first resume and removed in onDestroy, while
		// the push observer is re-added on every resume because onPause removes it.
		if(isFirstEnter){
			isFirstEnter = false;
			PushLogoutObserver.getInstance().addObserver(this);
		}
		
		deviceBindItems.clear();//清空，避免出现重复的数据。
		deviceBindAdapter.notifyDataSetChanged();//刷新列表
		
		// Rows reappear only when the type 3 reply arrives; until then the list stays empty.
		deviceAccountList(childAccount.getAccount());
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PushObserverSubject.getInstance().removeObserver(this);
		PushLogoutObserver.getInstance().removeObserver(this);
	}

	/**
	 * 离开界面时取消推送监听，避免在其它界面出现提醒时本界面也出现提醒。
	 */
	@Override
	protected void onPause() {
		super.onPause();
		PushObserverSubject.getInstance().removeObserver(this);
	}

	/**
	 * 初始化布局和控件
	 */
	private void initView() {
		// Must be set before the services are built, and onResume's sendBroadcast(context) relies
		// on this assignment made during onCreate.
		context = this;
		otherService = ShiKeService.getInstance(context);
		httpService = new ShikeHttpService(context);
		
		childAccount = (AccountPameraVo) getIntent().getSerializableExtra("childAccount");
		
		//初始化头布局
		listView = (ListView) findViewById(R.id.device_listview);

		btnLeft = (ImageView) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		
		btnRight = (ImageView) findViewById(R.id.btn_right);
		// The right button only gets an image and no listener, so onClick only has to handle
		// btn_left.
		btnRight.setImageResource(R.drawable.list_item_up);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("设备授权列表");
		
		deviceBindAdapter = new DeviceBindAdapter(context, deviceBindItems, this);
		listView.setAdapter(deviceBindAdapter);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}

	/**
	 * 设备授权开关改变监听
	 */
	@Override
	public void onChange(int position, boolean checked) {
		// The item's flag is changed before the request, so deviceAccountBind/UnBind send the
		// requested state; the failure callbacks restore it.
		selectDeviceBindItem = deviceBindItems.get(position);
		selectDeviceBindItem.setIsBind(checked);
		if (checked) {
			deviceAccountBind(selectDeviceBindItem);
		} else {
			deviceAccountUnBind(selectDeviceBindItem);
		}
	}
	
	/**
	 * 获取子账号对应所有的设备
	 * @param childAccount
	 */
	private void deviceAccountList(String childAccount) {
		RequestBaseVo protocolInfo = new RequestBaseVo();
		protocolInfo.setAccessToken(Constant.ACCESS_TOKEN);
		protocolInfo.setCommData(childAccount);
		
		// Type 3 with no item; for this action only requestBaseVo is used, so protocolReq is null.
		httpPost(null, protocolInfo, "DEVICE_ACCOUNT_LIST", null,3);
	}
	/**
	 * 将设备授权给子账号
	 * @param deviceBindItem
	 */
	private void deviceAccountBind(DeviceBindItem deviceBindItem) {
		ChildBindDeviceVo deviceBindAccountVo = new ChildBindDeviceVo();
		deviceBindAccountVo.setAccount(deviceBindItem.getChildAccount());//子账号
		deviceBindAccountVo.setSn(deviceBindItem.getSn());
		// isBind was already set to true by onChange, so the request carries the new state.
		deviceBindAccountVo.setIsBind(deviceBindItem.getIsBind());
		deviceBindAccountVo.setAccessToken(Constant.ACCESS_TOKEN);
		
		httpPost(deviceBindAccountVo, null, "DEVICE_ACCOUNT_BIND",deviceBindItem,1);
	}
	/**
	 * 取消子账号的设备授权
	 * @param deviceBindItem
	 */
	public void deviceAccountUnBind(DeviceBindItem deviceBindItem) {
		ChildBindDeviceVo deviceBindAccountVo = new ChildBindDeviceVo();
		deviceBindAccountVo.setAccount(deviceBindItem.getChildAccount());
		deviceBindAccountVo.setSn(deviceBindItem.getSn());
		// Here onChange has already set isBind to false.
		deviceBindAccountVo.setIsBind(deviceBindItem.getIsBind());
		deviceBindAccountVo.setAccessToken(Constant.ACCESS_TOKEN);
		
		httpPost(deviceBindAccountVo, null, "DEVICE_ACCOUNT_UN_BIND",deviceBindItem,2);
	}
	/**
	 * deviceBindItem and type are captured as finals by the callback. For type 3, deviceBindItem
	 * is null, and only the bind/unbind branches read it.
	 */
	private void httpPost(ChildBindDeviceVo protocolReq, RequestBaseVo requestBaseVo,String requestAction, final DeviceBindItem deviceBindItem, final int type) {
		QrHttpRequestCallBack qrHttpRequestCallBack = 
				new QrHttpRequestCallBack(context) {
					
					@Override
					public void onResult(ResponseBaseVo responseBaseVo, String respInfo) {
						//httpPost 请求返回后会调用到这里。
						if(responseBaseVo.getIsSuccess()){
							switch (type) {
							case 1:
								QrToastUtil.showToast(context, "授权成功");
								/*主动查询子账号授权设备的情况*/
								deviceAccountList(childAccount.getAccount());
								break;
							case 2:
								QrToastUtil.showToast(context, "取消成功");
								/*主动查询子账号授权设备的情况*/
								deviceAccountList(childAccount.getAccount());
								break;
							case 3:	
								String jsonStr = responseBaseVo.getDataVo();//服务器返回的数据
								List<ChildBindDeviceVo> childBindDeviceVos = (List<ChildBindDeviceVo>) QrJsonUtil.fromJson(jsonStr, new TypeToken<ArrayList<ChildBindDeviceVo>>() {});
								List<DeviceVo> deviceVos = otherService.getDeviceListByAccount(Constant.appLoginVo.getAccount());
								
								deviceBindItems.clear();//清理数据
								// Each local device becomes one row, unbound by default, and takes
								// the isBind of any server entry with the same sn. If several
								// entries match, the last one wins, and server entries with no
								// local device get no row. Example: local sn A,B and server
								// [{A,true}] give A on, B off.
								for (DeviceVo deviceVo : deviceVos) {
									DeviceBindItem deviceBindItem = new DeviceBindItem();
									deviceBindItem.setDeviceName(deviceVo.getDeviceName());
									deviceBindItem.setIsBind(false);//先让其为false.用下面的循环进行赋值。
									deviceBindItem.setSn(deviceVo.getSn());
									deviceBindItem.setChildAccount(childAccount.getAccount());//放入子账号。
									deviceBindItem.setDeviceType(deviceVo.getDeviceType());;//设备的类型
									
									for (ChildBindDeviceVo childBindDeviceVo : childBindDeviceVos) {
										if(deviceVo.getSn().equals(childBindDeviceVo.getSn())){
											deviceBindItem.setIsBind(childBindDeviceVo.getIsBind());
										}
									}
									
									deviceBindItems.add(deviceBindItem);
								}
								deviceBindAdapter.notifyDataSetChanged();
								break;

							default:
								break;
							}
						}else{
							switch (type) {
							case 1:
								QrToastUtil.showToast(context, "授权失败");
								break;
							case 2:
								QrToastUtil.showToast(context, "取消失败");
								break;

							default:
								break;
							}
						}
					}
					@Override
					public void onFail(int errCode, String err) {
						super.onFail(errCode, err);
						// A failed bind whose item still reads true sets the selected item back to
						// false, and a failed unbind sets it back to true; the adapter is
						// refreshed in both cases. Type 3 failures get only the superclass
						// handling.
						if(type == 1||type == 2){
							if (type == 1) {
								if (deviceBindItem.getIsBind()) {
									/*恢复为原来的选中状态。*/
									selectDeviceBindItem.setIsBind(false);
									QrToastUtil.showToast(context, "授权失败");
								}
							} else if (type == 2) {
								if (!deviceBindItem.getIsBind()) {
									selectDeviceBindItem.setIsBind(true);
									QrToastUtil.showToast(context, "取消失败");
								}
							}
							deviceBindAdapter.notifyDataSetChanged();//刷新界面
						}
						
					}
					@Override
					public void onFailure(HttpException httpException, String errMsg) {
						// Transport-level failures are handled the same way as onFail above.
						super.onFailure(httpException, errMsg);
						if(type == 1||type == 2){
							if (type == 1) {
								if (deviceBindItem.getIsBind()) {
									selectDeviceBindItem.setIsBind(false);
									QrToastUtil.showToast(context, "授权失败");
								}
							} else if (type == 2) {
								if (!deviceBindItem.getIsBind()) {
									selectDeviceBindItem.setIsBind(true);
									QrToastUtil.showToast(context, "取消失败");
								}
							}
							deviceBindAdapter.notifyDataSetChanged();
						}
					}
				};
				// The token is set again here just before sending. Only these three action strings
				// send anything; any other string builds the callback and sends no request.
				if("DEVICE_ACCOUNT_LIST".equals(requestAction)){
					requestBaseVo.setAccessToken(Constant.ACCESS_TOKEN);
					httpService.deviceAccountList(requestBaseVo, qrHttpRequestCallBack);
				}else if("DEVICE_ACCOUNT_BIND".equals(requestAction)){
					protocolReq.setAccessToken(Constant.ACCESS_TOKEN);//将token转到这里设置。
					httpService.bindDeviceAccount(protocolReq, qrHttpRequestCallBack);					
				}else if("DEVICE_ACCOUNT_UN_BIND".equals(requestAction)){
					protocolReq.setAccessToken(Constant.ACCESS_TOKEN);
					httpService.unbindDeviceAccount(protocolReq, qrHttpRequestCallBack);
				}
	}
	
	
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
    }

	@Override
	public void updatePush(String operateAction,
			ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Only the expiring-soon notice is acted on here; other push actions are ignored on this
		// screen.
		if("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction)){
			updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", responseDeviceShiKeVo);
		}
	}

	@Override
	public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		updateTask(true, null, responseDeviceShiKeVo);
	}
	
	/**
	 * 在主线程中处理异地登录和设备关注即将到期的推送
	 * @param isLogout
	 * @param pushAction
	 * @param responseDeviceShiKeVo
	 */
		private void updateTask(final boolean isLogout,final String pushAction,final ResponseDeviceShiKeVo responseDeviceShiKeVo){
			// isLogout is checked first, so the logout path needs no action string; Get is empty
			// and only Upadte does work.
			HandleItem handleItem = new HandleItem();
			handleItem.handleCallBack = new HandleItem.HandleCallBack() {
				
				@Override
				public void Upadte() {
					if(isLogout){
						OtherLoginService.getInstance(context, responseDeviceShiKeVo);
					}else if("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction)){
						AttentionDeviceExpireService.showRemindDialog(context, responseDeviceShiKeVo.getDataVo(), responseDeviceShiKeVo.getSn(), false);
					}
				}
				
				@Override
				public void Get() {
				}
			};
			HandleUtil.getInstance(context).executeHandleItem(handleItem);
		}
	
}
