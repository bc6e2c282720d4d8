/*
 * Hosts the main device screen: a drawer layout whose content frame holds a DeviceListFragment and
 * whose left drawer holds a MainLeftFragment, with the right drawer removed. Creation builds the
 * views and registers an update check. Every resume sends a broadcast through
 * NotificationBarService, registers this activity once as a logout observer, and checks the EZ
 * access token to either prompt for authorization or hide the EZ UI. Logout pushes are routed
 * through HandleUtil to OtherLoginService.
 */
package com.veldetra.shikealarm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.veldetra.global.MyApplication;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.ezviz.ActivityUtils;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikealarm.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrSharedUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.dialog.ios.AlertDialog;
import com.videogo.openapi.bean.EZAccessToken;

public class DeviceListActivity extends BaseActivity implements
		IPushLogoutObserver {

	private DrawerLayout drawerLayout;
	private RelativeLayout left_layout;
	private RelativeLayout right_layout;
	private DeviceListFragment deviceListFragment;
	private MainLeftFragment leftFragment;
	private Context context;
	/**
	 * Time of the last back press in milliseconds; starting at 0 makes the first press always show
	 * the hint.
	 */
	private long exitTime = 0;
	/**
	 * Keeps repeated onResume calls from adding this observer more than once; onDestroy removes
	 * it.
	 */
	private boolean isFirstEnter = true;// 判断是否第一次进入界面
	/**
	 * Holds the latest auth dialog so a new one is skipped while it is still showing.
	 */
	private MaterialDialog dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sliding_menu_content);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the observer singleton stops calling this activity after it is destroyed.
		PushLogoutObserver.getInstance().removeObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationBarService.sendBroadcast(context);
		if (isFirstEnter) {
			isFirstEnter = false;
			// 添加注销信息推送观察者
			PushLogoutObserver.getInstance().addObserver(this);
		}
		if (MyApplication.isShowEZDevice) {
			EZAccessToken token = MyApplication.getOpenSDK().getEZAccessToken();
			// A null token, a null string, or a blank string all count as no token, which gives
			// variant 1.
			if (token == null || token.getAccessToken() == null
					|| token.getAccessToken().trim().isEmpty()) {
				showHaikAuthDialog(1);
			} else {
				// Checked only when a token exists; any other expire value shows no dialog.
				if (token.getExpire() == 110003) {
					showHaikAuthDialog(2);
				}
			}
			// Runs whether or not a dialog was shown.
			deviceListFragment.updateEZStatusUI();
		} else {
			deviceListFragment.hideEZUI();
		}
	}

	/**
	 * 与海康萤石云访问令牌不可用使用，显示授权Dialog
	 * </p>
	 * id 1：没有AccessToken，应该进行授权，2：AccessToken过期， 进行重新登陆萤石云账号
	 */
	private void showHaikAuthDialog(final int id) {
		// onResume calls this on every return to the screen, so this check keeps dialogs from
		// stacking.
		if (dialog != null && dialog.isShowing())
			return;

		// Defaults to true. Only the negative button stores false, which stops the dialog for
		// good. The positive button leaves it true, so the dialog comes back on later resumes
		// while the token is still missing.
		boolean isShow = QrSharedUtil.getBoolean(context,
				"isShowHaikAuthDialog", true);

		if (!isShow) {
			return;
		}
		dialog = new MaterialDialog.Builder(context).title("提示")
				.content("您尚未登录海康萤石云账户进行授权，授权后可使用萤石云设备")
				.cancelable(false)
				.positiveText("取得授权")
				.negativeText("暂不使用")
				.onPositive(new MaterialDialog.SingleButtonCallback() {

					@Override
					public void onClick(MaterialDialog dialog,
							DialogAction which) {
						ActivityUtils.goToLoginAgain(DeviceListActivity.this);
						// Variant 2 only adds a toast after starting the login screen.
						if (id == 2) {
							QrToastUtil
									.showToast(context,
											"萤石账户Access-Token过期，请重新登录萤石云账户");
						}
					}
				}).onNegative(new MaterialDialog.SingleButtonCallback() {

					@Override
					public void onClick(MaterialDialog dialog,
							DialogAction which) {
						QrSharedUtil.putBoolean(context,
								"isShowHaikAuthDialog", false);
					}
				}).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		// onResume, the dialogs and softUpdate all use this context, so initView must run from
		// onCreate first.
		context = this;
		drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
		left_layout = (RelativeLayout) findViewById(R.id.main_left_drawer_layout);
		right_layout = (RelativeLayout) findViewById(R.id.main_right_drawer_layout);
		// With the right drawer removed, only the left drawer remains for openLeftLayout to
		// toggle.
		drawerLayout.removeView(right_layout);

		deviceListFragment = new DeviceListFragment();
		leftFragment = new MainLeftFragment();
		// A static field is set before the commit, so it affects every MainLeftFragment.
		MainLeftFragment.mode = 1;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_content_frame_parent, deviceListFragment)
				.commit();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_left_drawer_layout, leftFragment).commit();
		softUpdate();
	}

	/**
	 * 软件更新
	 */
	private void softUpdate() {

		PgyUpdateManager.register(this, new UpdateManagerListener() {

			@Override
			public void onUpdateAvailable(final String result) {
				// The version name from the parsed result becomes the dialog message, and its
				// download URL is used by the upgrade button.
				final AppBean appBean = getAppBeanFromString(result);

				final AlertDialog alertDialog = new AlertDialog(context)
						.builder();

				alertDialog.setTitle("发现新版本");
				alertDialog.setMsg(appBean.getVersionName());
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("升级", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startDownloadTask(DeviceListActivity.this,
								appBean.getDownloadURL());
					}
				});
				alertDialog.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				alertDialog.show();
			}

			@Override
			public void onNoUpdateAvailable() {
			}
		});

	}

	/**
	 * 打开或关闭左边抽屉
	 */
	public void openLeftLayout() {
		if (drawerLayout.isDrawerOpen(left_layout)) {
			drawerLayout.closeDrawer(left_layout);
		} else {
			drawerLayout.openDrawer(left_layout);
		}

	}

	// 实现返回按钮退出后台运行
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// For example, a press at 10000 ms with exitTime 0 shows the hint and stores 10000. A
			// press at 11500 ms gives a difference of 1500, which is not over 2000, so the app
			// goes to the home screen.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				QrToastUtil.showToast(context, "再按一次,后台运行");
				exitTime = System.currentTimeMillis();
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
				QrToastUtil.showToast(context, "后台运行");
			}
			// Both branches consume the key, so the activity is never finished by back; it stays
			// alive in the background.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取到服务器推送的注销信息通知
	 */
	@Override
	public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// A push always counts as a logout here, and pushAction is passed as null.
		updateTask(true, null, responseDeviceShiKeVo);
	}

	private void updateTask(final boolean isLogout, final String pushAction,
			final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		final HandleItem item = new HandleItem();
		// Only Upadte does work, starting OtherLoginService with the pushed data when isLogout is
		// set; Get is left empty.
		item.handleCallBack = new HandleItem.HandleCallBack() {

			@Override
			public void Upadte() {

				if (isLogout) {
					OtherLoginService.getInstance(context,
							responseDeviceShiKeVo);
				}
			}

			@Override
			public void Get() {
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
}
