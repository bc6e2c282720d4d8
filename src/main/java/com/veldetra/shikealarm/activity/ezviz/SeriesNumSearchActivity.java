/*
 * Both the lookup and the add call the shared SDK on a new thread and return to the UI thread with
 * runOnUiThread. A found device is kept in foundDevice and the next button's text follows its
 * status. Adding needs a verify code: a missing or wrong one opens the VerifyCodeInput dialog,
 * whose six-character answer calls addDevice again. serialNo, veryCode and deviceType start from
 * the scan and are reset once a different serial is searched.
 */
package com.veldetra.shikealarm.activity.ezviz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.MyApplication;
import com.veldetra.qrcode.QRCaptureActivity;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.BaseActivity;
import com.veldetra.util.QrToastUtil;
import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorCode;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalValidate;

/**
 * Looks an EZ device serial up in the EZ cloud (the one scanned, passed as "serialNo" with
 * "veryCode" and "deviceType", or one typed here) and goes on: an online device is added to the
 * account straight away; an offline one goes to the Wi-Fi configuration chain
 * (AutoWifiPrepareStepOneActivity), which adds it once it is online and then finishes this screen.
 */
public class SeriesNumSearchActivity extends BaseActivity {

	@ViewInject(R.id.et_series_serial)
	private EditText et_series_serial;
	@ViewInject(R.id.tv_series_result)
	private TextView tv_series_result;
	@ViewInject(R.id.btn_series_next)
	private Button btn_series_next;

