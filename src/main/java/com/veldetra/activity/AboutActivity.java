/*
 * Shows the about screen: app name, logo, installed version name and company contact rows, with
 * the header sliding up at half the scroll speed. Company data is cached in Constant. When nothing
 * is cached, it is requested from the server and used to build Constant.aboutInfoModes; otherwise
 * the cache is rendered directly. While open, the activity is registered with the push subjects,
 * so a forced logout or an expiring followed device is handled through HandleUtil. It unregisters
 * in onDestroy.
 */
package com.veldetra.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.view.ViewHelper;
import com.veldetra.global.Constant;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.BaseActivity;
import com.veldetra.shikealarm.http.litehttp.HttpUtils;
import com.veldetra.shikealarm.http.litehttp.LiteHttpListener;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.vo.http.AboutInfoMode;
import com.veldetra.shikealarm.vo.http.RespAppInfo;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.DisplayUtils;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.view.observablescrollview.ObservableScrollView;
import com.veldetra.view.observablescrollview.ObservableScrollViewCallbacks;
import com.veldetra.view.observablescrollview.ScrollState;
import com.veldetra.view.observablescrollview.ScrollUtils;
import com.veldetra.shikealarm.http.StatusCode;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseActivity implements IPushObserver, IPushLogoutObserver{
	/**
	 * The scroll view whose callbacks drive the header offset in MyObservableScrollViewCallbacks.
	 */
	@ViewInject(R.id.mObservableScrollView)
	private ObservableScrollView mObservableScrollView;//整体观察者
	private Activity context;
	@ViewInject(R.id.tv_app_name)
	private TextView tv_app_name;
	@ViewInject(R.id.tv_companyName)
	private TextView tv_companyName;
	@ViewInject(R.id.rl_header)
	private RelativeLayout rl_header;
	@ViewInject(R.id.hd_logo)
	private ImageView hd_logo;
	@ViewInject(R.id.ll_about_info_layout)
	private LinearLayout ll_about_info_layout;

	/**
	 * Pixel height of 230dp, used as the bound for how far the header may be moved up.
	 */
	private int bgImageHeight;//背景高度

	@ViewInject(R.id.tv_ver)
	private TextView tv_ver;

	/**
	 * Filled in initViews; it stays null if the package lookup fails.
	 */
	private PackageInfo info = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, which binds the annotated fields to its
		// views.
		setContentView(R.layout.activity_about);
		ViewUtils.inject(this);
		initViews();
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		context = this;		

		// Registered here and removed in onDestroy, so updatePush and notifyLogout reach only a
		// live screen.
		PushObserverSubject.getInstance().addObserver(this);
		PushLogoutObserver.getInstance().addObserver(this);
		
		PackageManager manager = getPackageManager();
		
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		bgImageHeight = DisplayUtils.dp2px(context, 230);
		
		mObservableScrollView.setScrollViewCallbacks(new MyObservableScrollViewCallbacks());
		// After layout, forces the scroll view back to the top so the header starts unshifted.
		ScrollUtils.addOnGlobalLayoutListener(mObservableScrollView, new Runnable() {
			@Override
			public void run() {
				mObservableScrollView.fullScroll(View.FOCUS_UP);
			}
		});
		tv_app_name.setText(context.getResources().getString(R.string.app_name));
		
		hd_logo.setImageResource(R.drawable.icon_qrcode);
		
		// Contact rows and the company name stay hidden until fillValue has data to show.
		ll_about_info_layout.setVisibility(View.GONE);
		tv_companyName.setVisibility(View.GONE);
		
		tv_ver = (TextView) findViewById(R.id.tv_ver);
		tv_ver.setText(info.versionName);

		// While Constant.appInfo is set, the request is skipped and the cached values are rendered
		// directly.
		if(Constant.appInfo == null){
			getAppInfo();
		}else {
			fillValue();
		}

	}
	/**
	 * 获取服务器信息
	 */
	private void getAppInfo() {
		HttpUtils.getInstance(context).getAppInfo(new LiteHttpListener<RespAppInfo>(context, RespAppInfo.class, false) {
			@Override
			public void onResult(RespAppInfo respAppInfo, String resultInfo) {
				// Only a success code caches the reply and fills the views; any other reply leaves
				// them hidden.
				if(respAppInfo.getErrCode() == StatusCode.SC_SUCCESS){
					Constant.appInfo = respAppInfo;
					
					String companyTel = respAppInfo.getCompanyTel();
					String companyEmail = respAppInfo.getCompanyEmail();
					String companyFax = respAppInfo.getCompanyFax();
					String serviceTel = respAppInfo.getServiceTel();
					String companySite = respAppInfo.getCompanySite();
					String companyAddr = respAppInfo.getCompanyAddr();
					
					// Clearing first keeps a repeated fetch from duplicating rows. Rows appear in
					// the order they are added here, not by type number: with only a phone and an
					// address set, the list is [phone type 2, address type 3].
					Constant.aboutInfoModes.clear();
					if(companyTel != null && !companyTel.isEmpty()){
						AboutInfoMode aboutInfoMode = new AboutInfoMode();
						aboutInfoMode.setName(companyTel);
						aboutInfoMode.setType(2);
						Constant.aboutInfoModes.add(aboutInfoMode);
					}
					if(companyEmail != null && !companyEmail.isEmpty()){
						AboutInfoMode aboutInfoMode = new AboutInfoMode();
						aboutInfoMode.setName(companyEmail);
						aboutInfoMode.setType(5);
						Constant.aboutInfoModes.add(aboutInfoMode);
					}
					if(companyFax != null && !companyFax.isEmpty()){
						AboutInfoMode aboutInfoMode = new AboutInfoMode();
						aboutInfoMode.setName(companyFax);
						aboutInfoMode.setType(4);
						Constant.aboutInfoModes.add(aboutInfoMode);
					}
					if(serviceTel != null && !serviceTel.isEmpty()){
						AboutInfoMode aboutInfoMode = new AboutInfoMode();
						aboutInfoMode.setName(serviceTel);
						aboutInfoMode.setType(1);
						Constant.aboutInfoModes.add(aboutInfoMode);
					}
					if(companySite != null && !companySite.isEmpty()){
						AboutInfoMode aboutInfoMode = new AboutInfoMode();
						aboutInfoMode.setName(companySite);
						aboutInfoMode.setType(6);
						Constant.aboutInfoModes.add(aboutInfoMode);
					}
					if(companyAddr != null && !companyAddr.isEmpty()){
						AboutInfoMode aboutInfoMode = new AboutInfoMode();
						aboutInfoMode.setName(companyAddr);
						aboutInfoMode.setType(3);
						Constant.aboutInfoModes.add(aboutInfoMode);
					}
					
					fillValue();
				}
			}

			// Failure is ignored here, so the contact section simply stays hidden.
			@Override
			public void onFail(int code, String msg) {
			}
		});
	}
	/**
	 * 赋值
	 */
	private void fillValue() {
		// Does nothing while no app info is cached.
		if (Constant.appInfo != null) {

			if(Constant.appInfo.getCompanyName() != null && !Constant.appInfo.getCompanyName().isEmpty()){
				tv_companyName.setVisibility(View.VISIBLE);
				tv_companyName.setText(Constant.appInfo.getCompanyName().trim());
			}else {
				tv_companyName.setVisibility(View.GONE);
				tv_companyName.setText("");
			}
			if(null != Constant.aboutInfoModes && !Constant.aboutInfoModes.isEmpty()) {
				ll_about_info_layout.setVisibility(View.VISIBLE);
				adapterCompanyInfo();
			}else {
				ll_about_info_layout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 设置公司信息数据
	 */
	private void adapterCompanyInfo() {
		// Removing the old rows first lets fillValue run again without stacking duplicates.
		ll_about_info_layout.removeAllViews();
		for (int i = 0; i < Constant.aboutInfoModes.size(); i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.view_about_info_item, null);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			View line = view.findViewById(R.id.line);
			View bottom_line = view.findViewById(R.id.bottom_line);
			
			final AboutInfoMode data = Constant.aboutInfoModes.get(i);
			
			// 不是最后一个
			if(i < Constant.aboutInfoModes.size() - 1){
				bottom_line.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}else { // 是最后一个
				bottom_line.setVisibility(View.VISIBLE);
				line.setVisibility(View.GONE);
			}
			
			// Maps the type numbers set in getAppInfo to labels; any other type leaves tv_type as
			// it was inflated.
			if (data.getType() == 2) {//电话
				tv_type.setText("电话");
			}else if (data.getType() == 5) {//邮箱
				tv_type.setText("邮箱");
			}else if (data.getType() == 4) {//传真
				tv_type.setText("传真");
			}else if (data.getType() == 1) {//客服
				tv_type.setText("客服");
			}else if (data.getType() == 6) {//网址
				tv_type.setText("网址");
			}else if (data.getType() == 3) {//地址
				tv_type.setText("地址");
			}
			
			tv_name.setText(data.getName());

			ll_about_info_layout.addView(view);
		}
	}

	@OnClick(R.id.btn_finish)
	public void onClic(View view){
		switch (view.getId()) {
		case R.id.btn_finish:
			finish();
			break;

		default:
			break;
		}
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so the push subjects stop calling a destroyed
		// activity.
		PushObserverSubject.getInstance().removeObserver(this);
		PushLogoutObserver.getInstance().removeObserver(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every return to the foreground, not just the first.
		NotificationBarService.sendBroadcast(context);
	}
	
	/**
	 * Only onScrollChanged does any work; the motion callbacks are empty.
	 */
	private class MyObservableScrollViewCallbacks implements
			ObservableScrollViewCallbacks {

		@Override
		public void onUpOrCancelMotionEvent(ScrollState scrollState) {
			
		}
		@Override
		public void onScrollChanged(int scrollY, boolean firstScroll,boolean dragging) {

			// Moves the header up by half the scroll distance using integer division, so scrollY
			// 101 gives -50. The value is passed with bounds -bgImageHeight and 0.
			ViewHelper.setTranslationY(rl_header, ScrollUtils.getFloat(-scrollY / 2, -bgImageHeight, 0));
		}

		@Override
		public void onDownMotionEvent() {
		}
	}
	
	/**
	 * 下线通知、关注设备到期
	 */

	@Override
	public void updatePush(String operateAction,ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Only the expiring-device action is handled; other push actions are ignored here.
		if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction)) { // 关注设备即将过期通知
			updateTask(false,"NOTIFY_DEV_ATTE_EXPIRED_BECOMING",responseDeviceShiKeVo);
		}
	}

	@Override
	public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		updateTask(true,null,responseDeviceShiKeVo);
	}
	
	/**
	 * The work is wrapped in a HandleItem and passed to HandleUtil instead of running directly in
	 * the push callback. Upadte does the work and Get is left empty.
	 */
	private void updateTask(final boolean isLogout ,final String pushAction,final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		HandleItem handleItem = new HandleItem();
		handleItem.handleCallBack = new HandleItem.HandleCallBack() {

			@Override
			public void Upadte() {
				// Logout is checked first; its pushAction is null, so the expiry branch could not
				// match anyway.
				if (isLogout) {// 他人登录，下线
					OtherLoginService.getInstance(context,
							responseDeviceShiKeVo);
				} else if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING"
						.equals(pushAction)) { // 关注设备即将过期通知
					AttentionDeviceExpireService.showRemindDialog(
							context,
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
