/*
 * Shows the live status of one alarm device, received as a serialized DeviceVo extra, and lets the
 * user send control commands to it. onCreate injects the views and calls initViews, which reads
 * the extra, registers with both push subjects, wires the menu grid and paints the first state
 * through fillValue and refreshStatus. A menu tap either opens another screen or goes through
 * showOpDialog to httpPost, which sends an action string through ShikeHttpService. Push updates
 * write new values into the shared deviceVo and call refreshStatus again, and onDestroy removes
 * both observer registrations.
 */
package com.veldetra.shikealarm.activity.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qr.xutils.http.QrHttpRequestCallBack;
import com.veldetra.global.Constant;
import com.veldetra.http.vo.ResponseBaseVo;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.BaseActivity;
import com.veldetra.shikealarm.adapter.MenuAdapter;
import com.veldetra.shikealarm.service.InitMenus;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.service.ShikeHttpService;
import com.veldetra.shikealarm.view.MyCircleView;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.shikealarm.vo.MenuMode;
import com.veldetra.shikealarm.vo.http.DeviceType;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.veldetra.shikealarm.vo.http.RelayCtrlVo;
import com.veldetra.shikealarm.vo.http.RequestDeviceShiKeVo;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.shikealarm.vo.http.StatusResultVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrJsonUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.dialog.ios.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both observer interfaces so the singleton subjects can deliver status pushes to
 * updatePush and logout pushes to notifyLogout.
 */
public class DeviceCtrlActivity extends BaseActivity implements IPushObserver, IPushLogoutObserver {

	@ViewInject(R.id.iv_online) private ImageView iv_online;

	@ViewInject(R.id.tv_online) private TextView tv_online;

	@ViewInject(R.id.iv_ac) private ImageView iv_ac;

	@ViewInject(R.id.tv_ac) private TextView tv_ac;

	@ViewInject(R.id.iv_arm_status) private ImageView iv_arm_status;

	@ViewInject(R.id.tv_arm_status) private TextView tv_arm_status;

	@ViewInject(R.id.mCircleView) private MyCircleView mCircleView;

	@ViewInject(R.id.mGridView) private GridView mGridView;

	@ViewInject(R.id.tv_title) private TextView tv_title;

	@ViewInject(R.id.rl_root) private RelativeLayout rl_root;

	@ViewInject(R.id.rl_bottom) private RelativeLayout rl_bottom;

	@ViewInject(R.id.ll_video) private LinearLayout ll_video;

	private Context context;

	private MenuAdapter adapter;

	private List<MenuMode> modes = new ArrayList<MenuMode>();

	/**
	 * Shared state: the click handlers read it, updatePush writes into it, and refreshStatus
	 * paints the screen from it.
	 */
	private DeviceVo deviceVo = null;

	/**
	 * Stays 0 until the first global layout of rl_bottom, so any menu refresh before that passes a
	 * height of 0 to the adapter.
	 */
	private int bottomLayoutHeigth;

	/**
	 * Makes the menu build and the layout listener in onResume happen only on the first resume,
	 * not on every return to this screen.
	 */
	private boolean isFirst = true;

