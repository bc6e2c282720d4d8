/*
 * Shows a system settings screen where the user picks a text size, toggles alarm vibration, alarm
 * sound, arm sound and video decode mode, sets the alarm ring time, and opens the float-window
 * permission screen. Each choice is written to storage as soon as it changes: text size and
 * switches through QrSharedUtil, ring minutes through SPUtil under
 * settings_parameter/alarm_voice_time. initView reads those values back to set the widgets. Push
 * events are observed only between onResume and onPause. The logout observer is added on the first
 * resume and kept until onDestroy, and both event kinds go through updateTask.
 */
package com.veldetra.shikealarm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.view.quantityview.QuantityView;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrSharedUtil;
import com.veldetra.util.SPUtil;
import com.veldetra.view.dialog.ios.ActionSheetDialog;

public class SystemSetting extends BaseActivity implements View.OnClickListener,
		IPushObserver, IPushLogoutObserver,QuantityView.OnQuantityClickListener,QuantityView.OnQuantityChangeListener {

	private TextView textSize;
	private TextView tvTitle;
	private ImageView btnLeft;
	private ImageView btnRight;
	private RelativeLayout toolitem;
	
	private Context context;
	private SwitchCompat sbVibrator;
	private SwitchCompat sbSound;
	private SwitchCompat sbArmSound;
	private RelativeLayout btn_float_window;
	
	private QuantityView mQuantityView;//报警铃声时长控件
	/**
	 * Holds the labels "1分钟" through "60分钟", filled in initView and shown as the items of the
	 * ring-time sheet.
	 */
	private String[] times = new String[60];

	private SwitchCompat sbDecode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}
	/**
	 * Guards the one-time logout registration, since onResume runs on every return to the
	 * foreground and would otherwise add the observer again each time.
	 */
	private boolean isFirstEnter=true;
	@Override
	protected void onResume() {
		super.onResume();
		NotificationBarService.sendBroadcast(context);
		// Added again on each resume because onPause removes it, so expiry pushes reach this
		// screen only while it is visible.
		PushObserverSubject.getInstance().addObserver(this);
		if(isFirstEnter){
		    isFirstEnter=false;
			PushLogoutObserver.getInstance().addObserver(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PushObserverSubject.getInstance().removeObserver(this);
		PushLogoutObserver.getInstance().removeObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the push observer is dropped here; the logout observer stays registered until
		// onDestroy.
		PushObserverSubject.getInstance().removeObserver(this);
	}

	private void initView() {
		context = this;
		btnLeft = (ImageView) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		btnRight = (ImageView) findViewById(R.id.btn_right);
		btnRight.setImageResource(R.drawable.list_item_up);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		toolitem = (RelativeLayout) findViewById(R.id.toolitem);
		btn_float_window=(RelativeLayout) findViewById(R.id.btn_float_window);
		mQuantityView=(QuantityView) findViewById(R.id.mQuantityView);
		tvTitle.setText("系统设置");
		toolitem.setOnClickListener(this);
		textSize = (TextView) findViewById(R.id.textSize);
		// 初始化时间
		for (int i = 0; i < times.length; i++) {
			// Index i gets label i+1, e.g. times[0] = "1分钟" and times[59] = "60分钟".
			times[i] = (i + 1) + "分钟";
		}

		// Maps a stored size of 10, 14 or 18 to the small, medium or large label; any other stored
		// value shows medium and saves 14 so later reads agree.
		switch (QrSharedUtil.getInt(context, "TEXT_SIZE")) {
		case 10:
			textSize.setText("小号");
			break;
		case 14:
			textSize.setText("中号");
			break;
		case 18:
			textSize.setText("大号");
			break;
		default:
			textSize.setText("中号");
			QrSharedUtil.putInt(context, "TEXT_SIZE", 14);
			break;
		}
		btn_float_window.setOnClickListener(this);
		
		sbVibrator = (SwitchCompat) findViewById(R.id.sb_vibrator);
		sbSound = (SwitchCompat) findViewById(R.id.sb_sound);
		sbArmSound = (SwitchCompat) findViewById(R.id.sb_arm_sound);

		sbDecode = (SwitchCompat) findViewById(R.id.sb_decode);
		
		mQuantityView.setOnQuantityClickListener(this);
		mQuantityView.setOnQuantityChangeListener(this);
		
		// The ids 1 to 4 tell the shared listener which preference key to write.
		sbVibrator.setOnCheckedChangeListener(new MyOnCheckedChangeListener(1));
		sbSound.setOnCheckedChangeListener(new MyOnCheckedChangeListener(2));
		sbArmSound.setOnCheckedChangeListener(new MyOnCheckedChangeListener(3));

		sbDecode.setOnCheckedChangeListener(new MyOnCheckedChangeListener(4));

		
		//默认为3
		mQuantityView.setQuantity((Integer)(SPUtil.getParam(context,"settings_parameter","alarm_voice_time",3)));
		
		// The listeners are attached above, so if setChecked changes a switch's state the listener
		// writes that same value back. The defaults are on for the three alarm switches and off
		// for decode.
		sbVibrator.setChecked(QrSharedUtil.getBoolean(context, "ALARM_VIBRATOR", true));
		sbSound.setChecked(QrSharedUtil.getBoolean(context,"ALARM_SOUND", true));
		sbArmSound.setChecked(QrSharedUtil.getBoolean(context,"ARM_SOUND", true));
		sbDecode.setChecked(QrSharedUtil.getBoolean(context,"VIDEO_DECODE_MODE", false));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		// 弹出字体大小选择框
		case R.id.toolitem:
			// The sheet can't be dismissed by cancel or an outside touch; each item updates the
			// label and stores 18, 14 or 10, the sizes the switch in initView recognises.
			new ActionSheetDialog(this).builder().setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("大号", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							textSize.setText("大号");
							QrSharedUtil.putInt(context, "TEXT_SIZE", 18);
						}
					}).addSheetItem("中号", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							textSize.setText("中号");
							QrSharedUtil.putInt(context, "TEXT_SIZE", 14);
						}
					}).addSheetItem("小号", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							textSize.setText("小号");
							QrSharedUtil.putInt(context, "TEXT_SIZE", 10);
						}
					}).show();

			break;
			case R.id.btn_float_window:
				startActivity(new Intent(context, SettingsFloatWindowActivity.class));
				break;

		default:
			break;
		}
	}

	@Override
	public void updatePush(String operateAction,
			ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction)) {
			updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", responseDeviceShiKeVo);
		}
	}

	@Override
	public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		updateTask(true, null, responseDeviceShiKeVo);
	}
	/**
	 * Wraps the push or logout handling in a HandleItem for HandleUtil; Upadte shows the expiry
	 * reminder or runs the other-login handling.
	 */
	private void updateTask(final boolean isLogout,final String pushAction,final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {

			@Override
			public void Upadte() {
				if(isLogout) {
					OtherLoginService.getInstance(context, responseDeviceShiKeVo);
				} else {
					if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction)) {
						AttentionDeviceExpireService
								.showRemindDialog(context,
										responseDeviceShiKeVo.getDataVo(),
										responseDeviceShiKeVo.getSn(),false);
					}
				}
			}

			@Override
			public void Get() {
			}

		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Adds no key handling of its own and only delegates to the base activity.
		return super.onKeyDown(keyCode, event);
		
	}

	/**
	 * Shared by the four switches; the id given at construction picks the key, and any other id
	 * writes nothing.
	 */
	private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		
		private int id;
		public MyOnCheckedChangeListener(int id){
			this.id=id;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(id==1){
				QrSharedUtil.putBoolean(context, "ALARM_VIBRATOR", isChecked);
			}else if(id==2){
				QrSharedUtil.putBoolean(context, "ALARM_SOUND", isChecked);
			}else if(id==3){
				QrSharedUtil.putBoolean(context, "ARM_SOUND", isChecked);
			}
			else if (id == 4) {
				QrSharedUtil.putBoolean(context, "VIDEO_DECODE_MODE", isChecked);
			}
		}
		
	}
	/**
	 * 选择时长对话框
	 */
	private void showSelectedDialog() {
		ActionSheetDialog sheetDialog = new ActionSheetDialog(context)
				.builder().setTitle("报警响铃时长")
				.setTitleTextColor(Color.parseColor("#666666"))
				.setTitleTextSize(15).setCancelable(true);

		// Adds one sheet item per entry in times, 60 in all.
		for (int i = 0; i < times.length; i++) {
			sheetDialog.addSheetItem(times[i].trim(),
					ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// Passes the dialog's which value unchanged as the new quantity.
							mQuantityView.setQuantity(which);
						}
					});
		}
		sheetDialog.show();
	}

	@Override
	public void onQuantityChanged(int newQuantity,boolean isExteriorInput) {
		// Persists each new value; isExteriorInput is not checked, so typed changes and button
		// changes are saved alike.
		SPUtil.setParam(context,"settings_parameter","alarm_voice_time",newQuantity);
	}

	@Override
	public void onQuantityClick() {
		// Tapping the quantity opens the ring-time sheet built in showSelectedDialog.
		showSelectedDialog();
	}
	
}
