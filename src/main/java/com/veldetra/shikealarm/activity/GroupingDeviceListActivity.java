/*
 * Shows the devices of one group received in the launching intent, sends a tapped device to a
 * control screen chosen by its type, and offers action sheets per device for details, zone lists,
 * Wi-Fi setup, removal from the group and deletion on the server. deviceList backs the adapter,
 * and each change to it is followed by adapter.notifyDataSetChanged. The activity registers as a
 * push observer when created and unregisters when destroyed. Status pushes rebuild the list from
 * the local device store through updateUI. Expiry pushes start a full server sync that also
 * refreshes the global device cache before calling updateUI.
 */
package com.veldetra.shikealarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dratelor.activity.JVVideoMainActivity;
import com.dratelor.activity.VideoDeviceNetworkingActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qr.xutils.http.QrHttpRequestCallBack;
import com.veldetra.global.Constant;
import com.veldetra.http.vo.RequestBaseVo;
import com.veldetra.http.vo.ResponseBaseVo;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.ezviz.AutoWifiPrepareStepOneActivity;
import com.veldetra.shikealarm.activity.ezviz.EZDeviceSettingActivity;
import com.veldetra.shikealarm.activity.ezviz.EZUtils;
import com.veldetra.shikealarm.activity.operation.BusZoneListActivity;
import com.veldetra.shikealarm.activity.operation.DeviceCtrlActivity;
import com.veldetra.shikealarm.activity.operation.VideoActivity;
import com.veldetra.shikealarm.activity.operation.ZoneListActivity;
import com.veldetra.shikealarm.adapter.DeviceListAdapter;
import com.veldetra.shikealarm.db.ChildDB;
import com.veldetra.shikealarm.db.DBService;
import com.veldetra.shikealarm.db.GroupingDB;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.ShiKeService;
import com.veldetra.shikealarm.service.ShikeHttpService;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.shikealarm.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikealarm.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikealarm.vo.http.DeviceType;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.GlobalUtil;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleItem.HandleCallBack;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrJsonUtil;
import com.veldetra.util.QrSharedUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.dialog.ios.ActionSheetDialog;
import com.veldetra.view.dialog.ios.ActionSheetDialog.OnSheetItemClickListener;
import com.veldetra.view.dialog.ios.ActionSheetDialog.SheetItemColor;
import com.veldetra.view.dialog.ios.AlertDialog;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as the adapter's click listener and as a push observer; both roles read and write the
 * shared deviceList and group.
 */