	private ShikeHttpService httpService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status bar is requested only on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			if (window != null) {
				window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
		setContentView(R.layout.activity_device_ctrl);
		// Injection must come after setContentView so the @ViewInject fields can be found, and
		// before initViews, which uses them.
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		context = this;
		// Both registrations are undone in onDestroy.
		PushObserverSubject.getInstance().addObserver(this);
		PushLogoutObserver.getInstance().addObserver(this);
		httpService = new ShikeHttpService(context);
		Intent intent = getIntent();
		// Without extras there is no device to show, so the screen closes after a toast.
		if (intent == null || intent.getExtras() == null) {
			QrToastUtil.showToast(context, "数据初始化失败");
			finish();
			return;
		} else {
			deviceVo = (DeviceVo) intent.getExtras().getSerializable("DeviceVo");
			if (deviceVo == null) {
				QrToastUtil.showToast(context, "数据初始化失败");
				finish();
			} else {
				adapter = new MenuAdapter(context, mGridView);
				mGridView.setAdapter(adapter);
				mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The offline check comes before the menu lookup, so no item reacts while
						// the device is offline.
						if (!deviceVo.isOnline()) {
							QrToastUtil.showToast(context, "设备离线");
							return;
						}
						// Position indexes modes, the same list that is handed to the adapter, so
						// both must stay in step.
						MenuMode menu = modes.get(position);
						if (!menu.isEnable()) {
							QrToastUtil.showToast(context, menu.getErrorInfo());
							return;
						}
						if ("布防".equals(menu.getName())) {
							// Arming asks for confirmation only when defenceState is not already
							// 1. Disarming always asks.
							if (deviceVo.getDefenceState() != 1) {
								showOpDialog("布防");
							}
						} else if ("撤防".equals(menu.getName())) {
							showOpDialog("撤防");
						} else if ("半布防".equals(menu.getName())) {
							// Half arming is skipped when defenceState is already 3.
							if (deviceVo.getDefenceState() != 3) {
								showOpDialog("半布防");
							}
						} else if ("防区布防".equals(menu.getName())) {
							// Both zone and partition items open ArmListActivity, and no DeviceVo
							// extra is put on the intent.
							Intent it = new Intent(context, ArmListActivity.class);
							it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							context.startActivity(it);
						} else if ("分区布防".equals(menu.getName())) {
							Intent it = new Intent(context, ArmListActivity.class);
							it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							context.startActivity(it);
						} else if ("解除警号".equals(menu.getName())) {
							showOpDialog("解除警号");
						} else if ("开锁".equals(menu.getName())) {
							showOpDialog("开锁");
						} else if ("刷新".equals(menu.getName())) {
							// Refresh sends SEARCH_STATUS at once, with no confirmation dialog.
							httpPost("SEARCH_STATUS", false);
						}
					}
				});
				fillValue();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the menus are rebuilt from the current deviceVo before layout gives
		// the real height.
		if (isFirst) {
			isFirst = false;
			modes.clear();
			modes.addAll(InitMenus.getMenus(context, deviceVo));
			// Menu cell size depends on the bottom area height, known only after layout
			rl_bottom.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						bottomLayoutHeigth = rl_bottom.getHeight();
						adapter.notifyDataSetChanged(modes, bottomLayoutHeigth);
						// Removing the listener makes the sizing run once. Otherwise it would fire
						// on every layout pass.
						rl_bottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the singletons from holding and calling a destroyed activity.
		PushObserverSubject.getInstance().removeObserver(this);
		PushLogoutObserver.getInstance().removeObserver(this);
		super.onDestroy();
	}

	private void fillValue() {
		// The title falls back to the serial number when the name is null or only whitespace.
		tv_title.setText((deviceVo.getDeviceName() == null || deviceVo.getDeviceName().trim()
			.isEmpty()) ? deviceVo.getSn() : deviceVo.getDeviceName());
		refreshStatus();
	}

