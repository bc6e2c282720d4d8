/*
 * Confirms one device picked from the LAN search and registers it to the account under a name the
 * user types. initSettings reads the model from a serialized intent extra, and the labels show its
 * "groupId-sn" serial. The commit button sends that serial and the name to addSK838Device. A
 * successful add closes this screen and the other screens of the add flow, and failures appear as
 * toasts chosen by error code. Push notices about expiring devices or a login elsewhere go through
 * updateTask, as on the search screen.
 */
package com.dratelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.bean.DeviceBroadModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.MyApplication;
import com.veldetra.qrcode.QRCaptureActivity;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.http.litehttp.HttpUtils;
import com.veldetra.shikealarm.http.litehttp.LiteHttpListener;
import com.veldetra.shikealarm.http.protocol.RespBaseInfo;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.view.materialedittext.MaterialEditText;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.GlobalUtil;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.shikealarm.http.StatusCode;

public class JVDeviceAddActivity extends BaseActivity implements
		IPushObserver, IPushLogoutObserver {

	@ViewInject(R.id.mToolbar)
	private Toolbar mToolbar;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_sn)
	private TextView tv_sn;
	@ViewInject(R.id.et_name)
	private MaterialEditText et_name;
	@ViewInject(R.id.btn_clear)
	private ImageView btn_clear;
	/**
	 * Set once in initSettings and read directly by every later method. Its bindType decides both
	 * what fillValue shows and whether submit acts.
	 */
	private DeviceBroadModel deviceBroadModel;
	@Override
	protected void initSettings() {
		super.initSettings();
		GlobalUtil.setStatusBarTranslucent(context);
		Intent intent = getIntent();
		// initSettings runs before setContentView in BaseActivity.onCreate, so the extra is read
		// before any view is built.
		if (intent.hasExtra("deviceBroadModel")) {
			deviceBroadModel = (DeviceBroadModel) intent.getExtras()
					.getSerializable("deviceBroadModel");
		}
		// Without a model the screen shows a failure toast and asks to finish.
		if (deviceBroadModel == null) {
			QrToastUtil.showToast(context, R.string.data_init_fail);
			finish();
		}

	}

	@Override
	protected int getLayout() {
		return R.layout.activity_jv_device_add;
	}

	@Override
	protected void initViews(final Bundle savedInstanceState) {
		PushObserverSubject.getInstance().addObserver(this);
		PushLogoutObserver.getInstance().addObserver(this);
		mToolbar.setTitle("添加838视频设备");
		mToolbar.setBackgroundColor(GlobalUtil.getColor(context,
				R.color.theme_color));
		mToolbar.setTitleTextColor(GlobalUtil
				.getColor(context, R.color.white));
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		fillValue();
	}


	@Override
	protected void onDestroy() {

		PushObserverSubject.getInstance().removeObserver(this);
		PushLogoutObserver.getInstance().removeObserver(this);
		super.onDestroy();
	}



	private void fillValue() {

		// Only bindType 1 fills the name label, and getValidString gets the serial as its
		// alternative; for example, groupId "G1" and sn 5 give "G1-5". Models from the search
		// screen carry bindType 0, so their label keeps its layout text.
		if(deviceBroadModel.bindType==1){

			tv_name.setText(GlobalUtil.getValidString(deviceBroadModel.alias,
					deviceBroadModel.groupId + "-" + deviceBroadModel.sn,
					true, false));
		}
		tv_sn.setText(deviceBroadModel.groupId + "-" + deviceBroadModel.sn);
	}


	/**
	 * The annotation binds this handler through ViewUtils.inject in BaseActivity.onCreate.
	 */
	@OnClick({ R.id.btn_commit })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_commit:
				submit();
				break;
		}
	}

	private void submit() {
		// Any bindType other than 0 makes commit do nothing.
		if(deviceBroadModel.bindType==0) {
			String deviceName = et_name.getText().toString();
			// A name made only of whitespace counts as empty and only raises a toast. A valid name
			// is sent untrimmed.
			if (deviceName != null && !deviceName.trim().isEmpty()) {
				HttpUtils.getInstance(this.context.getApplicationContext()).addSK838Device(deviceName, deviceBroadModel.groupId + "-" + deviceBroadModel.sn, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
					@Override
					public void onResult(RespBaseInfo t, String resultInfo) {
						// Only SC_SUCCESS acts; any other errCode in a returned result leaves the
						// screen open with no message.
						if (t.getErrCode() == StatusCode.SC_SUCCESS) {
							QrToastUtil.showToast(context, "设备添加成功");
							finish();
							// After this screen finishes, MyApplication is asked to close each
							// other screen of the add flow.
							MyApplication.finishActivity(DeviceSearchActivity.class);
							MyApplication.finishActivity(VideoSerialNumberAddActivity.class);
							MyApplication.finishActivity(VideoDeviceNetworkingActivity.class);
							MyApplication.finishActivity(QRCaptureActivity.class);
						}
					}

					@Override
					public void onFail(int code, String msg) {
						// Two server codes get fixed texts, code -1 is reported as unsupported,
						// and any other code shows the server's msg as it is.
						if (code == StatusCode.SC_REQ_RES_NO_EXIST) {
							QrToastUtil.showToast(context, "请求设备不存在");
						} else if (code == StatusCode.SC_REQ_RESOURCE_OCCUPY) {
							QrToastUtil.showToast(context, "设备已被绑定");
						} else if (code == -1) {
							QrToastUtil.showToast(context, "暂不支持此功能");
						} else {
							QrToastUtil.showToast(context, msg);
						}
					}
				});
			} else {
				QrToastUtil.showToast(context, "请先填写设备名");
			}


		}
	}

	/**
	 * Left empty, so notices delivered while this screen is the current notifier are ignored.
	 */
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void updatePush(String operateAction,
			ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// As on the search screen, only the expiry-warning action leads to a dialog.
		if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction)) {
			updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING",
					responseDeviceShiKeVo);
		}
	}

	/**
	 * 推送-账号在其它机器登录
	 * 
	 */

	@Override
	public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		updateTask(true, null, responseDeviceShiKeVo);
	}

	/**
	 * 具体更新任务，将更新内容定义在HandleCallBack.Upadte()中交给UI主线程执行，调用HandleUtil中的executeHandleItem(handleItem)来触发Upadte()，
	 * 
	 * @param responseDeviceShiKeVo
	 */
	private void updateTask(final boolean isLogout, final String pushAction,
			final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		HandleItem handleItem = new HandleItem();
		handleItem.handleCallBack = new HandleItem.HandleCallBack() {

			@Override
			public void Upadte() {
				// A logout notice wins over any action. The expiry dialog reads its data and sn
				// from responseDeviceShiKeVo.
				if (isLogout) {
					OtherLoginService.getInstance(context,
							responseDeviceShiKeVo);
				} else if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction)) {
					AttentionDeviceExpireService.showRemindDialog(context,
							responseDeviceShiKeVo.getDataVo(),
							responseDeviceShiKeVo.getSn(), false);
				}
			}

			@Override
			public void Get() {

			}
		};
		HandleUtil.getInstance(context).executeHandleItem(handleItem);
	}
}
