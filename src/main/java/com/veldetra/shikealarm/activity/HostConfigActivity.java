/*
 * Edits the server addresses kept in shared preferences: the app server's IP and port, and a video
 * server's IP with four ports. initView fills each field from its stored value and keeps the
 * layout's own text when nothing is stored. saveConfig checks the fields in order and stops at the
 * first failure with a toast. When all fields pass, it stores every value, updates the static
 * addresses in Constant and opens the login screen. Back, from the toolbar or the hardware key,
 * goes to login only when an app IP has already been saved; otherwise it asks before leaving.
 */
package com.veldetra.shikealarm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.util.QrSharedUtil;
import com.veldetra.util.QrStrUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.dialog.ios.AlertDialog;

/**
 * 功能：主机配置
 */
public class HostConfigActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btnLeft, btnRight;
    private Button btnSubmit;
    private TextView txtTitle;

    private EditText etAppIP;// app应用地址IP
    private EditText etAppPort;// app应用地址端口

    private EditText etVideoIp;// 视频服务器IP
    private EditText etVideopPort2;// 视频服务器控制端口
    private EditText etVideopPort3;// 视频服务器码流端口
    private EditText etVideopPort4;// 视频服务器语音端口

    private EditText etVideopPort5;// 视频服务器TCP端口

    private Context context;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_config);

        initView();
    }

    // 初始化控件
    private void initView() {
        // Set first because the preference reads below and onResume use it.
        context = this;
        btnLeft = (ImageView) findViewById(R.id.btn_left);
        btnRight = (ImageView) findViewById(R.id.btn_right);
        btnRight.setImageResource(R.drawable.list_item_up);
        txtTitle = (TextView) findViewById(R.id.tv_title);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        etAppIP = (EditText) findViewById(R.id.et_app_ip);
        etAppPort = (EditText) findViewById(R.id.et_app_port);

        etVideoIp = (EditText) findViewById(R.id.et_video_ip);
        etVideopPort2 = (EditText) findViewById(R.id.et_video_port2);
        etVideopPort3 = (EditText) findViewById(R.id.et_video_port3);
        etVideopPort4 = (EditText) findViewById(R.id.et_video_port4);

        etVideopPort5 = (EditText) findViewById(R.id.et_video_port5);

        // The submit button's style depends on the APP_VERSION constant.
        if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
            btnSubmit.setBackgroundResource(R.drawable.button_blue_selector);
        }else{
            btnSubmit.setBackgroundResource(R.drawable.button_gray_white_selector);
        }

        txtTitle.setText("配置");

        btnLeft.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // An empty IP or a port of 0 is treated below as not configured.
        String appIP = QrSharedUtil.getString(context, "IP_ADDRESS_TAG");// 应用地址IP

        int appPort = QrSharedUtil.getInt(context, "IP_ADDRESS_PORT_TAG");// 应用地址端口
        String videoIp = QrSharedUtil.getString(context, "IP_VIDEO_TAG");// 视频服务器IP
        int videopPort2 = QrSharedUtil.getInt(context, "IP_VIDEO_PORT2_TAG");// 视频服务器控制端口
        int videopPort3 = QrSharedUtil.getInt(context, "IP_VIDEO_PORT3_TAG");// 视频服务器码流端口
        int videopPort4 = QrSharedUtil.getInt(context, "IP_VIDEO_PORT4_TAG");// 视频服务器语音端口

        int videopPort5 = QrSharedUtil.getInt(context, "IP_VIDEO_PORT5_TAG");// 视频服务器TCP端口


        // For example, a stored port of 8080 shows as "8080", while a stored 0 leaves the field
        // with its layout default; getText() + "" turns the Editable into a String.
        etAppIP.setText(QrStrUtil.isEmpty(appIP) ? etAppIP.getText() + "" : appIP);
        etAppPort.setText(appPort == 0 ? etAppPort.getText() + "" : appPort + "");

        etVideoIp.setText(QrStrUtil.isEmpty(videoIp) ? etVideoIp.getText() + "" : videoIp);
        etVideopPort2.setText(videopPort2 == 0 ? etVideopPort2.getText() + "" : videopPort2 + "");
        etVideopPort3.setText(videopPort3 == 0 ? etVideopPort3.getText() + "" : videopPort3 + "");
        etVideopPort4.setText(videopPort4 == 0 ? etVideopPort4.getText() + "" : videopPort4 + "");
        etVideopPort5.setText(videopPort5 == 0 ? etVideopPort5.getText() + "" : videopPort5 + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                back();
                break;
            case R.id.btn_submit:
                saveConfig();
                break;

            default:
                break;
        }

    }

    // 保存配置并退出
    private void saveConfig() {

        // Checks run app address first, then video; the first failure shows its toast and nothing
        // is saved.
        String appIP = etAppIP.getText() + "";// 应用地址IP
        String appPort = etAppPort.getText() + "";// 应用地址端口
        if (QrStrUtil.isEmpty(appIP)) {
            QrToastUtil.showToast(context, "错误,应用地址：IP不能为空！");
        } else if (QrStrUtil.isEmpty(appPort)) {
            QrToastUtil.showToast(context, "错误,应用地址： 端口不能为空！");
        } else if (!QrStrUtil.isNumber(appPort)) {
            QrToastUtil.showToast(context, "错误,应用地址： 端口只能为数字！");
        } else {

            String videoIp = etVideoIp.getText() + "";
            String videopPort2 = etVideopPort2.getText() + "";
            String videopPort3 = etVideopPort3.getText() + "";
            String videopPort4 = etVideopPort4.getText() + "";
            String videopPort5 = etVideopPort5.getText() + "";

            if (QrStrUtil.isEmpty(videoIp)) {
                QrToastUtil.showToast(context, "错误,视频地址：IP不能为空！");
            } else if (QrStrUtil.isEmpty(videopPort2)) {
                QrToastUtil.showToast(context, "错误,视频地址： 控制端口不能为空！");
            } else if (!QrStrUtil.isNumber(videopPort2)) {
                QrToastUtil.showToast(context, "错误,视频地址： 控制端口只能为数字！");
            } else if (QrStrUtil.isEmpty(videopPort3)) {
                QrToastUtil.showToast(context, "错误,视频地址： 码流端口不能为空！");
            } else if (!QrStrUtil.isNumber(videopPort3)) {
                QrToastUtil.showToast(context, "错误,视频地址： 码流端口只能为数字！");
            } else if (QrStrUtil.isEmpty(videopPort4)) {
                QrToastUtil.showToast(context, "错误,视频地址： 语音端口不能为空！");
            } else if (!QrStrUtil.isNumber(videopPort4)) {
                QrToastUtil.showToast(context, "错误,视频地址： 语音端口只能为数字！");
            } else if (QrStrUtil.isEmpty(videopPort5)) {
                QrToastUtil.showToast(context, "错误,TCP地址： 语音端口不能为空！");
            } else if (!QrStrUtil.isNumber(videopPort5)) {
                QrToastUtil.showToast(context, "错误,TCP地址： 语音端口只能为数字！");
            } else {

                // 保存app应用地址
                QrSharedUtil.putString(context, "IP_ADDRESS_TAG", appIP);
                // parseInt runs only after isNumber has accepted every port.
                QrSharedUtil.putInt(context, "IP_ADDRESS_PORT_TAG", Integer.parseInt(appPort));

                // 保存app视频地址
                QrSharedUtil.putString(context, "IP_VIDEO_TAG", videoIp);// 视频服务器IP
                QrSharedUtil.putInt(context, "IP_VIDEO_PORT2_TAG", Integer.parseInt(videopPort2));
                QrSharedUtil.putInt(context, "IP_VIDEO_PORT3_TAG", Integer.parseInt(videopPort3));
                QrSharedUtil.putInt(context, "IP_VIDEO_PORT4_TAG", Integer.parseInt(videopPort4));
                QrSharedUtil.putInt(context, "IP_VIDEO_PORT5_TAG", Integer.parseInt(videopPort5));

                // Only the app address is copied into Constant here, so it takes effect at once;
                // the video values are only stored. PUSH_ADDRESS reuses the app IP.
                Constant.IP_ADDRESS = appIP;
                Constant.IP_ADDRESS_PORT = Integer.parseInt(appPort);
                Constant.PUSH_ADDRESS = appIP;

                // With IP "host" and port 8080, this gives HTTP_ADDRESS_FIRST + "host:8080" +
                // HTTP_ADDRESS_LAST, and the line below gives the same prefix followed by
                // "/sksys".
                Constant.HTTP_ADDRESS = Constant.HTTP_ADDRESS_FIRST + Constant.IP_ADDRESS + ":"
                        + Constant.IP_ADDRESS_PORT + Constant.HTTP_ADDRESS_LAST;

                Constant.HTTP_PROTOCOL_ADDRESS = Constant.HTTP_ADDRESS_FIRST + Constant.IP_ADDRESS + ":"
                        + Constant.IP_ADDRESS_PORT + "/sksys";

                QrToastUtil.showToast(context, "保存成功");
                // Login opens on top and this screen finishes, so back from login does not return
                // here.
                startActivity(new Intent(context, UserLoginActivity.class));
                finish();
            }

        }

    }

    // 返回
    private void back() {
        // A null or empty stored IP means the config has never been saved, so the user is asked
        // before leaving.
        String ip = QrSharedUtil.getString(context, "IP_ADDRESS_TAG");
        if (ip == null || ip.isEmpty()) {
            dialog();
        } else {
            startActivity(new Intent(context, UserLoginActivity.class));
            finish();
        }
    }

    // 提示对话框
    private void dialog() {
        AlertDialog dialog = new AlertDialog(context).builder();
        dialog.setTitle("提示");
        dialog.setMsg("您的应用地址还没有配置，不配置将不能使用本程序，确定要离开吗？");

        if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
            dialog.setPosBackgroundResource(R.drawable.button_blue_selector);
        }else{
            dialog.setPosBackgroundResource(R.drawable.button_gray_white_selector);
        }
        // The listener is empty, so this button adds nothing of its own and leaves the user on
        // this screen.
        dialog.setPositiveButton("继续配置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setNegativeButton("退出程序", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only this activity, without opening login.
                finish();
            }
        });
        dialog.show();
    }

    protected void onResume() {
        super.onResume();
        // Refreshes the notification bar each time this screen comes to the front.
        NotificationBarService.sendBroadcast(context);// 更新通知栏的信息
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; consuming it sends the hardware back key through the same
        // check as the toolbar button.
        if (keyCode == 4) {
            back();
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
