/*
 * Shows a searchable list of the devices held in Constant.deviceList, opens the right screen when
 * a row is tapped, and offers per-row action sheets for details, zones, Wi-Fi setup and deletion.
 * deviceVos keeps the full copy of the devices, and listVos holds the rows currently shown; every
 * keystroke rebuilds listVos from deviceVos, and the adapter renders listVos. The adapter's "more"
 * buttons call back through the three OnMoreClickListener methods, and each one opens an action
 * sheet built for that kind of device. A delete goes through a confirm dialog and then a server
 * request. Only when the server reports success is the device removed from the local store, from
 * both lists and from Constant.deviceList.
 */
package com.veldetra.shikealarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dratelor.activity.JVVideoMainActivity;
import com.dratelor.activity.VideoDeviceNetworkingActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qr.xutils.http.QrHttpRequestCallBack;
import com.veldetra.global.Constant;
import com.veldetra.http.vo.RequestBaseVo;
import com.veldetra.http.vo.ResponseBaseVo;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.ezviz.AutoWifiPrepareStepOneActivity;
import com.veldetra.shikealarm.activity.ezviz.EZUtils;
import com.veldetra.shikealarm.activity.ezviz.EZVideoActivity;
import com.veldetra.shikealarm.activity.ezviz.SelectCameraDialog;
import com.veldetra.shikealarm.activity.operation.BusZoneListActivity;
import com.veldetra.shikealarm.activity.operation.DeviceCtrlActivity;
import com.veldetra.shikealarm.activity.operation.VideoActivity;
import com.veldetra.shikealarm.activity.operation.ZoneListActivity;
import com.veldetra.shikealarm.adapter.DeviceListSearchAdapter;
import com.veldetra.shikealarm.service.ShiKeService;
import com.veldetra.shikealarm.service.ShikeHttpService;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.shikealarm.vo.http.DeviceType;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.veldetra.util.GlobalUtil;
import com.veldetra.util.QrSharedUtil;
import com.veldetra.view.dialog.ios.ActionSheetDialog;
import com.veldetra.view.dialog.ios.AlertDialog;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's listener, so a tap on a row's "more" button comes back here with that
 * row's position in listVos.
 */
public class DeviceListSearchActivity extends BaseActivity implements DeviceListSearchAdapter.OnMoreClickListener {

