/*
 * Lists video devices found by a LAN broadcast search and lets the user pick one to add. Search
 * starts during view setup and stops on destroy. Each found device arrives as a JSON string in
 * message 174; it is parsed, checked for duplicates by sn and appended. A follow-up message 1
 * refreshes the list and the empty hint. Picking a row passes its model to JVDeviceAddActivity
 * with bindType 0, and push notices about expiring devices or a login elsewhere go through
 * updateTask.
 */
package com.dratelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dratelor.PlayUtil;
import com.dratelor.adapter.DeviceBroadAdapter;
import com.dratelor.bean.DeviceBroadModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.GlobalUtil;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeviceSearchActivity extends BaseActivity implements
		IPushLogoutObserver, IPushObserver {

	@ViewInject(R.id.mToolbar)
	private Toolbar mToolbar;
	@ViewInject(R.id.mListView)
	private ListView mListView;
	@ViewInject(R.id.ll_hint)
	private LinearLayout ll_hint;
	/**
	 * Backs the adapter directly, so each change needs a notifyDataSetChanged. Rows are only ever
	 * added while the screen lives.
	 */
	private ArrayList<DeviceBroadModel> deviceBroadModels = new ArrayList<>();
	private DeviceBroadAdapter adapter;

	@Override
	protected void initSettings() {
		super.initSettings();
		GlobalUtil.setStatusBarTranslucent(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_device_search;
	}

	@Override
	protected void initViews(final Bundle savedInstanceState) {
		// Both registrations are undone in onDestroy, so the subjects stop calling this screen
		// once it is gone.
		PushObserverSubject.getInstance().addObserver(this);
		PushLogoutObserver.getInstance().addObserver(this);

		mToolbar.setTitle("搜索838视频设备");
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
		adapter = new DeviceBroadAdapter(deviceBroadModels);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// bindType 0 is what JVDeviceAddActivity requires before commit sends an add
				// request. The change is made on the object held in the list.
				DeviceBroadModel deviceBroadModel = deviceBroadModels.get(position);
				if (deviceBroadModel != null) {
					deviceBroadModel.bindType=0;
					Intent intent = new Intent(context,JVDeviceAddActivity.class);
					intent.putExtra("deviceBroadModel", deviceBroadModel);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
				}
			}
		});
		// startSearchLan comes before searchLanDev; stopSearchLan in onDestroy is its counterpart.
		PlayUtil.startSearchLan();
		PlayUtil.searchLanDev();

	}

	@Override
	protected void onDestroy() {
		PlayUtil.stopSearchLan();

		PushObserverSubject.getInstance().removeObserver(this);
		PushLogoutObserver.getInstance().removeObserver(this);
		super.onDestroy();
	}

	@Override
	public void onHandleMessage(int what, int arg1, int arg2, Object obj) {
		super.onHandleMessage(what, arg1, arg2, obj);
		switch (what) {
		/* 局域网广播搜索到设备 */
		case 174: {
			try {
				// A null obj or any missing key throws here or below, and the catch drops only
				// this record. Example: gid "A" and no 12 give devId "A12". A record is skipped
				// when that string is "0" or when timeout is 1.
				JSONObject devJson = new JSONObject(obj.toString());
				String devId = devJson.getString("gid")
						+ devJson.getInt("no");
				if (!"0".equals(devId)) {
					int timeout = devJson.getInt("timeout");
					if (timeout != 1) {
						DeviceBroadModel deviceBean = new DeviceBroadModel();
						deviceBean.groupId = devJson.getString("gid");
						deviceBean.sn = devJson.getInt("no");
						deviceBean.ip = devJson.getString("ip");
						deviceBean.port = devJson.getInt("port");
						deviceBean.count = devJson.getInt("count");
						deviceBean.netmod = devJson.getInt("netmod");
						boolean isContain = false;
						// Duplicates are matched on sn alone, so a later device with the same no
						// but a different gid is not added.
						for (DeviceBroadModel deviceBroadModel : deviceBroadModels) {
							if (deviceBean.sn == deviceBroadModel.sn) {
								isContain = true;
								break;
							}
						}
						if (!isContain) {
							deviceBroadModels.add(deviceBean);
							// Message 1 is queued rather than handled inline, so the list refresh
							// runs on a later handler turn.
							mHandler.sendMessage(mHandler.obtainMessage(1));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
			break;
		case 1: {
			adapter.notifyDataSetChanged();
			// The hint is visible exactly while no device has been found.
			if(deviceBroadModels==null||deviceBroadModels.size()<=0||deviceBroadModels.isEmpty()){
				ll_hint.setVisibility(View.VISIBLE);
			}else{
				ll_hint.setVisibility(View.GONE);
			}

		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Packs the callback arguments into a Message on mHandler, so they are processed through
		// its queue and not on the caller's stack.
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void updatePush(String operateAction,
			ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Only the expiry-warning action is handled; any other action is ignored.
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
				// A logout notice takes precedence. Otherwise the expiry reminder dialog is shown
				// for the notice's data and sn.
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
