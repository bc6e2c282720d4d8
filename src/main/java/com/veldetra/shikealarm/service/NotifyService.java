/*
 * Handles three kinds of pushed device messages, each a ResponseDeviceShiKeVo whose JSON data is
 * parsed into a result type. Alarm pushes show an overlay dialog, save a history log and broadcast
 * a notification-bar refresh. Status pushes copy fresh state into the cached DeviceDB in
 * Constant.mapDeviceDB, persist it, and rebuild Constant.selectDevice when it is the same device.
 * Operation pushes save a feedback log and then, for cached devices, toast, play a sound, vibrate
 * and broadcast. All UI work is handed to HandleUtil as a HandleItem whose Upadte callback does
 * the work.
 */
package com.veldetra.shikealarm.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.veldetra.db.model.DeviceDB;
import com.veldetra.db.service.xutils.DeviceDBService;
import com.veldetra.db.service.xutils.OperationFeedbackLogDBService;
import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.ViewObserverSubject;
import com.veldetra.shikealarm.util.SoundPoolUtil;
import com.veldetra.shikealarm.util.VibratorUtil;
import com.veldetra.shikealarm.view.AlarmDialog;
import com.veldetra.shikealarm.vo.http.AlarmResultVo;
import com.veldetra.shikealarm.vo.http.DefenceStatusResultVo;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.shikealarm.vo.http.StatusResultVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrJsonUtil;
import com.veldetra.util.QrSharedUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.util.SPUtil;

/**
 * 推送助手类
 *
 */
public class NotifyService implements INotifyService {
	
	/**
	 * Used as the log tag for the caught exceptions in the alarm and status handlers.
	 */
	private final String TAG = "NotifyService";
	private static final String CODE1422 = "1422";// 开关锁code
	private static final String CODE1426 = "1426";// 延时指令
	/**
	 * Serves both as the unlock toast text and as the marker that makes showToast skip sound and
	 * vibration.
	 */
	private static final String UNLOCK = "开锁成功";
	private static NotifyService shiKe236kNotifyService = null;
	private Context context;
	private ShiKeService otherService;// 业务类
	private OperationFeedbackLogDBService feedbackLogDBService;
	private DeviceDBService deviceDBService;
	private NotifyService(Context context) {
		this.context = context;
		otherService = ShiKeService.getInstance(context);
		feedbackLogDBService = new OperationFeedbackLogDBService(context);
		deviceDBService = new DeviceDBService(context);
	}

	/**
	 * Only the first call creates the instance, so the context from that first call is kept for
	 * good and later context arguments are ignored.
	 */
	public static NotifyService getInstence(Context context) {
		if (shiKe236kNotifyService == null) {
			shiKe236kNotifyService = new NotifyService(context);
		}
		return shiKe236kNotifyService;
	}


	// ///////////////////////////// 推送 ////////////////////////////////////////////
	//报警推送
	public void doNotifyAlarm(ResponseDeviceShiKeVo protocolShiKeRes) {
		// Empty data or a null parse result skips everything. Any exception is logged by its
		// message only. Because the dialog call comes first, an exception there also skips the
		// history log and the broadcast.
		try {
			if (!TextUtils.isEmpty(protocolShiKeRes.getDataVo())) {
				AlarmResultVo vo = QrJsonUtil.fromJson(protocolShiKeRes.getDataVo(), AlarmResultVo.class);
				if (vo != null) {
					// The device name is looked up in the database by logged-in account and serial
					// number, while the broadcast below reads it from the in-memory
					// Constant.mapDeviceDB cache.
					showAlarmDialog("正在报警", deviceDBService.getOneByAccountSn(Constant.appLoginVo.getAccount(), protocolShiKeRes.getSn()).getDeviceName(), vo.getContent(), vo.getLocation(),vo.getTime(),protocolShiKeRes.getSn());
					//保存报警记录		1代表报警
					otherService.saveHistoryLog(protocolShiKeRes.getSn(), 1, "报警："+vo.getContent()+"  "+vo.getLocation(),vo.getTime());
					// The notification payload is "name,location,content": the receiver posts only three
					// comma-separated fields, the location standing in the operator's place.
					String notifyType = Constant.mapDeviceDB.get(protocolShiKeRes.getSn()).getDeviceName();
					// For example, content "A" and time "T" give "【报警：A T】 ", with a trailing
					// space.
					String notifyContent = "【报警："+vo.getContent()+" "+vo.getTime()+"】 ";
					//刷新通知栏
					Intent intent = new Intent();
					intent.setAction("ACTION_TAG");
					intent.putExtra("SEND_TYPE_TAG", "PUSH_NOTIFY");
					intent.putExtra("NOTIFY_DATA_TAG", notifyType+","+vo.getLocation()+","+notifyContent);
					// Limits delivery to receivers inside this app's own package.
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);	
				}
			}
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
	}

