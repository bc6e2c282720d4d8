/*
 * Shows a paged list of history records for the device in Constant.selectDevice, filtered by a
 * start date, an end date and a type label chosen from wheel dialogs. Each query reads the three
 * filter TextViews, turns the dates into a millisecond range covering whole days, and asks
 * ShikeHttpService for one page. The results are appended to resultVos, which backs the list
 * adapter. Resume, the refresh button, confirming a type and pull-down all restart from page 1
 * with an empty list, while load-more asks for the next page and appends to it. Push events are
 * handled only between onResume and onPause, logout events until onDestroy, and both are passed to
 * HandleUtil through updateTask.
 */
package com.veldetra.shikealarm.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.qr.xutils.http.QrHttpRequestCallBack;
import com.veldetra.global.Constant;
import com.veldetra.http.vo.ResponseBaseVo;
import com.veldetra.http.vo.ResponsePageResultVo;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.adapter.DeviceHistoryAdapter;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.service.ShikeHttpService;
import com.veldetra.shikealarm.sk8208.custom.pullview.PullToRefreshLayout;
import com.veldetra.shikealarm.sk8208.custom.pullview.PullableListView;
import com.veldetra.shikealarm.vo.http.HistoryResultVo;
import com.veldetra.shikealarm.vo.http.HistotyPameraVo;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrDateUtil;
import com.veldetra.util.QrJsonUtil;
import com.veldetra.view.selector.adapter.AbstractWheelTextAdapter;
import com.veldetra.view.selector.dialog.MyAlertDialog;
import com.veldetra.view.selector.wheelcity.OnWheelChangedListener;
import com.veldetra.view.selector.wheelcity.WheelViewCity;
import com.veldetra.view.selector.wheeldate.JudgeDate;
import com.veldetra.view.selector.wheeldate.ScreenInfo;
import com.veldetra.view.selector.wheeldate.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 名    称：设备历史报警页面
 */
public class DeviceHistoryActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener, IPushObserver,IPushLogoutObserver{