	private void refreshStatus() {
		// The video entry is visible only for device types that DeviceType.checkIsVideo accepts.
		if (DeviceType.checkIsVideo(deviceVo.getDeviceType())) {
			ll_video.setVisibility(View.VISIBLE);
		} else {
			ll_video.setVisibility(View.GONE);
		}

		if (deviceVo.isOnline()) {
			iv_online.setImageResource(R.drawable.ic_device_online);
			tv_online.setText("设备在线");
			// A powerState of 0 means mains power is normal, and any other value shows the
			// power-off icon and text.
			if (deviceVo.getPowerState() == 0) {
				iv_ac.setImageResource(R.drawable.ic_electricity_on);
				tv_ac.setText("市电正常");
			} else {
				iv_ac.setImageResource(R.drawable.ic_electricity_off);
				tv_ac.setText("市电断电");
			}

			// defenceState 1, 2 and 3 pick the arm, disarm and half-arm colours. Every other value
			// falls to the unknown style.
			if (deviceVo.getDefenceState() == 1) {
				iv_arm_status.setImageResource(R.drawable.ic_arm);
				iv_arm_status.setColorFilter(context.getResources().getColor(R.color.bg_color_arm));
				tv_arm_status.setText("设备布防");
				tv_arm_status.setTextColor(context.getResources().getColor(R.color.bg_color_arm));
				rl_root.setBackgroundColor(context.getResources().getColor(R.color.bg_color_arm));
			} else if (deviceVo.getDefenceState() == 2) {
				iv_arm_status.setImageResource(R.drawable.ic_disarm);
				iv_arm_status.setColorFilter(context.getResources().getColor(
					R.color.bg_color_disalarm));
				tv_arm_status.setText("设备撤防");
				tv_arm_status.setTextColor(context.getResources().getColor(
					R.color.bg_color_disalarm));
				rl_root.setBackgroundColor(context.getResources().getColor(
					R.color.bg_color_disalarm));
			} else if (deviceVo.getDefenceState() == 3) {
				iv_arm_status.setImageResource(R.drawable.ic_half_arm);
				iv_arm_status.setColorFilter(context.getResources().getColor(
					R.color.bg_color_half_armed));
				// With state 3 the label depends on the device type. If no type check matches, the
				// previous text stays on screen.
				if (DeviceType.checkIsHalfArm(deviceVo.getDeviceType())) {
					tv_arm_status.setText("设备半布防");
				} else if (DeviceType.checkIsZoneArm(deviceVo.getDeviceType())) {
					tv_arm_status.setText("设备防区布防");
				} else if (DeviceType.checkIsPartitionArm(deviceVo.getDeviceType())) {
					tv_arm_status.setText("设备分区布防");
				}
				tv_arm_status.setTextColor(context.getResources().getColor(
					R.color.bg_color_half_armed));
				rl_root.setBackgroundColor(context.getResources().getColor(
					R.color.bg_color_half_armed));
			} else {
				iv_arm_status.setImageResource(R.drawable.ic_arm_unknow);
				iv_arm_status.setColorFilter(context.getResources().getColor(
					R.color.bg_color_unknow));
				tv_arm_status.setText("未知布撤防");
				tv_arm_status.setTextColor(context.getResources().getColor(R.color.bg_color_unknow));
				rl_root.setBackgroundColor(context.getResources().getColor(R.color.bg_color_unknow));
			}
			// Menus are rebuilt only while online, because InitMenus derives them from the device
			// state. The offline branch leaves the old menu list in place.
			modes.clear();
			modes.addAll(InitMenus.getMenus(context, deviceVo));
			adapter.notifyDataSetChanged(modes, bottomLayoutHeigth);
		} else {
			iv_online.setImageResource(R.drawable.ic_device_offline);
			tv_online.setText("设备离线");
			iv_ac.setImageResource(R.drawable.ic_electricity_unknow);
			tv_ac.setText("交流电未知");
			iv_arm_status.setImageResource(R.drawable.ic_arm_unknow);
			iv_arm_status.setColorFilter(context.getResources().getColor(R.color.bg_color_unknow));
			tv_arm_status.setText("未知布撤防");
			tv_arm_status.setTextColor(context.getResources().getColor(R.color.bg_color_unknow));
			rl_root.setBackgroundColor(context.getResources().getColor(R.color.bg_color_unknow));
		}
	}

