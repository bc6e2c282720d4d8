/*
 * Shows the user's device list: a pull-to-refresh list of group rows and ungrouped devices, plus a
 * hand-built panel of EZ devices from the videogo open SDK. On resume, groups are read from the
 * database on a worker thread and handed to mHandler, which calls refreshList. refreshList clears
 * the list and calls syncServerDeviceList, which saves the server's device list into ShiKeService,
 * reads it back, folds grouped devices into group rows, and then fetches EZ devices on another
 * worker thread. The fragment shares state through Constant.listDeviceDB and
 * Constant.selectDevice, and the isGetDeviceList flag keeps device-list requests from overlapping.
 * It also handles the notice banner, the one-tap SOS call sent after a one-shot location fix, the
 * add-device menus and parsing of scanned EZ QR codes.
 */
package com.veldetra.shikealarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;
import com.dratelor.activity.JVVideoMainActivity;
import com.dratelor.activity.VideoDeviceNetworkingActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.response.Response;
import com.qr.xutils.http.QrHttpRequestCallBack;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.http.vo.RequestBaseVo;
import com.veldetra.http.vo.ResponseBaseVo;
import com.veldetra.qrcode.QRCaptureActivity;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.ezviz.ActivityUtils;
import com.veldetra.shikealarm.activity.ezviz.AutoWifiPrepareStepOneActivity;
import com.veldetra.shikealarm.activity.ezviz.EZDeviceSettingActivity;
import com.veldetra.shikealarm.activity.ezviz.EZUtils;
import com.veldetra.shikealarm.activity.ezviz.EZVideoActivity;
import com.veldetra.shikealarm.activity.ezviz.SelectCameraDialog;
import com.veldetra.shikealarm.activity.ezviz.SeriesNumSearchActivity;
import com.veldetra.shikealarm.activity.operation.BusZoneListActivity;
import com.veldetra.shikealarm.activity.operation.DeviceCtrlActivity;
import com.veldetra.shikealarm.activity.operation.VideoActivity;
import com.veldetra.shikealarm.activity.operation.ZoneListActivity;
import com.veldetra.shikealarm.adapter.DeviceListAdapter;
import com.veldetra.shikealarm.db.ChildDB;
import com.veldetra.shikealarm.db.DBService;
import com.veldetra.shikealarm.db.GroupingDB;
import com.veldetra.shikealarm.http.litehttp.HttpUtils;
import com.veldetra.shikealarm.http.litehttp.LiteHttpListener;
import com.veldetra.shikealarm.http.protocol.RespBaseInfo;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.ShiKeService;
import com.veldetra.shikealarm.service.ShikeHttpService;
import com.veldetra.shikealarm.sk8208.custom.pullview.PullToRefreshLayout;
import com.veldetra.shikealarm.sk8208.custom.pullview.PullToRefreshLayout.OnRefreshListener;
import com.veldetra.shikealarm.sk8208.custom.pullview.PullableListView;
import com.veldetra.shikealarm.util.GCJ2WGS;
import com.veldetra.shikealarm.view.LogoutDialog;
import com.veldetra.shikealarm.view.MarqueeTextView;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.shikealarm.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikealarm.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikealarm.view.materialdialoglibrary1.MaterialDialog.ListCallback;
import com.veldetra.shikealarm.view.materialdialoglibrary1.MaterialDialog.SingleButtonCallback;
import com.veldetra.shikealarm.vo.http.DeviceType;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.veldetra.shikealarm.vo.http.RespNotice;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.GlobalUtil;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleItem.HandleCallBack;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrAppUtil;
import com.veldetra.util.QrJsonUtil;
import com.veldetra.util.QrSharedUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.dialog.ios.ActionSheetDialog;
import com.veldetra.view.dialog.ios.ActionSheetDialog.OnSheetItemClickListener;
import com.veldetra.view.dialog.ios.ActionSheetDialog.SheetItemColor;
import com.veldetra.view.dialog.ios.AlertDialog;
import com.veldetra.view.expandablelayout.ExpandableLinearLayout;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalValidate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.veldetra.shikealarm.http.StatusCode;

