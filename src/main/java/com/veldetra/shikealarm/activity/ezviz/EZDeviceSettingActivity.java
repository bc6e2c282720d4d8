/*
 * Fills three labels from the EZDeviceInfo parcelable of the launching intent, and the finish
 * button closes the screen.
 */
package com.veldetra.shikealarm.activity.ezviz;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.BaseActivity;
import com.veldetra.util.QrToastUtil;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * Shows the EZ device of the extra "com.videogo.EXTRA_DEVICE_INFO": its name, serial and whether it
 * is online.
 */
public class EZDeviceSettingActivity extends BaseActivity {

	@ViewInject(R.id.tv_ezset_name)
	private TextView tv_ezset_name;
	@ViewInject(R.id.tv_ezset_serial)
	private TextView tv_ezset_serial;
	@ViewInject(R.id.tv_ezset_status)
	private TextView tv_ezset_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ez_device_setting);
		// Binds the @ViewInject fields and the @OnClick handler; setContentView must come first so
		// the views exist.
		ViewUtils.inject(this);

		EZDeviceInfo deviceInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");
		// Without the extra the screen toasts and closes, and return keeps the labels from being
		// touched.
		if (deviceInfo == null) {
			QrToastUtil.showToast(this, "数据初始化失败");
			finish();
			return;
		}
		tv_ezset_name.setText("设备名称：" + deviceInfo.getDeviceName());
		tv_ezset_serial.setText("设备序列号：" + deviceInfo.getDeviceSerial());
		// Only status 1 counts as online; every other value shows as offline, each case with its
		// own text colour.
		if (deviceInfo.getStatus() == 1) {
			tv_ezset_status.setText("设备状态：在线");
			tv_ezset_status.setTextColor(Color.parseColor("#52ace5"));
		} else {
			tv_ezset_status.setText("设备状态：离线");
			tv_ezset_status.setTextColor(Color.parseColor("#ababab"));
		}
	}

	@OnClick({ R.id.btn_finish })
	public void onClick(View v) {
		finish();
	}
}