	private void showOpDialog(final String key) {
		AlertDialog dialog = new AlertDialog(context).builder();
		dialog.setTitle(key);
		dialog.setMsg("确认发送," + key + "?");
		// The confirm button style depends on Constant.APP_VERSION.
		if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {
			dialog.setPosBackgroundResource(R.drawable.button_blue_selector);
		} else {
			dialog.setPosBackgroundResource(R.drawable.button_gray_white_selector);
		}
		dialog.setPositiveButton("确认", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Maps the menu name to a server action. Only the unlock action passes true, which
				// adds the relay payload.
				if ("布防".equals(key)) {
					httpPost("SET_DEFENCE", false);
				} else if ("撤防".equals(key)) {
					httpPost("SET_UN_DEFENCE", false);
				} else if ("半布防".equals(key)) {
					httpPost("SET_HOME_DEFENCE", false);
				} else if ("开锁".equals(key)) {
					httpPost("SET_RELAY", true);
				} else if ("解除警号".equals(key)) {
					httpPost("SET_RECOVER_ALARM", false);
				}
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		dialog.show();
	}

	/**
	 * Builds a request for the device's serial number with the global access token and shows a
	 * progress dialog. The callback then reports the result.
	 */
	private void httpPost(final String requestAction, boolean unlock) {
		RequestDeviceShiKeVo protocolShiKeReq = new RequestDeviceShiKeVo(deviceVo.getSn(), null);
		MyProgressDialog.showProgressDialog(context, "正在玩命加载中,请稍后…");
		protocolShiKeReq.setAccessToken(Constant.ACCESS_TOKEN);
		// Unlock sends relay index 1 with state true, serialized to JSON as dataVo.
		if (unlock) {
			RelayCtrlVo ctrlVo = new RelayCtrlVo();
			ctrlVo.setIndex(1);
			ctrlVo.setState(true);
			protocolShiKeReq.setDataVo(QrJsonUtil.toJson(ctrlVo));
		}
		QrHttpRequestCallBack qrHttpRequestCallBack = new QrHttpRequestCallBack(context) {

			@Override
			public void onResult(ResponseBaseVo responseBaseVo, String resultInfo) {
				// A toast appears only on success and shows the response's errMessage field. A
				// failure shows nothing here.
				if (responseBaseVo.getIsSuccess()) {
					QrToastUtil.showToast(context, responseBaseVo.getErrMessage());
				}
			}
		};
		// requestAction chooses the server operation, for example SET_DEFENCE or SEARCH_STATUS.
		httpService.getCustom(protocolShiKeReq, qrHttpRequestCallBack, requestAction);
	}

	/**
	 * History and video screens receive the same DeviceVo object, sent as an extra.
	 */
	@OnClick({ R.id.btn_finish, R.id.rl_record, R.id.ll_look_video })
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_finish:
				finish();
				break;
			case R.id.rl_record:
				Intent intent = new Intent(context, HistoryRecordActivity.class);
				intent.putExtra("DeviceVo", deviceVo);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case R.id.ll_look_video:
				Intent it = new Intent(context, VideoActivity.class);
				it.putExtra("DeviceVo", deviceVo);
				it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
				break;
			default:
				break;
		}
	}

	@Override
	public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Logout pushes are handed to OtherLoginService together with the push response.
		OtherLoginService.getInstance(context, responseDeviceShiKeVo);

	}

	@Override
	public void updatePush(final String operateAction, final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {
			@Override
			public void Get() {

			}

			@Override
			public void Upadte() {
				// NOTIFY_STATUS carries a JSON StatusResultVo in dataVo. An empty payload or a
				// failed parse leaves deviceVo and the screen unchanged.
				if ("NOTIFY_STATUS".equals(operateAction)) {
					if (!TextUtils.isEmpty(responseDeviceShiKeVo.getDataVo())) {
						StatusResultVo statusResultVo =
							QrJsonUtil.fromJson(responseDeviceShiKeVo.getDataVo(),
								StatusResultVo.class);
						if (statusResultVo != null) {
							// Online, defence, horn, power and relay state are copied into
							// deviceVo first, so refreshStatus and later menu taps see the new
							// values.
							deviceVo.setOnline(statusResultVo.isOnline());
							deviceVo.setDefenceState(statusResultVo.getDefenceState());
							deviceVo.setHornState(statusResultVo.getHornState());
							deviceVo.setPowerState(statusResultVo.getPowerState());
							deviceVo.setRelayState(statusResultVo.getRelayState());
							refreshStatus();
						}
					}
				} else if ("NOTIFY_DEFENCE_STATUS".equals(operateAction)) {
					// NOTIFY_DEFENCE_STATUS copies no fields. It only repaints from the values
					// deviceVo already holds.
					refreshStatus();
				}
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
}
