/*
 * Sends the phone's current Wi-Fi name and a typed router password to a device through PlayUtil's
 * Elian calls. It then lets the user add the device by search, QR scan or serial number, or simply
 * finish. The "key" extra read in initSettings decides which texts and buttons initViews shows and
 * what the search button does. The isConfiging flag ties btn_config, onPause and the search button
 * together: each stop path clears it, calls stopElian and restores the start label. Push and
 * logout notifications are received from initViews until onDestroy and handed to HandleUtil as
 * HandleItem callbacks.
 */
package com.dratelor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.PlayUtil;
import com.dratelor.bean.DeviceBroadModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.qrcode.QRCaptureActivity;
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
import com.veldetra.util.KeyBoardUtil;
import com.veldetra.util.QrStrUtil;
import com.veldetra.util.QrToastUtil;

public class VideoDeviceNetworkingActivity extends BaseActivity implements IPushObserver, IPushLogoutObserver {

    /**
     * Value of the "key" extra for finish-configuration mode, which hides the scan and
     * serial-number options and makes the search button finish the screen.
     */
    public static final String KEY_CONFIGURATION_DEVICE = "KEY_CONFIGURATION_DEVICE";
    /**
     * Value of the "key" extra for add-device mode; it is also the mode kept when the extra is
     * missing.
     */
    public static final String KEY_ADD_DEVICE = "KEY_ADD_DEVICE";

