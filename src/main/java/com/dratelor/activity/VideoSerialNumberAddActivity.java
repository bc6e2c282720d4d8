/*
 * Lets the user type a video device serial number made of group letters, one dash and digits. A
 * valid entry opens JVDeviceAddActivity with a DeviceBroadModel that holds the letters as groupId
 * and the number as sn. A text watcher keeps the field in upper case and shows the clear button
 * only when the trimmed text is not empty. Every rejected entry shows the same format dialog. Push
 * and logout notifications are registered in initViews, removed in onDestroy, and passed to
 * HandleUtil as HandleItem callbacks.
 */
package com.dratelor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.dratelor.bean.DeviceBroadModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikealarm.view.materialedittext.MaterialEditText;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.GlobalUtil;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;

public class VideoSerialNumberAddActivity extends BaseActivity implements IPushObserver, IPushLogoutObserver {

    /*Toolbar*/
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.et_content1)
    private MaterialEditText et_content1;

    @ViewInject(R.id.btn_clear1)
    private ImageView btn_clear1;

    @Override
    protected int getLayout() {
        return R.layout.activity_video_serial_number_add;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Removed in onDestroy, so callbacks can arrive for as long as the screen exists.
        PushObserverSubject.getInstance().addObserver(this);
        PushLogoutObserver.getInstance().addObserver(this);

        mToolbar.setTitle("添加设备");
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

        // The watcher upper-cases input as it is typed, so the group letters reach
        // verifySerialNumber in upper case.
        et_content1.addTextChangedListener(new MyTextWatcher());
    }

    protected void onDestroy() {
        PushObserverSubject.getInstance().removeObserver(this);
        PushLogoutObserver.getInstance().removeObserver(this);

        super.onDestroy();
    }

    @OnClick({ R.id.btn_next, R.id.btn_clear1})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_next:
                // Only this button validates; the screen stays open after a successful entry, so
                // several devices can be added in turn.
                verifySerialNumber();

                break;

            case R.id.btn_clear1:
                et_content1.setText("");
                break;
        }
    }

    /**
     * Trace for "SN-12345678": the trimmed text gives groupId "SN", exactly one dash is found, the
     * text from index 3 is "12345678", and it parses to 12345678. No group letters, zero or
     * several dashes, nothing after the dash, or a remainder that does not parse each show the
     * error dialog.
     */
    private void verifySerialNumber() {
        String serialNumber = et_content1.getText().toString().trim();
        if (serialNumber == null || serialNumber.length() <= 0) {
            showInputErrorDialog();
        } else {
            //开头的字母为组号
            String groupId = "";
            char[] ida = serialNumber.toCharArray();
            for (int i = 0; i < ida.length; i++) {
                if (Character.isLetter(ida[i])) {
                    groupId += String.valueOf(ida[i]);
                } else
                    break;
            }

            // Input that starts with a digit or dash has no group letters and is rejected here.
            if (groupId.length() <= 0) {
                showInputErrorDialog();
            } else {
                if (serialNumber.contains("-")) {

                    // Dashes are counted over the whole trimmed text, so "SN-12-34" with two
                    // dashes is rejected.
                    int count = 0;
                    for (char c : ida) {
                        if ('-' == c) {
                            ++count;
                        }
                    }

                    if (count == 1) {
                        // The number starts one character past the group letters, where the dash
                        // is expected; "SN-" leaves an empty string and shows the error dialog.
                        String s = serialNumber.substring(groupId.length() + 1, serialNumber.length());
                        if (s == null || s.length() <= 0) {
                            showInputErrorDialog();
                        } else {
                            try {
                                // Integer.valueOf throws on non-digits or values beyond the int
                                // range, and the catch below turns that into the error dialog.
                                int sn = Integer.valueOf(s.trim());

                                DeviceBroadModel deviceBroadModel = new DeviceBroadModel();
                                deviceBroadModel.groupId = groupId;
                                deviceBroadModel.sn = sn;
                                deviceBroadModel.bindType = 0;

                                Intent intent = new Intent(context, JVDeviceAddActivity.class);
                                intent.putExtra("deviceBroadModel", deviceBroadModel);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showInputErrorDialog();
                            }
                        }
                    } else {
                        showInputErrorDialog();
                    }

                } else {
                    showInputErrorDialog();
                }
            }
        }
    }

    /**
     * Shared by every rejection path; it shows the expected format and only closes, leaving the
     * typed text in place.
     */
    private void showInputErrorDialog() {
        new MaterialDialog.Builder(context)
                .title("提示")
                .content("请输入有效序列号，视频设备序列号格式为：SN-12345678\n\nSN：为组号（任意大写字母组成）\n-：为组号与序列号分隔符\n12345678：为序列号")
                .positiveText("我知道了")
                .show();
    }

    /**
     * Keeps the clear button and the letter case in step with each edit of the serial number
     * field.
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimmed, so text made only of spaces counts as empty and hides the clear button.
            String str = s.toString().trim();

            if (str.length() > 0) {
                btn_clear1.setVisibility(View.VISIBLE);
            } else {
                btn_clear1.setVisibility(View.GONE);
            }
            char[] ida = str.toCharArray();

            // On the first lowercase letter, the trimmed text is written back in upper case with
            // the cursor at the end; that setText fires this method again, the new pass finds no
            // lowercase letter, and the rewrite stops. Leading or trailing spaces are dropped
            // whenever the rewrite runs.
            for (char c : ida) {
                if (Character.isLetter(c)) {
                    if (Character.isLowerCase(c)) {
                        et_content1.setText(str.toUpperCase());
                        et_content1.setSelection(et_content1.getText().toString().length());
                        break;
                    }
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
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
        updateTask(true, null, responseVo);
    }

    /**
     * Both notification paths end here; HandleUtil runs the HandleItem, whose Upadte either starts
     * OtherLoginService for logout or shows the expiry dialog for the pushed device.
     */
    private void updateTask(final boolean isLogout, final String pushAction, final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Upadte() {
                if (isLogout) {
                    OtherLoginService.getInstance(context, responseDeviceShiKeVo);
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
