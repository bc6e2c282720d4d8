/*
 * Builds the left-hand drawer of the main screen: a menu list loaded from MenusCtrl, a welcome
 * line showing the logged-in account, and buttons for editing the user's info, switching account
 * and exiting. onCreateView must run first, since it captures the host activity, database service
 * and application object that every click handler later uses. Styling branches on
 * Constant.APP_VERSION, and "VERSION_XIAOWEISHI" gets its own drawables and colours. Menu taps
 * either launch the item's intent or, for the update entry, query the update manager. The
 * account-switch and exit paths tear down notifications, the push service and the video layer
 * before leaving.
 */
package com.veldetra.shikealarm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.xutils.SaveAccountDBService;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.push.DDClientService;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.operation.EditMineInfoActivity;
import com.veldetra.shikealarm.adapter.MainLeftAdapter;
import com.veldetra.shikealarm.adapter.MenuItem;
import com.veldetra.shikealarm.service.MenusCtrl;
import com.veldetra.shikealarm.view.ExitDialog;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.shikealarm.vo.http.LoginPameraVo;
import com.veldetra.util.QrAppUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.dialog.ios.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for both the menu list and the three clickable views, dispatching on
 * list position or on view id.
 */
@SuppressLint("ResourceAsColor")
public class MainLeftFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	
	private View view;
	private Activity context;
	private MainLeftAdapter adapter;
	private MyApplication application;
	private List<MenuItem> leftMenus = new ArrayList<MenuItem>();
	private SaveAccountDBService saveAccountDBService;
	private ListView listView;
	private Button btnUnregist;
	private Button btnExit;
	
	private TextView tvWelcome;
	private TextView tv_hint;
	
	private ImageView logo;
	private ImageView logo_bg;
	private TextView tv_edit;
	
	/** 属性退出按钮背景或文字颜色 */
	private int EXIT_BUTTON_BG;
	private int EXIT_BUTTON_TEXT_COLOR;
	/**
	 * Static, so it is shared by every instance and read by the click handlers. A value of 1 makes
	 * the background-run handler cast the host to DeviceListActivity, and 2 makes a tap on the
	 * 设备管理 menu finish the host after starting that screen.
	 */
	public static int mode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = getActivity();
		saveAccountDBService = new SaveAccountDBService(context);
		application = (MyApplication) context.getApplication();
		
		// Fills leftMenus before the adapter is created further down, and the adapter is given
		// this same list instance.
		initMenus();
		view = inflater.inflate(R.layout.fragment_left, null);    //设备列表左侧布局
		
		if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {        //把退出按钮背景色区分开
			EXIT_BUTTON_BG=R.drawable.button_red_selector;
			EXIT_BUTTON_TEXT_COLOR=Color.WHITE;
		} else {
			EXIT_BUTTON_BG=R.drawable.button_b_yellow_selector;
			EXIT_BUTTON_TEXT_COLOR=Color.parseColor("#333333");
		}
		
		listView = (ListView) view.findViewById(R.id.listview);
		btnUnregist = (Button) view.findViewById(R.id.btn_unregist);
		btnExit = (Button) view.findViewById(R.id.btn_exit);
		tvWelcome = (TextView) view.findViewById(R.id.tv_welcome);
		tv_hint=(TextView) view.findViewById(R.id.tv_hint);
		logo = (ImageView) view.findViewById(R.id.logo);
		logo_bg=(ImageView) view.findViewById(R.id.logo_bg);
		tv_edit=(TextView) view.findViewById(R.id.tv_edit);                 //点击进入用户中心
		
		if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {
			btnUnregist.setBackgroundResource(R.drawable.button_blue_selector);
			btnExit.setBackgroundResource(R.drawable.button_red_selector);
			btnExit.setTextColor(Color.WHITE);
			logo.setVisibility(View.VISIBLE);
			tv_hint.setTextColor(Color.WHITE);
			tvWelcome.setTextColor(Color.WHITE);
			logo_bg.setImageResource(R.drawable.material_design_bg);
		} else {
			btnUnregist.setBackgroundResource(R.drawable.button_gray_white_selector);
			btnExit.setBackgroundResource(R.drawable.button_b_yellow_selector);
			btnExit.setTextColor(Color.parseColor("#666666"));
			logo.setVisibility(View.GONE);
			tv_hint.setTextColor(Color.BLACK);
			tvWelcome.setTextColor(Color.BLACK);
			logo_bg.setImageResource(R.drawable.material_design_bg_bao);
		}
		
		adapter = new MainLeftAdapter(leftMenus);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(this);
		
		btnUnregist.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		
		// Applied after the per-version block, so these values win. In the non-XIAOWEISHI case the
		// exit text ends up #333333 rather than the #666666 set above, while the backgrounds are
		// the same in both cases.
		btnExit.setBackgroundResource(EXIT_BUTTON_BG);
		btnExit.setTextColor(EXIT_BUTTON_TEXT_COLOR);
		// Falls back to a fixed error text when Constant holds no login record or no account.
		if (Constant.appLoginVo!=null && Constant.appLoginVo.getAccount()!=null) {
			tvWelcome.setText(Constant.appLoginVo.getAccount());
		} else {
			tvWelcome.setText("读取用户信息异常");
		}
		return view;
	}

	/**
	 * 初始化菜单.
	 */
	private void initMenus() {
		// Clearing first stops repeated calls from duplicating entries, because leftMenus is a
		// field that lives longer than a single view.
		leftMenus.clear();
		leftMenus.addAll(MenusCtrl.loadLeftMenus(context));
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes leftMenus directly, which works because the adapter was built over this
		// same list.
		MenuItem menu = leftMenus.get(position);
		// Items that carry an intent navigate. Items without one act only when their name is 检查更新,
		// and all others do nothing.
		if (menu.getIntent() != null) {
			context.startActivity(menu.getIntent());
			if (mode==2 && menu.getMenuName().equals("设备管理")) {
				context.finish();
			}
		} else if ("检查更新".equals(menu.getMenuName())) {
			softUpdate();
		}
	}
	
	/**
	 * 进行软件更新
	 */
	private void softUpdate() {
		PgyUpdateManager.register(context, new UpdateManagerListener() {
			@Override
			public void onUpdateAvailable(final String result) {
				// The raw result string is parsed into an AppBean. Its version name is shown, and
				// its download URL is used if the user accepts. The dialog is not cancelable, so
				// one of its two buttons must be pressed.
				final AppBean appBean = getAppBeanFromString(result);
				AlertDialog alertDialog = new AlertDialog(context).builder();
				alertDialog.setTitle("发现新版本");
				alertDialog.setMsg(appBean.getVersionName());
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("升级", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startDownloadTask(context, appBean.getDownloadURL());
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
				QrToastUtil.showToast(context, "已经是最新版本");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit:
			Intent intent=new Intent(context, EditMineInfoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
			break;
		case R.id.btn_unregist:
			switchoverAccount();
			break;
		case R.id.btn_exit:
			exitApp();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 切换账号 
	 */
	private void switchoverAccount() {
		// Marks the session as logged out and rewrites the stored login row for the current
		// account. It then drops the video layer, the token, notifications and the push service
		// before returning to the login screen.
		MyProgressDialog.showProgressDialog(context,"注销中，请稍后...");
		Constant.logout = true;
		List<SaveAccountDB> accountDBs = saveAccountDBService.getLoginParamsList();
		LoginPameraVo loginMode = Constant.appLoginVo;
		// With no stored rows, the current account is saved with an empty password and the flags
		// false/false/true. Otherwise each stored row whose account equals the current one is
		// rewritten, keeping its password and remember flag, with the last two flags set to false
		// and true as in the other branch.
		if (accountDBs == null || accountDBs.isEmpty()) {
			// 手机中从来没有自动登录过的
			if (loginMode!=null && loginMode.getAccount()!=null) {
				saveAccountDBService.updateLoginParams(loginMode.getAccount(), "", false, false, true);
			}
		} else {
			for (int i=0; i<accountDBs.size(); i++) {
				// Checked inside the loop, so a missing current account makes every iteration skip
				// and nothing is written. Rows that are null or have a null account are skipped as
				// well.
				if (loginMode==null || loginMode.getAccount()==null) {
					continue;
				}
				SaveAccountDB db = accountDBs.get(i);
				if (db==null || db.getAccount()==null) {
					continue;
				}
				if (loginMode.getAccount().equals(db.getAccount())) {
					saveAccountDBService.updateLoginParams(loginMode.getAccount(), db.getPassword(), db.isRemember(), false, true);
				}
			}
		}
		application.videoDeInit();
		Constant.ACCESS_TOKEN="";
		
		if (DDClientService.notificationManager != null) {
			DDClientService.notificationManager.cancelAll();
		}
		QrAppUtil.stopRunningService(context, DDClientService.class.getName());
		
		// 跳转到登录页，且清除栈中所有的Activity
		startActivity(new Intent(application,
				UserLoginActivity.class));
		// The login screen is started before the progress dialog is removed and all tracked
		// activities are finished.
		MyProgressDialog.removeProgressDialog();
		MyApplication.finishAllActivity();
		
	}
	/**
	 * 退出应用
	 */
	private void exitApp() {
		// Offers three choices: a full exit, moving to the background, or cancel.
		ExitDialog dialog=new ExitDialog(context).builder();
		dialog.setTitle("安全退出");
		dialog.setCancelable(false);
		dialog.setMsg(context.getResources().getString(R.string.exit_msg)+context.getResources().getString(R.string.app_name));
		if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {                //把退出按钮背景色区分开
			dialog.setPosBackgroundResource(R.drawable.button_blue_selector);
		} else {
			dialog.setPosBackgroundResource(R.drawable.button_gray_white_selector);
		}
		dialog.setPositiveButton("继续退出", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A full exit repeats the teardown of switchoverAccount without touching stored
				// accounts or the token, and then ends the process.
				MyProgressDialog.showProgressDialog(context,"正在退出...");
				if (DDClientService.notificationManager != null) {
					DDClientService.notificationManager.cancelAll();
				}
				application.videoDeInit();
				QrAppUtil.stopRunningService(context,
						DDClientService.class.getName());
				MyProgressDialog.removeProgressDialog();
				MyApplication.finishAllActivity();
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		dialog.setCenterButton("后台运行", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only in mode 1 is the host treated as a DeviceListActivity, whose left layout is
				// reopened before a new-task HOME intent brings the home screen to the front.
				if (mode==1) {
					DeviceListActivity deviceListActivity=(DeviceListActivity)getActivity();
					deviceListActivity.openLeftLayout();
				}
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
				QrToastUtil.showToast(context, "后台运行");
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dialog.show();

	}

}