public class GroupingDeviceListActivity extends BaseActivity implements
		DeviceListAdapter.OnMoreClickListener, IPushObserver {

	private Activity context;
	@ViewInject(R.id.mListView)
	private ListView mListView;

	@ViewInject(R.id.btn_left)
	private ImageView btnLeft;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	private ShikeHttpService httpService;
	/**
	 * A copy-on-write list: each add, remove or clear copies the backing array, and an iteration
	 * already under way keeps reading the old array.
	 */
	private List<DeviceVo> deviceList = new CopyOnWriteArrayList<DeviceVo>();
	private DeviceListAdapter adapter;
	/**
	 * The group from the intent extra. removal from the group and updateUI change it in place
	 * (children, device list, count), and its name and count make up the title.
	 */
	private GroupingDB group;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_grouping_device_list);
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		// Registered before the group check. A missing group leads to finish(), and the later
		// onDestroy removes the observer again.
		PushObserverSubject.getInstance().addObserver(this);
		Intent intent = getIntent();
		if (intent.hasExtra("group")) {
			group = (GroupingDB) intent.getExtras().getSerializable("group");
		}
		if(group != null){
			if (group.getDeviceVos() != null) {
				// The group's device list may be null, in which case the screen starts empty.
				deviceList.addAll(group.getDeviceVos());
			}

			httpService = new ShikeHttpService(context);
			adapter = new DeviceListAdapter(deviceList, this);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged(deviceList);
			
			// The title is the group name followed by its count in brackets, so the name "Home"
			// with count "2/3" shows as "Home(2/3)". String.valueOf writes a null name as "null".
			tv_title.setText(new StringBuilder(String.valueOf(group.getGroupName())).append("(").append(group.getCount()).append(")").toString());
		}else{
			// Without a group, no adapter or http service is created, so the activity shows a
			// toast and closes at once.
			QrToastUtil.showToast(context, "数据初始化异常");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		PushObserverSubject.getInstance().removeObserver(this);
		super.onDestroy();
	}

	@OnClick({ R.id.btn_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(int position) {
		// position indexes deviceList directly. Constant.selectDevice is set globally before any
		// screen is started, so the target screens can read the chosen device from it.
		DeviceVo deviceInfoDB = deviceList.get(position);
		Constant.selectDevice = deviceInfoDB;
		// Only devices without an EZ device entry are routed. The checks run in order: SK838, then
		// alarm (checkIsArm), then video, and any other type gets a "not supported" toast.
		if (null == deviceInfoDB.getEzDevice()) {
			if ("SK838".equals(deviceInfoDB.getDeviceType())) {
				Intent intent = new Intent(context, JVVideoMainActivity.class);
				intent.putExtra("DeviceVo", deviceInfoDB);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			} else if (DeviceType.checkIsArm(deviceInfoDB.getDeviceType())) {
				Intent intent = new Intent(context, DeviceCtrlActivity.class);
				intent.putExtra("DeviceVo", deviceInfoDB);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			} else if (DeviceType.checkIsVideo(deviceInfoDB.getDeviceType())) {
				Intent intent = new Intent(context, VideoActivity.class);
				intent.putExtra("DeviceVo", deviceInfoDB);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			} else {
				QrToastUtil.showToast(context, "该设备不支持操作");
			}
		}
	}

	@Override
	public void onMoreClick(int position, Spanned title) {
		moreMenuDialog(position, title);
	}

	@Override
	public void onMoreClickByEZDevice(int position) {
	}

	@Override
	public void onMoreClickBySK838(DeviceVo dv, final int position) {
		moreMenuSK838Dialog(dv, position);

	}

	/**
	 * Builds the general action sheet. Each item listener calls deviceList.get(position) when it
	 * is clicked, not when the sheet is built, so it acts on whatever entry sits at that index at
	 * click time.
	 */
	private void moreMenuDialog(final int position, Spanned title) {
		ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
		if (title != null) {
			dialog.setTitleSpanned(title);
			dialog.setTitleTextSize(15f);
		}
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.addSheetItem("设备详情", SheetItemColor.Blue,
				new OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						Constant.selectDevice = deviceList.get(position);
						Intent intent = new Intent(context,
								DeviceRegistActivity.class);
						intent.putExtra("INTENT_ACTION_KEY",
								false);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);
					}
				});
		// The zone-list item is added only when the type is not SK5110G and
		// DeviceType.checkIsZoneList accepts it. Otherwise the sheet has only details, remove and
		// delete.
		if (!"SK5110G".equals(deviceList.get(position).getDeviceType())) {
			DeviceVo data = deviceList.get(position);
			if (data != null && DeviceType.checkIsZoneList(data.getDeviceType())) {// supports zones
				dialog.addSheetItem("防区列表", SheetItemColor.Blue,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								Constant.selectDevice = deviceList
										.get(position);
								Intent intent = new Intent();

								String deviceType = Constant.selectDevice
										.getDeviceType();
								// The three SK7800 bus models open BusZoneListActivity, and every
								// other zone-capable type opens ZoneListActivity.
								if ("SK7800-32".equals(deviceType)
										|| "SK7800-64".equals(deviceType)
										|| "SK7800-96".equals(deviceType)) {// 总线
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
		dialog.addSheetItem("移出分组", SheetItemColor.Blue,
				new OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						showShiftOutGroupDialog(deviceList.get(position));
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
	 * Builds a sheet only when the device is non-null and EZUtils returns a camera for index 0. If
	 * either is null, nothing is shown.
	 */
	private void moreMenuEZDeviceDialog(final EZDeviceInfo ez) {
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
								intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", ez);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								context.startActivity(intent);
							}
						});

				dialog.addSheetItem("配置设备WIFI网络", SheetItemColor.Blue,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// The verification code is looked up in shared preferences under
								// the device serial. A missing value becomes an empty string, so
								// the extra is never null.
								String verifyCode = QrSharedUtil.getString(
										context,
										cameraInfo.getDeviceSerial());
								if (verifyCode == null) {
									verifyCode = "";
								}
								Intent intent = new Intent(context,
										AutoWifiPrepareStepOneActivity.class);
								intent.putExtra(
										"serialNo",
										cameraInfo.getDeviceSerial());
								intent.putExtra(
										"veryCode",
										verifyCode);
								intent.putExtra(
										"isSupportWifi",
										true);
								intent.putExtra(
										"isSupportNetWork",
										true);
								intent.putExtra(
										"deviceType",
										"");
								context.startActivity(intent);
							}
						});
				dialog.show();
			}
		}
	}

	/**
	 * The SK838 sheet holds on to the DeviceVo passed in for details and removal. Delete goes
	 * through position, and showDeleteSK838Dialog looks the device up again from deviceList.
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
						intent.putExtra("INTENT_ACTION_KEY",
								false);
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
						intent.putExtra(
								"key",
								"KEY_CONFIGURATION_DEVICE");
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);
					}
				});
		dialog.addSheetItem("移出分组", SheetItemColor.Blue,
				new OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						showShiftOutGroupDialog(dv);
					}
				});
		dialog.addSheetItem("删除设备", SheetItemColor.Red,
				new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// The device is looked up by index once the delete dialog is built, so the
						// confirm button deletes the device that was at that index at that moment.
						showDeleteSK838Dialog(position);
					}
				});
		dialog.show();
	}
	
	protected void showShiftOutGroupDialog(final DeviceVo dv) {
		new MaterialDialog.Builder(context)
		.title("提示")
		.content(GlobalUtil.getValidString("确定要将设备移出当前分组？"))
		.positiveText("移出")
		.negativeText("取消")
		.onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				// This removes only the local child record, the group's in-memory child and the row
				// on screen; the device stays on the server. The count in the title keeps its old
				// value until updateUI runs.
				DBService.get(context).deleteChildBySN(dv.getSn());
				// Walks backwards so that removing index i does not shift an unchecked element
				// into i. Every child with a matching serial is removed, duplicates included.
				ArrayList<ChildDB> childs = group.getChilds();
				if (childs != null) {
					for (int i = childs.size() - 1; i >= 0; i--) {
						if (childs.get(i).getSn().equals(dv.getSn())) {
							childs.remove(i);
						}
					}
				}
				// Removes the entry from deviceList by equals; the adapter is then refreshed with
				// the shortened list.
				deviceList.remove(dv);
				adapter.notifyDataSetChanged(deviceList);
			}
		})
		.cancelable(false)
		.show();
	}

	private void showDeleteSK838Dialog(final int position) {
		// The device is captured when the dialog is built, and its name becomes the message.
		final DeviceVo data = deviceList.get(position);

		final AlertDialog alertDialog = new AlertDialog(context).builder();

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

	private void deleteDialog(final DeviceVo deviceInfoDB) {

		final AlertDialog dialog = new AlertDialog(context).builder();
		dialog.setTitle("确定要删除吗？");
		// The message marks the device as personal or authorised according to isOwnerDevice,
		// followed by its name.
		dialog.setMsg("【" + (deviceInfoDB.isOwnerDevice() ? "个人设备" : "授权设备")
				+ "】 " + deviceInfoDB.getDeviceName());
		// The background of the confirm button depends on the build variant held in
		// Constant.APP_VERSION.
		if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {
			dialog.setPosBackgroundResource(R.drawable.button_blue_selector);
		} else {
			dialog.setPosBackgroundResource(R.drawable.button_gray_white_selector);
		}

		dialog.setPositiveButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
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

	/**
	 * Asks the server to delete the device with the given serial, with the access token and serial
	 * in the request. A progress dialog is shown first and is removed in onFinish.
	 */
	private void deleteServerDevice(final String sn) {
		MyProgressDialog.showProgressDialog(context,
				"正在玩命加载中,请稍后…");
		RequestBaseVo protocolInfo = new RequestBaseVo();
		protocolInfo.setAccessToken(Constant.ACCESS_TOKEN);
		protocolInfo.setCommData(sn);
		httpService.deleteDevice(protocolInfo, new QrHttpRequestCallBack(
				context) {
			@Override
			public void onResult(ResponseBaseVo responseBaseVo, String resultInfo) {
				// Local cleanup happens only after the server reports success: the base device
				// record and all group child records for this serial are deleted.
				if (responseBaseVo.getIsSuccess()) {
					ShiKeService.getInstance(context)
							.deleteDeviceBase(sn);
					DBService.get(context).deleteChildBySN(sn);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				MyProgressDialog.removeProgressDialog();
			}
		});
	}
	
	
	/**
	 * 同步服务器端设备列表
	 */
	private void syncServerDeviceList() {
		// Clearing first empties the screen while the request runs, and the list is filled again
		// only on a successful response.
		deviceList.clear();
		adapter.notifyDataSetChanged(deviceList);
		RequestBaseVo protocolInfo = new RequestBaseVo();
		protocolInfo.setAccessToken(Constant.ACCESS_TOKEN);
		httpService.getDeviceList(protocolInfo,
				new QrHttpRequestCallBack(context,false) {
					@Override
					public void onResult(ResponseBaseVo responseBaseVo,String resultInfo) {
						// Acts only on success with a non-empty data payload, which Gson parses as
						// a list of DeviceVo.
						if (responseBaseVo.getIsSuccess() && !TextUtils.isEmpty(responseBaseVo.getDataVo())) {
							List<DeviceVo> serDeviceVoList = QrJsonUtil.fromJson(responseBaseVo.getDataVo(),new TypeToken<ArrayList<DeviceVo>>() {
									});
							if (serDeviceVoList != null) {
								// The local store is synced with the server list for the logged-in
								// account and then read back. That read-back list replaces the
								// global Constant.listDeviceDB and feeds updateUI.
								ShiKeService.getInstance(context).syncServerDeviceList(
												Constant.appLoginVo.getAccount(),serDeviceVoList);
								List<DeviceVo> vos = ShiKeService.getInstance(context).getDeviceList(Constant.appLoginVo.getAccount());
								Constant.listDeviceDB.clear();
								Constant.listDeviceDB.addAll(vos);
								
								updateUI(vos);
							}
						}
					}
		});
	}

	/**
	 * Rebuilds the group from a full device list by matching each child's serial against vos.
	 * Devices appear in the order of the children, and a child with no match has its record
	 * deleted from the database by id. Example: children A, B and C with vos holding A (online)
	 * and C (offline) give the list [A, C], delete B's record, and set the count to "1/2". Needs a
	 * non-null group.
	 */
	protected void updateUI(List<DeviceVo> vos) {
		ArrayList<DeviceVo> groupDevices = new ArrayList<DeviceVo>();
		ArrayList<ChildDB> childs = group.getChilds();
		if(childs != null && childs.size() > 0){
			for(ChildDB child : childs){
				boolean isExist = false;
				for(DeviceVo deviceVo : vos){
					if(child.getSn().equals(deviceVo.getSn())){
						isExist = true;
						groupDevices.add(deviceVo);
						break;
					}
				}
				if(!isExist){
					DBService.get(context).deleteChildByID(child.getId());
				}
			}
		}
		
		group.setDeviceVos(groupDevices);
		// Reads back the list just stored to build the count in the form online/total.
		ArrayList<DeviceVo> dvs = group.getDeviceVos();
		if(dvs != null && dvs.size() > 0){
			int onlineNum = 0;
			for(DeviceVo device : dvs){
				if(device.isOnline()){
					onlineNum++;
				}
			}
			group.setCount(onlineNum + "/" + dvs.size());
		}else{
			// A group with no matching devices shows "0/0".
			group.setCount("0/0");
		}
		
		tv_title.setText(new StringBuilder(String.valueOf(group.getGroupName())).append("(").append(group.getCount()).append(")").toString());
		
		// The contents are replaced rather than the list object, so the adapter keeps the same
		// deviceList instance.
		deviceList.clear();
		deviceList.addAll(groupDevices);
		adapter.notifyDataSetChanged(deviceList);
		
	}

	@Override
	public void updatePush(String operateAction,
			ResponseDeviceShiKeVo protocolShiKeRes) {
		// Only these three actions are handled, and any other push is ignored.
		if ("NOTIFY_STATUS".equals(operateAction)) {
			updateTask("NOTIFY_STATUS", protocolShiKeRes);
		} else if ("NOTIFY_DEV_ATTE_EXPIRED".equals(operateAction)) {
			updateTask("NOTIFY_DEV_ATTE_EXPIRED", protocolShiKeRes);
		} else if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING"
				.equals(operateAction)) {
			updateTask("NOTIFY_DEV_ATTE_EXPIRED_BECOMING", protocolShiKeRes);
		}

	}

	private void updateTask(final String pushAction,
			final ResponseDeviceShiKeVo protocolShiKeRes) {
		// The work is wrapped in a HandleItem whose Upadte callback HandleUtil runs. Get is left
		// empty.
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleCallBack() {
			@Override
			public void Upadte() {
				// A status push only re-reads the local store, with no server request, and then
				// rebuilds the group.
				if ("NOTIFY_STATUS".equals(pushAction)) {
					List<DeviceVo> vos = ShiKeService.getInstance(context)
							.getDeviceList(Constant.appLoginVo.getAccount());
					updateUI(vos);
				} else if ("NOTIFY_DEV_ATTE_EXPIRED".equals(pushAction)) {
					// An expiry push first dismisses the reminder for that serial and then syncs
					// the device list from the server.
					AttentionDeviceExpireService.dismiss(protocolShiKeRes
							.getSn());
					syncServerDeviceList();
				} else if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING"
						.equals(pushAction)) {
					// An expiry-soon push shows a reminder built from the push data and serial;
					// the list is not refreshed.
					AttentionDeviceExpireService.showRemindDialog(context,
							protocolShiKeRes.getDataVo(),
							protocolShiKeRes.getSn(), false);
				}
			}

			@Override
			public void Get() {
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
}
