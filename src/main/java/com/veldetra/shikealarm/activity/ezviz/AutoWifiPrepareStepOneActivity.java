/*
 * First preparation screen of the Wi-Fi setup flow, which only routes the user onward. Both the
 * help link and the next button start another screen with every extra of the Intent that opened
 * this one. That way the device details given at the start reach AutoWifiResetActivity or
 * AutoWifiNetConfigActivity unchanged. Push and forced-logout observers are registered in
 * initViews and removed in onDestroy, and their notices are handled by updateTask.
 */
package com.veldetra.shikealarm.activity.ezviz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dratelor.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;

/**
 * 配网准备第一步
 *
 * 萤石
 *
 */

public class AutoWifiPrepareStepOneActivity extends BaseActivity implements IPushLogoutObserver, IPushObserver {

    @Override
    protected int getLayout() {
        return R.layout.activity_auto_wifi_prepare_step_one;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        /*注册推送的观察者对象*/
        PushObserverSubject.getInstance().addObserver(this);
        // This registration is paired with the removal in onDestroy, so the singletons do not keep
        // notifying a destroyed screen.
        PushLogoutObserver.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {/*销毁观察者对象*/
        // Removes both observers before the base class runs its own teardown.
        PushObserverSubject.getInstance().removeObserver(this);
        PushLogoutObserver.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @OnClick({R.id.btn_finish, R.id.tv_help, R.id.tv_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish: // 关闭
                finish();
                break;
            case R.id.tv_help: // 如何恢复出厂设置
                Intent intent1 = new Intent(this, AutoWifiResetActivity.class);
                // putExtras(getIntent()) copies all extras of the incoming Intent, so this screen
                // never needs to know their keys.
                intent1.putExtras(getIntent());
                // With SINGLE_TOP, a target that is already at the top of the task is reused
                // rather than created a second time.
                intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent1);
                break;
            case R.id.tv_next: // 下一步
                Intent intent = new Intent(this, AutoWifiNetConfigActivity.class);
                // The next step receives the same copied extras as the help screen, so either path
                // delivers identical device details.
                intent.putExtras(getIntent());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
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
        // Only the expiry action triggers work, and other push actions fall through silently.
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
        // Get is left empty and only Upadte does work. It chooses the forced-logout handling when
        // isLogout is true, otherwise the expiry reminder for vo's device.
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
