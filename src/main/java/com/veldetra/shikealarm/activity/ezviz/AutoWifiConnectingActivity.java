/*
 * Runs the last step of adding a camera over Wi-Fi. On creation it starts a progress animation, a
 * one-second countdown and the SDK's Wi-Fi configuration, using the serial number, SSID and
 * password passed in the launching Intent. SDK status callbacks are moved onto the UI thread and
 * move the animation through three stages. Once the device registers on the platform, the activity
 * either binds the device to the account on a worker thread or, when isAddDevice is false, simply
 * closes the setup screens. Countdown ticks and bind results come back through mHandler to
 * onHandleMessage, which maps SDK error codes to toasts and chooses which earlier setup activities
 * to close.
 */
package com.veldetra.shikealarm.activity.ezviz;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.MyApplication;
import com.veldetra.qrcode.QRCaptureActivity;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrToastUtil;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.util.ConnectionDetector;

public class AutoWifiConnectingActivity extends BaseActivity implements IPushLogoutObserver,IPushObserver {
	
	public final static int FROM_PAGE_SERIES_NUM_SEARCH_ACTIVITY = 1; //序列号搜索页面
	
	/**
	 * Message ids share one handler, so each must differ for onHandleMessage to tell a countdown
	 * tick from a bind result.
	 */
	private final static int MSG_COUNTDOWN = 0;
	
	private final static int MSG_ADD_CAMERA_SUCCESS = 10;           //添加摄像头成功
	private final static int MSG_ADD_CAMERA_FAIL = 12;				 //添加摄像头失败
	
	private final static int MSG_OPEN_CLOUD_STORYED_SUCCESS = 104;   //开通云存储成功
	private final static int MSG_OPEN_CLOUD_STORYED_FAIL = 105;  	 //开通云存储失败
	
	protected static final int SET_OPEN_ENABLE = 2;
	@ViewInject(R.id.iv_anim)
	private ImageView iv_anim;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	
	/**
	 * Holds the animation now shown in iv_anim; it is stopped before each image swap and in
	 * onDestroy, then reassigned from the new drawable.
	 */
	private AnimationDrawable anim;
	
	/**
	 * Filled from Intent extras in initSettings; an absent extra leaves the field null or false.
	 */
	private String serialNo;
	/**
	 * May start null or empty, in which case addDevice asks for it; it is reset to null when the
	 * server rejects the code.
	 */
	private String veryCode;
	private String ssid;
	private String password;
	private String deviceType;
	private boolean isSupportWifi;
	private boolean isSupportNetWork;
	
	/**
	 * Blocks a second verification-code dialog; set when the dialog opens and cleared only by its
	 * onDismiss callback.
	 */
	private boolean isShow;
	/**
	 * Defaults to true, so a caller that omits the extra gets the full bind flow; false means the
	 * device only joins the Wi-Fi.
	 */
	private boolean isAddDevice=true;
	@Override
	protected int getLayout() {
		return R.layout.activity_auto_wifi_connecting;
	}

	@Override
	protected void initSettings() {
		super.initSettings();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Intent intent=getIntent();
		
		// Each extra is read only when present, so a missing key keeps the field default instead
		// of overwriting it.
		if(intent.hasExtra("serialNo")){
			serialNo=intent.getExtras().getString("serialNo");
		}
		
		if(intent.hasExtra("veryCode")){
			veryCode=intent.getExtras().getString("veryCode");
		}
		
		if(intent.hasExtra("ssid")){
			ssid=intent.getExtras().getString("ssid");
		}
		
		if(intent.hasExtra("password")){
			password=intent.getExtras().getString("password");
		}
		
		if(intent.hasExtra("deviceType")){
			deviceType=intent.getExtras().getString("deviceType");
		}
		
		if(intent.hasExtra("isSupportWifi")){
			isSupportWifi=intent.getExtras().getBoolean("isSupportWifi");
		}
		
		if(intent.hasExtra("isSupportNetWork")){
			isSupportNetWork=intent.getExtras().getBoolean("isSupportNetWork");
		}
		
		if (intent.hasExtra("isAddDevice")) {
			
			isAddDevice = intent.getExtras().getBoolean("isAddDevice");
		}	
		
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Both observer lists are singletons, so the matching removals in onDestroy are what
		// detach this instance.
		PushObserverSubject.getInstance().addObserver(this);
		PushLogoutObserver.getInstance().addObserver(this);
		startConfig();
	}