    /*Toolbar*/
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.btn_search)
    private Button btn_search;

    /**
     * Auth mode byte passed with every sendElian call.
     */
    private byte AuthModeWPA = 3;

    @ViewInject(R.id.btn_scan)
    private Button btn_scan;

    @ViewInject(R.id.tv_ssid)
    private TextView tv_ssid;

    @ViewInject(R.id.tv_hint3)
    private TextView tv_hint3;

    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;

    @ViewInject(R.id.tv_title3)
    private TextView tv_title3;

    private EspWifiAdminUtil mEspWifiAdminUtil;

    @ViewInject(R.id.et_password)
    private EditText et_password;

    @ViewInject(R.id.btn_config)
    private Button btn_config;

    @ViewInject(R.id.ll_sn_add)
    private LinearLayout ll_sn_add;

    @ViewInject(R.id.view_placeholder2)
    private View view_placeholder2;

    /**
     * True while an Elian send is running; it makes btn_config act as a stop button, and onPause
     * and the search button clear it.
     */
    private boolean isConfiging;

    /**
     * Holds the result of PlayUtil.initElian; while it is false, btn_config shows a toast instead
     * of sending.
     */
    private boolean isElianInitFinish;

    private String key = KEY_ADD_DEVICE; //默认为 添加设备

    /**
     * If the intent has no "key" extra, key stays KEY_ADD_DEVICE; any other value matches neither
     * mode branch in initViews or the search button, so those steps do nothing.
     */
    protected void initSettings() {
        super.initSettings();
        GlobalUtil.setStatusBarTranslucent(context);
        Intent intent = getIntent();
        if (intent.hasExtra("key")) {
            key = intent.getExtras().getString("key");
        }
        // Elian is initialised once per screen instance and the result is not retried, so false
        // here disables sending for this instance.
        isElianInitFinish = PlayUtil.initElian();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_device_networking;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Both observers are removed in onDestroy, so callbacks can arrive for as long as the
        // screen exists.
        PushObserverSubject.getInstance().addObserver(this);
        PushLogoutObserver.getInstance().addObserver(this);

        mToolbar.setTitle("配置WIFI");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Used by onResume to read the SSID of the network the phone is connected to.
        mEspWifiAdminUtil = new EspWifiAdminUtil(context);

        // Add mode offers search, QR scan and serial-number entry; configuration mode turns the
        // search button into a finish button and hides the other two.
        if (KEY_ADD_DEVICE.equals(key)) {
            tv_title3.setText("第三步：添加设备");
            tv_hint.setText("1：听到设备提示“配置成功”（已联网设备可忽略该提示）");
            tv_hint3.setText("2：请选择一种添加方式");
            btn_search.setText("常规添加");

            view_placeholder2.setVisibility(View.GONE);

            btn_scan.setVisibility(View.VISIBLE);
            ll_sn_add.setVisibility(View.VISIBLE);
        } else if (KEY_CONFIGURATION_DEVICE.equals(key)) {
            tv_title3.setText("第三步：完成配置");
            tv_hint.setText("1：听到设备提示“配置成功”");
            tv_hint3.setText("2：点击“完成配置”即可");
            btn_search.setText("完成配置");

            view_placeholder2.setVisibility(View.VISIBLE);

            btn_scan.setVisibility(View.GONE);
            ll_sn_add.setVisibility(View.GONE);
        }

    }

    /**
     * Refreshes the SSID each time the screen comes back, so a network changed elsewhere shows
     * here; with no connection the field is cleared, which later makes btn_config refuse to start.
     */
    protected void onResume() {
        super.onResume();

        if (mEspWifiAdminUtil != null) {
            String apSsid = mEspWifiAdminUtil.getWifiConnectedSsid();

            if (apSsid != null) {
                tv_ssid.setText(apSsid);
                et_password.requestFocus();
            } else {
                tv_ssid.setText("");
            }
        } else {
            tv_ssid.setText("");
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen always ends any send in progress, so on return the screen is idle and
        // shows the start label.
        isConfiging = false;
        PlayUtil.stopElian();
        btn_config.setText("开始配置");
        super.onPause();
    }

    protected void onDestroy() {
        PushObserverSubject.getInstance().removeObserver(this);
        PushLogoutObserver.getInstance().removeObserver(this);

        super.onDestroy();
    }

    @OnClick({R.id.btn_config, R.id.btn_search, R.id.btn_sn_add, R.id.btn_scan})
    public void onClick(View v) {

        switch (v.getId()) {
            // The scan result comes back in onActivityResult under request code 203.
            case R.id.btn_scan:
                Intent intent = new Intent(context, QRCaptureActivity.class);
                intent.putExtra("ShowRightButton", false);
                context.startActivityForResult(intent, 203);
                break;

            case R.id.btn_config: {
                KeyBoardUtil.hideKeybord(et_password);
                // One button both starts and stops: a click while idle validates and sends, and a
                // click while isConfiging is true stops.
                if (!isConfiging) {

                    // The SSID and the password are sent exactly as shown and entered, so a
                    // network name or password that contains spaces keeps them.
                    String ssid = tv_ssid.getText().toString();
                    String password = et_password.getText().toString();

                    if (ssid.isEmpty()) {
                        QrToastUtil.showToast(context, "手机未连接无线网络，请先连接后再次配置");
                        return;
                    }

                    if (password.isEmpty()) {
                        QrToastUtil.showToast(context, "请输入路由密码");
                        return;
                    }

                    // The minimum of 8 characters is checked on the password as entered.
                    if (password.length() < 8) {
                        QrToastUtil.showToast(context, "路由密码不得小于8个字符");
                        return;
                    }

                    // stopElian before sendElian ends any earlier send, so only one runs; if
                    // initialisation failed nothing is sent and isConfiging stays false.
                    if(isElianInitFinish){
                        isConfiging = true;
                        PlayUtil.stopElian();
                        PlayUtil.sendElian(ssid, password, AuthModeWPA);
                        btn_config.setText("正在配置中，再次点击停止配置");
                    }else {
                    	QrToastUtil.showToast(context, "请等待智联初始化完成后重试");
                    }
                    
                    
                } else {
                    isConfiging = false;
                    PlayUtil.stopElian();
                    btn_config.setText("开始配置");
                }

                break;
            }

            case R.id.btn_search:
                // Any running send is stopped before either mode leaves the screen.
                isConfiging = false;
                PlayUtil.stopElian();
                btn_config.setText("开始配置");
                if (KEY_ADD_DEVICE.equals(key)) {
                    Intent it = new Intent(context, DeviceSearchActivity.class);
                    // In add mode this screen finishes after opening the search screen, so back
                    // does not return here.
                    it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(it);
                    context.finish();
                } else if (KEY_CONFIGURATION_DEVICE.equals(key)) {
                    QrToastUtil.showToast(context, "配置完成");
                    context.finish();
                }

                break;

            case R.id.btn_sn_add: {
                Intent it = new Intent(context, VideoSerialNumberAddActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(it);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a scan started by btn_scan (request 203) that the scanner ends with result code 199
        // is handled; other results and intents without extras are ignored without a message.
        if (data != null && data.getExtras() != null) {
            if (requestCode == 203) {
                if (resultCode == 199) {
                    String result = data.getStringExtra("result");
                    if (!QrStrUtil.isEmpty(result)) {
                        // Codes longer than 14 characters are rejected before any parsing.
                        if (result.length() <= 14) {
                            //开头的字母为组号
                            String groupId = "";
                            char[] ida = result.toCharArray();
                            // Leading letters form the group id, for example "AB-123456" gives
                            // "AB"; a code starting with a digit or dash gives an empty id and the
                            // invalid-code toast.
                            for (int i = 0; i < ida.length; i++) {
                                if (Character.isLetter(ida[i])) {
                                    groupId += String.valueOf(ida[i]);
                                } else
                                    break;
                            }

                            if (groupId == null || groupId.trim().length() <= 0) {
                                QrToastUtil.showToast(context, "请扫描有效的设备二维码");
                            } else {
                                try {
                                    DeviceBroadModel deviceBroadModel = new DeviceBroadModel();
                                    deviceBroadModel.groupId = groupId;
                                    // For "AB-123456", removing "AB" leaves "-123456", removing
                                    // dashes leaves "123456", and that parses to 123456; a
                                    // remainder that is not an int, for example one with more
                                    // letters or beyond the int range, ends in the
                                    // NumberFormatException toast.
                                    deviceBroadModel.sn = Integer.valueOf(result.replace(groupId, "").replace("-", "").trim());
                                    deviceBroadModel.bindType = 0;

                                    Intent intent = new Intent(context, JVDeviceAddActivity.class);
                                    intent.putExtra("deviceBroadModel", deviceBroadModel);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    context.startActivity(intent);
                                } catch (NumberFormatException e) {
                                    QrToastUtil.showToast(context, "请扫描有效的设备二维码");
                                }
                            }
                        } else {
                            QrToastUtil.showToast(context, "请扫描有效的设备二维码");
                        }

                    } else {
                        QrToastUtil.showToast(context, "扫描二维码失败，请重试");
                    }
                }
            }
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void updatePush(String model, final ResponseDeviceShiKeVo responseVo) {
        // Only the attention-expiry push is acted on; other models are ignored.
        if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(model)) {
            updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", responseVo);
        }
    }

    @Override
    public void notifyLogout(final ResponseDeviceShiKeVo responseVo) {
        // Logout notices go through the same HandleItem path, with no push action.
        updateTask(true, null, responseVo);
    }

    /**
     * Both notification paths end here; the work is wrapped in a HandleItem and given to
     * HandleUtil, which calls Upadte to run OtherLoginService for logout or show the expiry dialog
     * for the pushed device.
     */
    private void updateTask(final boolean isLogout, final String pushAction, final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Upadte() {
                if (isLogout) {
                    OtherLoginService.getInstance(VideoDeviceNetworkingActivity.this.context, responseDeviceShiKeVo);
                } else {
                    if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction)) {
                        AttentionDeviceExpireService.showRemindDialog(context, responseDeviceShiKeVo.getDataVo(), responseDeviceShiKeVo.getSn(), false);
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
