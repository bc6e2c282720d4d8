/*
 * Shows a paged, pull-to-refresh list of devices the user can follow, lets each row turn a
 * temporary follow on or off through the server, and opens a QR scanner to look up a device by
 * serial. Each page is fetched into one list that also backs the adapter, and pageIndex and total
 * decide whether more rows can be loaded. The screen listens for push notices while resumed and
 * for logout notices from first resume until destroyed. Expiry pushes either reload the list or
 * show a reminder, and a logout push is passed to OtherLoginService, all run through a HandleItem
 * given to HandleUtil.
 */
package com.veldetra.shikealarm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.veldetra.qrcode.QRCaptureActivity;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.adapter.AttentionDeviceAdapter;
import com.veldetra.shikealarm.http.HttpRequestCallBack;
import com.veldetra.shikealarm.http.NewShikeHttpService;
import com.veldetra.shikealarm.http.newvo.AdminDevice;
import com.veldetra.shikealarm.http.newvo.RespQueryDevice;
import com.veldetra.shikealarm.http.protocol.Page;
import com.veldetra.shikealarm.http.protocol.Pageable;
import com.veldetra.shikealarm.http.protocol.ReqQueryDevice;
import com.veldetra.shikealarm.http.protocol.RespBaseInfo;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.sk8208.custom.pullview.PullToRefreshLayout;
import com.veldetra.shikealarm.sk8208.custom.pullview.PullableListView;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrToastUtil;

import java.util.ArrayList;
import java.util.List;
import com.veldetra.shikealarm.http.StatusCode;

public class AttentionDeviceListActivity extends BaseActivity implements View.OnClickListener, PullableListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener,AttentionDeviceAdapter.OnAttentionDeviceChangedListener,IPushObserver, IPushLogoutObserver {
	
	private Context context;
	private AttentionDeviceAdapter adapter;
	private ImageView btn_left;
	private ImageView btn_qr;
	private PullToRefreshLayout mPullToRefreshLayout;
	private PullableListView mListView;
	/**
	 * The same list instance is given to the adapter, so clear, addAll and notifyDataSetChanged
	 * here are what change the rows on screen.
	 */
	private List<AdminDevice> adminDevices = new ArrayList<AdminDevice>();
	private NewShikeHttpService httpService;
	/**
	 * The 1-based page to request next: reset to 1 on resume, refresh and expiry, raised by
	 * onLoad, and lowered again when a load-more request fails.
	 */
	private int pageIndex = 1;
	/**
	 * Row count reported by the server in the last successful response, compared with the list
	 * size to decide whether more pages exist.
	 */
	private int total = 0;
	
