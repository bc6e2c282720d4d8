/*
 * Screen that lists the selected device's zones and lets the user add or remove bus zones in
 * blocks of eight, and rename or retype any zone. On start it builds a map from group number to
 * eight consecutive zone indexes, sized by the device model, and then fetches the zone list. The
 * fetch result fills the list view and decides whether the bottom button adds zones or retries the
 * fetch. Adding or deleting a block sends one request per index, and only the last index's success
 * closes the progress dialog and reloads the list. Between initViews and onDestroy it is
 * registered as a push and logout observer, and it routes expiry and remote-login events to
 * service helpers.
 */
package com.veldetra.shikealarm.activity.operation;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.BaseActivity;
import com.veldetra.shikealarm.adapter.BusZoneListAdapter;
import com.veldetra.shikealarm.http.litehttp.HttpUtils;
import com.veldetra.shikealarm.http.litehttp.LiteHttpListener;
import com.veldetra.shikealarm.http.protocol.RespBaseInfo;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.view.EditZoneDescriptionDialog;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.dialog.ios.ActionSheetDialog;
import com.veldetra.view.dialog.ios.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.veldetra.shikealarm.http.StatusCode;

public class BusZoneListActivity extends BaseActivity implements BusZoneListAdapter.OnItemMoreListener, IPushLogoutObserver, IPushObserver {
	// 防区设置列表
	@ViewInject(R.id.mListView)
	private ListView mListView;
	@ViewInject(R.id.btn_add)
	private Button btn_add;
	
	/**
	 * Set only after a fetch returns the success code, and reset at the start of each fetch.
	 * onFinish and onClick read it to decide whether the button offers adding zones or fetching
	 * again.
	 */
	private boolean isRequestSuccess;
	/**
	 * Backing list shared with the adapter, so it is changed in place and then
	 * notifyDataSetChanged is called, instead of being replaced. It holds wired zones first and
	 * then non-wired ones, each part sorted by zone index.
	 */
	private List<ZoneVo> zoneVos = new ArrayList<>();
	/**
	 * Maps a group number to the eight zone indexes of that bus block. Keys run from 0 to groups-1
	 * with no gaps, which the index-based loops over it rely on. It is rebuilt from the device
	 * model before each add or delete dialog.
	 */
	Map<Integer, List<Integer>> busZones;
	/**
	 * Alarm type names sent with each zone. Index 0 is the default for new bus zones and for zones
	 * with no stored type.
	 */
	private static final String[] ALARM_TYPE = new String[] { "盗警", "红外", "火警", "紧急", "门磁", "抢劫", "医疗","意外", "预警", "周界", "其它" };

	private BusZoneListAdapter adapter;
	private Activity context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The translucent status bar needs API 19 or later, so older releases skip the flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			if (window != null) {
				window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
		setContentView(R.layout.activity_zone_list);
		// Injection must run after setContentView so the annotated views exist, and before
		// initViews uses them.
		ViewUtils.inject(this);
		busZones = new HashMap<>();
		initBusZoneList();
		initViews();
	}

	/**
	 * The number of eight-zone groups follows the model: 4 for SK7800-32, 8 for -64 and 12 for
	 * -96. Any other model leaves the map empty, so no bus blocks can be offered. Running it again
	 * puts fresh lists under the same keys, which undoes earlier clears.
	 */
	private void initBusZoneList(){
		if("SK7800-32".equals(Constant.selectDevice.getDeviceType())){
			busZones.put(0, getGroupZones(8));
			busZones.put(1, getGroupZones(16));
			busZones.put(2, getGroupZones(24));
			busZones.put(3, getGroupZones(32));
		}else if("SK7800-64".equals(Constant.selectDevice.getDeviceType())){
			busZones.put(0, getGroupZones(8));
			busZones.put(1, getGroupZones(16));
			busZones.put(2, getGroupZones(24));
			busZones.put(3, getGroupZones(32));
			busZones.put(4, getGroupZones(40));
			busZones.put(5, getGroupZones(48));
			busZones.put(6, getGroupZones(56));
			busZones.put(7, getGroupZones(64));
		}else if("SK7800-96".equals(Constant.selectDevice.getDeviceType())){
			busZones.put(0, getGroupZones(8));
			busZones.put(1, getGroupZones(16));
			busZones.put(2, getGroupZones(24));
			busZones.put(3, getGroupZones(32));
			busZones.put(4, getGroupZones(40));
			busZones.put(5, getGroupZones(48));
			busZones.put(6, getGroupZones(56));
			busZones.put(7, getGroupZones(64));
			busZones.put(8, getGroupZones(72));
			busZones.put(9, getGroupZones(80));
			busZones.put(10, getGroupZones(88));
			busZones.put(11, getGroupZones(96));
		}
	}
	