public class DeviceListFragment extends Fragment implements IPushObserver,
		DeviceListAdapter.OnMoreClickListener, OnClickListener,
		OnRefreshListener, AMapLocationListener {
	/**
	 * Message id posted by getGroupList's worker thread once the groups have been read; mHandler
	 * answers it by storing the groups and rebuilding the list.
	 */
	private static final int MSG_READ_DB_FINISH = 100;
	private View view;
	/**
	 * Host activity, captured in initView. Every dialog, intent and runOnUiThread call uses it, so
	 * it is null until onCreateView has run.
	 */
	private Activity context;
	@ViewInject(R.id.btn_left)
	private ImageView btnLeft;
	@ViewInject(R.id.btn_right)
	private ImageView btnRight;
	@ViewInject(R.id.btn_ez)
	private ImageView btn_ez;
	@ViewInject(R.id.btn_group)
	private ImageView btn_group;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.iv_sos)
	private ImageView iv_sos;
	@ViewInject(R.id.iv_more)
	private ImageView iv_more;
	@ViewInject(R.id.iv_search)
	private ImageView iv_search;
	@ViewInject(R.id.device_listview)
	private PullableListView listView;
	@ViewInject(R.id.ll_search)
	private LinearLayout ll_search;
	@ViewInject(R.id.ll_ez_root)
	private LinearLayout ll_ez_root;
	@ViewInject(R.id.ll_ez)
	private LinearLayout ll_ez;
	@ViewInject(R.id.ll_other)
	private LinearLayout ll_other;
	@ViewInject(R.id.tv_ez_count)
	private TextView tv_ez_count;
	@ViewInject(R.id.tv_sk_count)
	private TextView tv_sk_count;
	@ViewInject(R.id.tv_noticeContent)
	private MarqueeTextView tv_noticeContent;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout mPullToRefreshLayout;
	@ViewInject(R.id.mExpandableLinearLayout)
	private ExpandableLinearLayout mExpandableLinearLayout;
	private DeviceListAdapter adapter;
	/**
	 * Rows the adapter shows: group rows first, then ungrouped devices, then EZ devices appended
	 * later. A copy-on-write list lets the EZ worker thread remove and add entries while the UI
	 * thread iterates it without a ConcurrentModificationException.
	 */
	private List<DeviceVo> deviceList = new CopyOnWriteArrayList<DeviceVo>();
	private ShikeHttpService httpService;
	/**
	 * Set to true when a device-list request starts and cleared in that request's onFinish or in
	 * deleteServerDevice's onFinish. While it is true, syncServerDeviceList does nothing, so a
	 * second refresh is dropped and its pull indicator is never finished by it.
	 */
	private boolean isGetDeviceList = false;// 是否加载数据
	private GCJ2WGS mGCJ2WGS;// 地图坐标转换工具
	/**
	 * Device type given to synthetic DeviceVo rows that stand for a group. Their sn holds the
	 * group id and cameraSN holds the "online/total" count text.
	 */
	public static final String ITEM_TYPE_GROUP = "ITEM_TYPE_GROUP";// 分组item类型的数据
	/**
	 * Full notice text, with publisher and date, built in getNotice and shown by
	 * showNoticeDetailsDialog. It stays empty until a notice with content arrives.
	 */
	private String notice = "";// 公告缓存数据
	private AMapLocationClient mlocationClient;// 高德地图定位客户端
	private AMapLocationClientOption mLocationOption;// 高德地图定位选项

	/**
	 * Groups from the last database read. It is replaced wholesale by mHandler or by the onRefresh
	 * thread, and its order fixes the indices used in showGroupDialog's picker.
	 */
	private ArrayList<GroupingDB> groupingDBs = new ArrayList<GroupingDB>();
	/** 数据处理 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_READ_DB_FINISH:
				// The list is cleared before the new read is added, so groups deleted since the
				// last read disappear. A null result leaves no groups.
				groupingDBs.clear();
				ArrayList<GroupingDB> dbs = (ArrayList<GroupingDB>) msg.obj;
				if (dbs != null) {
					groupingDBs.addAll(dbs);
				}
				// A null layout means this is not a pull refresh, so refreshList asks for the
				// progress dialog.
				refreshList(null);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_content, null);
		// Fills the @ViewInject fields from the inflated layout. It must run before initView,
		// which uses those fields at once.
		ViewUtils.inject(this, view);
		initView();
		return view;
	}

	private void initView() {
		context = getActivity();
		httpService = new ShikeHttpService(context);
		mGCJ2WGS = new GCJ2WGS();
		mlocationClient = new AMapLocationClient(context.getApplicationContext());
		mLocationOption = new AMapLocationClientOption();
		// One-shot, high-accuracy mode with this fragment as listener, so each startLocation call
		// ends in a single onLocationChanged.
		mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		mLocationOption.setOnceLocation(true);
		mlocationClient.setLocationOption(mLocationOption);
		mlocationClient.setLocationListener(this);
		iv_more.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(this);
		btn_ez.setOnClickListener(this);
		btn_group.setOnClickListener(this);
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_search_view, null);
		// The search header is injected as well, so @ViewInject fields whose ids live in the
		// header layout are bound from it.
		ViewUtils.inject(this, view);
		iv_search.setColorFilter(GlobalUtil.getColor(context,
				R.color.gray_black9));
		ll_search.setOnClickListener(this);
		// The EZ and alarm-device section headers appear only when the application turns EZ
		// devices on.
		if (MyApplication.isShowEZDevice) {
			ll_ez.setVisibility(View.VISIBLE);
			ll_other.setVisibility(View.VISIBLE);
		} else {
			ll_ez.setVisibility(View.GONE);
			ll_other.setVisibility(View.GONE);
		}
		listView.addHeaderView(view);
		listView.setLoadmoreVisible(false);
		// The saved server address is compared with one fixed value; when it matches, the SOS icon
		// stays hidden.
		String ip = GlobalUtil.getValidString(QrSharedUtil.getString(context,
				"IP_ADDRESS_TAG"));
		if ("203.0.113.123".equals(ip)) {
			iv_sos.setVisibility(View.GONE);
		} else {
			iv_sos.setVisibility(View.VISIBLE);
		}
		iv_sos.setOnClickListener(this);
		// The adapter gets the same deviceList object, so every later change must be followed by
		// notifyDataSetChanged().
		adapter = new DeviceListAdapter(deviceList, this);
		listView.setAdapter(adapter);
		notifyDataSetChanged();
		// The banner starts on the placeholder text and collapsed until getNotice's result
		// replaces it.
		tv_noticeContent.setText("暂无公告信息");
		if (mExpandableLinearLayout.isExpanded()) {
			mExpandableLinearLayout.collapse();
		}
		getNotice();
	}

	// 数据库读取
	private void getGroupList() {
		// Reads the database off the main thread and hands the result to mHandler. That rebuilds
		// the list and fetches from the server with a progress dialog.
		new Thread(new Runnable() {
			public void run() {
				ArrayList<GroupingDB> dbs = DBService.get(context)
						.getGroupList();
				Message msg = mHandler.obtainMessage(MSG_READ_DB_FINISH);
				msg.obj = dbs;
				mHandler.sendMessage(msg);

			}
		}).start();
	}

	@Override
	public void onItemClick(int position) {
		DeviceVo deviceInfoDB = deviceList.get(position);
		// Set for every tap, including group rows, before the type is checked.
		Constant.selectDevice = deviceInfoDB;
		// A group row is matched to its GroupingDB by comparing the row's sn with the group id. If
		// none matches, the tap does nothing.
		if (ITEM_TYPE_GROUP.equals(deviceInfoDB.getDeviceType())) {
			GroupingDB group = null;
			for (GroupingDB db : groupingDBs) {
				if (deviceInfoDB.getSn().equals(db.getId())) {
					group = db;
					break;
				}
			}
			if (group != null) {
				Intent it = new Intent(context, GroupingDeviceListActivity.class);
				it.putExtra("group", group);
				it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(it);
			}

		} else if (deviceInfoDB.getEzDevice() == null) {
			// Routing order: SK838 goes to the JV video screen, then alarm types to
			// DeviceCtrlActivity, then video types to VideoActivity. Anything else only shows a
			// toast.
			if ("SK838".equals(deviceInfoDB.getDeviceType())) {
				Intent intent = new Intent(context, JVVideoMainActivity.class);
				intent.putExtra("DeviceVo", deviceInfoDB);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			} else {
				if (DeviceType.checkIsArm(deviceInfoDB.getDeviceType())) {
					Intent intent = new Intent(context,
							DeviceCtrlActivity.class);
					intent.putExtra("DeviceVo", deviceInfoDB);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
				} else {
					if (DeviceType.checkIsVideo(deviceInfoDB.getDeviceType())) {
						Intent intent = new Intent(context, VideoActivity.class);
						intent.putExtra("DeviceVo", deviceInfoDB);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);
					} else {
						QrToastUtil.showToast(context, "该设备不支持操作");
					}
				}
			}
		}
	}

	/**
	 * 获取系统公告
	 */
	private void getNotice() {
		// Requests the system notice. onFail is empty, so network errors leave the placeholder
		// banner in place with no message.
		HttpUtils.getInstance(context).getNotice(
				new LiteHttpListener<RespNotice>(context, RespNotice.class,
						false) {
					@Override
					public void onResult(final RespNotice respNotice,
							String resultInfo) {
						// Only a success code is handled. A success with null content resets the
						// banner to the placeholder and collapses it.
						if (respNotice.getErrCode() == StatusCode.SC_SUCCESS) {
							StringBuilder sb = new StringBuilder();
							// Example: content "A", username "u" and time "t" give
							// "A\n\n发布者：u\n发布日期：t". Without a username they give "A\n\n发布日期：t".
							if (respNotice.getContent() != null) {
								sb.append(respNotice.getContent());
								if (respNotice.getUsername() != null) {
									sb.append("\n\n");
									sb.append("发布者：");
									sb.append(respNotice.getUsername());
									if (respNotice.getTime() != null) {
										sb.append("\n");
										sb.append("发布日期：");
										sb.append(respNotice.getTime());
									}
								} else {
									if (respNotice.getTime() != null) {
										sb.append("\n\n");
										sb.append("发布日期：");
										sb.append(respNotice.getTime());
									}
								}

								notice = sb.toString();
								// The banner gets only the content plus " time", not the
								// publisher. Content "A" with time "t" shows "A t".
								tv_noticeContent
										.setText((respNotice.getContent() == null ? ""
												: respNotice.getContent())
												+ (respNotice.getTime() == null ? ""
														: " "
																+ respNotice
																		.getTime()));
								if (!mExpandableLinearLayout.isExpanded()) {
									// Expansion is posted 800 ms later rather than done at once.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											mExpandableLinearLayout.expand();
										}
									}, 800);
								}
								// Called on every notice received; showNoticeDetailsDialog decides
								// from the stored id whether the popup appears.
								showNoticeDetailsDialog(respNotice.getId());
							} else {
								tv_noticeContent.setText("暂无公告信息");
								if (mExpandableLinearLayout.isExpanded()) {
									mExpandableLinearLayout.collapse();
								}
							}
						}
					}

					@Override
					public void onFail(int httpCode, String resultInfo) {
					}
				});
	}

	/**
	 * 公告详情对话框显示
	 * 
	 * @param id
	 *            当前公告的id
	 */
	private void showNoticeDetailsDialog(String id) {
		// The id of the last notice seen is kept in shared preferences under "noticeIdKey". A
		// missing value counts as an empty id.
		String noticeId = QrSharedUtil.getString(context,
				"noticeIdKey");
		if (noticeId == null) {
			noticeId = "";
		}
		// The popup appears when no id is stored or the stored id differs. Example: stored "5" and
		// new id "6" shows it, and "6" is then stored. If no notice has loaded yet, notice is
		// empty and the dialog opens with an empty message.
		if (noticeId.trim().isEmpty() || !noticeId.equals(id)) {
			if (notice != null) {
				LogoutDialog dialog = new LogoutDialog(context).builder();
				dialog.setTitle("系统公告");
				dialog.setMsg(notice);
				dialog.setCancelable(false);
				dialog.setPositiveButton("关闭", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				dialog.show();
			} else {
				getNotice();
			}
		}
		// The iv_more button passes the package name as the id. That opens the popup whenever the
		// stored id differs from it, and leaves the stored notice id unchanged.
		if (!context.getPackageName().equals(id)) {
			QrSharedUtil.putString(context, "noticeIdKey",
					id);
		}
	}

	private void deleteDialog(final DeviceVo deviceInfoDB) {
		AlertDialog dialog = new AlertDialog(context).builder();
		dialog.setTitle("确定要删除吗？");
		// The message labels the device as personal or authorized according to isOwnerDevice,
		// followed by its name.
		dialog.setMsg("【"
				+ ((deviceInfoDB.isOwnerDevice()) ? "个人设备" : "授权设备") + "】 "
				+ deviceInfoDB.getDeviceName());
		// Only the button background depends on Constant.APP_VERSION.
		if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {
			dialog.setPosBackgroundResource(R.drawable.button_blue_selector);
		} else {
			dialog.setPosBackgroundResource(R.drawable.button_gray_white_selector);
		}
		dialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion goes by serial number; the list refresh happens in deleteServerDevice's
				// callback.
				deleteServerDevice(deviceInfoDB.getSn());
			}
		});
		dialog.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pushes are received only between onResume and onPause, because the observer is removed
		// again in onPause and onDestroy.
		PushObserverSubject.getInstance().addObserver(this);
		// Each resume rereads the groups, which leads to a full server refresh with a progress
		// dialog.
		getGroupList();
	}

	@Override
	public void onDestroy() {
		destroyLocationClient();
		PushObserverSubject.getInstance().removeObserver(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		PushObserverSubject.getInstance().removeObserver(this);
	}

	/**
	 * 刷新列表数据
	 **/
	private void refreshList(PullToRefreshLayout pullToRefreshLayout) {
		// The rows and the count are cleared at once, so stale rows vanish while the request runs.
		// If a request is already in flight, this call only clears, and the running request
		// refills the list.
		deviceList.clear();
		// 刷新
		tv_sk_count.setText("时刻设备 (0)");
		notifyDataSetChanged();
		// A pull refresh has its own indicator, so the progress dialog is asked for only when no
		// layout is passed.
		if (pullToRefreshLayout != null) {
			syncServerDeviceList(false, pullToRefreshLayout);
		} else {
			syncServerDeviceList(true, pullToRefreshLayout);
		}
	}

	/**
	 * 新增海康萤石数据
	 */
	private void adapterEZDeviceList() {
		// Rebuilds the EZ panel from Constant.listDeviceDB, not from deviceList, removing the
		// previous rows first so repeated calls do not stack them.
		ll_ez_root.removeAllViews();
		tv_ez_count.setText("萤石设备 (0)");
		List<DeviceVo> ezList = new ArrayList<>();
		for (DeviceVo deviceVo : Constant.listDeviceDB) {
			if (deviceVo.getEzDevice() != null) {
				ezList.add(deviceVo);
			}
		}
		if (ezList != null && ezList.size() > 0) {
			tv_ez_count.setText("萤石设备 (" + ezList.size() + ")");
			ll_ez_root.setVisibility(View.VISIBLE);
			for (int i = 0; i < ezList.size(); i++) {
				final int index = i;
				View view = LayoutInflater.from(context).inflate(
						R.layout.fragment_content_list_item2, null);
				ImageView itemicon = (ImageView) view
						.findViewById(R.id.itemicon);
				MarqueeTextView itemtext = (MarqueeTextView) view
						.findViewById(R.id.itemtext);
				ImageView btn_icon = (ImageView) view
						.findViewById(R.id.btn_icon);// 更多按钮
				View view_85dp = view.findViewById(R.id.view_85dp);
				RelativeLayout toolitem = (RelativeLayout) view
						.findViewById(R.id.toolitem);
				DeviceVo deviceInfoVo = ezList.get(index);
				final EZDeviceInfo ez = deviceInfoVo.getEzDevice();
				// Camera 0 decides the label. No camera, or isShared 0 or 1, shows the plain name;
				// any other value adds the 【授权】 prefix.
				EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(ez, 0);
				view_85dp.setVisibility(View.GONE);
				if (cameraInfo == null || cameraInfo.getIsShared() == 0
						|| cameraInfo.getIsShared() == 1) {
					itemtext.setText(ez.getDeviceName());
				} else {
					itemtext.setText("【授权】" + ez.getDeviceName());
				}
				// Status 2 gives grey text and the ez_icon_no image; any other status gives blue
				// text and ez_icon.
				if (ez.getStatus() == 2) {
					itemtext.setTextColor(Color.parseColor("#ababab"));
					itemicon.setImageResource(R.drawable.ez_icon_no);

				} else {
					itemtext.setTextColor(Color.parseColor("#52ace5"));
					itemicon.setImageResource(R.drawable.ez_icon);
				}
				btn_icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						moreMenuEZDeviceDialog(ez);
					}
				});
				// A device with exactly one camera plays it directly. With several,
				// SelectCameraDialog lets the user pick one. With none, or a null camera list, the
				// tap does nothing.
				toolitem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ez != null && ez.getCameraInfoList() != null
								&& ez.getCameraInfoList().size() > 0) {
							if (ez.getCameraInfoList().size() == 1) {
								EZCameraInfo cameraInfo = EZUtils
										.getCameraInfoFromDevice(ez, 0);
								if (cameraInfo != null) {
									Intent intent = new Intent(context,
											EZVideoActivity.class);
									intent.putExtra(
											"com.videogo.EXTRA_DEVICE_INFO", ez);
									intent.putExtra(
											"com.videogo.EXTRA_CAMERA_INFO",
											cameraInfo);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									context.startActivity(intent);
								}
							} else {
								SelectCameraDialog selectCameraDialog = new SelectCameraDialog();
								selectCameraDialog.setEZDeviceInfo(ez);
								selectCameraDialog
										.setCameraItemClick(new SelectCameraDialog.CameraItemClick() {
											@Override
											public void onCameraItemClick(
													EZDeviceInfo deviceInfo,
													int camera_index) {
												EZCameraInfo ezCameraInfo = EZUtils
														.getCameraInfoFromDevice(
																deviceInfo,
																camera_index);
												if (ezCameraInfo != null) {
													Intent intent = new Intent(
															context,
															EZVideoActivity.class);
													intent.putExtra(
															"com.videogo.EXTRA_DEVICE_INFO",
															deviceInfo);
													intent.putExtra(
															"com.videogo.EXTRA_CAMERA_INFO",
															ezCameraInfo);
													intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
													context.startActivity(intent);
												}
											}
										});
								// Shown through the Activity's framework FragmentManager, not the
								// support one this fragment uses.
								selectCameraDialog.show(
										context.getFragmentManager(),
										"onPlayClick");
							}
						}
					}
				});
				ll_ez_root.addView(view);
			}
		} else {
			ll_ez_root.setVisibility(View.GONE);
		}
	}

	/**
	 * 同步服务器设备数据
	 * 
	 * @param isShowProgressDialog
	 *            是否显示加载框
	 */
	private void syncServerDeviceList(boolean isShowProgressDialog,
			final PullToRefreshLayout pullToRefreshLayout) {
		// Only one device-list request may run at a time; the flag is cleared in onFinish.
		if (!isGetDeviceList) {
			isGetDeviceList = true;
			RequestBaseVo protocolInfo = new RequestBaseVo();
			protocolInfo.setAccessToken(Constant.ACCESS_TOKEN);
			httpService.getDeviceList(protocolInfo,
					new QrHttpRequestCallBack(context, isShowProgressDialog) {
						@Override
						public void onFinish() {
							super.onFinish();
							// EZ devices are fetched here, after the request ends, and only while
							// the flag is still set; the flag is cleared first.
							if (isGetDeviceList) {
								isGetDeviceList = false;
								if (MyApplication.isShowEZDevice) {
									EZAccessToken token = MyApplication
											.getOpenSDK().getEZAccessToken();
									// The worker starts only with a non-blank access token whose
									// expire value is not 110003. The token is read again inside
									// the thread.
									if (token != null
											&& token.getAccessToken() != null
											&& !token.getAccessToken().trim()
													.isEmpty()
											&& token.getExpire() != 110003) {// 已登录萤石账户
										new Thread(new Runnable() {
											@Override
											public void run() {
												EZAccessToken token = MyApplication
														.getOpenSDK()
														.getEZAccessToken();
												if (token != null
														&& token.getExpire() != 110003) {
													try {
														// Removes EZ rows from an earlier run first, so a
														// repeated refresh does not show them twice in
														// deviceList.
														List<DeviceVo> tmps = new ArrayList<DeviceVo>();
														for (DeviceVo deviceVo : deviceList) {
															if (deviceVo
																	.getEzDevice() != null) {
																tmps.add(deviceVo);
															}
														}
														deviceList
																.removeAll(tmps);
													} catch (Exception e1) {
														e1.printStackTrace();
													}
													try {
														// Blocking SDK calls run on this worker thread. They
														// fetch up to 100 of the user's own devices (page 0,
														// size 100) and then up to 100 shared ones. Each is
														// wrapped in a DeviceVo holding only the EZ info and
														// added to both lists.
														List<EZDeviceInfo> ezResult = MyApplication
																.getOpenSDK()
																.getDeviceList(
																		0,
																		100);
														if (ezResult != null) {
															for (int i = 0; i < ezResult
																	.size(); i++) {
																EZDeviceInfo result = ezResult
																		.get(i);
																DeviceVo deviceVo = new DeviceVo();
																deviceVo.setEzDevice(result);
																deviceList
																		.add(deviceVo);
																Constant.listDeviceDB
																		.add(deviceVo);
															}
														}
														ezResult = MyApplication
																.getOpenSDK()
																.getSharedDeviceList(
																		0,
																		100);
														if (ezResult != null) {
															for (int i = 0; i < ezResult
																	.size(); i++) {
																EZDeviceInfo result = ezResult
																		.get(i);
																DeviceVo deviceVo = new DeviceVo();
																deviceVo.setEzDevice(result);
																deviceList
																		.add(deviceVo);
																Constant.listDeviceDB
																		.add(deviceVo);
															}
														}
														// Only the EZ panel is rebuilt on the UI thread. The
														// main adapter and the alarm-device count are not
														// told about the EZ rows added to deviceList.
														context.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																adapterEZDeviceList();
															}
														});
													} catch (BaseException e) {
														e.printStackTrace();
													}
												}
											}
										}).start();
									}
								}
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String error) {
							super.onFailure(exception, error);
							// A failed request ends the pull gesture with result 1; a success ends
							// it with 0 in onResult.
							if (pullToRefreshLayout != null) {
								pullToRefreshLayout.refreshFinish(1);
							}
						}

						@Override
						public void onFail(int httpStatusCode, String errorMsg) {
							super.onFail(httpStatusCode, errorMsg);
							if (pullToRefreshLayout != null) {
								pullToRefreshLayout.refreshFinish(1);
							}
						}

						@Override
						public void onResult(ResponseBaseVo responseBaseVo,
								String resultInfo) {
							// The JSON data is parsed into devices and saved into the local store
							// under the account. It is then read back, so the list shows the local
							// store's view and not the raw response.
							if (responseBaseVo.getIsSuccess()) {
								if (!TextUtils.isEmpty(responseBaseVo
										.getDataVo())) {
									List<DeviceVo> serDeviceVoList = QrJsonUtil
											.fromJson(
													responseBaseVo.getDataVo(),
													new TypeToken<ArrayList<DeviceVo>>() {
													});
									if (serDeviceVoList != null) {
										// 同步设备基础数据
										ShiKeService
												.getInstance(context)
												.syncServerDeviceList(
														Constant.appLoginVo
																.getAccount(),
														serDeviceVoList);
										deviceList.clear();// 清空装载设备信息的容器
										List<DeviceVo> vos = ShiKeService
												.getInstance(context)
												.getDeviceList(
														Constant.appLoginVo
																.getAccount());
										// Constant.listDeviceDB gets every local device, including
										// those inside groups, and this is what the counts and the
										// search screen use.
										Constant.listDeviceDB.clear();
										Constant.listDeviceDB.addAll(vos);

										// Example: group G has children A and B, and the local
										// list holds A and C. A goes into G and tmps. B is
										// missing, so its child record is deleted. The list ends
										// as [G row, C], with G showing "1/1" if A is online, else
										// "0/1".
										if (groupingDBs != null
												&& groupingDBs.size() > 0) {

											List<DeviceVo> tmps = new ArrayList<DeviceVo>();// 存放分组内的设备
											for (GroupingDB group : groupingDBs) {
												ArrayList<DeviceVo> groupDevices = new ArrayList<DeviceVo>();
												ArrayList<ChildDB> childs = group
														.getChilds();
												if (childs != null
														&& childs.size() > 0) {
													for (ChildDB child : childs) {
														boolean isExist = false;
														for (DeviceVo deviceVo : vos) {
															if (child
																	.getSn()
																	.equals(deviceVo
																			.getSn())) {
																isExist = true;
																tmps.add(deviceVo);
																groupDevices
																		.add(deviceVo);
																break;
															}
														}
														if (!isExist) {
															// 清除服务器中已删除的数据
															DBService
																	.get(context)
																	.deleteChildByID(
																			child.getId());
														}
													}
												}
												group.setDeviceVos(groupDevices);// 保存所属分组的设备

											}
											// removeAll drops every device that matched a child,
											// so a device listed in two groups appears under both
											// and not at top level.
											vos.removeAll(tmps);// 除去已经在分组内的设备
											for (GroupingDB group : groupingDBs) {
												DeviceVo vo = new DeviceVo();
												vo.setDeviceType(ITEM_TYPE_GROUP);
												vo.setDeviceName(group
														.getGroupName());
												vo.setSn(group.getId());
												ArrayList<DeviceVo> dvs = group
														.getDeviceVos();
												if (dvs != null && dvs.size() > 0) {
													int onlineNum = 0;
													for (DeviceVo device : dvs) {
														if (device.isOnline()) {
															onlineNum++;
														}
													}
													// cameraSN is reused for the "online/total" text,
													// and the same text is stored on the group with
													// setCount.
													vo.setCameraSN(onlineNum
															+ "/" + dvs.size());
												} else {
													vo.setCameraSN("0/0");
												}
												group.setCount(vo.getCameraSN());
												deviceList.add(vo);// 展开分组相关数据
											}
										}
										deviceList.addAll(vos);
										notifyDataSetChanged();
									}
								}
								if (pullToRefreshLayout != null) {
									pullToRefreshLayout.refreshFinish(0);
								}
							}
						}
					});
		}
	}

	/**
	 * 列表更新
	 */
	private void notifyDataSetChanged() {
		// The alarm-device count counts non-EZ entries of Constant.listDeviceDB, which includes
		// devices inside groups that deviceList leaves out.
		if (MyApplication.isShowEZDevice) {
			adapterEZDeviceList();
			List<DeviceVo> skList = new ArrayList<DeviceVo>();
			for (DeviceVo deviceVo : Constant.listDeviceDB) {
				if (deviceVo.getEzDevice() == null) {
					skList.add(deviceVo);
				}
			}
			tv_sk_count.setText("时刻设备 (" + skList.size() + ")");
		}
		adapter.notifyDataSetChanged(deviceList);
	}

	private void deleteServerDevice(final String sn) {
		// Shows the loading dialog before the delete request is sent.
		MyProgressDialog.showProgressDialog(context, "正在玩命加载中,请稍后…");
		RequestBaseVo protocolInfo = new RequestBaseVo();
		protocolInfo.setAccessToken(Constant.ACCESS_TOKEN);
		protocolInfo.setCommData(sn);
		httpService.deleteDevice(protocolInfo, new QrHttpRequestCallBack(
				context) {
			@Override
			public void onResult(ResponseBaseVo responseBaseVo, String resultInfo) {
				if (responseBaseVo.getIsSuccess()) {
					// On success the local device record is deleted and the groups are reread,
					// which rebuilds the whole list.
					ShiKeService.getInstance(context).deleteDeviceBase(sn);
					getGroupList();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Clears the request flag so the refresh started by getGroupList is not skipped by
				// a leftover flag.
				isGetDeviceList = false;
			}
		});
	}

	@Override
	public void updatePush(final String operateAction,
			ResponseDeviceShiKeVo protocolShiKeRes) {
		// Only three push actions are handled; any other action is ignored.
		if ("NOTIFY_STATUS".equals(operateAction)) {
			updateTask("NOTIFY_STATUS", protocolShiKeRes);
		} else {
			// 设备关注到期推送
			if ("NOTIFY_DEV_ATTE_EXPIRED".equals(operateAction)) {
				updateTask("NOTIFY_DEV_ATTE_EXPIRED", protocolShiKeRes);
			} // 设备关注即将到期推送
			else if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING"
					.equals(operateAction)) {
				updateTask("NOTIFY_DEV_ATTE_EXPIRED_BECOMING", protocolShiKeRes);
			}
		}
	}

	private void updateTask(final String pushAction,
			final ResponseDeviceShiKeVo protocolShiKeRes) {
		// The work runs inside a HandleItem passed to HandleUtil; only the Upadte callback has a
		// body.
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleCallBack() {
			@Override
			public void Upadte() {
				// A status push reloads all devices from the local store into deviceList and the
				// shared list without folding them into groups. Group rows vanish until the next
				// refreshList.
				if ("NOTIFY_STATUS".equals(pushAction)) {
					deviceList.clear();
					deviceList.addAll(ShiKeService.getInstance(context)
							.getDeviceList(Constant.appLoginVo.getAccount()));
					Constant.listDeviceDB.clear();
					Constant.listDeviceDB.addAll(deviceList);
					notifyDataSetChanged();
				} else {
					// 设备关注到期推送
					if ("NOTIFY_DEV_ATTE_EXPIRED".equals(pushAction)) {
						// An expiry push closes any reminder for that serial and rereads the
						// groups, which refreshes the list.
						AttentionDeviceExpireService.dismiss(protocolShiKeRes
								.getSn());
						getGroupList();
					} // 设备关注即将到期推送
					else if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING"
							.equals(pushAction)) {
						// An almost-expired push shows the reminder dialog with the push's data
						// and serial.
						AttentionDeviceExpireService.showRemindDialog(context,
								protocolShiKeRes.getDataVo(),
								protocolShiKeRes.getSn(), false);
					}
				}
			}

			@Override
			public void Get() {
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}

	/**
	 * 更多
	 * 
	 * @param position
	 */
	private void moreMenuDialog(final int position, Spanned str) {
		ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
		// The spanned title and the smaller text size apply only when the adapter passes a title.
		if (str != null) {
			dialog.setTitleSpanned(str);
			dialog.setTitleTextSize(15f);
		}
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.addSheetItem("设备详情", SheetItemColor.Blue,
				new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Each item calls deviceList.get(position) when tapped, so it acts on
						// whatever row is at that position then.
						Constant.selectDevice = deviceList.get(position);
						Intent intent = new Intent(context,
								DeviceRegistActivity.class);
						intent.putExtra(
								"INTENT_ACTION_KEY", false);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);
					}
				});
		// SK5110G never gets the zone-list item. Other types get it only when
		// DeviceType.checkIsZoneList accepts them.
		if (!"SK5110G".equals(deviceList.get(position).getDeviceType())) {
			DeviceVo data = deviceList.get(position);
			if (data != null
					&& DeviceType.checkIsZoneList(data.getDeviceType())) {
				dialog.addSheetItem("防区列表", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Constant.selectDevice = deviceList.get(position);
								Intent intent = new Intent();
								String deviceType = Constant.selectDevice
										.getDeviceType();
								// The three SK7800 sizes open BusZoneListActivity; every other
								// zone type opens ZoneListActivity.
								if ("SK7800-32".equals(deviceType)
										|| "SK7800-64".equals(deviceType)
										|| "SK7800-96".equals(deviceType)) {
									intent.setClass(context,
											BusZoneListActivity.class);
								} else {
									intent.setClass(context,
											ZoneListActivity.class);
								}
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								context.startActivity(intent);
							}
						});
			}
		}
		dialog.addSheetItem("移动至分组", SheetItemColor.Blue,
				new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						showGroupDialog(deviceList.get(position));
					}
				});
		dialog.addSheetItem("删除设备", SheetItemColor.Red,
				new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						deleteDialog(deviceList.get(position));
					}
				});
		dialog.show();
	}

	/**
	 * 萤石设备更多操作
	 * 
	 * @param ez
	 *            萤石设备信息
	 */
	private void moreMenuEZDeviceDialog(final EZDeviceInfo ez) {
		// No menu appears when the device is null or has no camera at index 0.
		if (ez != null) {
			final EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(ez,
					0);
			if (cameraInfo != null) {
				ActionSheetDialog dialog = new ActionSheetDialog(context)
						.builder();
				dialog.setTitle(GlobalUtil.getValidString(ez.getDeviceName(),
						"更多", true, false));
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.addSheetItem("设备设置", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(context,
										EZDeviceSettingActivity.class);
								intent.putExtra("com.videogo.EXTRA_DEVICE_INFO",
										ez);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								context.startActivity(intent);
							}
						});
				dialog.addSheetItem("配置设备WIFI网络", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The verify code is read from shared preferences keyed by the
								// camera's device serial; a missing value becomes an empty string.
								String verifyCode = QrSharedUtil.getString(context,
										cameraInfo.getDeviceSerial());
								if (verifyCode == null) {
									verifyCode = "";
								}
								Intent intent = new Intent(context,
										AutoWifiPrepareStepOneActivity.class);
								intent.putExtra("serialNo",
										cameraInfo.getDeviceSerial());
								intent.putExtra("veryCode", verifyCode);
								intent.putExtra("isSupportWifi", true);
								intent.putExtra("isSupportNetWork", true);
								intent.putExtra("deviceType", "");
								intent.putExtra("isAddDevice", false);
								context.startActivity(intent);
							}
						});
				dialog.show();
			}
		}
	}

	/**
	 * The menu for SK838 rows captures the DeviceVo for details and grouping. Deletion looks the
	 * row up again by position.
	 */
	private void moreMenuSK838Dialog(final DeviceVo dv, final int position) {
		ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
		dialog.setTitle(GlobalUtil.getValidString(dv.getDeviceName(), "更多",
				true, false));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.addSheetItem("设备详情", SheetItemColor.Blue,
				new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Constant.selectDevice = dv;
						Intent intent = new Intent(context,
								DeviceRegistActivity.class);
						intent.putExtra(
								"INTENT_ACTION_KEY", false);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);
					}
				});
		dialog.addSheetItem("配置设备WIFI网络", SheetItemColor.Blue,
				new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(context,
								VideoDeviceNetworkingActivity.class);
						intent.putExtra("key", "KEY_CONFIGURATION_DEVICE");
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);
					}
				});
		dialog.addSheetItem("移动至分组", SheetItemColor.Blue,
				new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						showGroupDialog(dv);
					}
				});
		dialog.addSheetItem("删除设备", SheetItemColor.Red,
				new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						showDeleteSK838Dialog(position);
					}
				});
		dialog.show();
	}

	/**
	 * 显示分组对话框
	 * 
	 * @param dv
	 *            设备信息
	 */
	protected void showGroupDialog(final DeviceVo dv) {
		// With no groups the user is asked to create one first. Otherwise the picker lists names
		// in groupingDBs order, so which indexes groupingDBs directly.
		if (groupingDBs == null || groupingDBs.size() == 0) {
			showGroupCreateDialog();
		} else {
			String[] items = new String[groupingDBs.size()];
			for (int i = 0; i < groupingDBs.size(); i++) {
				GroupingDB group = groupingDBs.get(i);
				items[i] = group.getGroupName();
			}
			new MaterialDialog.Builder(context).title("移动至分组").items(items)
					.itemsCallback(new ListCallback() {
						@Override
						public void onSelection(MaterialDialog dialog,
								View itemView, int which, CharSequence text) {
							GroupingDB group = groupingDBs.get(which);
							if (group != null) {
								// Stores the membership in the database, then rereads the groups
								// so the device moves under its group row.
								DBService.get(context).moveToGroup(
										group.getId(), dv.getSn());
								getGroupList();
							}
						}
					}).show();
		}

	}

	/**
	 * 创建分组对话框
	 */
	private void showGroupCreateDialog() {
		// Cannot be cancelled by touch or back; only the buttons close it.
		new MaterialDialog.Builder(context).title("提示").content("暂无分组，请先创建分组后重试")
				.positiveText("创建").negativeText("取消")
				.onPositive(new SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						Intent it = new Intent(context,
								GroupingManagerActivity.class);
						it.putExtra("isCreate", true);
						it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(it);
					}
				}).cancelable(false).show();
	}

	private void showDeleteSK838Dialog(final int position) {
		// The row is read when the dialog is built, so a confirm deletes that device's serial even
		// if the list changes meanwhile.
		final DeviceVo data = deviceList.get(position);
		AlertDialog alertDialog = new AlertDialog(context).builder();
		alertDialog.setTitle("确定要删除吗？");
		alertDialog.setMsg(GlobalUtil.getValidString(data.getDeviceName(),
				false));
		alertDialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteServerDevice(data.getSn());
			}
		});
		alertDialog.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		alertDialog.show();
	}

	@Override
	public void onMoreClick(int position, Spanned str) {
		moreMenuDialog(position, str);
	}

	/**
	 * Left empty: EZ rows get their own more buttons in adapterEZDeviceList.
	 */
	@Override
	public void onMoreClickByEZDevice(int position) {
	}

	@Override
	public void onMoreClickBySK838(DeviceVo dv, int position) {
		moreMenuSK838Dialog(dv, position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The cast requires the host to be DeviceListActivity; any other host throws
		// ClassCastException.
		case R.id.btn_left:
			((DeviceListActivity) getActivity()).openLeftLayout();
			break;
		case R.id.btn_right:
			showAddDeviceDialog();
			break;
		case R.id.btn_ez:// 萤石云设备授权
			// A missing or blank token opens auth dialog 1; an expire value of 110003 opens dialog
			// 2; any other token offers to revoke or switch.
			EZAccessToken token = MyApplication.getOpenSDK().getEZAccessToken();
			if (token == null || token.getAccessToken() == null
					|| token.getAccessToken().trim().isEmpty()) {// 未登录萤石账户
				showHaikAuthDialog(1);
			} else {
				if (token.getExpire() == 110003) {// 登录过期
					showHaikAuthDialog(2);
				} else {
					showHaikUnAuthDialog();
				}
			}
			break;
		case R.id.btn_group:
			Intent it = new Intent(context, GroupingManagerActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(it);
			break;
		case R.id.iv_more:
			// Passing the package name opens the cached notice without recording a new id.
			showNoticeDetailsDialog(context.getPackageName());
			break;
		case R.id.iv_sos:
			startLocation();
			break;
		case R.id.ll_search:
			// Gives the search screen the same list object as Constant.listDeviceDB, not a copy.
			Constant.deviceList = Constant.listDeviceDB;
			Intent intent = new Intent(context, DeviceListSearchActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出海康威视账户授权对话框
	 * 
	 * @param id
	 */
	private void showHaikAuthDialog(int id) {
		String message = "";
		// Id 1 gives the not-logged-in text; any other id gives the expired-token text.
		if (id == 1) {// 未登录萤石账户
			message = "您尚未登录海康萤石云账户进行授权，授权后可使用萤石云设备";
		} else {// 登录过期
			message = "萤石账户Access-Token过期，请重新登录萤石云账户";
		}
		new MaterialDialog.Builder(context).title("提示").content(message)
				.cancelable(false).positiveText("取得授权").negativeText("暂不使用")
				.onPositive(new SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog,
							DialogAction which) {
						ActivityUtils.goToLoginAgain(context);
					}
				}).show();
	}

	/**
	 * 弹出海康账户解除授权对话框
	 */
	private void showHaikUnAuthDialog() {
		new MaterialDialog.Builder(context).title("解除萤石云账户授权")
				.content("是否要退出已登录的萤石云账户，退出后将不能使用萤石云设备，您也可以切换至其他萤石云账户")
				.positiveText("解除授权").negativeText("取消").neutralText("切换账户")
				.onPositive(new SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog,
							DialogAction which) {
						// The refresh that getGroupList starts reaches the UI thread only after
						// this click handler returns, so it runs with the token already cleared.
						getGroupList();
						MyApplication.getOpenSDK().setAccessToken(null);
						updateEZStatusUI();
					}
				}).onNeutral(new SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog,
							DialogAction which) {
						getGroupList();
						MyApplication.getOpenSDK().setAccessToken(null);
						updateEZStatusUI();
						// Switching accounts clears the token and refreshes like revoking, then
						// opens the login screen.
						ActivityUtils.goToLoginAgain(context);
					}
				}).show();
	}

	/**
	 * Public so the host can refresh the EZ icon. It shows the online image only for a non-blank
	 * token whose expire value is not 110003.
	 */
	public void updateEZStatusUI() {
		btn_ez.setVisibility(View.VISIBLE);
		EZAccessToken token = MyApplication.getOpenSDK().getEZAccessToken();
		if (token != null && token.getAccessToken() != null
				&& !token.getAccessToken().trim().isEmpty()) {// 已登录萤石账户
			if (token.getExpire() == 110003) {// 登录过期
				btn_ez.setImageResource(R.drawable.menu_ez_offline);
			} else {// 登录未过期
				btn_ez.setImageResource(R.drawable.menu_ez_online);
			}
		} else {
			btn_ez.setImageResource(R.drawable.menu_ez_offline);
		}
	}

	public void hideEZUI() {
		// INVISIBLE keeps the button's space in the title bar.
		btn_ez.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示添加设备对话框
	 */
	private void showAddDeviceDialog() {
		String[] items;
		// The item indices shift with the EZ setting. With EZ, 0 is the 838 device, 1 EZ and 2
		// alarm; without it, 1 is alarm.
		if (MyApplication.isShowEZDevice) {
			items = new String[] { "838视频设备", "海康萤石云设备", "报警设备" };
		} else {
			items = new String[] { "838视频设备", "报警设备" };
		}
		new MaterialDialog.Builder(context).title("添加设备").items(items)
				.itemsCallback(new ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog,
							View itemView, int which, CharSequence text) {
						Intent intent = new Intent();
						if (MyApplication.isShowEZDevice) {
							if (which == 0) {
								intent.setClass(context,
										VideoDeviceNetworkingActivity.class);
								intent.putExtra("key", "KEY_ADD_DEVICE");
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								context.startActivity(intent);
							} else if (which == 1) {
								EZAccessToken token = MyApplication
										.getOpenSDK().getEZAccessToken();
								if (token == null
										|| token.getAccessToken() == null
										|| token.getAccessToken().trim()
												.isEmpty()) {// 未登录萤石账户
									showHaikAuthDialog(1);
								} else {
									if (token.getExpire() == 110003) {// 登录过期
										showHaikAuthDialog(2);
									} else {
										intent.setClass(context,
												QRCaptureActivity.class);
										intent.putExtra("ShowRightButton", true);
										intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										// Started from the fragment with request 203, so the scan
										// result returns to this fragment's onActivityResult.
										startActivityForResult(intent, 203);
									}
								}
							} else if (which == 2) {
								intent.setClass(context,
										DeviceRegistActivity.class);
								intent.putExtra(
										"INTENT_ACTION_KEY",
										true);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								context.startActivity(intent);
							}
						} else {
							if (which == 0) {
								intent.setClass(context,
										VideoDeviceNetworkingActivity.class);
								intent.putExtra("key", "KEY_ADD_DEVICE");
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								context.startActivity(intent);
							} else if (which == 1) {
								intent.setClass(context,
										DeviceRegistActivity.class);
								intent.putExtra(
										"INTENT_ACTION_KEY",
										true);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								context.startActivity(intent);
							}
						}
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getExtras() != null) {
			// Only request 203 with result 199 is handled. An empty or blank "result" string shows
			// the scan-failure dialog instead of parsing.
			if ((requestCode == 203) && (resultCode == 199)) {
				String code = data.getExtras().getString("result");
				if (code == null || code.trim().isEmpty()) {
					showScanFailedDialog("序列号格式错误，请确认是否扫描正确的萤石云设备。您可以尝试手动输入设备序列号进行添加萤石云设备");
				} else {
					judgeDeviceQrcode(code);
				}
			}
		}
	}

	/**
	 * 判断扫码结果格式是否正确
	 * 
	 * @param code
	 *            扫码结果
	 */
	private void judgeDeviceQrcode(String code) {
		// Splits the scanned text by line breaks. The first line is skipped; then come the serial
		// number, the verify code and the rest as device type. Example: "A\nS\nV\nT" gives serial
		// "S", code "V" and type "T".
		String stringOrigin = code;
		String mSerialNoStr = "";
		String mSerialVeryCodeStr = "";
		String deviceType = "";
		String[] newlineCharacterSet = new String[] { "\n\r", "\r\n", "\r",
				"\n" };
		int firstIndex = -1;
		int firstLength = 1;
		// Separators are tried in the listed order, and the first one found wins even if another
		// occurs earlier. A break in the last three characters of the text is ignored.
		for (String string : newlineCharacterSet) {
			if (firstIndex == -1) {
				firstIndex = code.indexOf(string);
				if (firstIndex > stringOrigin.length() - 3) {
					firstIndex = -1;
				}
				if (firstIndex != -1) {
					firstLength = string.length();
				}
			}
		}

		if (firstIndex != -1) {
			// Drops the first line and its break, so the next search starts at the serial number.
			code = code.substring(firstIndex + firstLength);
		}
		int secondIndex = -1;
		for (String string : newlineCharacterSet) {
			if (secondIndex == -1) {
				secondIndex = code.indexOf(string);
				if (secondIndex != -1) {
					mSerialNoStr = code.substring(0, secondIndex);
					// The length of the separator found here is also used when cutting after the
					// verify code.
					firstLength = string.length();
				}
			}
		}
		if (mSerialNoStr != null) {
			if (secondIndex != -1
					&& secondIndex + firstLength <= code.length()) {
				code = code.substring(secondIndex + firstLength);
			}
		}

		int thirdIndex = -1;
		for (String string : newlineCharacterSet) {
			if (thirdIndex == -1) {
				thirdIndex = code.indexOf(string);
				if (thirdIndex != -1) {
					mSerialVeryCodeStr = code.substring(0, thirdIndex);
				}
			}
		}
		if (mSerialNoStr != null) {
			if (thirdIndex != -1 && thirdIndex + firstLength <= code.length()) {
				code = code.substring(thirdIndex + firstLength);
			}
		}

		// Whatever remains after the cuts becomes the device type.
		if (code != null && code.length() > 0) {
			deviceType = code;
		}

		// Without a second break the remaining text is also the serial. Example: "ABC" gives
		// serial "ABC", type "ABC" and an empty verify code.
		if (secondIndex == -1) {
			mSerialNoStr = code;
		}

		if (mSerialNoStr == null) {
			mSerialNoStr = stringOrigin;
		}
		LocalValidate mLocalValidate = new LocalValidate();
		try {
			// The serial is checked locally before any network work. Each known error code gets
			// its own message, and the method returns.
			mLocalValidate.localValidatSerialNo(mSerialNoStr);
		} catch (BaseException e1) {
			switch (e1.getErrorCode()) {
			case 410030:
				showScanFailedDialog("无法识别二维码，您可以尝试手动输入设备序列号进行添加萤石云设备");
				break;
			case 410026:
				showScanFailedDialog("序列号不能为空，您可以尝试手动输入设备序列号进行添加萤石云设备");
				break;
			default:
				showScanFailedDialog("序列号格式错误，请确认是否扫描正确的萤石云设备。您可以尝试手动输入设备序列号进行添加萤石云设备");
				break;
			}
			return;
		}
		// Without a network only a toast is shown, and the search screen is not opened.
		if (!ConnectionDetector.isNetworkAvailable(context)) {
			QrToastUtil.showToast(context, "查询失败，网络不给力");
			return;
		}
		// Type 1 with the parsed serial, verify code and device type opens the search screen.
		Intent intent = new Intent(context, SeriesNumSearchActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("serialNo", mSerialNoStr);
		intent.putExtra("veryCode", mSerialVeryCodeStr);
		intent.putExtra("deviceType", deviceType);
		context.startActivity(intent);
	}

	/**
	 * 显示扫码失败的对话框
	 * 
	 * @param msg
	 */
	private void showScanFailedDialog(String msg) {
		new MaterialDialog.Builder(context).title("提示").content(msg)
				.cancelable(false).positiveText("重新扫描").negativeText("手动输入")
				.neutralText("取消").onPositive(new SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog,
							DialogAction which) {
						// Scanning again reuses request 203, so the new result comes back through
						// onActivityResult.
						Intent intent = new Intent(context,
								QRCaptureActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivityForResult(intent, 203);
					}
				}).onNegative(new SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog,
							DialogAction which) {
						// Manual entry opens the search screen with no extras; the neutral button
						// only closes the dialog.
						Intent intent = new Intent(context,
								SeriesNumSearchActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);
					}
				}).show();
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		// The dialog is removed in onLocationChanged. A client still running is stopped first so
		// the one-shot request starts fresh.
		MyProgressDialog.showProgressDialog(context, "定位中，请稍候...");
		if (mlocationClient != null) {
			if (mlocationClient.isStarted()) {
				mlocationClient.stopLocation();
			}
			mlocationClient.startLocation();
		}
	}

	/**
	 * 销毁定位
	 */
	public void destroyLocationClient() {
		// Called from onDestroy. The client is stopped and then destroyed, so no further location
		// callbacks reach this fragment.
		if (mlocationClient != null) {
			if (mlocationClient.isStarted()) {
				mlocationClient.stopLocation();
			}
			mlocationClient.onDestroy();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// The dialog is removed on every callback, including failures. A nonzero error code ends
		// the flow with no message.
		MyProgressDialog.removeProgressDialog();
		if (aMapLocation != null) {
			if (aMapLocation.getErrorCode() == 0) {
				double lat = aMapLocation.getLatitude();// 纬度
				double lng = aMapLocation.getLongitude();// 经度
				// The fix is converted by mGCJ2WGS.delta; the "lat" and "lon" entries of the
				// returned map go to oneKeySOS.
				HashMap<String, Double> convertLatLngMap = mGCJ2WGS.delta(lat,
						lng);
				if (convertLatLngMap != null) {
					oneKeySOS(convertLatLngMap.get("lat"),
							convertLatLngMap.get("lon"));
				}
			}
		}
	}

	/**
	 * 一键呼救
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 */
	private void oneKeySOS(final double lat, final double lng) {
		if (!QrAppUtil.isNetworkAvailable(context)) {
			QrToastUtil.showToast(context, "呼救失败，请先连接网络后重试");
		} else {
			MyProgressDialog.showProgressDialog(context, "呼救中，请稍候...");
			// onEnd removes the progress dialog shown above; success and failure only decide the
			// toast.
			HttpUtils.getInstance(context).oneKeySOS(lat, lng,
					new HttpListener<String>() {
						@Override
						public void onSuccess(String t,
								Response<String> response) {
							super.onSuccess(t, response);
							RespBaseInfo info = QrJsonUtil.fromJson(t,
									RespBaseInfo.class);
							// An unparseable body gives the generic failure toast. A parsed error
							// shows the server's own message.
							if (info != null) {
								if (info.getErrCode() == StatusCode.SC_SUCCESS) {
									QrToastUtil
											.showToast(context, "呼救信号已发出，请耐心等待救援");
								} else {
									QrToastUtil.showToast(context,
											info.getErrMsg());
								}
							} else {
								QrToastUtil.showToast(context, "呼救失败，请重试");
							}
						}

						@Override
						public void onFailure(com.litesuits.http.exception.HttpException e,
								Response<String> response) {
							super.onFailure(e, response);
							QrToastUtil.showToast(context, "呼救失败，请重试");
						}

						@Override
						public void onEnd(Response<String> response) {
							super.onEnd(response);
							MyProgressDialog.removeProgressDialog();
						}
					});
		}
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// Unlike getGroupList, this thread changes groupingDBs directly. Then refreshList runs on
		// the UI thread with the layout, so no progress dialog appears and the pull indicator is
		// finished by the request callbacks.
		new Thread(new Runnable() {
			public void run() {
				ArrayList<GroupingDB> dbs = DBService.get(context)
						.getGroupList();
				groupingDBs.clear();
				if (dbs != null) {
					groupingDBs.addAll(dbs);
				}
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshList(pullToRefreshLayout);
					}
				});

			}
		}).start();
	}
}