	private Activity context;
	private String serialNo = "";
	private String veryCode = "";
	private String deviceType = "";
	/** The device the last search found, not yet added by anyone; null before a search. */
	private EZDeviceInfo foundDevice;
	/**
	 * True while the verify code dialog is open, so further requests do not open a second one; the
	 * dialog's onDismiss clears it.
	 */
	private boolean isShowCodeInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_ez_series_num_search);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		if (intent.getStringExtra("serialNo") != null) {
			serialNo = intent.getStringExtra("serialNo");
		}
		if (intent.getStringExtra("veryCode") != null) {
			veryCode = intent.getStringExtra("veryCode");
		}
		if (intent.getStringExtra("deviceType") != null) {
			deviceType = intent.getStringExtra("deviceType");
		}
		// A scanned serial is searched at once; otherwise the screen waits for one to be typed.
		if (!serialNo.isEmpty()) {
			et_series_serial.setText(serialNo);
			searchDevice();
		}
	}

	@OnClick({ R.id.btn_finish, R.id.btn_series_search, R.id.btn_series_next })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			finish();
			break;
		case R.id.btn_series_search:
			searchDevice();
			break;
		case R.id.btn_series_next:
			// foundDevice is null before a search and while one runs, and a tap then does nothing.
			if (foundDevice != null) {
				if (foundDevice.getStatus() == 1) {
					addDevice();
				} else {
					goToWifiConfig();
				}
			}
			break;
		default:
			break;
		}
	}

	private void searchDevice() {
		final String serial = et_series_serial.getText().toString().trim();
		try {
			// Throws for an empty or badly formed serial; only the empty case gets its own
			// message.
			new LocalValidate().localValidatSerialNo(serial);
		} catch (BaseException e) {
			if (e.getErrorCode() == LocalValidate.SERIAL_NO_IS_NULL) {
				QrToastUtil.showToast(context, "请输入设备序列号");
			} else {
				QrToastUtil.showToast(context, "序列号格式错误，请输入9位设备序列号");
			}
			return;
		}
		if (!ConnectionDetector.isNetworkAvailable(context)) {
			QrToastUtil.showToast(context, "查询失败，网络不给力");
			return;
		}
		// A serial typed over the scanned one no longer goes with the scanned verify code.
		if (!serial.equals(serialNo)) {
			serialNo = serial;
			veryCode = "";
			deviceType = "";
		}
		// Drops the old result and hides the button, so it cannot act on a stale device while this
		// lookup runs.
		foundDevice = null;
		btn_series_next.setVisibility(View.GONE);
		tv_series_result.setText("正在查询设备…");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final EZDeviceInfo device = MyApplication.getOpenSDK().probeDeviceInfo(serial);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showDevice(device);
						}
					});
				} catch (final BaseException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On error foundDevice stays null and the button hidden, so only a new
							// search can go on.
							tv_series_result.setText(errorText(e.getErrorCode()));
						}
					});
				}
			}
		}).start();
	}

	private void showDevice(EZDeviceInfo device) {
		foundDevice = device;
		if (device.getStatus() == 1) {
			tv_series_result.setText("设备在线：" + device.getDeviceSerial() + "\n可直接添加至您的萤石云账户");
			btn_series_next.setText("添加设备");
		} else {
			tv_series_result.setText("设备不在线：" + device.getDeviceSerial() + "\n请先为设备配置WIFI网络");
			btn_series_next.setText("配置WIFI并添加");
		}
		btn_series_next.setVisibility(View.VISIBLE);
	}

	/**
	 * Shared by lookup and add errors; an unlisted code is shown with its number.
	 */
	private String errorText(int errorCode) {
		switch (errorCode) {
		case ErrorCode.ERROR_ADDED_BY_SELF_ONLINE:
			return "设备在线，您已经添加过该设备，无需重复添加";
		case ErrorCode.ERROR_ADDED_BY_OTHER_ONLINE:
			return "设备在线，该设备已被他人添加";
		case ErrorCode.ERROR_ADDED_BY_OTHER_OFFLINE:
			return "设备不在线，该设备已被他人添加";
		case ErrorCode.ERROR_ADDED_BY_SELF_OFFLINE:
			return "设备不在线，您已经添加过该设备，无需重复添加";
		case ErrorCode.ERROR_DEVICE_NOT_EXIST:
			return "设备不存在，请确认序列号是否正确";
		case ErrorCode.ERROR_TOKEN_INVALID:
			return "萤石账户授权已失效，请重新登录萤石云账户";
		default:
			return "查询失败，请重试(" + errorCode + ")";
		}
	}

	/** The offline device joins Wi-Fi first; the chain adds it and finishes this screen. */
	private void goToWifiConfig() {
		Intent intent = new Intent(context, AutoWifiPrepareStepOneActivity.class);
		intent.putExtra("serialNo", serialNo);
		intent.putExtra("veryCode", veryCode);
		intent.putExtra("isSupportWifi", true);
		intent.putExtra("isSupportNetWork", true);
		intent.putExtra("deviceType", deviceType);
		intent.putExtra("isAddDevice", true);
		// SINGLE_TOP reuses the step-one screen if it is already on top of the task instead of
		// starting another.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	private void addDevice() {
		// A missing code, none scanned or cleared after a wrong one, is asked for first; the
		// dialog's answer calls back into this method.
		if (veryCode == null || veryCode.isEmpty()) {
			showInputVeryCodeDialog();
			return;
		}
		// Disabled while the request runs so more taps cannot send another add; it is enabled
		// again before the result is handled.
		btn_series_next.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays 0 when addDevice throws nothing, which onAddResult reads as success.
				int errorCode = 0;
				try {
					MyApplication.getOpenSDK().addDevice(serialNo, veryCode);
				} catch (BaseException e) {
					errorCode = e.getErrorCode();
				}
				final int result = errorCode;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btn_series_next.setEnabled(true);
						onAddResult(result);
					}
				});
			}
		}).start();
	}

	private void onAddResult(int errorCode) {
		switch (errorCode) {
		case 0:
			QrToastUtil.showToast(context, "设备添加成功");
			finish();
			// Also closes any open QRCaptureActivity through MyApplication.
			MyApplication.finishActivity(QRCaptureActivity.class);
			break;
		case ErrorCode.ERROR_VERIFY_CODE_WRONG_ADD:
			// The wrong code is forgotten before asking again, so a dismissed dialog leaves the
			// next add asking for a code once more.
			veryCode = "";
			QrToastUtil.showToast(context, "您输入的验证码不正确，请重新输入");
			showInputVeryCodeDialog();
			break;
		case ErrorCode.ERROR_ADDED_DEVICE_OFFLINE:
			// Handled like success: the add went through but the device is offline, so both
			// screens close.
			QrToastUtil.showToast(context, "添加成功，设备不在线，请配置设备wifi网络");
			finish();
			MyApplication.finishActivity(QRCaptureActivity.class);
			break;
		default:
			QrToastUtil.showToast(context, errorText(errorCode));
			break;
		}
	}

	private void showInputVeryCodeDialog() {
		if (isShowCodeInput) {
			return;
		}
		isShowCodeInput = true;
		VerifyCodeInput.VerifyCodeInputDialog(this, new VerifyCodeInput.VerifyCodeInputListener() {
			@Override
			public void onInputVerifyCode(String vCode) {
				// Only six characters after trimming are accepted; anything else toasts and leaves
				// veryCode as it was.
				if (vCode != null && vCode.trim().length() == 6) {
					veryCode = vCode.trim();
					addDevice();
				} else {
					QrToastUtil.showToast(context, "验证码格式错误，请重新输入");
				}
			}

			@Override
			public void onDismiss() {
				isShowCodeInput = false;
			}
		}).show();
	}
}