	private void initViews() {
		// Registered here and removed in onDestroy, so the subjects hold no reference to the
		// activity after it is destroyed.
		PushObserverSubject.getInstance().addObserver(this);
		PushLogoutObserver.getInstance().addObserver(this);
		adapter = new BusZoneListAdapter(zoneVos);
		adapter.setOnItemMoreListener(this);

		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The button reads as refresh until the first fetch succeeds.
		btn_add.setText("刷新列表");
		getZoneList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		NotificationBarService.sendBroadcast(context);
	}
	
	@Override
	protected void onDestroy() {
		PushObserverSubject.getInstance().removeObserver(this);
		PushLogoutObserver.getInstance().removeObserver(this);
		super.onDestroy();
	}

	/**
	 * Clearing and notifying before the request keeps stale rows off the screen while loading. If
	 * the request fails, the list stays empty and the button reverts to refresh.
	 */
	private void getZoneList() {
		isRequestSuccess = false;
		zoneVos.clear();
		adapter.notifyDataSetChanged();
		HttpUtils.getInstance(context).getZoneList(Constant.selectDevice.getSn(), new LiteHttpListener<RespZoneListVo>(context, RespZoneListVo.class) {

			@Override
			public void onResult(RespZoneListVo t, String resultInfo) {
				if (t.getErrCode() == StatusCode.SC_SUCCESS) {
					List<ZoneVo> tmps = t.getZoneInfos();
					if (tmps != null && !tmps.isEmpty()) {
						// Local list of non-wired zones; it shadows the field of the same name.
						List<ZoneVo> busZones = new ArrayList<>();
						for (int i = 0; i < tmps.size(); i++) {
							ZoneVo zv = tmps.get(i);
							if(!zv.isWire()){
								busZones.add(zv);
							}
						}
						// After the non-wired entries are removed, tmps holds wired zones only.
						// Each part is sorted by index and the bus zones are appended, so wired
						// 3,1 and bus 12,9 become 1,3,9,12.
						tmps.removeAll(busZones);
						Collections.sort(tmps, new Comparator<ZoneVo>() {

							@Override
							public int compare(ZoneVo arg0, ZoneVo arg1) {
								return arg0.getZoneIndex().compareTo(arg1.getZoneIndex());
							}

						});
						Collections.sort(busZones, new Comparator<ZoneVo>() {

							@Override
							public int compare(ZoneVo arg0, ZoneVo arg1) {
								return arg0.getZoneIndex().compareTo(arg1.getZoneIndex());
							}

						});
						tmps.addAll(busZones);
						zoneVos.addAll(tmps);
					}
                    // Success is marked even when the device reports no zones, so an empty list
                    // still enables adding.
                    isRequestSuccess = true;
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Only a successful fetch refreshes the adapter here; after a failed one, the
				// empty list was already shown.
				if (isRequestSuccess) {
					btn_add.setText("添加防区");
					adapter.notifyDataSetChanged();
				}else {
					btn_add.setText("刷新列表");
				}
			}
		});
	}
	/**
	 * Returns the eight 1-based indexes that end at length, so 16 gives 9 to 16.
	 */
	private List<Integer> getGroupZones(int length){
		List<Integer> indexs=new ArrayList<>();
		for (int i = length - 8; i < length; i++) {
			indexs.add(i+1);
		}
		return indexs;
	}
	
	/**
	 * Returns true as soon as any index in the block matches a zone in zvs. A null or empty zvs
	 * means no block is in use.
	 */
	private boolean isExistBus(List<ZoneVo> zvs, List<Integer> indexs){
		if(zvs!=null&&zvs.size()>0){
			for (Integer integer : indexs) {
				boolean isExist = false;
				for (ZoneVo zoneVo : zvs) {
					if(integer == zoneVo.getZoneIndex()){
						isExist = true;
						break;
					}
				}
				if(isExist){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * putAll copies the list references, so clearing an entry of bzs empties the same list inside
	 * busZones. The returned map therefore has every block that holds a configured zone emptied.
	 * For example, with a zone at index 10, block 1 (9 to 16) becomes empty.
	 */
	private Map<Integer, List<Integer>> getBusZones(List<ZoneVo> zvs){
		Map<Integer, List<Integer>> bzs = new HashMap<>();
		bzs.putAll(busZones);
		
		for (int i = 0; i < bzs.size(); i++) {
			if(isExistBus(zvs,bzs.get(i))){
				bzs.get(i).clear();
			}
		}
		
		return busZones;
	}
	
	/**
	 * Only non-wired zones count toward occupied bus blocks.
	 */
	private void adapterZoneNumList() {
		List<ZoneVo> zvs = new ArrayList<>();
		if(zoneVos!=null&&zoneVos.size()>0){
			for (ZoneVo zoneVo : zoneVos) {
				if(!zoneVo.isWire()){
					zvs.add(zoneVo);
				}
			}
		}
		// Restoring full blocks first makes a block freed by an earlier delete available again.
		initBusZoneList();
		busZones = getBusZones(zvs);
		
		int i = 0;
		boolean isEmpty = true;
		// Checks whether any block is still free; if none is, a toast reports that every block has
		// been added.
		for (i = 0; i < busZones.size(); i++) {
			List<Integer> zones = busZones.get(i);
			if (zones.size() > 0) {
				isEmpty = false;
				break;
			}
		}
		if (!isEmpty) {
			ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
			dialog.setTitle("可添加防区");
			dialog.setTitleTextSize(15);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			for (i = 0; i < busZones.size(); i++) {
				final List<Integer> zones = busZones.get(i);
				if (zones.size() > 0) {
					// The label uses the first and last index, for example 17-24 总线防区. The list
					// captured here is the one sent when the user confirms.
					final String item = String.valueOf(zones.get(0)) + "-" + String.valueOf(zones.get(zones.size() - 1)) + " 总线防区";
					dialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							showAddBusDialog(item, zones);
						}
					});
				}
			}
			dialog.show();
		} else {
			QrToastUtil.showToast(context, "已全部添加，暂无更多空闲防区");
		}
	}

	private void showAddBusDialog(final String item, final List<Integer> zones) {
		AlertDialog alertDialog = new AlertDialog(context).builder();
		alertDialog.setTitle("提示");
		alertDialog.setMsg("是否添加 " + item + " ？");
		alertDialog.setCancelable(true);
		alertDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends one add request per index, each with an empty name, the default alarm type
				// and id 1. Only the last request carries isExecEnd, so a single toast and reload
				// follow.
				for (int i = 0; i < zones.size(); i++) {
					boolean isExecEnd = false;
					if (i == zones.size() - 1) {
						isExecEnd = true;
					}
					addOrEditZone(zones.get(i), "", 1, false, ALARM_TYPE[0], isExecEnd);
				}
			}
		});
		alertDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		alertDialog.show();

	}

	/**
	 * Finds the eight-index block that contains the zone and offers to delete the whole block. If
	 * the index is in no block, for example with an unknown model and an empty map, nothing is
	 * shown.
	 */
	private void showDelBusDialog(final ZoneVo zone) {
		initBusZoneList();
		int i = 0;
		List<Integer> indexs = null;
		for (i = 0; i < busZones.size(); i++) {
			List<Integer> busList = busZones.get(i);
			boolean isExit = false;
			for (Integer bus : busList) {
				if(bus==zone.getZoneIndex()){
					isExit = true;
					indexs = busList;
					break;
				}
			}
			if (isExit) {
				break;
			}
			
		}
		if(indexs!=null){
			final List<Integer> ids = indexs;
			AlertDialog alertDialog = new AlertDialog(context).builder();
			alertDialog.setTitle("提示");
			alertDialog.setMsg("是否删除 " + String.valueOf(ids.get(0)) + "-" + String.valueOf(ids.get(ids.size() - 1)) + " 总线防区 ？");
			alertDialog.setCancelable(true);
			alertDialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes each index of the block; only the final call's success reports and
					// reloads.
					for (int i = 0; i < ids.size(); i++) {
						boolean isExecEnd = false;
						if (i == ids.size() - 1) {
							isExecEnd = true;
						}
						deleteZone(ids.get(i), isExecEnd);
					}
				}
			});
			alertDialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			alertDialog.show();
		}
	
	}
	
	/**
	 * Each call shows the progress dialog again. On a success that is not the last, the dialog
	 * stays up for the remaining requests, and any failure closes it.
	 */
	private void deleteZone(int zoneIndex, final boolean isExecEnd) {
		MyProgressDialog.showProgressDialog(context, "正在删除，请稍候...");
		HttpUtils.getInstance(context).deleteZone(Constant.selectDevice.getSn(), zoneIndex, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class, false) {
			@Override
			public void onResult(RespBaseInfo t, String resultInfo) {
				if (t.getErrCode() == StatusCode.SC_SUCCESS) {
					if (isExecEnd) {
						MyProgressDialog.removeProgressDialog();
						QrToastUtil.showToast(context, "删除成功");
						getZoneList();
					}
				}
			}

			@Override
			public void onFail(int code, String msg) {
				super.onFail(code, msg);
				MyProgressDialog.removeProgressDialog();
			}

		});
	}

	/**
	 * id selects the mode. 1 adds and forces isWire to false; 2 edits and keeps the zone's wiring.
	 * The toast text also depends on id.
	 */
	private void addOrEditZone(final int zoneIndex, final String name, final int id, final boolean isWire, final String alarmType, final boolean isExecEnd) {
		MyProgressDialog.showProgressDialog(context, "处理中，请稍候...");
		HttpUtils.getInstance(context).addOrEditZone(Constant.selectDevice.getSn(), zoneIndex, name, id == 1 ? false : isWire, alarmType,
				new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class, false) {

					@Override
					public void onResult(RespBaseInfo t, String resultInfo) {
						if (t.getErrCode() == StatusCode.SC_SUCCESS) {
							if (isExecEnd) {
								MyProgressDialog.removeProgressDialog();
								if (id == 1) {
									QrToastUtil.showToast(context, "添加成功");
								} else if (id == 2) {
									QrToastUtil.showToast(context, "更改成功");
								}
								getZoneList();
							}
						}
					}

					@Override
					public void onFail(int code, String msg) {
						super.onFail(code, msg);
						MyProgressDialog.removeProgressDialog();
					}

				});
	}
	
	@OnClick({R.id.btn_finish, R.id.btn_add })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			finish();
			break;
		case R.id.btn_add:
			if (isRequestSuccess) {
				adapterZoneNumList();
			} else {
				getZoneList();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemMore(int position) {
		// A position past the end of the list, which can happen while the list is cleared for a
		// reload, only refreshes the view.
		if (position > zoneVos.size() - 1) {
			adapter.notifyDataSetChanged();
		}else {
			final ZoneVo data = zoneVos.get(position);
			if (data != null) {
				showMoreMenuDialog(data);
			}
		}
	}

	private void showMoreMenuDialog(final ZoneVo data) {
		String s = "";
		// The title uses the zone name when it has non-blank text, and otherwise a wired or
		// wireless label. The same text is reused as the hint of the edit field.
		if (data.getZoneName() != null && !data.getZoneName().trim().isEmpty()) {
			s = data.getZoneIndex() + " - " + data.getZoneName();
		} else {
			s = data.getZoneIndex() + (data.isWire() ? " - 有线防区" : " - 无线防区");
		}
		ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
		dialog.setTitle("操作");
		dialog.setTitleTextSize(15);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		final String zoneName = s;
		dialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				showEditDialog(data, zoneName);
			}
		});
		// Delete is offered only for non-wired zones, and it removes the zone's whole bus block.
		if (!data.isWire()) {
			dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					showDelBusDialog(data);
				}
			});
		}
		dialog.show();
	}

	private void showEditDialog(final ZoneVo data, final String oldName) {
		String zoneName = "";
		if (data.getZoneName() != null && !data.getZoneName().isEmpty()) {
			zoneName = data.getZoneName();
		} else {
			if (data.isWire()) {
				zoneName = "有线防区";
			} else {
				zoneName = "总线防区";
			}
		}

		final EditZoneDescriptionDialog editZoneDescriptionDialog = new EditZoneDescriptionDialog(context).builder();
		editZoneDescriptionDialog.setTitle("请输入新的安装位置");
		editZoneDescriptionDialog.setMsg("请输入新的安装位置");
		// Falls back to the first alarm type when the zone has none.
		editZoneDescriptionDialog.setAlarmType(data.getType() != null && !data.getType().isEmpty() ? data.getType() : ALARM_TYPE[0]);
		editZoneDescriptionDialog.setHint(oldName);
		editZoneDescriptionDialog.setVisibleEditLayout(true);
		editZoneDescriptionDialog.getEditText().setText(zoneName);
		// Places the cursor after the prefilled text.
		editZoneDescriptionDialog.getEditText().setSelection(editZoneDescriptionDialog.getEditText().getText().toString().length());

		editZoneDescriptionDialog.setCancelable(false);
		editZoneDescriptionDialog.setTitleVisible(false);
		editZoneDescriptionDialog.setAlarmTypeVisible(true);
		editZoneDescriptionDialog.setPositiveButton("确定", new EditZoneDescriptionDialog.OnOkClickListener() {
			@Override
			public void onClick(View v) {
				String name = editZoneDescriptionDialog.getEditText().getText().toString();
				// Blank input keeps the dialog open and shows a toast. Valid input sends an edit
				// (id 2) with the chosen alarm type and closes the dialog.
				if (name.trim().length() > 0) {
					addOrEditZone(data.getZoneIndex(), name, 2, data.isWire(), editZoneDescriptionDialog.getAlarmType(), true);
					editZoneDescriptionDialog.getDialog().dismiss();
				} else {
					QrToastUtil.showToast(context, "请输入有效安装位置");
				}
			}
		});
		editZoneDescriptionDialog.setAlarmTypeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlarmTypeDialog(data, editZoneDescriptionDialog);
			}
		});
		editZoneDescriptionDialog.setNegativeButton("取消", new EditZoneDescriptionDialog.OnNoClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		editZoneDescriptionDialog.show();
	}
	
	private void showAlarmTypeDialog(ZoneVo data, final EditZoneDescriptionDialog editZoneDescriptionDialog) {
		ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
		dialog.setTitle("报警类型");
		dialog.setTitleTextSize(15);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		for (String alarmType : ALARM_TYPE) {
			dialog.addSheetItem(alarmType, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					// Subtracting 1 maps the sheet's which to ALARM_TYPE, because the code takes
					// which to start at 1.
					editZoneDescriptionDialog.setAlarmType(ALARM_TYPE[which - 1]);
				}
			});
		}
		dialog.show();
	}

	/**
	 *  用户权限过期，退出操作界面；
		用户权限即将过期，弹出提示框。
	 */
	@Override
	public void updatePush(String operateAction, ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Other push actions are ignored.
		if("NOTIFY_DEV_ATTE_EXPIRED".equals(operateAction)){
			updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED", responseDeviceShiKeVo);
		}else if("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction)){
			updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", responseDeviceShiKeVo);
		}
	}
	@Override
	public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		updateTask(true, null, responseDeviceShiKeVo);
	}
	
	/**在此处理推送事件或被异地登录*/
	private void updateTask(final boolean isLogout, final String pushAction, final ResponseDeviceShiKeVo responseDeviceShiKeVo){
		// The action is wrapped in a HandleItem callback and handed to HandleUtil to run. A logout
		// takes precedence over any push action.
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {
			/**消息Handler执行*/
			@Override
			public void Upadte() {
				if(isLogout){
					OtherLoginService.getInstance(context, responseDeviceShiKeVo);
				}else if("NOTIFY_DEV_ATTE_EXPIRED".equals(pushAction)){
					AttentionDeviceExpireService.exitOperate(context, responseDeviceShiKeVo);
				}else if("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction)){
					// An expiring-soon notice only shows a reminder, while an expired one leaves
					// the operation screen.
					AttentionDeviceExpireService.showRemindDialog(context, responseDeviceShiKeVo.getDataVo(), responseDeviceShiKeVo.getSn(), false);
				}
			}
			@Override
			public void Get() {

			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
}