	/**
	 * onResume runs on every return to the screen, but the logout observer is removed only in
	 * onDestroy, so it is added just once.
	 */
	private boolean isFirstEnter = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_device_list);
		initViews();
	}
	
	private void initViews()
	{
		context = this;
		httpService = new NewShikeHttpService(context);
		btn_left = (ImageView)findViewById(R.id.btn_left);
		btn_qr = (ImageView)findViewById(R.id.btn_qr);
		mPullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
		mListView = (PullableListView)findViewById(R.id.mListView);
		btn_left.setOnClickListener(this);
		btn_qr.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		// No load-more until the first response has set total.
		mListView.setHasMoreData(false);
		
		adapter = new AttentionDeviceAdapter(context, adminDevices,this);
		mListView.setAdapter(adapter);
		mListView.setCacheColorHint(0);
		adapter.notifyDataSetChanged();
	}
	
	private void getAllDevList(boolean isShowProgress, final PullToRefreshLayout pullToRefreshLayout, final PullableListView pullableListView)
	{
		// Page 1 means a fresh load, so old rows are cleared before the request instead of having
		// the new page appended to them.
		if(pageIndex == 1){
			mListView.setLoadmoreVisible(false);
			adminDevices.clear();
			adapter.notifyDataSetChanged();
		}
		ReqQueryDevice reqQueryDevice = new ReqQueryDevice();
		reqQueryDevice.setPage(pageIndex);
		reqQueryDevice.setSize(Pageable.size);
		reqQueryDevice.setSn(null);
		httpService.getAttentionAllDevList(reqQueryDevice, new HttpRequestCallBack<RespQueryDevice>(context, RespQueryDevice.class,isShowProgress) {

			@Override
			public void onFinish() {
				super.onFinish();
				// Only onLoad passes a list view; onResume, onRefresh and expiry reloads pass
				// null.
				if(pullableListView != null)
				{
					pullableListView.finishLoading();
				}
				// More data is reported while any of the total is not loaded yet.
				if((total - adminDevices.size()) > 0)
				{
					mListView.setHasMoreData(true);
				}else{
					mListView.setHasMoreData(false);
				}
				// The load-more footer shows once a full page is in the list.
				if(adminDevices.size() >= Pageable.size){
					mListView.setLoadmoreVisible(true);
				}else{
					mListView.setLoadmoreVisible(false);
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				super.onFailure(exception, strMsg);
				// Undoes the increment from onLoad so the next load-more asks for the same page
				// again, e.g. a failed page 3 leaves pageIndex at 2 and the next onLoad requests
				// 3. Fresh loads keep page 1.
				if(pullableListView != null && pageIndex > 1)
				{
					pageIndex = pageIndex - 1;
				}
				if(pullToRefreshLayout != null)
				{
					// The 1 here, against the 0 passed in onResult, sets this outcome apart from
					// success.
					pullToRefreshLayout.refreshFinish(1);
				}
			}

			@Override
			public void onFail(int errorCode, String errorValue) {
				super.onFail(errorCode, errorValue);
				if(pullableListView != null && pageIndex > 1)
				{
					pageIndex = pageIndex - 1;
				}
				if(pullToRefreshLayout != null)
				{
					pullToRefreshLayout.refreshFinish(1);
				}
			}

			@Override
			public void onResult(RespQueryDevice respQueryDevice,
					String resultInfo) {
				Page<AdminDevice> page = respQueryDevice.getPage();
				// The server total is narrowed to int for the comparison in onFinish.
				total =(int) page.getTotal();
				List<AdminDevice> temp = page.getRows();
				// Null rows leave the list as it was, though total is still updated.
				if (temp != null) {
					adminDevices.addAll(temp);
				} 
				adapter.notifyDataSetChanged();
				if(pullToRefreshLayout != null)
				{
					pullToRefreshLayout.refreshFinish(0);
				}
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		NotificationBarService.sendBroadcast(context);
		// Added on each resume and removed in onPause, so push notices reach this screen only
		// while it is in the foreground.
		PushObserverSubject.getInstance().addObserver(this);
		if(isFirstEnter)
		{
			isFirstEnter = false;
			PushLogoutObserver.getInstance().addObserver(this);
		}
		// Every resume reloads from page 1, so changes made elsewhere show up on return.
		pageIndex = 1;
		getAllDevList(true, null, null);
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
		PushObserverSubject.getInstance().removeObserver(this);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		pageIndex = 1;
		getAllDevList(false, pullToRefreshLayout, null);
	}

	@Override
	public void onLoad(PullableListView pullableListView) {
		// Raised before the request; onFail and onFailure lower it again if the load fails.
		pageIndex = pageIndex + 1;
		getAllDevList(false, null, pullableListView);
	}
	
	
	public void startToGetCode(int requestCode){
		Intent intent = new Intent(this, QRCaptureActivity.class);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 203 is the request code onClick passes to startToGetCode; any other pair of codes is
		// ignored here.
		if (requestCode == 203 && resultCode == 199) {
			String result = intent.getStringExtra("result");
			if (!TextUtils.isEmpty(result)) {
				// Dashes are removed before the length check, e.g. "1234-5678-9012-34" becomes 14
				// characters and is accepted; 14 to 18 characters inclusive pass.
				result = result.replace("-", "");
				if (result.length() >= 14 && result.length() <= 18) {
					Intent intent2 = new Intent(context,AttentionDeviceDetailActivity.class);
					intent2.putExtra("ATT_KEY_SN", result);
					intent2.putExtra("ATT_KEY_DELAYED", "");
					startActivity(intent2);
				} else {
					// Shown when the scanned text has the wrong length once dashes are removed.
					QrToastUtil.showToast(context, "请扫描有效的设备二维码");
				}
			} else {
				QrToastUtil.showToast(context, "扫描设备失败，请重试");
			}
		}
	}
	
	private void attentionDev(final AdminDevice aDevice)
	{
		if(aDevice != null)
		{
			String sno = aDevice.getSn();
			httpService.tempAttentionDev(sno, new HttpRequestCallBack<RespBaseInfo>(context, RespBaseInfo.class) {

				@Override
				public void onResult(RespBaseInfo respBaseInfo, String strResult) {
					// The row's follow flag changes only when the server answers with SC_SUCCESS;
					// a null or failed response leaves the local flag as it was.
					if(respBaseInfo != null && respBaseInfo.getErrCode() == StatusCode.SC_SUCCESS)
					{
						aDevice.setIsAttention(true);
						adapter.notifyDataSetChanged();
					}
				}
				
			});
		}else{
			QrToastUtil.showToast(context, "关注失败");
		}
	}
	
	private void cancelTempAttentionDev(final AdminDevice aDevice)
	{
		if(aDevice != null)
		{
			String sno = aDevice.getSn();
			httpService.cancelTempAttentionDev(sno, new HttpRequestCallBack<RespBaseInfo>(context, RespBaseInfo.class) {

				@Override
				public void onResult(RespBaseInfo respBaseInfo, String strResult) {
					// Same rule as attentionDev: the flag is cleared only on SC_SUCCESS.
					if(respBaseInfo != null && respBaseInfo.getErrCode() == StatusCode.SC_SUCCESS)
					{
						aDevice.setIsAttention(false);
						adapter.notifyDataSetChanged();
					}
				}
				
			});
		}else{
			QrToastUtil.showToast(context, "取消失败");
		}
	}

	/**
	 * Last device toggled from the adapter, written only in onAttentionDevice.
	 */
	private AdminDevice ad;
	
	@Override
	public void onAttentionDevice(int position, boolean isChecked) {
		 // The position comes from the adapter and indexes the shared list directly.
		 ad = adminDevices.get(position);
		if(isChecked){
			attentionDev(ad);
		}else{
			cancelTempAttentionDev(ad);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			AttentionDeviceListActivity.this.finish();
			break;
		case R.id.btn_qr:
			startToGetCode(203);
			break;
		default:
			break;
		}
	}

	@Override
	public void updatePush(String pushAction,
			ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Push actions other than these two are ignored.
		if("NOTIFY_DEV_ATTE_EXPIRED".equals(pushAction))
		{
			updateTask(false,"NOTIFY_DEV_ATTE_EXPIRED",responseDeviceShiKeVo);
		}else if("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction))
		{
			updateTask(false,"NOTIFY_DEV_ATTE_EXPIRED_BECOMING",responseDeviceShiKeVo);
		}
	}
	
	

	@Override
	public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Logout carries no push action, so isLogout alone chooses the branch in updateTask.
		updateTask(true,null,responseDeviceShiKeVo);
	}
	
	
	private void updateTask(final boolean isLogout,final String pushAction,final ResponseDeviceShiKeVo responseDeviceShiKeVo)
	{
		// The work sits in the Upadte callback of a HandleItem that is given to HandleUtil; Get is
		// left empty.
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {
			
			@Override
			public void Upadte() {
				if(isLogout)
				{
					OtherLoginService.getInstance(context, responseDeviceShiKeVo);
				}else{
				
					if("NOTIFY_DEV_ATTE_EXPIRED".equals(pushAction))
					{
						// An expired follow dismisses the reminder for that serial and reloads the
						// list from page 1, so the device shows its new state.
						AttentionDeviceExpireService.dismiss(responseDeviceShiKeVo.getSn());
						pageIndex = 1;
						getAllDevList(true, null, null);
					}else if("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction))
					{
						// A follow that is about to expire only shows a reminder dialog; the list
						// is not reloaded.
						AttentionDeviceExpireService.showRemindDialog(context, responseDeviceShiKeVo.getDataVo(), responseDeviceShiKeVo.getSn(),false);
					}
				}
			}
			
			@Override
			public void Get() {
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
}
