/*
 * Runs one screen in two modes, chosen by the boolean extra "INTENT_ACTION_KEY". In add mode the
 * user types or scans a device name and serial number and submits a registration. In detail mode
 * it shows Constant.selectDevice read-only and, depending on ownership and model type, offers
 * rename, sharing and setting or clearing the host's second center IP. Each network call reports
 * back through a callback that updates a view, shows a toast or opens another screen. While
 * registered, the screen also receives push and logout notifications and hands them to HandleUtil
 * for the expiry or other-login handling.
 */
package com.veldetra.shikealarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qr.xutils.http.QrHttpRequestCallBack;
import com.veldetra.global.Constant;
import com.veldetra.http.vo.ResponseBaseVo;
import com.veldetra.qrcode.QRCaptureActivity;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.operation.DeviceShareActivity;
import com.veldetra.shikealarm.http.HttpRequestCallBack;
import com.veldetra.shikealarm.http.NewShikeHttpService;
import com.veldetra.shikealarm.http.litehttp.HttpUtils;
import com.veldetra.shikealarm.http.litehttp.LiteHttpListener;
import com.veldetra.shikealarm.http.protocol.RespBaseInfo;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.service.ShiKeService;
import com.veldetra.shikealarm.service.ShikeHttpService;
import com.veldetra.shikealarm.view.EditZoneDescriptionDialog;
import com.veldetra.shikealarm.vo.http.DeviceRegistPameraVo;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.dialog.ios.AlertDialog;
import com.veldetra.shikealarm.http.StatusCode;

/**
 * The two observer interfaces let PushObserverSubject and PushLogoutObserver call updatePush and
 * notifyLogout. Every button wired in initView or initData is routed through the single onClick
 * switch.
 */
public class DeviceRegistActivity extends BaseActivity implements View.OnClickListener, IPushObserver, IPushLogoutObserver {

	/*------------变量定义---------------- */

	private ImageView btnLeft;// 左侧返回按钮
	private ImageView btnRight;// 右侧按钮
	/**
	 * Assigned to this in initData, so it stays null until onCreate has run initData; onResume and
	 * every callback use it afterwards.
	 */
	private Activity context;// 上下文

	private LinearLayout ll_type;

	private EditText deviceName;// 设备名称
	private EditText deviceSn;// sn编号
	private TextView tv_device_type;// 设备型号
	private Button btnSbmit;// 提交

	private TextView tvTitle;// 标题

	private Button btn_updateDeviceName;// 修改设备名称

	/** 以下控件只在手动添加时显示 **/
	private Button btnScan;// 扫描按钮
	private TextView btn_manual_add;// 手动输入
	private LinearLayout ll_btn;

	// start 特例化解决方案处理
	private LinearLayout ll_programme;
	private Button btn_programme_set;// 设置服务器
	private Button btn_programme_clear;// 清除服务器
	// end 特例化解决方案处理

	private boolean isAdd = false;// 进入该界面的 ，true 进入设备添加界面；false进入设备详情界面

	private ShikeHttpService httpService;
	private ShiKeService otherService;
	private NewShikeHttpService newShikeHttpService;
	
	/**
	 * Logout observation is added once, on the first onResume, and removed only in onDestroy. Push
	 * observation is added on every onResume and removed on every onPause, so push actions reach
	 * this screen only while it is in the foreground.
	 */
	private boolean isFirstEnter = true;

