/*
 * Shows non-cancelable reminders that a temporarily followed device is about to expire and tracks
 * them in a static map keyed by serial number, so one can later be closed by serial number or all
 * at once. exitOperate reacts only when the reported serial number matches Constant.selectDevice:
 * it closes every tracked reminder, then shows a logout dialog whose dismissal opens the device
 * list and finishes the app's activities.
 */
package com.veldetra.shikealarm.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.AttentionDeviceDetailActivity;
import com.veldetra.shikealarm.activity.DeviceListActivity;
import com.veldetra.shikealarm.view.LogoutDialog;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.view.dialog.ios.AlertDialog;

import java.util.HashMap;
import java.util.Map;

public class AttentionDeviceExpireService {

    /**
     * Holds only the latest dialog per serial number, since put replaces an earlier entry for the
     * same key; both buttons remove their entry.
     */
    private static Map<String, AlertDialog> dialogMap = new HashMap<String, AlertDialog>();

    /**
     * 显示对话框
     */
    public static void showRemindDialog(Context context, String dataVo,
                                        String sn, boolean isDetailPages) {
        AttentionDeviceExpireService.show(context, dataVo, sn, isDetailPages);
    }

    private static void show(final Context context, String dataVo,
                             final String sn, final boolean isDetailPages) {
        AlertDialog dialog = new AlertDialog(context).builder();
        dialog.setCancelable(false);
        dialog.setTitle("提示");
        // A null or empty dataVo falls back to the fixed expiry text.
        if (dataVo == null || dataVo.isEmpty()) {
            dialog.setMsg("设备：" + sn + "\n临时关注设备即将到期");
        } else {
            dialog.setMsg("设备：" + sn + "\n" + dataVo);
        }
        if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION))
            dialog.setPosBackgroundResource(R.drawable.button_blue_selector);
        else
            dialog.setPosBackgroundResource(R.drawable.button_gray_white_selector);
        // Passes the serial number and the ATT_KEY_DELAYED extra to the detail screen.
        dialog.setPositiveButton("延时", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        AttentionDeviceDetailActivity.class);
                intent.putExtra("ATT_KEY_SN", sn);
                intent.putExtra("ATT_KEY_DELAYED", "ATT_KEY_DELAYED");
                context.startActivity(intent);
                dialogMap.remove(sn);
            }
        });
        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMap.remove(sn);
            }
        });
        dialog.show();
        dialogMap.put(sn, dialog);
    }

    public static void dismiss(String sn) {
        // An unknown serial number does nothing.
        if (dialogMap != null && !dialogMap.isEmpty()) {
            AlertDialog dialog = dialogMap.get(sn);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * type协议退出处理,如果为当前设备 所有对话框消失
     *
     * @param context
     * @param responseDeviceShiKeVo
     */
    public static void exitOperate(final Context context, final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // Constant.selectDevice must be non-null; for any other serial number the method does
        // nothing.
        final String sn = responseDeviceShiKeVo.getSn();
        if (Constant.selectDevice.getSn().equals(sn)) {
            for (String key : dialogMap.keySet()) {
                dialogMap.get(key).dismiss();
            }
            LogoutDialog login = new LogoutDialog(context).builder();
            login.setCancelable(false);
            login.setTitle("提示");
            login.setMsg(responseDeviceShiKeVo.getDataVo());
            // The click handler is empty; navigation happens in the dismiss listener.
            login.setPositiveButton("返回设备列表", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            login.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    context.startActivity(new Intent(context, DeviceListActivity.class));
                    MyApplication.finishAllActivity();
                }
            });
            login.show();
            return;
        }
    }
}