	@Override
	protected void onDestroy() {
		// 反注册消息推送接收者
		PushObserverSubject.getInstance().removeObserver(this);
		PushLogoutObserver.getInstance().removeObserver(this);
		// Stops the animation and the SDK configuration, so leaving early through the finish
		// button, back or the timeout also ends the device search.
		anim.stop();
		MyApplication.getOpenSDK().stopConfigWiFi();
		super.onDestroy();
	}
	
	/**
	 * Shows the first stage, posts the first countdown tick at once, then starts the SDK
	 * configuration; stopping first ends any earlier session before the new one begins.
	 */
	private void startConfig(){
		iv_anim.setImageResource(R.drawable.connect_wifi_bg);
		anim = (AnimationDrawable) iv_anim.getDrawable();
		anim.start();
		mHandler.sendMessage(mHandler.obtainMessage(MSG_COUNTDOWN));
		MyApplication.getOpenSDK().stopConfigWiFi();
		MyApplication.getOpenSDK().startConfigWifi(context, serialNo, ssid, password, mEZStartConfigWifiCallback);
	}
	
	/**
	 * The SDK may call this off the main thread, so every view change is posted with
	 * runOnUiThread; statuses other than the three checked here change nothing.
	 */
	EZOpenSDKListener.EZStartConfigWifiCallback mEZStartConfigWifiCallback = new EZOpenSDKListener.EZStartConfigWifiCallback() {

		@Override
		public void onStartConfigWifiCallback(final EZConstants.EZWifiConfigStatus status) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (status == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTING) {
						tv_status.setText("请将手机靠近设备，添加过程大约需要等待1分钟，请稍候…");
					}else if (status == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED) {
						anim.stop();
						iv_anim.setImageResource(R.drawable.connect_server_bg);
						anim = (AnimationDrawable) iv_anim.getDrawable();
						anim.start();
						tv_status.setText("正在将设备注册至萤石平台，请稍候…");
					}else if (status == EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED) {
						anim.stop();
						iv_anim.setImageResource(R.drawable.connect_account_bg);
						anim = (AnimationDrawable) iv_anim.getDrawable();
						anim.start();
						// With binding requested, the flow continues in addDevice and ends in
						// onHandleMessage; otherwise the device already has its network and the
						// setup screens close at once.
						if(isAddDevice){
							tv_status.setText("正在将设备绑定至您的账号，请稍候…");
							addDevice();
						}else{
							QrToastUtil.showToast(context, "设备WIFI网络配置完成");
							finish();
							MyApplication.finishActivity(AutoWifiNetConfigActivity.class);
							MyApplication.finishActivity(AutoWifiResetActivity.class);
							MyApplication.finishActivity(AutoWifiPrepareStepOneActivity.class);
							MyApplication.finishActivity(SeriesNumSearchActivity.class);
							MyApplication.finishActivity(QRCaptureActivity.class);
						}
					}
				}
			});
			
		}
		
	};
	
	/**
	 * With no network it only shows a toast, leaving the countdown running; with no code it opens
	 * the input dialog, whose valid entry calls addDevice again. The SDK call blocks, so it runs
	 * on a new thread and reports to mHandler, with the SDK error code in arg1 on failure.
	 */
	private void addDevice() {
		
		if (!ConnectionDetector.isNetworkAvailable(this)) {
			QrToastUtil.showToast(context, "网络未连接");
			return;
		}

		if(veryCode==null || veryCode.isEmpty()){
			showInputVeryCodeDiaolg();
			return;
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					MyApplication.getOpenSDK().addDevice(serialNo, veryCode);
					mHandler.sendMessage(mHandler.obtainMessage(MSG_ADD_CAMERA_SUCCESS));
				} catch (BaseException e) {
					e.printStackTrace();
					// The exception's payload is cast to ErrorInfo; its errorCode picks the branch
					// taken in onHandleMessage.
					ErrorInfo errorInfo = (ErrorInfo) e.getObject();
					Message msg=mHandler.obtainMessage(MSG_ADD_CAMERA_FAIL);
					msg.arg1=errorInfo.errorCode;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	private void showInputVeryCodeDiaolg() {
		
		// A code is accepted only if its trimmed length is exactly 6: "123456" starts the bind,
		// while "12345" shows a toast and leaves the dialog waiting.
		if(!isShow){
			isShow=true;
			VerifyCodeInput.VerifyCodeInputDialog(this,new VerifyCodeInput.VerifyCodeInputListener() {
				
				@Override
				public void onInputVerifyCode(String vCode) {
					
					if(vCode!=null && vCode.trim().length()==6){
						veryCode=vCode;
						addDevice();
					}else{
						QrToastUtil.showToast(context, "验证码格式错误，请重新输入");
					}
				}
				
				@Override
				public void onDismiss() {
					isShow=false;
				}
			}).show();
		}
	}
		
		
	/**
	 * Only btn_finish is handled; closing the activity also stops the SDK configuration through
	 * onDestroy.
	 */
	@OnClick({2131165345, 2131165381, 2131165376})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_finish:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onHandleMessage(int what, int arg1, int arg2, Object obj) {
		super.onHandleMessage(what, arg1, arg2, obj);
		
		switch (what) {
		case MSG_COUNTDOWN:
			// 每秒递减倒计时，归零时视为配置超时
			int num=Integer.parseInt(tv_time.getText().toString())-1;
			if(num>=0){
				tv_time.setText(""+num);
				if(num>0){
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_COUNTDOWN), 1000);
				}else{
					QrToastUtil.showToast(context, "配置超时，请重试");
					finish();
				}
			}
			break;

		/* 添加成功 */
		case MSG_ADD_CAMERA_SUCCESS:
			// Closes this screen together with every earlier setup screen, including the
			// serial-search and QR screens.
			mProgressDialog.dismiss();
			QrToastUtil.showToast(context, "设备添加成功");
			finish();
			MyApplication.finishActivity(AutoWifiNetConfigActivity.class);
			MyApplication.finishActivity(AutoWifiResetActivity.class);
			MyApplication.finishActivity(AutoWifiPrepareStepOneActivity.class);
			MyApplication.finishActivity(SeriesNumSearchActivity.class);
			MyApplication.finishActivity(QRCaptureActivity.class);
			break;

		case MSG_ADD_CAMERA_FAIL:
			mProgressDialog.dismiss();
			// arg1 decides both the toast and how far back the setup stack is closed: some codes
			// also close SeriesNumSearchActivity and QRCaptureActivity, others close only the
			// three Wi-Fi setup screens, and a wrong code closes nothing.
			switch (arg1) {
			//设备在线，您已经添加过该设备，无需重复添加
			case 20020:
				QrToastUtil.showToast(context, "设备在线，您已经添加过该设备，无需重复添加");
				finish();
				MyApplication.finishActivity(AutoWifiNetConfigActivity.class);
				MyApplication.finishActivity(AutoWifiResetActivity.class);
				MyApplication.finishActivity(AutoWifiPrepareStepOneActivity.class);
				MyApplication.finishActivity(SeriesNumSearchActivity.class);
				MyApplication.finishActivity(QRCaptureActivity.class);
				break;
			//设备在线，该设备已被他人添加
			case 20022:
				QrToastUtil.showToast(context, "设备在线，该设备已被他人添加");
				finish();
				MyApplication.finishActivity(AutoWifiNetConfigActivity.class);
				MyApplication.finishActivity(AutoWifiResetActivity.class);
				MyApplication.finishActivity(AutoWifiPrepareStepOneActivity.class);
				break;
			//添加成功，设备不在线，请配置设备wifi网络
			case 20023:
				QrToastUtil.showToast(context, "添加成功，设备不在线，请配置设备wifi网络");
				finish();
				MyApplication.finishActivity(AutoWifiNetConfigActivity.class);
				MyApplication.finishActivity(AutoWifiResetActivity.class);
				MyApplication.finishActivity(AutoWifiPrepareStepOneActivity.class);
				break;
			//设备不在线，该设备已被他人添加
			case 20024:
				QrToastUtil.showToast(context, "设备不在线，该设备已被他人添加");
				finish();
				MyApplication.finishActivity(AutoWifiNetConfigActivity.class);
				MyApplication.finishActivity(AutoWifiResetActivity.class);
				MyApplication.finishActivity(AutoWifiPrepareStepOneActivity.class);
				break;
			//设备不在线，您已经添加过该设备，无需重复添加
			case 20029:
				QrToastUtil.showToast(context, "设备不在线，您已经添加过该设备，无需重复添加");
				finish();
				MyApplication.finishActivity(AutoWifiNetConfigActivity.class);
				MyApplication.finishActivity(AutoWifiResetActivity.class);
				MyApplication.finishActivity(AutoWifiPrepareStepOneActivity.class);
				MyApplication.finishActivity(SeriesNumSearchActivity.class);
				MyApplication.finishActivity(QRCaptureActivity.class);
				break;
			//验证码错误
			case 120010:
				// Clearing the code makes the next addDevice ask again; the dialog reopens at once
				// while the countdown keeps running.
				veryCode = null;
				QrToastUtil.showToast(context, "您输入的验证码不正确，请重新输入");
				showInputVeryCodeDiaolg();
				break;
			//参数不能为空，请重试
			case 400001:
				QrToastUtil.showToast(context, "参数不能为空，请重试");
				finish();
				MyApplication.finishActivity(AutoWifiNetConfigActivity.class);
				MyApplication.finishActivity(AutoWifiResetActivity.class);
				MyApplication.finishActivity(AutoWifiPrepareStepOneActivity.class);
				break;
			default:
				QrToastUtil.showToast(context, "设备添加失败，请重试");
				finish();
				MyApplication.finishActivity(AutoWifiNetConfigActivity.class);
				MyApplication.finishActivity(AutoWifiResetActivity.class);
				MyApplication.finishActivity(AutoWifiPrepareStepOneActivity.class);
				MyApplication.finishActivity(SeriesNumSearchActivity.class);
				MyApplication.finishActivity(QRCaptureActivity.class);
				break;
			}
			
			break;
			
			
		default:
			break;
		}
	}

	/**
	 * Does nothing on this screen.
	 */
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		
	}

	@Override
	public void updatePush(final String operateAction,
			final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Only NOTIFY_DEV_ATTE_EXPIRED_BECOMING is forwarded; all other push actions are dropped.
		if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction)) {
			updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING",responseDeviceShiKeVo);
		}
	}

	@Override
	public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// A logout notice is forwarded with isLogout true and no action string.
		updateTask(true, null,responseDeviceShiKeVo);
	}
	
	/**
	 * Wraps the work in a HandleItem and hands it to HandleUtil; only Upadte does anything, Get is
	 * empty. On logout it calls OtherLoginService.getInstance; otherwise, for the expiring action,
	 * it shows the reminder dialog with the device data and serial number.
	 */
	private void updateTask(final boolean isLogout, final String pushAction, final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {

			@Override
			public void Upadte() {
				if (isLogout) {
					OtherLoginService.getInstance(context, responseDeviceShiKeVo);
				} else {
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
