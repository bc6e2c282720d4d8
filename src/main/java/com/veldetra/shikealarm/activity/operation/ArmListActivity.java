/*
 * Shows a checkable list of zones or partitions for the device in Constant.selectDevice and sends
 * an arm request built from the checked rows. initViews picks the mode from the device type. For
 * zone devices it asks the server for a count and adds one row per zone. For partition devices it
 * builds 4, 8 or 12 rows locally, then adds a trailing local row. Tapping a row flips its isCheck
 * flag, and the send button needs at least one checked row before armOperation maps each row by
 * its index onto the request's numbered setters and closes the screen on success. While alive, the
 * activity also listens for push and remote-login notices and passes them to the related services
 * through a HandleItem run by HandleUtil.
 */
package com.veldetra.shikealarm.activity.operation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.veldetra.shikealarm.adapter.ArmListAdapter;
import com.veldetra.shikealarm.http.litehttp.HttpUtils;
import com.veldetra.shikealarm.http.litehttp.LiteHttpListener;
import com.veldetra.shikealarm.http.protocol.RespBaseInfo;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.vo.http.DeviceType;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrToastUtil;

import java.util.ArrayList;
import java.util.List;
import com.veldetra.shikealarm.http.StatusCode;

/**
 * 防区/分区列表
 */