	/*------------方法分隔线---------------- */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_regist);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationBarService.sendBroadcast(context);
		// 添加监听
		PushObserverSubject.getInstance().addObserver(this);
		if (isFirstEnter) {
			isFirstEnter = false;
			PushLogoutObserver.getInstance().addObserver(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 移除监听
		PushObserverSubject.getInstance().removeObserver(this);
		PushLogoutObserver.getInstance().removeObserver(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PushObserverSubject.getInstance().removeObserver(this);
	}

	private void initView() {
		btnLeft = (ImageView) findViewById(R.id.btn_left);
		btnRight = (ImageView) findViewById(R.id.btn_right);
		btn_updateDeviceName = (Button) findViewById(R.id.btn_updateDeviceName);
		btnScan = (Button) findViewById(R.id.btn_scan);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		deviceSn = (EditText) findViewById(R.id.et_device_sn);
		deviceName = (EditText) findViewById(R.id.et_device_name);
		btnSbmit = (Button) findViewById(R.id.btn_submit);

		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		tv_device_type = (TextView) findViewById(R.id.tv_device_type);
		btn_manual_add = (TextView) findViewById(R.id.btn_manual_add);
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);

		ll_programme = (LinearLayout) findViewById(R.id.ll_programme);
		btn_programme_set = (Button) findViewById(R.id.btn_programme_set);
		btn_programme_clear = (Button) findViewById(R.id.btn_programme_clear);

		// Button backgrounds depend on the build-wide Constant.APP_VERSION string; only the blue
		// style differs, and every other value gets the gray one.
		if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {// 小卫士
			btnSbmit.setBackgroundResource(R.drawable.button_blue_selector);
			btn_updateDeviceName.setBackgroundResource(R.drawable.button_blue_selector);
		} else {
			btnSbmit.setBackgroundResource(R.drawable.button_gray_white_selector);
			btn_updateDeviceName.setBackgroundResource(R.drawable.button_gray_white_selector);
		}

		// The scan and server-programme buttons are not wired here; initData attaches their
		// listeners only in the mode and for the models that use them.
		btn_manual_add.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnSbmit.setOnClickListener(this);
		btn_updateDeviceName.setOnClickListener(this);

	}

	private void initData() {
		context = this;
		httpService = new ShikeHttpService(context);
		
		otherService = ShiKeService.getInstance(this);
		newShikeHttpService = new NewShikeHttpService(context);
		Bundle extras = getIntent().getExtras();
		// True opens the add form, false opens the details of Constant.selectDevice.
		isAdd = extras.getBoolean("INTENT_ACTION_KEY");
		
		// Defaults for both modes: the server panel is hidden and the share button is invisible
		// until the detail branch enables them.
		ll_programme.setVisibility(View.GONE);
      	btnRight.setVisibility(View.INVISIBLE);

		if (isAdd) {
			tvTitle.setText(R.string.title_device_regist);

			btnRight.setVisibility(View.INVISIBLE);
			btn_updateDeviceName.setVisibility(View.GONE);

			ll_btn.setVisibility(View.VISIBLE);
			ll_type.setVisibility(View.GONE);
			// 扫描设备设置监听
			btnScan.setOnClickListener(this);
		} else {
			// Only an owner may rename, and only an owner of one of the listed models gets the
			// share icon. A non-owner keeps the invisible share button from the defaults above.
			if(Constant.selectDevice.isOwnerDevice()){
				btn_updateDeviceName.setVisibility(View.VISIBLE);
				if("SK9236G".equals(Constant.selectDevice.getDeviceType())
						|| "SK9120G".equals(Constant.selectDevice.getDeviceType())
						|| "SK236G+".equals(Constant.selectDevice.getDeviceType())
						|| "SK8201".equals(Constant.selectDevice.getDeviceType())
						|| "SK9236W".equals(Constant.selectDevice.getDeviceType())
						|| "SK9120W".equals(Constant.selectDevice.getDeviceType())
						|| "SK9236C".equals(Constant.selectDevice.getDeviceType())
						|| "SK9120C".equals(Constant.selectDevice.getDeviceType())
						) {// 增加设备分享功能 
					// 分享给他人
					btnRight.setVisibility(View.VISIBLE);
					btnRight.setImageResource(R.drawable.ic_share_white_24dp);
				} else {
					btnRight.setVisibility(View.INVISIBLE);
				}
			}else{
				btn_updateDeviceName.setVisibility(View.GONE);
			}
			
			ll_type.setVisibility(View.VISIBLE);
			// 设备名称
			String deviceNameStr = null == Constant.selectDevice.getDeviceName() ||
					Constant.selectDevice.getDeviceName().trim().isEmpty() ?Constant.selectDevice.getSn():Constant.selectDevice.getDeviceName();
			// The displayed name falls back to the serial when the stored name is null or blank,
			// e.g. a name of "  " with serial X shows X.
			deviceName.setText(deviceNameStr);
			tv_device_type.setText(Constant.selectDevice.getDeviceType());

			deviceSn.setText(Constant.selectDevice.getSn());
			tvTitle.setText(R.string.title_device_details);

			// Both text fields are locked in detail mode, so the displayed name changes only
			// through the rename dialog and updateDeviceName.
			deviceName.setFocusable(false);
			deviceName.setEnabled(false);
			deviceName.setClickable(false);
			deviceSn.setFocusable(false);
			deviceSn.setEnabled(false);
			deviceSn.setClickable(false);
			// No click listener is ever set on btnScan in this mode; this only disables it and
			// changes its look.
			btnScan.setClickable(false);
			btnScan.setBackgroundResource(R.drawable.list_item_up);
			ll_btn.setVisibility(View.GONE);

			// start 特例处理方案
			if("SK9236G".equals(Constant.selectDevice.getDeviceType())
					|| "SK9120G".equals(Constant.selectDevice.getDeviceType())
					|| "SK236G+".equals(Constant.selectDevice.getDeviceType())
					|| "SK8201".equals(Constant.selectDevice.getDeviceType())
					|| "SK9236W".equals(Constant.selectDevice.getDeviceType())
					|| "SK9120W".equals(Constant.selectDevice.getDeviceType())
					|| "SK9236C".equals(Constant.selectDevice.getDeviceType())
					|| "SK9120C".equals(Constant.selectDevice.getDeviceType())
					) {
				// The server panel uses the same model list as sharing but does not check
				// ownership, so a non-owner of a listed model also sees it.
				btn_programme_set.setOnClickListener(this);
				btn_programme_clear.setOnClickListener(this);
				ll_programme.setVisibility(View.VISIBLE);
			}
			// end 特例处理方案

		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// 返回
			finish();
			break;
		// Repeats the visibility conditions from initData, so the share screen opens only in
		// detail mode, for an owner, and for a listed model.
		case R.id.btn_right:
			// 条件：
			// 1、详情界面
			// 2、主设备
			if(!isAdd && Constant.selectDevice.isOwnerDevice()
					&&(
						"SK9236G".equals(Constant.selectDevice.getDeviceType())
						|| "SK9120G".equals(Constant.selectDevice.getDeviceType())
						|| "SK236G+".equals(Constant.selectDevice.getDeviceType())
						|| "SK8201".equals(Constant.selectDevice.getDeviceType())
						|| "SK9236W".equals(Constant.selectDevice.getDeviceType())
						|| "SK9120W".equals(Constant.selectDevice.getDeviceType())
						|| "SK9236C".equals(Constant.selectDevice.getDeviceType())
						|| "SK9120C".equals(Constant.selectDevice.getDeviceType())
						)
					){
				// 跳动
				Intent intent = new Intent(context, DeviceShareActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
			break;
		case R.id.btn_submit:
			// Submit does nothing in detail mode; registration runs only from the add form.
			if(isAdd){
				registDevice();
			}
			
			break;
		case R.id.btn_updateDeviceName:
			showUpdateDeviceNameDialog();
			break;
		case R.id.btn_scan:
			// 设备扫描
			startToGetCode(203);
			break;
		case R.id.btn_programme_set:
			showSetIPDialog(1);
			break;
		case R.id.btn_programme_clear:
			showSetIPDialog(2);
			break;
		case R.id.btn_manual_add:
			// Replaces this screen with the manual add screen; finish() stops Back from returning
			// to this form.
			Intent intent = new Intent(context, DeviceAddActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 函数功能描述<BR>
	 * @param id:1 设置主机的第二个中心IP
	 *					 2 清除主机的第二个中心IP
	 */
	private void showSetIPDialog(final int id) {
		// id 1 sets the second center IP and id 2 clears it. Any other id shows an empty message,
		// and confirming it does nothing.
		AlertDialog alertDialog = new AlertDialog(context).builder();
		alertDialog.setCancelable(true);
		alertDialog.setTitle("提示");
		String msg = "";
		if(id == 1){
			msg = "是否要将主机的第二个中心IP设到www.center.example？";
		}else if(id == 2){
			msg = "是否要将主机的第二个中心IP清除？";
		}
		alertDialog.setMsg(msg);
		alertDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(id == 1){
					// 服务器2设置
					setServer2();
				}else if(id == 2){
					// 服务器2清除
					clearServer2();
				}
			}
		});
		alertDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		alertDialog.show();
	}

	private void setServer2() {
		// 设置中心2
		HttpUtils.getInstance(context).setServer2(new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
			@Override
			public void onResult(RespBaseInfo t, String resultInfo) {
				if(t.getErrCode() == StatusCode.SC_SUCCESS){
					// 成功
					QrToastUtil.showToast(context, "服务器设置成功");
					Intent intent = new Intent(context, DeviceShareActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
				}
			}
		});
	}
	
	private void clearServer2() {
		// 清除中心2
		HttpUtils.getInstance(context).clearServer2(new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
			@Override
			public void onResult(RespBaseInfo t, String resultInfo) {
				if(t.getErrCode() == StatusCode.SC_SUCCESS){
					QrToastUtil.showToast(context, "服务器清除成功");
				}
			}
		});
	}

	private void showUpdateDeviceNameDialog() {
		// Not cancelable, so only the two buttons close it. The message uses the stored device
		// name, which can be null even when the detail view showed the serial instead.
		final EditZoneDescriptionDialog dialog = new EditZoneDescriptionDialog(context).builder();
		dialog.setTitle("编辑");
		dialog.setTitleVisible(false);
		dialog.setMsg("编辑 “" + Constant.selectDevice.getDeviceName() + "” 设备名称");
		dialog.setHint("");
		dialog.setCancelable(false);

		dialog.setPositiveButton("确定", new EditZoneDescriptionDialog.OnOkClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed only for non-blank input. Blank input keeps it open and
				// shows a toast, so a rename request is never sent with an empty name.
				String cnt = dialog.getEditText().getText().toString().trim();
				if(null != cnt && !cnt.trim().isEmpty()){
					// 修改设备名字
					dialog.getDialog().dismiss();
					updateDeviceName(cnt);
				}else{
					QrToastUtil.showToast(context, "请输入有效内容");
				}
			}
		});

		dialog.setNegativeButton("取消", new EditZoneDescriptionDialog.OnNoClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		dialog.show();
	}
	
	private void updateDeviceName(final String content) {
		// 修改设备名字
		newShikeHttpService.updateDeviceName(Constant.selectDevice.getSn(), content, new HttpRequestCallBack<RespBaseInfo>(context, RespBaseInfo.class) {
			@Override
			public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
				// On success only the text field is changed; Constant.selectDevice keeps its old
				// name, which is what the dialog message and the onFail branch read.
				if(respBaseInfo.getErrCode() == StatusCode.SC_SUCCESS){
					// 修改成功
					deviceName.setText(content);
					QrToastUtil.showToast(context, "更改成功");
				}
			}
			@Override
			public void onFail(int code, String msg) {
				// On failure the field is reset to the stored name and the server's message is
				// toasted.
				deviceName.setText(Constant.selectDevice.getDeviceName());
			    QrToastUtil.showToast(context, msg);
			}
		});
	}

	private void registDevice() {
		// Null means validation failed and getDeviceRegistPamera has already shown the toast.
		DeviceRegistPameraVo deviceRegistPameraVo = getDeviceRegistPamera();
		if (null == deviceRegistPameraVo) {
			return;
		} else {
			// The request is sent only when the local store has no device for the logged-in
			// account with this serial. If it already has one, the method returns without any
			// message.
			if (null == otherService.getDeviceByAccountSn(Constant.appLoginVo.getAccount(), deviceRegistPameraVo.getSn())) {
				// 参数对象RegisterNewDeviceParamVo
				deviceRegistPameraVo.setAccessToken(Constant.ACCESS_TOKEN);
				httpService.registerNewDevice(deviceRegistPameraVo, new QrHttpRequestCallBack(context) {
					@Override
					public void onResult(ResponseBaseVo responseBaseVo, String resultInfo) {
						// On success the server's message is shown and the screen closes.
						// Otherwise the form stays open with its input.
						if (responseBaseVo.getIsSuccess()) {
							QrToastUtil.showToast(context, responseBaseVo.getErrMessage());
							finish();
						}
					}
				});
			}
		}
	}

	private DeviceRegistPameraVo getDeviceRegistPamera() {
		DeviceRegistPameraVo deviceRegistPameraVo = new DeviceRegistPameraVo();
		// Name is checked before serial, so at most one toast appears per attempt.
		// TextUtils.isEmpty tests only null or zero length, so a name of spaces passes untrimmed.
		deviceRegistPameraVo.setRegistType(1);
		String data = deviceName.getText().toString();
		if (TextUtils.isEmpty(data)) {
			QrToastUtil.showToast(context, "请输入设备名");
			deviceRegistPameraVo = null;
		} else {
			deviceRegistPameraVo.setDeviceName(data);
			data = deviceSn.getText().toString();
			if (TextUtils.isEmpty(data)) {
				QrToastUtil.showToast(context, "请输入序列号");
				deviceRegistPameraVo = null;
			} else {
				deviceRegistPameraVo.setSn(data);
			}
		}
		return deviceRegistPameraVo;
	}

	/**
	 * 调用本地相机扫码<BR>
	 *
	 * @param requestCode
	 */
	public void startToGetCode(int requestCode) {
		// 调用本地相机扫码
		android.content.Intent intent = new android.content.Intent(this, QRCaptureActivity.class);
		// The scanner's result comes back to onActivityResult with the given request code.
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 199 from the scanner is read; other codes, including a cancelled scan,
		// are ignored without a message.
		if (requestCode == 203) { // 扫描设备
			if (resultCode == 199) {
				String code = data.getStringExtra("result");
				if (!TextUtils.isEmpty(code)) {
					// Hyphens are removed before the length check, e.g. "ABCD-1234-5678-90"
					// becomes 14 characters and is accepted. Results shorter than 14 or longer
					// than 18 are rejected with a toast.
					code = code.replace("-", "");
					if (code.length() >= 14 && code.length() <= 18) {
						deviceSn.setText(code);
					} else {
						QrToastUtil.showToast(context, "请扫描有效的设备二维码");
					}
				} else {
					QrToastUtil.showToast(context, "扫描设备失败，请重试");
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only delegates to the base class, so Back and every other key behave as in BaseActivity.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void updatePush(String operateAction, ResponseDeviceShiKeVo response) {// 推送通知处理
		// Only the expired and expiring attention actions are handled; any other push action is
		// ignored here.
		if( "NOTIFY_DEV_ATTE_EXPIRED".equals(operateAction)){
			updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED", response);
		} else if( "NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction) ) {
			updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", response);
		}
	}

	@Override
	public void notifyLogout(ResponseDeviceShiKeVo response) {
		// Logout passes no push action; updateTask uses the isLogout flag alone to choose the
		// other-login branch.
		updateTask(true, null, response);
	}

	/**
	 * The work runs in the HandleItem's Upadte callback, which is submitted through HandleUtil;
	 * Get is left empty. The expired action triggers exitOperate, while the expiring action shows
	 * a reminder dialog built from the response's data and serial.
	 */
	private void updateTask(final boolean isLogout, final String pushAction, final ResponseDeviceShiKeVo response) {
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {
			public void Get() {
			}
			public void Upadte() {
				if (isLogout) {
					OtherLoginService.getInstance(context, response);
				} else {
					if( "NOTIFY_DEV_ATTE_EXPIRED".equals(pushAction)) {
						AttentionDeviceExpireService.exitOperate(context, response);
					}  else if( "NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction) ) {
						AttentionDeviceExpireService.showRemindDialog(context, response.getDataVo(), response.getSn(), false);
					}
				}
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
}
