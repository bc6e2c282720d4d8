/*
 * Screen of the Wi-Fi setup flow that shows which Wi-Fi network the phone is on, takes its
 * password and passes both on to AutoWifiConnectingActivity, together with the device details it
 * received. initViews reads the serial number, verification code, device type and two flags from
 * the launching Intent. onResume checks the connection again each time the screen comes back, so
 * the SSID label stays current, and it opens a prompt to the system settings when the phone is not
 * on Wi-Fi. The next step starts only while the connection type is Wi-Fi. While the screen lives,
 * push and forced-logout notices go through updateTask.
 */
package com.veldetra.shikealarm.activity.ezviz;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.wifi.configuration.BaseUtil;
import com.dratelor.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikealarm.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrToastUtil;
import com.videogo.util.ConnectionDetector;

/**
 * 输入wifi密码
 *
 * 萤石
 *
 */

public class AutoWifiNetConfigActivity extends BaseActivity implements IPushLogoutObserver, IPushObserver {
    @ViewInject(R.id.tv_ssid)
    private TextView tv_ssid;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.tv_set_wifi)
    private TextView tv_set_wifi;
    /**
     * These are filled only from the launching Intent's extras. They stay null when an extra is
     * absent and are passed unchanged to the next step.
     */
    private String serialNo;
    private String deviceType;
    private String veryCode;
    private boolean isSupportNetWork;
    /**
     * Stays true when the Intent has no isAddDevice extra, so only an explicit false from the
     * caller turns it off.
     */
    private boolean isAddDevice = true;// 是否添加设备

    @Override
    protected int getLayout() {
        return R.layout.activity_auto_wifi_net_config;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        /*注册推送的观察者对象*/
        PushObserverSubject.getInstance().addObserver(this);
        // Each addObserver here is matched by a removeObserver in onDestroy. Without that, the
        // singletons would keep calling this activity after it is gone.
        PushLogoutObserver.getInstance().addObserver(this);

        Intent intent = getIntent();
        // Each extra is read only if its key is present, so a missing key keeps the field's
        // default: null, false, or true for isAddDevice.
        if (intent.hasExtra("serialNo")) {
            serialNo = intent.getExtras().getString("serialNo");
        }
        if (intent.hasExtra("veryCode")) {
            veryCode = intent.getExtras().getString("veryCode");
        }
        if (intent.hasExtra("deviceType")) {
            deviceType = intent.getExtras().getString("deviceType");
        }
        if (intent.hasExtra("isSupportNetWork")) {
            isSupportNetWork = intent.getExtras().getBoolean("isSupportNetWork");
        }
        if (intent.hasExtra("isAddDevice")) {
            isAddDevice = intent.getExtras().getBoolean("isAddDevice");
        }
        tv_set_wifi.setText(Html.fromHtml("若这不是你想要的网络，<font color='#e26b53'>点击切换</font>"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 3 表示当前连接的是WI-FI
        if (ConnectionDetector.getConnectionType(AutoWifiNetConfigActivity.this) != 3) {
            // When the phone is not on Wi-Fi, the label shows a placeholder and configWifi prompts
            // the user. Because this runs in onResume, returning from the settings screen after
            // joining Wi-Fi replaces the placeholder with the real SSID.
            tv_ssid.setText("<unknown ssid>");
            configWifi();// 配置WI-FI
        } else {
            tv_ssid.setText(BaseUtil.getWifiSSID(this));
        }
    }

    @Override
    protected void onDestroy() {/*销毁观察者对象*/
        // Unregisters both observers before the base class tears the screen down.
        PushObserverSubject.getInstance().removeObserver(this);
        PushLogoutObserver.getInstance().removeObserver(this);
        super.onDestroy();
    }

    private void configWifi() {
        // This checks the connection type again itself, so nothing is shown if it is called while
        // already on Wi-Fi. The dialog is not cancelable, so only its two buttons close it.
        if (ConnectionDetector.getConnectionType(AutoWifiNetConfigActivity.this) != 3) {
            new MaterialDialog.Builder(context)
                    .title("需要将手机连接到WI-FI")
                    .content("请开启手机WLAN，并保证手机和设备网络连在同一路由器下")
                    .positiveText("连接WLAN")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // SDK levels above 10 open the general settings screen, and level 10
                            // and below open the wireless settings screen. The same choice is made
                            // for the tv_set_wifi link in onClick.
                            if (Build.VERSION.SDK_INT > 10) {
                                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            } else {
                                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }

    @OnClick({R.id.btn_finish, R.id.tv_next, R.id.tv_set_wifi})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finish: // 关闭
                finish();
                break;
            case R.id.tv_set_wifi:// 配置wi-fi
                if (Build.VERSION.SDK_INT > 10) {
                    context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                } else {
                    context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
                break;
            case R.id.tv_next: // 下一步
                // The tap is refused with a toast unless the connection type is 3 (Wi-Fi) at that
                // moment.
                if (ConnectionDetector.getConnectionType(AutoWifiNetConfigActivity.this) == 3) {
                    Intent intent = new Intent(this, AutoWifiConnectingActivity.class);
                    // The SSID is taken from the label, so it is whatever BaseUtil.getWifiSSID
                    // returned at the last onResume.
                    intent.putExtra("ssid", tv_ssid.getText().toString());
                    // An empty password field is sent as the literal string smile. Any non-empty
                    // entry is sent exactly as typed.
                    intent.putExtra("password", TextUtils.isEmpty(et_pwd.getText().toString()) ? "smile" : et_pwd.getText().toString());
                    intent.putExtra("serialNo", serialNo);
                    intent.putExtra("veryCode", veryCode);
                    // isSupportWifi is always true from this screen. The other values are the ones
                    // read in initViews, or their defaults.
                    intent.putExtra("isSupportWifi", true);
                    intent.putExtra("isSupportNetWork", isSupportNetWork);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("isAddDevice", isAddDevice);
                    startActivity(intent);
                } else {
                    QrToastUtil.showToast(context, "请先将手机连接至WIFI网络后重试");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotify(int NTES_NOTIFY_TAG, int eventCode, int type, Object event) {

    }
    @Override
    public void updatePush(String action, ResponseDeviceShiKeVo vo) {
        // Only the expiry action is acted on, and any other action is ignored.
        if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(action)) {
            // 设备与我失效  NOTIFY_DEV_ATTE_EXPIRED_BECOMING
            updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", vo);
        }
    }

    @Override
    public void notifyLogout(ResponseDeviceShiKeVo vo) {
        updateTask(true, null, vo);
    }

    /**
     * 处理推送或被挤下线通知
     */
    private void updateTask(final boolean isLogout, final String pushAction, final ResponseDeviceShiKeVo vo) {
        // The work goes into a HandleItem whose Get is empty. When HandleUtil executes the item,
        // Upadte either starts the other-login handling (isLogout true) or shows the expiry
        // reminder for the device in vo.
        HandleItem handleItem = new HandleItem();
        handleItem.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Get() {
            }
            @Override
            public void Upadte() {
                if (isLogout) {
                    OtherLoginService.getInstance(context, vo);
                } else if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction)) {
                    // 设备与我失效
                    AttentionDeviceExpireService.showRemindDialog(context, vo.getDataVo(), vo.getSn(), false);
                }
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(handleItem);
    }
}
