/*
 * Lists the alarm zones of the currently selected device and lets the user add wireless zones,
 * rename zones, change their alarm type and delete wireless zones, all through server calls keyed
 * by the device serial. Each successful add, edit or delete reloads the whole list through
 * getZoneList, which clears the shared zoneVos list and refills it. The isRequestSuccess flag set
 * by that reload decides whether the bottom button fetches the device's zone count to offer free
 * slots or simply retries the load. The screen also registers with two push subjects and hands
 * expiry and logout notices to HandleUtil.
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
import com.veldetra.shikealarm.adapter.ZoneListAdapter;
import com.veldetra.shikealarm.http.litehttp.HttpUtils;
import com.veldetra.shikealarm.http.litehttp.LiteHttpListener;
import com.veldetra.shikealarm.http.protocol.RespBaseInfo;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.view.EditZoneDescriptionDialog;
import com.veldetra.shikealarm.view.EditZoneDescriptionDialog.OnNoClickListener;
import com.veldetra.shikealarm.view.EditZoneDescriptionDialog.OnOkClickListener;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleItem.HandleCallBack;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.dialog.ios.ActionSheetDialog;
import com.veldetra.view.dialog.ios.ActionSheetDialog.OnSheetItemClickListener;
import com.veldetra.view.dialog.ios.ActionSheetDialog.SheetItemColor;
import com.veldetra.view.dialog.ios.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import com.veldetra.shikealarm.http.StatusCode;

public class ZoneListActivity extends BaseActivity implements ZoneListAdapter.OnItemMoreListener,IPushLogoutObserver,IPushObserver{


    /**
     * Holds this activity; every HTTP listener, dialog and toast in the class is built with it.
     */
    private Activity context;

    @ViewInject(R.id.btn_add)
    private Button btn_add;

    @ViewInject(R.id.mListView)
    private ListView mListView;

    private ZoneListAdapter adapter;
    /**
     * The adapter is built on this same list instance, so any change here shows in the ListView
     * only after notifyDataSetChanged.
     */
    private List<ZoneVo> zoneVos = new ArrayList<ZoneVo>();

    /**
     * True only after the latest getZoneList call got a success code; it drives both the button
     * label and what a button click does.
     */
    private boolean isRequestSuccess;

    /**
     * Eleven alarm type labels; index 0 is the default used when adding a zone or when a zone has
     * no type, and the type picker shows them in this order.
     */
    private static final String[] ALARM_TYPE = new String[]{"盗警","红外","火警","紧急","门磁","抢劫","医疗","意外","预警","周界","其它"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The translucent status bar flag is only applied from KitKat on, where that flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        setContentView(R.layout.activity_zone_list);
        // Injection must run after setContentView so the annotated fields can find their views
        // before initViews uses them.
        ViewUtils.inject(this);
        initViews();
    }

    private void initViews() {
        // These registrations are paired with the removals in onDestroy, so the singleton subjects
        // stop calling back into a destroyed screen.
        PushObserverSubject.getInstance().addObserver(this);
        PushLogoutObserver.getInstance().addObserver(this);
        adapter = new ZoneListAdapter(zoneVos);
        adapter.setOnItemMoreListener(this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The label starts in reload mode because isRequestSuccess is still false until the first
        // load succeeds.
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
     * Resets the flag and empties the list before the request, so stale rows disappear and a
     * failed load leaves the button in reload mode.
     */
    private void getZoneList() {
        isRequestSuccess = false;
        zoneVos.clear();
        adapter.notifyDataSetChanged();
        HttpUtils.getInstance(context).getZoneList(Constant.selectDevice.getSn(),new LiteHttpListener<RespZoneListVo>(context,RespZoneListVo.class) {
            @Override
            public void onResult(RespZoneListVo t, String resultInfo) {
                // A non-success code adds nothing and leaves the flag false; a success with a null
                // or empty zone list still counts as success and shows an empty list.
                if (t.getErrCode() == StatusCode.SC_SUCCESS) {
                    List<ZoneVo> tmps = t.getZoneInfos();
                    if (tmps != null && !tmps.isEmpty()) {
                        zoneVos.addAll(tmps);
                    }
                    isRequestSuccess = true;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Reads the flag set in onResult: on success the button switches to add mode and
                // the list is redrawn, otherwise it stays in reload mode.
                if (isRequestSuccess) {
                    btn_add.setText("添加防区");
                    adapter.notifyDataSetChanged();
                }else {
                    btn_add.setText("刷新列表");
                }
            }
        });
    }

    private void getZoneNum() {
        HttpUtils.getInstance(context).getZoneNum(Constant.selectDevice.getDeviceType(),new LiteHttpListener<RespZoneNum>(context,RespZoneNum.class) {
            @Override
            public void onResult(RespZoneNum t, String resultInfo) {
                // A positive count opens the picker of free zone numbers; a count of zero only
                // shows a toast, and error code -1 shows a toast and closes the screen.
                if (t.getErrCode() == StatusCode.SC_SUCCESS) {
                    if (t.getCount() > 0) {
                        adapterZoneNumList(t.getCount());
                    }else {
                        QrToastUtil.showToast(context, "该设备暂不支持添加防区");
                    }
                }else if (t.getErrCode() == -1) {
                    QrToastUtil.showToast(context, "该设备暂不支持此功能");
                    finish();
                }
            }
        });
    }

    /**
     * Collects zone numbers 1 to num that no wireless zone in zoneVos already uses; wired zones do
     * not block a number. For example, with num 4, a wireless zone 1 and a wired zone 2, the free
     * list is 2, 3, 4.
     */
    private void adapterZoneNumList(int num) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < num; i++) {
            boolean isExist = false;
            for (ZoneVo zv : zoneVos) {
                if (zv.getZoneIndex() == i + 1 && !zv.isWire()) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                list.add(i + 1);
            }
        }
        if (list.size() > 0) {
            ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
            dialog.setTitle("可添加防区");
            dialog.setTitleTextSize(15);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            for (int i = 0; i < list.size(); i++) {
                // Copies the loop index into a final local so each sheet item's listener keeps its
                // own position in the list.
                final int index = i;
                dialog.addSheetItem(list.get(index) + " - 无线防区", SheetItemColor.Blue, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Opens the add confirmation for the chosen zone number; the empty name is
                        // ignored in add mode.
                        showAddDialog("", list.get(index), 1);
                    }
                });
            }
            dialog.show();
        }else {
            QrToastUtil.showToast(context, "已全部添加，暂无更多空闲防区");
        }
    }


    /**
     * Type 1 confirms adding the wireless zone zoneIndex, and type 2 confirms deleting it, with
     * zoneName used only in the delete message.
     */
    private void showAddDialog(String zoneName,final int zoneIndex,final int type) {
        AlertDialog alertDialog = new AlertDialog(context).builder();
        alertDialog.setTitle("提示");
        if (type == 1) {
            alertDialog.setMsg("是否添加 " + zoneIndex + " - 无线防区？");
        }else if (type == 2) {
            alertDialog.setMsg("是否删除 " + zoneName + "?");
        }
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // An add sends an empty name, the first alarm type, and action id 1, which
                    // makes addOrEditZone send a wireless flag of false even though true is
                    // passed.
                    addOrEditZone(zoneIndex, "", 1, true,ALARM_TYPE[0]);
                }else if (type == 2) {
                    deleteZone(zoneIndex);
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

    private void deleteZone(int zoneIndex) {
        HttpUtils.getInstance(context).deleteZone(Constant.selectDevice.getSn(), zoneIndex, new LiteHttpListener<RespBaseInfo>(context,RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo t, String resultInfo) {
                // Only a success code gives a toast and a reload; any other code is dropped
                // without a message.
                if (t.getErrCode() == StatusCode.SC_SUCCESS) {
                    QrToastUtil.showToast(context, "删除成功");
                    getZoneList();
                }
            }
        });
    }


    /**
     * Action id 1 is an add and id 2 is an edit. For an add the wired flag sent is always false;
     * for an edit the zone's own isWire value is sent unchanged.
     */
    private void addOrEditZone(int zoneIndex,String name,final int id,boolean isWire,String alarmType) {

        HttpUtils.getInstance(context).addOrEditZone(Constant.selectDevice.getSn(), zoneIndex, name,id == 1 ? false : isWire,alarmType, new LiteHttpListener<RespBaseInfo>(context,RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo t, String resultInfo) {
                if (t.getErrCode() == StatusCode.SC_SUCCESS) {

                    if (id == 1) {
                        QrToastUtil.showToast(context, "添加成功");
                    }else if (id == 2) {
                        QrToastUtil.showToast(context, "更改成功");
                    }
                    // Reloading after either action keeps zoneVos and the free-slot check in step
                    // with the server.
                    getZoneList();
                }
            }
        });
    }

    @OnClick({R.id.btn_add,R.id.btn_finish})
    private void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_finish:
                finish();
                break;

            case R.id.btn_add:
                // When the last load succeeded the button adds a zone by first asking for the
                // device's zone count; otherwise the same button retries the list load.
                if (isRequestSuccess) {
                    getZoneNum();
                }else {
                    getZoneList();
                }
                break;
        }
    }

    @Override
    public void onItemMore(int position) {
        // A position past the end of zoneVos means the adapter is out of step with the list, so
        // the view is redrawn instead of opening a menu.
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
        // A blank or null name gives a title of the zone number plus a wired or wireless label;
        // otherwise the number and the name, e.g. zone 3 named Door gives "3 - Door". This title
        // is used as the edit hint and in the delete message.
        String title = (data.getZoneName() == null || data.getZoneName().trim().isEmpty()) ? data.getZoneIndex() + (data.isWire() ? " - 有线防区" : " - 无线防区") : data.getZoneIndex() + " - " + data.getZoneName();
       final String zoneName = title;
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
        dialog.setTitle("操作");
        dialog.setTitleTextSize(15);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addSheetItem("编辑",ActionSheetDialog.SheetItemColor.Blue,new OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                showEditDialog(data,zoneName);
            }
        });
        // Only wireless zones get a delete item; wired zones can be edited but not removed here.
        if (!data.isWire()) {
            dialog.addSheetItem("删除",ActionSheetDialog.SheetItemColor.Red,new OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    showAddDialog(zoneName, data.getZoneIndex(), 2);
                }
            });
        }
        dialog.show();
    }



    private void showEditDialog(final ZoneVo data,String oldName) {
        String zoneName;
        // Prefills the text box with the stored name, or with the wired or wireless default label
        // when the name is null or empty.
        if (data.getZoneName() != null && !data.getZoneName().isEmpty()) {
            zoneName = data.getZoneName();
        }else if(data.isWire()) {
            zoneName = "有线防区";
        }else {
            zoneName = "无线防区";
        }
        final EditZoneDescriptionDialog editZoneDescriptionDialog = new EditZoneDescriptionDialog(context).builder();
        editZoneDescriptionDialog.setTitle("请输入新的安装位置");
        editZoneDescriptionDialog.setMsg("请输入新的安装位置");
        editZoneDescriptionDialog.setAlarmType(data.getType() == null||data.getType().isEmpty()?ALARM_TYPE[0]:data.getType());
        editZoneDescriptionDialog.setHint(oldName);
        editZoneDescriptionDialog.setVisibleEditLayout(true);
        editZoneDescriptionDialog.getEditText().setText(zoneName);
        // Puts the cursor at the end of the prefilled text.
        editZoneDescriptionDialog.getEditText().setSelection(editZoneDescriptionDialog.getEditText().getText().toString().length());
        editZoneDescriptionDialog.setCancelable(false);
        editZoneDescriptionDialog.setTitleVisible(false);
        // On the SK370C device type, zone 1 hides the alarm type row; any other zone or device
        // type shows it.
        if ("SK370C".equals(Constant.selectDevice.getDeviceType())) {
            if (data.getZoneIndex() != 1) {
                editZoneDescriptionDialog.setAlarmTypeVisible(true);
            }else {
                editZoneDescriptionDialog.setAlarmTypeVisible(false);
            }
        }else {
            editZoneDescriptionDialog.setAlarmTypeVisible(true);
        }
        editZoneDescriptionDialog.setPositiveButton("确定",new OnOkClickListener() {
            @Override
            public void onClick(View v) {
                String name = editZoneDescriptionDialog.getEditText().getText().toString();
                // A name of only spaces is rejected with a toast and the dialog stays open, since
                // it is not cancelable; a valid name is sent as an edit (id 2) with the alarm type
                // currently shown in the dialog.
                if (name.trim().length() > 0) {
                    addOrEditZone(data.getZoneIndex(), name, 2, data.isWire(), editZoneDescriptionDialog.getAlarmType());
                    editZoneDescriptionDialog.getDialog().dismiss();
                } else {
                    QrToastUtil.showToast(context, "请输入有效安装位置");
                }
            }
        });
        boolean isEdit;
        // Uses the same SK370C and zone 1 rule as the visibility check, so the alarm type picker
        // is wired up only where the row is shown.
        if ("SK370C".equals(Constant.selectDevice.getDeviceType())) {
            if (data.getZoneIndex() != 1) {
                isEdit = true;
            }else {
                isEdit = false;
            }
        }else {
            isEdit = true;
        }
        if (isEdit) {
            editZoneDescriptionDialog.setAlarmTypeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlarmTypeDialog(data, editZoneDescriptionDialog);
                }
            });
        }
        editZoneDescriptionDialog.setNegativeButton("取消",new OnNoClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        editZoneDescriptionDialog.show();
    }


    /**
     * Lists every ALARM_TYPE label; picking one only updates the edit dialog, and the server sees
     * it when the user confirms the edit.
     */
    private void showAlarmTypeDialog(ZoneVo data,final EditZoneDescriptionDialog editZoneDescriptionDialog) {
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
        dialog.setTitle("报警类型");
        dialog.setTitleTextSize(15);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        for (String alarmType : ALARM_TYPE) {
            dialog.addSheetItem(alarmType, SheetItemColor.Blue, new OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Maps the sheet's which value back into ALARM_TYPE by subtracting one.
                    editZoneDescriptionDialog.setAlarmType(ALARM_TYPE[which - 1]);
                }
            });
        }
        dialog.show();
    }

    @Override
    public void updatePush(String operateAction,
            ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // Only the two attention-expiry actions are handled; any other push action is ignored on
        // this screen.
        if ("NOTIFY_DEV_ATTE_EXPIRED".equals(operateAction)) {
            updateTask(false,"NOTIFY_DEV_ATTE_EXPIRED",responseDeviceShiKeVo);
        } else if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction)) {
            updateTask(false,"NOTIFY_DEV_ATTE_EXPIRED_BECOMING",responseDeviceShiKeVo);
        }
    }

    @Override
    public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // A logout notice is routed through the same queued path, with no push action needed.
        updateTask(true, null,responseDeviceShiKeVo);
    }


    /**
     * Wraps the reaction in a HandleItem run by HandleUtil, and the Upadte callback picks the
     * work: the other-login handling on logout, exit handling for an expired notice, or a reminder
     * dialog for a soon-to-expire notice.
     */
    private void updateTask(final boolean isLogout,final String pushAction,final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleCallBack() {
            @Override
            public void Upadte() {
                if (isLogout) {
                    OtherLoginService.getInstance(context, responseDeviceShiKeVo);
                } else if ("NOTIFY_DEV_ATTE_EXPIRED".equals(pushAction)) {
                    AttentionDeviceExpireService.exitOperate(context, responseDeviceShiKeVo);
                } else if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction)) {
                    AttentionDeviceExpireService.showRemindDialog(context, responseDeviceShiKeVo.getDataVo(), responseDeviceShiKeVo.getSn(), false);
                }
            }

			// No data is loaded for this item, so Get is left empty.
			@Override
			public void Get() {
				
			}
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}