	/**
	 * Set to this activity in initView and used as the Context for the HTTP service, the dialogs,
	 * the adapters and the push handlers.
	 */
	private Activity context;
	private TextView tvTitle;
	private ShikeHttpService httpService;
	private PullToRefreshLayout mPullToRefreshLayout;
	private PullableListView mListView;
	private ImageView btnLeft,btnRight,btnRefresh;
	private TextView tv_timeStart,tv_timeEnd,tv_type;
	private DateFormat dateFormat ;
	private WheelMain wheelMain;
	/**
	 * List handed to the adapter; every clear or add here is followed by notifyDataSetChanged so
	 * the list view redraws.
	 */
	private List<HistoryResultVo> resultVos = new ArrayList<HistoryResultVo>();
	private DeviceHistoryAdapter deviceHistoryAdapter;
	/**
	 * Labels for the type wheel; the selected label text itself is sent to the server as the
	 * history type.
	 */
	private String[] typeArray = {"全部","报警","布撤防"};
	/**
	 * page is the 1-based page being requested, total is the number of rows per page, and index is
	 * the wheel position picked in the type dialog.
	 */
	private int page = 1,total = 15,index = 0;
	private boolean isFirstEnter = true;//是否第一次进入页面，登出监听只注册一次
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_device_history);
		this.initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationBarService.sendBroadcast(context);
		// The push observer is added on each resume and removed in onPause, so push events are
		// handled only while the page is in front.
		PushObserverSubject.getInstance().addObserver(this);
		if(isFirstEnter){
			isFirstEnter = false;
			// The logout observer is added once, guarded by isFirstEnter, and removed only in
			// onDestroy.
			PushLogoutObserver.getInstance().addObserver(this);
		}
		// Every resume reloads from page 1 with the current filters, so coming back to this page
		// shows fresh data.
		page = 1;
		resultVos.clear();
		deviceHistoryAdapter.notifyDataSetChanged();
		this.getDeviceHistory(true, null, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PushObserverSubject.getInstance().removeObserver(this);
		// The logout observer is removed only here, matching its single registration in onResume.
		PushLogoutObserver.getInstance().removeObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PushObserverSubject.getInstance().removeObserver(this);
	}
	
	/**
	 * 初始化布局
	 */
	private void initView(){
		this.context = this;
		this.httpService = new ShikeHttpService(context);
		// Used by showDateSelectorDialog to parse the day string back into a Calendar.
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		this.btnLeft = (ImageView) this.findViewById(R.id.btn_left);
		this.btnRight = (ImageView) this.findViewById(R.id.btn_right);
		this.btnRefresh = (ImageView) this.findViewById(R.id.btn_refresh);
		this.tvTitle = (TextView) this.findViewById(R.id.tv_title);
		this.tv_timeStart = (TextView) this.findViewById(R.id.time_start);
		this.tv_timeEnd = (TextView) this.findViewById(R.id.time_end);
		this.tv_type = (TextView) this.findViewById(R.id.type);
		this.mPullToRefreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
		this.mListView = (PullableListView) this.findViewById(R.id.mListView);
		this.btnRight.setVisibility(View.GONE);
		this.tvTitle.setText(R.string.title_device_history);
		this.tv_type.setText(this.typeArray[0]);
		// Both dates default to today, written without zero padding; on the fifth of March the
		// text reads year-3-5.
		this.tv_timeStart.setText(calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH));
		this.tv_timeEnd.setText(calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH));
		this.btnRefresh.setOnClickListener(this);
		this.btnLeft.setOnClickListener(this);
		this.tv_timeStart.setOnClickListener(this);
		this.tv_timeEnd.setOnClickListener(this);
		this.tv_type.setOnClickListener(this);
		this.deviceHistoryAdapter = new DeviceHistoryAdapter(context, resultVos);
		this.mListView.setAdapter(this.deviceHistoryAdapter);
		this.mPullToRefreshLayout.setOnRefreshListener(this);
		this.mListView.setOnLoadListener(this);
		// More data is assumed until the first response arrives, but the load-more footer stays
		// hidden until onFinish shows it.
		this.mListView.setHasMoreData(true);//设置还有更多数据
		this.mListView.setLoadmoreVisible(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:  //返回键
			finish();
			break;
		case R.id.type:  //设置查询类型
			this.showTypeSelectorDialog();
			break;
		case R.id.time_start:  //设置开始时间
			this.showDateSelectorDialog(true);
			break;
		case R.id.time_end:  //设置结束时间
			this.showDateSelectorDialog(false);
			break;
		// Same reset as onRefresh, except that a progress dialog is shown because no pull-down
		// view is in use.
		case R.id.btn_refresh:  //刷新
			this.page = 1;
			resultVos.clear();
			deviceHistoryAdapter.notifyDataSetChanged();
			this.mListView.setLoadmoreVisible(false);
			this.getDeviceHistory(true, null, null);
			break;
		}
	}
	
	/**
	 * 显示选择时间对话框
	 * @param isStartTime 是否为开始时间
	 */
	private void showDateSelectorDialog(final boolean isStartTime) {

		Calendar calendar = Calendar.getInstance();
		View timepickerview = View.inflate(context,R.layout.date_selector_timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		// The year wheel runs from 1990 up to the current year.
		wheelMain = new WheelMain(timepickerview, false, 1990, calendar.get(Calendar.YEAR));
		wheelMain.screenheight = screenInfo.getHeight();
		// Today's date is turned into text and parsed back, which drops the time of day; the
		// picker therefore always opens on today, not on the date shown in the field.
		String time = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		final MyAlertDialog dialog = new MyAlertDialog(context).builder();
		if(isStartTime){
			dialog.setTitle("开始时间");
		}else{
			dialog.setTitle("结束时间");
		}
		dialog.setView(timepickerview);
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
			}
		});
		// Confirming only writes the chosen date into the field; no query is sent, and the new
		// range is used at the next refresh or load.
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(isStartTime){
					tv_timeStart.setText(wheelMain.getTime());
				}else{
					tv_timeEnd.setText(wheelMain.getTime());
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * 显示选择类型对话框
	 */
	private void showTypeSelectorDialog(){
		View view = getView();
		MyAlertDialog typeDialog = new MyAlertDialog(this).builder().setTitle("查询类型").
				setView(view).setNegativeButton("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
					}
				});
		typeDialog.setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// index is reset to 0 in getView and updated by the wheel listener, so confirming
				// without scrolling picks "全部".
				tv_type.setText(typeArray[index]);
				page = 1;
				resultVos.clear();
				deviceHistoryAdapter.notifyDataSetChanged();
				mListView.setLoadmoreVisible(false);
				getDeviceHistory(true, null, null);
			}
		});
		typeDialog.show();
	}
	
	/**
	 * 初始化滚轮
	 */
	private View getView(){
		// Resets the selection so an earlier dialog's choice does not carry over.
		index = 0;
		View view  = LayoutInflater.from(this).inflate(R.layout.date_selector_wheelcity_cities_layout, null);
		final WheelViewCity one= (WheelViewCity) view.findViewById(R.id.wheelcity_country);
		final WheelViewCity two= (WheelViewCity) view.findViewById(R.id.wheelcity_city);
		final WheelViewCity three= (WheelViewCity)view.findViewById(R.id.wheelcity_ccity);
		one.setVisibleItems(0);
		// Reuses the three-wheel city layout but shows only the first wheel, filled with the type
		// labels.
		two.setVisibility(View.GONE);
		three.setVisibility(View.GONE);
		one.setViewAdapter(new TypeAdapter(context));
		one.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue, int newValue) {
				// Reads the wheel's current item on each change, keeping index in step with what
				// is shown.
				index = one.getCurrentItem();
			}
		});
		one.setCurrentItem(0);
		
		return view;
	}
	
	/**
	 * 查询数据
	 * @param isShowProgress  是否显示进度框
	 * @param pullToRefreshLayout  下拉刷新的view
	 * @param pullableListView  加载更多的view
	 */
	private void getDeviceHistory(boolean isShowProgress,final PullToRefreshLayout pullToRefreshLayout,final PullableListView pullableListView){
		// Both fields must hold text in yyyy-MM-dd form, since the dates are parsed from their
		// displayed text.
		Date startDate = QrDateUtil.getDateByFormat(tv_timeStart.getText().toString(), "yyyy-MM-dd");
		Date endDate = QrDateUtil.getDateByFormat(tv_timeEnd.getText().toString(), "yyyy-MM-dd");
		Calendar ca = Calendar.getInstance();
		ca.setTime(startDate);
		long startTime = ca.getTimeInMillis();
		ca.setTime(endDate);
		// The end is moved to the start of the next day, minus 1 ms, so the whole end day is
		// included; when start and end are the same day, the range runs from 00:00:00.000 to
		// 23:59:59.999 of that day.
		ca.add(Calendar.DAY_OF_MONTH, 1);
		long endTime = ca.getTimeInMillis() - 1;
		String type = tv_type.getText().toString();
		
		HistotyPameraVo histotySearchVo = new HistotyPameraVo();
		histotySearchVo.setEndTime(endTime);
		histotySearchVo.setStartTime(startTime);
		// Requires Constant.selectDevice to be set before this page loads data.
		histotySearchVo.setSn(Constant.selectDevice.getSn());
		histotySearchVo.setHistotyType(type);
		// Asks for rows total*(page-1)+1 through total*page; page 2 covers rows 16 to 30.
		histotySearchVo.setPage(page);
		histotySearchVo.setRows(total);
		histotySearchVo.setAccessToken(Constant.ACCESS_TOKEN);
		this.httpService.getDeviceHistory(histotySearchVo,new QrHttpRequestCallBack(context,isShowProgress){
			@Override
			public void onFinish() {
				super.onFinish();
				// The footer becomes visible once any request finishes; refresh paths hide it
				// again before sending.
				mListView.setLoadmoreVisible(true);
				// pullableListView is non-null only when the call came from onLoad, so only that
				// spinner is stopped here.
				if(pullableListView != null){
					pullableListView.finishLoading();
				}
				// A short last page means no more data: with page 2 and 27 accumulated rows, 27 <
				// 30 stops load-more, while 30 rows leave it on.
				if(resultVos.size() < total*page){
					mListView.setHasMoreData(false);
				}else{
					mListView.setHasMoreData(true);
				}
				deviceHistoryAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(HttpException exception, String error) {
				super.onFailure(exception, error);
				// pullToRefreshLayout is non-null only for pull-down calls; 1 is passed on both
				// failure paths and 0 on success.
				if(pullToRefreshLayout != null){
					pullToRefreshLayout.refreshFinish(1);
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				super.onFail(errorCode, msg);
				if(pullToRefreshLayout != null){
					pullToRefreshLayout.refreshFinish(1);
				}
			}

			@Override
			public void onResult(ResponseBaseVo response, String hintMsg) {
				if(response.getIsSuccess()){
					// The data field holds a page wrapper whose list is parsed into records; a
					// null or empty list adds nothing, so the count check in onFinish then turns
					// load-more off.
					ResponsePageResultVo pagerVo = QrJsonUtil.fromJson(response.getDataVo(), ResponsePageResultVo.class);
					if(pagerVo != null){
						List<HistoryResultVo> resultVoList = QrJsonUtil.fromJson(pagerVo.getList(), new TypeToken<ArrayList<HistoryResultVo>>(){});
						if(resultVoList != null && !resultVoList.isEmpty()){
							resultVos.addAll(resultVoList);
						}
					}
					if(pullToRefreshLayout != null){
						pullToRefreshLayout.refreshFinish(0);
					}
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		
		// Back is handled on key-down by closing the page and consuming the event; other keys go
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}

	@Override
	public void onLoad(PullableListView pullableListView) {
		// Advances to the next page and appends its rows, without a progress dialog because the
		// list footer shows loading.
		page ++;
		this.getDeviceHistory(false,null,pullableListView);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Starts over from page 1 with an empty list; the pull-down layout is passed so the
		// request can close its refresh state.
		page = 1;
		resultVos.clear();
		deviceHistoryAdapter.notifyDataSetChanged();
		this.mListView.setLoadmoreVisible(false);
		this.getDeviceHistory(false,pullToRefreshLayout,null);
	}

	@Override
	public void updatePush(String action,  ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Only the two expiry actions are forwarded; any other action is ignored.
		if("NOTIFY_DEV_ATTE_EXPIRED".equals(action)){ //设备到期
			this.updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED", responseDeviceShiKeVo);
		}else if("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(action)){//设备到期提醒
			this.updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", responseDeviceShiKeVo);
		}
	}

	@Override
	public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Logout events carry no push action; isLogout alone selects the branch in updateTask.
		this.updateTask(true,null,responseDeviceShiKeVo);
	}
	
	/**
	 * 根据登出或推送事件更新UI
	 * @param isLogout 是否为登出
	 * @param pushAction 推送类型
	 * @param responseDeviceShiKeVo 推送内容
	 */
	private void updateTask(final boolean isLogout,final String pushAction,final ResponseDeviceShiKeVo responseDeviceShiKeVo){
		// The work is placed in Upadte and given to HandleUtil to execute; Get has nothing to do
		// here.
		HandleItem handleItem = new HandleItem();
		handleItem.handleCallBack = new HandleItem.HandleCallBack() {
			
			@Override
			public void Upadte() {
				if(isLogout){
					// On logout the payload is passed to OtherLoginService.
					OtherLoginService.getInstance(context,responseDeviceShiKeVo);
				}else{
					if("NOTIFY_DEV_ATTE_EXPIRED".equals(pushAction)){
						AttentionDeviceExpireService.exitOperate(context, responseDeviceShiKeVo);
					}else if("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction)){
						// The expiry reminder gets the payload's data and device serial number,
						// with false as the last argument.
						AttentionDeviceExpireService.showRemindDialog(context, responseDeviceShiKeVo.getDataVo(), responseDeviceShiKeVo.getSn(), false);
					}
				}
			}
			
			@Override
			public void Get() {
				
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(handleItem);
	}
	
	/** 
	 * 
	 * 名		 称:类型选择滚轮视图适配器
	 */
	private class TypeAdapter extends AbstractWheelTextAdapter{
		
		/**
		 * Each item uses the country-wheel row layout, with its text placed in
		 * wheelcity_country_name.
		 */
		protected TypeAdapter(Context context) {
		    super(context, R.layout.date_selector_wheelcity_country_layout, 0);
		    setItemTextResource(R.id.wheelcity_country_name);
		}
		
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
		    View view = super.getItem(index, convertView, parent);
		    return view;
		}

		@Override
		public void setTextSize(int textSize) {
			// Ignores the requested size and always uses 18.
			super.setTextSize(18);
		}
		
		@Override
		public int getItemsCount() {
		    // Three items, so wheel positions 0 to 2 line up with typeArray indexes used by the
		    // type dialog.
		    return typeArray.length;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
		    return typeArray[index];
		}
	}
}