    @ViewInject(R.id.iv_search)
    private ImageView iv_search;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.et_search)
    private EditText et_search;

    private DeviceListSearchAdapter adapter;
    /**
     * Rows the adapter displays. The adapter is given this same list instance, so filtering and
     * deletion must change it in place with clear, addAll and remove. Assigning a new list to the
     * field would leave the adapter showing the old one.
     */
    private List<DeviceVo> listVos = new ArrayList<>();
    /**
     * Unfiltered devices, used as the source for every filter pass. Because of it, a cleared query
     * can bring back rows that an earlier query hid.
     */
    private List<DeviceVo> deviceVos = new ArrayList<>();
    private ShikeHttpService httpService;

    /**
     * Holds this activity for building intents and dialogs and for the anonymous listeners below.
     */
    private Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_device_list_search);
        // Fills the @ViewInject fields from the layout set just above. Until this runs the view
        // fields are null, so initViews must come after it.
        ViewUtils.inject(this);
        initViews();
    }

    private void initViews() {
        // When Constant.deviceList is null both lists stay empty, so the screen shows no rows and
        // every search finds nothing.
        if (Constant.deviceList != null) {
            deviceVos.clear();
            deviceVos.addAll(Constant.deviceList);
            // Both lists now hold the same DeviceVo objects. That is why a later remove(data)
            // finds the device in each list.
            listVos.addAll(deviceVos);
        }
        httpService = new ShikeHttpService(context);
        adapter = new DeviceListSearchAdapter(listVos, this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position indexes listVos, the filtered rows, not deviceVos. With the query
                // "A" showing two of five devices, position 1 is the second match.
                final DeviceVo deviceInfoDB = listVos.get(position);
                Constant.selectDevice = deviceInfoDB;
                // A non-EZ device is routed by its type. "SK838" goes to JVVideoMainActivity,
                // types accepted by DeviceType.checkIsArm go to DeviceCtrlActivity, and every
                // other type goes to VideoActivity. Each screen gets the device as the "DeviceVo"
                // extra.
                if (deviceInfoDB.getEzDevice() == null) {
                    if ("SK838".equals(deviceInfoDB.getDeviceType())) {
                        Intent intent = new Intent(context, JVVideoMainActivity.class);
                        intent.putExtra("DeviceVo", deviceInfoDB);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    } else {
                        if (DeviceType.checkIsArm(deviceInfoDB.getDeviceType())) {
                            Intent intent = new Intent(context, DeviceCtrlActivity.class);
                            intent.putExtra("DeviceVo", deviceInfoDB);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, VideoActivity.class);
                            intent.putExtra("DeviceVo", deviceInfoDB);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    }
                } else {
                    // An EZ device with one camera plays it at once, and one with several cameras
                    // asks which to play. If the camera list is null or empty, or no camera info
                    // comes back, the tap does nothing.
                    EZDeviceInfo data = deviceInfoDB.getEzDevice();
                    if (data != null && data.getCameraInfoList() != null && data.getCameraInfoList().size() > 0) {
                        if (data.getCameraInfoList().size() == 1) {
                            EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(data, 0);
                            if (cameraInfo != null) {
                                Intent intent = new Intent(context, EZVideoActivity.class);
                                intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", data);
                                intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intent);
                            }
                        } else {
                            SelectCameraDialog selectCameraDialog = new SelectCameraDialog();
                            selectCameraDialog.setEZDeviceInfo(data);
                            selectCameraDialog.setCameraItemClick(new SelectCameraDialog.CameraItemClick() {
                                @Override
                                public void onCameraItemClick(EZDeviceInfo deviceInfo, int camera_index) {
                                    EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, camera_index);
                                    if (cameraInfo != null) {
                                        Intent intent = new Intent(context, EZVideoActivity.class);
                                        intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
                                        intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        context.startActivity(intent);
                                    }
                                }
                            });
                            // The dialog runs through the fragment manager under the tag
                            // "onPlayClick". Its callback resolves the chosen index to a camera
                            // and opens EZVideoActivity the same way as the single-camera case.
                            selectCameraDialog.show(context.getFragmentManager(), "onPlayClick");
                        }
                    }
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The matches are gathered in a fresh list and only then copied into listVos, so
                // the loop never reads the list it is changing.
                List<DeviceVo> list = new ArrayList<>();
                // An empty query restores every device.
                if (TextUtils.isEmpty(s)) {
                    list.addAll(deviceVos);
                } else {
                    for (DeviceVo vo : deviceVos) {
                        // A plain device is matched on its name, or on its sn when the name is
                        // null. An EZ device is matched on the EZ name, or on the serial when that
                        // name is null. The test is a case-sensitive substring match, so "Gate"
                        // matches "Front Gate" but not "front gate".
                        if(vo.getEzDevice() == null){
                            String str = vo.getDeviceName();
                            String sn = vo.getSn();
                            if(str == null){
                                str = sn;
                            }
                            if(str.contains(s)){
                                list.add(vo);
                            }
                        }else{
                            EZDeviceInfo ez = vo.getEzDevice();
                            if(ez != null){
                                String str = ez.getDeviceName();
                                String sn = ez.getDeviceSerial();
                                if(str == null){
                                    str = sn;
                                }
                                if(str.contains(s)){
                                    list.add(vo);
                                }
                            }
                        }
                    }
                }
                // Refills the adapter's own list and then tells it the data changed.
                listVos.clear();
                listVos.addAll(list);
                adapter.notifyDataSetChanged();
                mListView.requestFocusFromTouch();
                et_search.setFocusable(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tints the search icon with a colour resource.
        iv_search.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
    }

    /**
     * Asks for confirmation before deleting. The message is the device name, prefixed with a label
     * that depends on isOwnerDevice: "个人设备" for the user's own device, "授权设备" for one shared with
     * them. The confirm button's background depends on Constant.APP_VERSION. The cancel listener
     * does no work of its own.
     */
    private void deleteDialog(final DeviceVo deviceInfoDB) {
        AlertDialog alertDialog = new AlertDialog(context).builder();
        alertDialog.setTitle("确定要删除吗？");
        alertDialog.setMsg("【" + (deviceInfoDB.isOwnerDevice() ? "个人设备" : "授权设备") + "】 " + deviceInfoDB.getDeviceName());
        if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {
            alertDialog.setPosBackgroundResource(R.drawable.button_blue_selector);
        } else {
            alertDialog.setPosBackgroundResource(R.drawable.button_gray_white_selector);
        }
        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteServerDevice(deviceInfoDB);
            }
        });
        alertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        alertDialog.show();
    }

    private void deleteServerDevice(final DeviceVo data) {
        // Shows a progress dialog while the request is sent.
        MyProgressDialog.showProgressDialog(context, "正在玩命加载中,请稍后…");
        RequestBaseVo protocolInfo = new RequestBaseVo();
        protocolInfo.setAccessToken(Constant.ACCESS_TOKEN);
        // The server identifies the device by its sn, sent as the comm data together with the
        // access token.
        protocolInfo.setCommData(data.getSn());
        httpService.deleteDevice(protocolInfo, new QrHttpRequestCallBack(context) {
            @Override
            public void onResult(ResponseBaseVo responseBaseVo, String resultInfo) {
                // Nothing local changes unless the server reports success, so a failed request
                // leaves every list as it was.
                if (responseBaseVo.getIsSuccess()) {
                    // 删除设备关联关系
                    ShiKeService.getInstance(context).deleteDeviceBase(data.getSn());
                    listVos.remove(data);
                    deviceVos.remove(data);
                    // The device also leaves the shared Constant.deviceList, so other screens that
                    // read that list no longer see it.
                    Constant.deviceList.remove(data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The sheet items capture position and look up listVos.get(position) again when tapped. This
     * assumes the list has not changed between opening the sheet and choosing an item. The title
     * is the Spanned text from the adapter, set to size 15 only when it is present.
     */
    private void moreMenuDialog(final int position, Spanned str) {
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
        if (str != null) {
            dialog.setTitleSpanned(str);
            dialog.setTitleTextSize(15);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // 设备详情
        dialog.addSheetItem("设备详情", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(context, DeviceRegistActivity.class);
                        intent.putExtra("INTENT_ACTION_KEY", false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Constant.selectDevice is set before the details screen starts, because
                        // the device is not passed as an extra.
                        Constant.selectDevice = listVos.get(position);
                        context.startActivity(intent);
                    }
                });
        // The zone list item appears only when the type is not "SK5110G" and
        // DeviceType.checkIsZoneList accepts it. The delete item is added either way.
        if (!"SK5110G".equals(listVos.get(position).getDeviceType())) {
            //防区列表
            final DeviceVo data = listVos.get(position);
            if (data != null && DeviceType.checkIsZoneList(data.getDeviceType())) {
                dialog.addSheetItem("防区列表", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Constant.selectDevice = listVos.get(position);

                                Intent intent = new Intent();
                                String deviceType = Constant.selectDevice.getDeviceType();
                                // The three SK7800 variants open BusZoneListActivity, and every
                                // other zoned type opens ZoneListActivity.
                                if ("SK7800-32".equals(deviceType) ||
                                        "SK7800-64".equals(deviceType) ||
                                        "SK7800-96".equals(deviceType)) {
                                    intent.setClass(context, BusZoneListActivity.class);
                                } else {
                                    intent.setClass(context, ZoneListActivity.class);
                                }

                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intent);
                            }
                        });
            }
        }
        //删除设备
        dialog.addSheetItem("删除设备", ActionSheetDialog.SheetItemColor.Red,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Deletion is confirmed first, and the server is not called until the user
                        // agrees.
                        deleteDialog(listVos.get(position));
                    }
                });
        dialog.show();
    }

    // 更多事件 = 萤石设备
    private void moreMenuEZDeviceDialog(final int position) {
        // Builds the sheet only when the row has EZ info and camera 0 resolves. Otherwise the tap
        // shows nothing.
        final DeviceVo data = listVos.get(position);
        EZDeviceInfo ezdata = data.getEzDevice();
        if (ezdata != null) {
            final EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(ezdata, 0);
            if (cameraInfo != null) {
                ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
                // The title comes from GlobalUtil.getValidString, given the EZ device name and
                // "更多".
                dialog.setTitle(GlobalUtil.getValidString(ezdata.getDeviceName(), "更多", true, false));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // 配置设备WIFI网络
                dialog.addSheetItem("配置设备WIFI网络", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The verify code is stored in QrSharedUtil under the camera's
                                // serial. A missing code becomes an empty string, so the
                                // "veryCode" extra is never null.
                                String verifyCode = QrSharedUtil.getString(context, cameraInfo.getDeviceSerial());
                                if (verifyCode == null) verifyCode = "";

                                Intent intent = new Intent(context, AutoWifiPrepareStepOneActivity.class);
                                intent.putExtra("serialNo", cameraInfo.getDeviceSerial());
                                intent.putExtra("veryCode", verifyCode);
                                intent.putExtra("isSupportWifi", true);
                                intent.putExtra("isSupportNetWork", true);
                                // The setup screen is told that Wi-Fi and wired networking are
                                // both supported, and it gets an empty deviceType.
                                intent.putExtra("deviceType", "");

                                context.startActivity(intent);
                            }
                        });
                dialog.show();
            }
        }
    }

    // 更多 - SK838
    private void moreMenuSK838Dialog(final DeviceVo dv, final int position) {
        // The details item uses the dv passed in, while the delete item looks the device up again
        // by position in listVos.
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
        dialog.setTitle(GlobalUtil.getValidString(dv.getDeviceName(), "更多", true, false));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // 设备详情
        dialog.addSheetItem("设备详情", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Constant.selectDevice = dv;
                        Intent intent = new Intent(context, DeviceRegistActivity.class);
                        intent.putExtra("INTENT_ACTION_KEY", false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                });
        // 配置设备WIFI
        dialog.addSheetItem("配置设备WIFI网络", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Opens the networking screen in configuration mode through the "key"
                        // extra. No device is attached to the intent.
                        Intent intent = new Intent(context, VideoDeviceNetworkingActivity.class);
                        intent.putExtra("key", "KEY_CONFIGURATION_DEVICE");
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                });
        // 删除设备
        dialog.addSheetItem("删除设备", ActionSheetDialog.SheetItemColor.Red,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        showDeleteSK838Dialog(position);
                    }
                });
        dialog.show();
    }

    /**
     * Works like deleteDialog but shows only the device name as the message. It has no ownership
     * label and leaves the button background unset. Confirming goes through the same
     * deleteServerDevice path.
     */
    private void showDeleteSK838Dialog(final int position) {
        final DeviceVo data = listVos.get(position);
        AlertDialog alertDialog = new AlertDialog(context).builder();
        alertDialog.setTitle("确定要删除吗？");
        alertDialog.setMsg(GlobalUtil.getValidString(data.getDeviceName(), false));
        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteServerDevice(data);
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
     * Called by the adapter for ordinary rows; passes the position and the row's title text on to
     * the general action sheet.
     */
    @Override
    public void onMoreClick(int position, Spanned str) {
        moreMenuDialog(position, str);
    }

    /**
     * Called by the adapter for EZ rows; only the position is needed, since the EZ info is read
     * from listVos.
     */
    @Override
    public void onMoreClickByEZDevice(int position) {
        moreMenuEZDeviceDialog(position);
    }

    /**
     * Called by the adapter for SK838 rows; it passes both the DeviceVo and its position.
     */
    @Override
    public void onMoreClickBySK838(DeviceVo dv, int position) {
        moreMenuSK838Dialog(dv, position);
    }

}