public class ArmListActivity extends BaseActivity implements IPushLogoutObserver,
                                                             IPushObserver {

    /**
     * Holds this activity so that toasts, HTTP listeners and service calls, including those in
     * async callbacks, get an Activity context.
     */
    private Activity context;

    @ViewInject(R.id.mListView)
    private ListView mListView;

    /**
     * The one list shared by the adapter, the item click handler and armOperation; a row's list
     * position is the index armOperation uses to choose the numbered setter.
     */
    private List<ArmMode> armModes = new ArrayList<ArmMode>();

    private ArmListAdapter adapter;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    // 是否时防区列表
    private boolean isZone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The translucent status bar flag is set only on KITKAT and later, and before
        // setContentView.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        setContentView(R.layout.activity_arm_list);
        // Fills the @ViewInject fields and binds the @OnClick handler; this must run after
        // setContentView and before initViews, which uses mListView and tv_title.
        ViewUtils.inject(this);
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Both registrations are undone in onDestroy, so the activity receives notices only while
        // it exists.
        PushObserverSubject.getInstance().addObserver(this);
        PushLogoutObserver.getInstance().addObserver(this);
        // The adapter is given the same list object, so later adds and clears on armModes show
        // once notifyDataSetChanged is called.
        adapter = new ArmListAdapter(armModes);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes armModes directly, so the list must not be
                // reordered behind the adapter.
                ArmMode data = armModes.get(position);
                if (data != null) {
                    data.isCheck = !data.isCheck;
                }
                adapter.notifyDataSetChanged();
            }
        });

        // The zone check runs first, so a type that passes both checks is treated as a zone
        // device; a type that passes neither leaves the list empty and the title unchanged.
        if (DeviceType.checkIsZoneArm(Constant.selectDevice.getDeviceType())) {
            // 防区不需要在本地添加，直接去拿数据
            isZone = true;
            tv_title.setText("防区列表");
            getNumber();
            return;
        } else if (DeviceType.checkIsPartitionArm(Constant.selectDevice.getDeviceType())) {
            isZone = false;
            tv_title.setText("分区列表");
        } else {
            // 不支持的设备类型
            return;
        }
        // 分区需要本地添加
        int num = 0;
        // Maps the model to a partition count: SK7800-32 gives 4, SK7800-64 gives 8, SK7800-96
        // gives 12; any other partition type gets no remote rows but still gets the local row
        // below.
        if ("SK7800-32".equals(Constant.selectDevice.getDeviceType())) {
            num = 4;
        } else if ("SK7800-64".equals(Constant.selectDevice.getDeviceType())) {
            num = 8;
        } else if ("SK7800-96".equals(Constant.selectDevice.getDeviceType())) {
            num = 12;
        }
        // Row i covers zones i*8+1 to (i+1)*8; for example, i=2 gives "（17-24防区）", and the i==0
        // branch gives "（1-8防区）", the same as the general form.
        for (int i = 0; i < num; i++) {
            ArmMode am = new ArmMode();
            am.isCheck = false;
            am.isLocal = false;
            if (i == 0) {
                am.zoneHint = "（" + (i + 1) + "-" + (i + 1) * 8 + "防区）";
            } else {
                am.zoneHint = "（" + (i * 8 + 1) + "-" + (i + 1) * 8 + "防区）";
            }
            am.type = ArmMode.TYPE_PARTITION;
            armModes.add(am);
        }
        // 本地分区添加
        ArmMode am = new ArmMode();
        am.isCheck = false;
        am.isLocal = true;
        am.type = ArmMode.TYPE_PARTITION;
        am.zoneHint = "（1-8防区）";
        armModes.add(am);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first display.
        NotificationBarService.sendBroadcast(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PushObserverSubject.getInstance().removeObserver(this);
        PushLogoutObserver.getInstance().removeObserver(this);
    }

    /**
     * 获取主机防区个数
     */
    private void getNumber() {
        // Empties the list before the request, so the rows come only from this response.
        armModes.clear();
        HttpUtils.getInstance(context).getNumber(new LiteHttpListener<RespZoneNum>(context,
                RespZoneNum.class) {

            @Override
            public void onResult(RespZoneNum resp, String resultInfo) {
                // On any non-success code the list stays empty and no message is shown here.
                if (resp.getErrCode() != StatusCode.SC_SUCCESS) {
                    return;
                }
                // A count of zero or less shows a toast and closes the activity, since there is
                // nothing to select.
                if (resp.getCount() <= 0) {
                    QrToastUtil.showToast(context, "暂无有线防区信息");
                    finish();
                    return;
                }
                // Zone rows get no zoneHint, only TYPE_ZONE and unchecked flags; one row is
                // created per zone reported by the device.
                for (int i = 0; i < resp.getCount(); i++) {
                    ArmMode am = new ArmMode();
                    am.isCheck = false;
                    am.isLocal = false;
                    am.type = ArmMode.TYPE_ZONE;
                    armModes.add(am);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Bound to both buttons by ViewUtils.inject; view.getId() tells which button was pressed.
     */
    @OnClick({R.id.btn_finish, R.id.btn_send})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finish:
                finish();
                break;
            case R.id.btn_send:
                // 发送
                boolean isSelected = false;
                // The scan stops at the first checked row; it only needs to know whether one
                // exists.
                for (ArmMode am : armModes) {
                    if (am.isCheck) {
                        isSelected = true;
                        break;
                    }
                }
                // The prompt names zones or partitions according to the mode chosen in initViews.
                if (!isSelected) {
                    if (isZone) {
                        QrToastUtil.showToast(context, "请先选择防区");
                    } else {
                        QrToastUtil.showToast(context, "请先选择分区");
                    }
                    return;
                } else {
                    armOperation();
                }
                break;
        }
    }

    /**
     * 防区、分区布防撤防
     */
    private void armOperation() {
        if (isZone) {
            // 防区布防
            ReqZoneArm reqZoneArm = new ReqZoneArm();
            reqZoneArm.setSn(Constant.selectDevice.getSn());
            // Every row sets its flag, so unchecked rows are sent as false; only indexes 0 to 15
            // have setters, and rows past index 15 do not reach the request.
            for (int i = 0; i < armModes.size(); i++) {
                ArmMode data = armModes.get(i);
                if (i == 0) {
                    reqZoneArm.setPartition1(data.isCheck);
                } else if (i == 1) {
                    reqZoneArm.setPartition2(data.isCheck);
                } else if (i == 2) {
                    reqZoneArm.setPartition3(data.isCheck);
                } else if (i == 3) {
                    reqZoneArm.setPartition4(data.isCheck);
                } else if (i == 4) {
                    reqZoneArm.setPartition5(data.isCheck);
                } else if (i == 5) {
                    reqZoneArm.setPartition6(data.isCheck);
                } else if (i == 6) {
                    reqZoneArm.setPartition7(data.isCheck);
                } else if (i == 7) {
                    reqZoneArm.setPartition8(data.isCheck);
                } else if (i == 8) {
                    reqZoneArm.setPartition9(data.isCheck);
                } else if (i == 9) {
                    reqZoneArm.setPartition10(data.isCheck);
                } else if (i == 10) {
                    reqZoneArm.setPartition11(data.isCheck);
                } else if (i == 11) {
                    reqZoneArm.setPartition12(data.isCheck);
                } else if (i == 12) {
                    reqZoneArm.setPartition13(data.isCheck);
                } else if (i == 13) {
                    reqZoneArm.setPartition14(data.isCheck);
                } else if (i == 14) {
                    reqZoneArm.setPartition15(data.isCheck);
                } else if (i == 15) {
                    reqZoneArm.setPartition16(data.isCheck);
                }
            }
            // Type 0 pairs with the zone request and a null partition request.
            HttpUtils.getInstance(context).armOperation(0, reqZoneArm, null,
                    new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {

                        @Override
                        public void onResult(RespBaseInfo resp, String resultInfo) {
                            // On success it shows a toast and closes the screen; other codes keep
                            // the screen open with no message from this callback.
                            if (resp.getErrCode() == StatusCode.SC_SUCCESS) {
                                QrToastUtil.showToast(context, "发送成功");
                                finish();
                            }
                        }
                    });
        } else {
            // 分区布防
            ReqPartitionArm reqPartitionArm = new ReqPartitionArm();
            reqPartitionArm.setSn(Constant.selectDevice.getSn());
            for (int i = 0; i < armModes.size(); i++) {
                ArmMode data = armModes.get(i);
                // The last-index test comes before the numbered ones, so the trailing local row
                // always goes to setLocalZone. For example, with 5 rows, indexes 0–3 set
                // partition1–4 and index 4 sets the local zone.
                if (i == armModes.size() - 1) {
                    reqPartitionArm.setLocalZone(data.isCheck);
                } else if (i == 0) {
                    reqPartitionArm.setPartition1(data.isCheck);
                } else if (i == 1) {
                    reqPartitionArm.setPartition2(data.isCheck);
                } else if (i == 2) {
                    reqPartitionArm.setPartition3(data.isCheck);
                } else if (i == 3) {
                    reqPartitionArm.setPartition4(data.isCheck);
                } else if (i == 4) {
                    reqPartitionArm.setPartition5(data.isCheck);
                } else if (i == 5) {
                    reqPartitionArm.setPartition6(data.isCheck);
                } else if (i == 6) {
                    reqPartitionArm.setPartition7(data.isCheck);
                } else if (i == 7) {
                    reqPartitionArm.setPartition8(data.isCheck);
                } else if (i == 8) {
                    reqPartitionArm.setPartition9(data.isCheck);
                } else if (i == 9) {
                    reqPartitionArm.setPartition10(data.isCheck);
                } else if (i == 10) {
                    reqPartitionArm.setPartition11(data.isCheck);
                } else if (i == 11) {
                    reqPartitionArm.setPartition12(data.isCheck);
                }
            }
            // Type 1 pairs with a null zone request and the partition request, the reverse of the
            // zone call.
            HttpUtils.getInstance(context).armOperation(1, null,
                    reqPartitionArm, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {

                        @Override
                        public void onResult(RespBaseInfo resp, String resultInfo) {
                            if (resp.getErrCode() == StatusCode.SC_SUCCESS) {
                                QrToastUtil.showToast(context, "发送成功");
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * These action strings are matched against operateAction in updatePush and against pushAction
     * in updateTask.
     */
    private static final String NOTIFY_DEV_ATTE_EXPIRED = "NOTIFY_DEV_ATTE_EXPIRED"; // 设备到期

    private static final String NOTIFY_DEV_ATTE_EXPIRED_BECOMING = "NOTIFY_DEV_ATTE_EXPIRED_BECOMING"; // 设备即将到期

    @Override
    public void updatePush(String operateAction, ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // Actions other than these two expiry notices are ignored.
        if (NOTIFY_DEV_ATTE_EXPIRED.equals(operateAction)) {
            // 设备到期
            updateTask(false, NOTIFY_DEV_ATTE_EXPIRED, responseDeviceShiKeVo);
        } else if (NOTIFY_DEV_ATTE_EXPIRED_BECOMING.equals(operateAction)) {
            // 设备即将到期
            updateTask(false, NOTIFY_DEV_ATTE_EXPIRED_BECOMING, responseDeviceShiKeVo);
        }
    }

    /**
     * A remote-login logout goes through updateTask with a null action, because the isLogout flag
     * alone picks the branch.
     */
    @Override
    public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // 异地登录下线通知
        updateTask(true, null, responseDeviceShiKeVo);
    }

    /**
     * @param isLogout 是否时异地登录下线通知，true--是，false--否
     * @param pushAction 推送的动作
     * @param responseDeviceShiKeVo 下线通知、设备到期、设备即将到期
     */
    private void updateTask(final boolean isLogout, final String pushAction,
                            final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // Only Upadte does work here; Get is left empty.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Upadte() {
                // The logout flag is checked first, so pushAction is read only when this is not a
                // logout.
                if (isLogout) {
                    OtherLoginService.getInstance(context, responseDeviceShiKeVo);
                } else if (NOTIFY_DEV_ATTE_EXPIRED.equals(pushAction)) {
                    // 设备到期
                    AttentionDeviceExpireService.exitOperate(context, responseDeviceShiKeVo);
                } else if (NOTIFY_DEV_ATTE_EXPIRED_BECOMING.equals(pushAction)) {
                    // Passes the notice's data object and serial number to the reminder dialog,
                    // with false as the last argument.
                    AttentionDeviceExpireService.showRemindDialog(context,
                            responseDeviceShiKeVo.getDataVo(), responseDeviceShiKeVo.getSn(), false);
                }
            }

            @Override
            public void Get() {
            }
        };
        // Hands the item to HandleUtil, which is what calls the callback above.
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}