	//设备状态
	public void doNotifyStatusVo(ResponseDeviceShiKeVo protocolShiKeRes) {
		// Status pushes for a serial number not in the cache are ignored. For known devices, the
		// five state fields are written into the cached object itself and then persisted, so every
		// holder of that map entry sees the new values.
		try {
			if(!TextUtils.isEmpty(protocolShiKeRes.getDataVo())){
				StatusResultVo statusVo = QrJsonUtil.fromJson(protocolShiKeRes.getDataVo(), StatusResultVo.class);
				if (statusVo != null) {
					DeviceDB oneDBVo = Constant.mapDeviceDB.get(protocolShiKeRes.getSn());
					if(oneDBVo != null){
						oneDBVo.setOnline(statusVo.isOnline());
						oneDBVo.setDefenceState(statusVo.getDefenceState());
						oneDBVo.setHornState(statusVo.getHornState());
						oneDBVo.setRelayState(statusVo.getRelayState());
						oneDBVo.setPowerState(statusVo.getPowerState());
						deviceDBService.update(oneDBVo);
						//主动下发
						if(Constant.selectDevice != null && oneDBVo.getSn().equals(Constant.selectDevice.getSn())){
							Constant.selectDevice = new DeviceVo(oneDBVo.getDeviceName(),oneDBVo.getSn(),oneDBVo.getDeviceType(),oneDBVo.getCameraSN(),oneDBVo.getCameraNum(),oneDBVo.getYxNum(),oneDBVo.getWxNum(),oneDBVo.getLdNum(),oneDBVo.isOnline(),oneDBVo.isOwnerDevice(),oneDBVo.getDefenceState(),oneDBVo.getHornState(),oneDBVo.getRelayState(),oneDBVo.getPowerState());
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
	}
	
	//操作推送
	public void doNotifyDeffenceStatus(ResponseDeviceShiKeVo protocolShiKeRes) {
		// Unlike the other two handlers, nothing here is caught and the data is not checked for
		// emptiness, so any exception reaches the caller.
		DefenceStatusResultVo sectorSideVo = QrJsonUtil.fromJson(protocolShiKeRes.getDataVo(), DefenceStatusResultVo.class);
		if(sectorSideVo != null){
			
			//保存操作反馈记录
			feedbackLogDBService.saveOperationFeedbackLog(protocolShiKeRes.getSn(), sectorSideVo.getContent(), sectorSideVo.getTime(), sectorSideVo.getAccount());
			if(Constant.mapDeviceDB.containsKey(protocolShiKeRes.getSn())){
				//开锁成功
				if(sectorSideVo.getContent().length()>15 && CODE1422.equals(sectorSideVo.getContent().substring(11, 15))){
					showToast(1, UNLOCK);
				}else if(sectorSideVo.getContent().length()>13 && CODE1426.equals(sectorSideVo.getContent().substring(9, 13))){
					
				}else{
					// Together with the next line this yields four lines of text: device, status,
					// time and operator.
					String deviceNameContent = "状态："+sectorSideVo.getContent()+"\n时间："+sectorSideVo.getTime()+"\n操作方："+sectorSideVo.getAccount();
					deviceNameContent = "设备："+Constant.mapDeviceDB.get(protocolShiKeRes.getSn()).getDeviceName()+"\n"+deviceNameContent;
					//铃声类型
					int type = 0;
					// "半布防" must be tested before "布防" because it contains it; content with "半布防"
					// thus gets type 2, not 1. Content matching none of the four keywords keeps
					// type 0.
					if(sectorSideVo.getContent().contains("半布防")){
						type = 2;
					}else if(sectorSideVo.getContent().contains("布防")){
						type = 1;
					}else if(sectorSideVo.getContent().contains("撤防")){
						type = 3;
						//如果撤防发现当前设备页面的有声音报警，则清除页面声音提示
						String sn = (String)SPUtil.getParam(context, "memory_datas", "current_alarm_dev_sn", "");//报警设备
						if(sn.equals(protocolShiKeRes.getSn())){
							ViewObserverSubject.getInstance().notifyObserver(101, null, null);
						}
					}else if(sectorSideVo.getContent().contains("门铃")){
						type = 4;
					}
					showToast(type,deviceNameContent);
					
					String notifyType = Constant.mapDeviceDB.get(protocolShiKeRes.getSn()).getDeviceName();
					String notifyContent = "【"+sectorSideVo.getContent()+" "+sectorSideVo.getTime()+"】 ";
					//刷新通知栏
					Intent intent = new Intent();
					intent.setAction("ACTION_TAG");
					intent.putExtra("SEND_TYPE_TAG", "PUSH_NOTIFY");
					// Unlike the alarm payload, the second comma-separated field here is the
					// operating account.
					intent.putExtra("NOTIFY_DATA_TAG", notifyType+","+sectorSideVo.getAccount()+","+notifyContent);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
				}
			}
		}
	}
	
	//显示报警弹窗
	private void showAlarmDialog(final String title,final String deviceName,final String content,final String location,final String nowTime,final String sn) {
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {

			@Override
			public void Get() {}

			@Override
			public void Upadte() {
				//报警提醒弹窗
				AlarmDialog alarmDialog = AlarmDialog.getInstance(context);
				alarmDialog.setTitle(title);
				alarmDialog.setDeviceName(deviceName);
				alarmDialog.setContent(content);
				alarmDialog.setLocation(location);
				alarmDialog.setTime(nowTime);
				alarmDialog.setDeviceSN(sn);
				alarmDialog.showWMView();
			}

		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
	
	//显示吐丝
	private void showToast(final int type,final String msg) {
		// The toast is always shown. Sound and vibration follow unless the message is the unlock
		// text.
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {

			@Override
			public void Get() {}

			@Override
			public void Upadte() {
				QrToastUtil.showToast(context, msg);
				if(!UNLOCK.equals(msg)){
					//报警铃声
					SoundPoolUtil.playSound = QrSharedUtil.getBoolean(context, "ARM_SOUND", true);
					if(type == 1){
						SoundPoolUtil.soundPlay(context,R.raw.arm);
					}else if(type == 2){
						SoundPoolUtil.soundPlay(context,R.raw.halfarmed);
					}else if(type == 3){
						SoundPoolUtil.soundPlay(context,R.raw.disarm);
					}else if(type == 4){
						SoundPoolUtil.soundPlay(context,R.raw.doorbell);
					}
					//报警震动
					VibratorUtil.vibratorRun = QrSharedUtil.getBoolean(context, "ALARM_VIBRATOR", true);
					// Vibration starts for every type, including 0, which plays no sound.
					VibratorUtil.VibratorStart(context);
				}
			}

		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
}
