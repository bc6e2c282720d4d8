/*
 * Shows one device's attention status, looked up by a serial number from the launching intent, and
 * lets the user start, cancel or extend a temporary attention on it. Each onResume fetches the
 * device detail. Its callback stops any running countdown, stores the response in devDetail and
 * calls setValue, which picks the views and buttons to show and, for an attended device, starts a
 * one-second Timer that counts the remaining time down. Each successful attend, cancel or extend
 * request refetches the detail, so the screen is redrawn from the server's answer rather than
 * changed locally. Push and logout notices arrive through observer registrations and are wrapped
 * in a HandleItem passed to HandleUtil.
 */
package com.veldetra.shikealarm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.http.HttpRequestCallBack;
import com.veldetra.shikealarm.http.NewShikeHttpService;
import com.veldetra.shikealarm.http.newvo.RespDevDetail;
import com.veldetra.shikealarm.http.protocol.RespBaseInfo;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.sk8208.base.adapter.AttentionDelayedTimeAdapter;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.view.selector.dialog.MyAlertDialog;
import com.veldetra.view.selector.wheelcity.OnWheelChangedListener;
import com.veldetra.view.selector.wheelcity.WheelViewCity;

import java.util.Timer;
import java.util.TimerTask;
import com.veldetra.shikealarm.http.StatusCode;

/**
 * Registers as a push observer on every resume and drops that registration on every pause. It is a
 * logout observer from its first resume until it is destroyed.
 */
public class AttentionDeviceDetailActivity extends BaseActivity implements View.OnClickListener, IPushObserver, IPushLogoutObserver{

    /**
     * Static but reassigned in initViews from Constant.APP_VERSION, so this initial value is
     * replaced before setValue reads it. Being static, the chosen colour is shared by every
     * instance of this activity.
     */
    private static int DEV_NAME_BLUE = Color.parseColor("#4485d5");
    private static int DARK_BLUE = Color.parseColor("#4485d5");
    private static final int GRAY = Color.parseColor("#ababab");

    private Context context;

    private ImageView btn_left;
    private TextView tvName, tvType, tvSn, tvSurplusTime, tvBelong;

    private LinearLayout surplusTime_layout;

    private NewShikeHttpService httpService;

    private RespDevDetail devDetail;

    private Button btnDelayed , btnAtt;

    /**
     * Limits the logout observer registration to the first onResume, while the push observer is
     * re-added on each resume.
     */
    private boolean isFirstEnter = true;

    /**
     * Choices on the extension wheel, in hours. The wheel index maps straight to an element, so
     * index 0 gives 1 hour and index 23 gives 24.
     */
    private Long[] hours = { 1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, 12L, 13L, 14L, 15L, 16L, 17L, 18L, 19L, 20L, 21L, 22L, 23L, 24L };
    /**
     * Hours to extend by. It is reset to hours[0] each time the dialog opens and then updated by
     * the wheel listener.
     */
    private Long delayedTime = 1L;

    /**
     * Serial number sent with every request. It stays empty if the intent has no ATT_KEY_SN extra.
     */
    private String sn = "";

    /**
     * When set, the next detail fetch opens the extension dialog by itself. onFinish clears it, so
     * later fetches do not reopen the dialog.
     */
    private boolean isDelayed = false;

    /**
     * Created together in setValue and cleared together by cancelTime, which only acts when both
     * are non-null.
     */
    private Timer timer;
    private TimerTask timeTask;

    /**
     * Remaining attention time in milliseconds. The timer thread decrements it and the UI thread
     * reads it for the label.
     */
    private Long surplusTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_device_detail);

        initViews();

    }

    /**
     * Reads the intent extras, binds views, picks button styles from Constant.APP_VERSION and sets
     * click listeners. It starts no request; the first fetch comes from onResume.
     */
    private void initViews(){
        context = this;

        httpService = new NewShikeHttpService(context);

        Intent intent = getIntent();
        if(intent.getExtras().getString("ATT_KEY_SN") != null){
            sn = intent.getExtras().getString("ATT_KEY_SN");
        }

        // An empty string counts the same as a missing extra, so only a non-empty value asks for
        // the dialog.
        if(intent.getExtras().getString("ATT_KEY_DELAYED") != null && !intent.getExtras().getString("ATT_KEY_DELAYED").isEmpty()){
            isDelayed = true;
        } else {
            isDelayed = false;
        }

        btn_left = (ImageView)this.findViewById(R.id.btn_left);

        tvName = (TextView)this.findViewById(R.id.name);
        tvType = (TextView)this.findViewById(R.id.type);
        tvSn = (TextView)this.findViewById(R.id.sn);
        surplusTime_layout = (LinearLayout)this.findViewById(R.id.surplusTime_layout);
        tvSurplusTime = (TextView)this.findViewById(R.id.surplusTime);
        btnAtt = (Button)this.findViewById(R.id.btn_att);
        btnDelayed = (Button)this.findViewById(R.id.btn_delayed);
        tvBelong = (TextView)this.findViewById(R.id.belong);

        // Sets the two colour fields before any setValue call can read them. In each branch both
        // fields get the same colour.
        if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
            DEV_NAME_BLUE = Color.parseColor("#4485d5");
            DARK_BLUE = Color.parseColor("#4485d5");
            btnDelayed.setBackgroundResource(R.drawable.button_blue_selector);
            btnAtt.setBackgroundResource(R.drawable.button_blue_selector);
        } else {
            DEV_NAME_BLUE = Color.parseColor("#666666");
            DARK_BLUE = Color.parseColor("#666666");
            btnDelayed.setBackgroundResource(R.drawable.button_gray_white_selector);
            btnAtt.setBackgroundResource(R.drawable.button_gray_white_selector);
        }

        btn_left.setOnClickListener(this);
        btnAtt.setOnClickListener(this);
        btnDelayed.setOnClickListener(this);
    }

    /**
     * Disables the attend button until onFinish, so a tap cannot send a second request while the
     * detail loads. isShowProgress is false only for the quiet refetch after the countdown
     * expires.
     */
    private void getDeviceDetail(boolean isShowProgress){
        btnAtt.setEnabled(false);
        httpService.getAttentionDevDetail(sn, new HttpRequestCallBack<RespDevDetail>(context, RespDevDetail.class, isShowProgress){

            @Override
            public void onResult(RespDevDetail respDevDetail, String resultInfo) {
                // Stops the previous countdown first, so the Timer that setValue may start is not
                // left running alongside an older one.
                cancelTime();

                devDetail = respDevDetail;
                if(devDetail != null){
                    // A not-exist error code is treated as not attended, so the screen offers the
                    // attend button instead of the unknown-status message.
                    if(respDevDetail.getErrCode() == StatusCode.SC_REQ_RES_NO_EXIST){// 3105 视为未关注
                        devDetail.setIsAttention(false);
                    }
                    setValue();
                    // Opens the extension dialog only when the intent asked for it and setValue
                    // left the extend button visible, which happens only for an attended device.
                    if(isDelayed && btnDelayed.getVisibility() == View.VISIBLE){
                        showDelayedSelectorDialog();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after the result here, so the intent's request is acted on once, and the
                // button is re-enabled even when devDetail stays null.
                isDelayed = false;
                btnAtt.setEnabled(true);
            }
        });
    }

    /**
     * On success, refetches with a progress indicator so the attended layout comes from the
     * server's data.
     */
    private void attentionDev(){
        httpService.tempAttentionDev(sn, new HttpRequestCallBack<RespBaseInfo>(context, RespBaseInfo.class){

            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if(respBaseInfo != null && respBaseInfo.getErrCode() == StatusCode.SC_SUCCESS){
                    getDeviceDetail(true);
                }
            }
        });
    }

    private void cancelTempAttentionDev(){
        httpService.cancelTempAttentionDev(sn, new HttpRequestCallBack<RespBaseInfo>(context, RespBaseInfo.class){

            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if(respBaseInfo != null && respBaseInfo.getErrCode() == StatusCode.SC_SUCCESS){
                    getDeviceDetail(true);
                }
            }
        });
    }

    /**
     * Converts the chosen hours to milliseconds before sending. For example, 3 hours gives 3 × 60
     * × 60 × 1000 = 10,800,000.
     */
    private void delayedDeviceAttentionTime(){
        Long sec = delayedTime * 60L * 60L * 1000L;
        httpService.delayedDeviceAttentionTime(sn, sec, new HttpRequestCallBack<RespBaseInfo>(context, RespBaseInfo.class){

            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if(respBaseInfo != null && respBaseInfo.getErrCode() == StatusCode.SC_SUCCESS){
                    getDeviceDetail(true);
                }
            }
        });
    }

    /**
     * Belong is checked first and overrides the attention flag. Belong 0 or 1 hides all buttons
     * and shows a fixed message. Otherwise isAttention true shows the remaining time with cancel
     * and extend buttons, false shows only the attend button, and null shows an unknown-status
     * message.
     */
    private void setValue(){
        // Falls back to the serial number when the name is null or only whitespace.
        tvName.setText(devDetail.getName() != null && !devDetail.getName().trim().isEmpty() ? devDetail.getName() : devDetail.getSn());

        // A null online flag is drawn like offline, in gray.
        if(devDetail.getIsOnline() != null){
            if(devDetail.getIsOnline()){
                tvName.setTextColor(DEV_NAME_BLUE);
            } else {
                tvName.setTextColor(GRAY);
            }
        } else {
            tvName.setTextColor(GRAY);
        }
        if(devDetail.getType() != null){
            tvType.setText(devDetail.getType());
        } else {
            tvType.setText("未知");
        }
        if(devDetail.getSn() != null){
            tvSn.setText(devDetail.getSn());
        } else {
            tvSn.setText("");
        }
        if(devDetail.getBelong() == 0){// 授权设备
            surplusTime_layout.setVisibility(View.GONE);
            btnAtt.setVisibility(View.GONE);
            btnDelayed.setVisibility(View.GONE);
            tvBelong.setVisibility(View.VISIBLE);
            tvBelong.setText("此设备属于授权设备，无需再次关注");
        } else if(devDetail.getBelong() == 1){// 个人设备
            surplusTime_layout.setVisibility(View.GONE);
            btnAtt.setVisibility(View.GONE);
            btnDelayed.setVisibility(View.GONE);
            tvBelong.setVisibility(View.VISIBLE);
            tvBelong.setText("此设备属于个人设备，无需再次关注");
        } else if(devDetail.getIsAttention() != null){
            if(devDetail.getIsAttention()){
                tvBelong.setVisibility(View.GONE);
                surplusTime_layout.setVisibility(View.VISIBLE);
                btnDelayed.setVisibility(View.VISIBLE);
                btnAtt.setVisibility(View.VISIBLE);
                btnAtt.setText("取消关注");
                if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
                    btnAtt.setBackgroundResource(R.drawable.button_red_selector);
                    btnAtt.setTextColor(Color.WHITE);
                } else {
                    btnAtt.setBackgroundResource(R.drawable.button_b_yellow_selector);
                    btnAtt.setTextColor(Color.parseColor("#333333"));
                }
                tvSurplusTime.setTextColor(DARK_BLUE);
                if(devDetail.getSurplusTime() != null){
                    // The countdown starts 500 ms below the server value. For example, 3,600,000
                    // becomes 3,599,500, which shows as 00:59:59.
                    surplusTime = devDetail.getSurplusTime() - 500;
                    if(surplusTime != null){
                        tvSurplusTime.setText(millisecondToHours(surplusTime));

                        // The first tick comes one second after scheduling and then every second.
                        // Ticks run on the Timer thread, so view changes are posted to the UI
                        // thread.
                        timer = new Timer();
                        timeTask = new TimerTask(){
                            @Override
                            public void run(){
                                // Writes the value back into devDetail so the stored detail tracks
                                // the countdown.
                                surplusTime = surplusTime - 1000L;
                                devDetail.setSurplusTime(surplusTime);

                                // Below zero, the UI thread stops the timer, calls
                                // AttentionDeviceExpireService.dismiss for this serial number and
                                // refetches without a progress indicator. The label update that
                                // follows is still posted for this tick; for -500 it shows
                                // 00:00:00, because each part divides to zero.
                                if(surplusTime < 0L){
                                    runOnUiThread(new Runnable(){
                                        @Override
                                        public void run(){
                                            cancelTime();
                                            AttentionDeviceExpireService.dismiss(sn);           // 关注设备到期
                                            getDeviceDetail(false);
                                        }
                                    });
                                }
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        tvSurplusTime.setText(millisecondToHours(surplusTime));
                                    }
                                });
                            }
                        };
                        timer.schedule(timeTask, 1000L, 1000L);
                    } else {
                        tvSurplusTime.setTextColor(Color.RED);
                        tvSurplusTime.setText("--:--:--");
                    }
                } else {
                    // Without a remaining time from the server, the label shows a red placeholder
                    // instead of a countdown.
                    tvSurplusTime.setTextColor(Color.RED);
                    tvSurplusTime.setText("-- : -- : --");
                }
            } else {
                // For a device that is not attended, only the attend button shows; the countdown
                // row and extend button are hidden.
                tvBelong.setVisibility(View.GONE);
                surplusTime_layout.setVisibility(View.GONE);
                btnDelayed.setVisibility(View.GONE);
                btnAtt.setVisibility(View.VISIBLE);
                btnAtt.setText("关注");
                if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
                    btnAtt.setBackgroundResource(R.drawable.button_blue_selector);
                } else {
                    btnAtt.setBackgroundResource(R.drawable.button_gray_white_selector);
                }
                btnAtt.setTextColor(Color.WHITE);
            }
        } else {
            // Reached when belong is neither 0 nor 1 and the attention flag is null, so no action
            // is offered.
            surplusTime_layout.setVisibility(View.GONE);
            btnAtt.setVisibility(View.GONE);
            btnDelayed.setVisibility(View.GONE);
            tvBelong.setVisibility(View.VISIBLE);
            tvBelong.setText("关注状态未知");
        }
    }

    /**
     * 毫秒转小时、分钟、秒 (返回 00:00:00)
     * @param mss 毫秒
     * @return 00:00:00
     */
    public static String millisecondToHours(Long mss) {
        // Hours are not capped at 24, so 90,061,000 ms gives 25:01:01. Each part below 10 gets one
        // leading zero.
        String hours = (mss / (1000 * 60 * 60)) + "";
        String minutes = (mss % (1000 * 60 * 60)) / (1000 * 60) + "";
        String seconds = (mss % (1000 * 60)) / 1000 + "";

        if(Integer.parseInt(hours) < 10){
            hours = "0" + hours;
        }
        if(Integer.parseInt(minutes) < 10){
            minutes = "0" + minutes;
        }
        if(Integer.parseInt(seconds) < 10){
            seconds = "0" + seconds;
        }

        return hours + ":" + minutes + ":" + seconds;
    }

    /**
     * Cancels the task and the Timer and drops both references. A second call does nothing because
     * both fields are then null.
     */
    private void cancelTime() {
        if (timer != null && timeTask != null) {
            timeTask.cancel();
            timer.cancel();
            timeTask = null;
            timer = null;
        }
    }

    /**
     * Resets delayedTime to one hour to match the wheel's start at index 0, since the change
     * listener may not fire if the user confirms without scrolling. Only the positive button sends
     * the extension; the negative handler is empty.
     */
    private void showDelayedSelectorDialog(){

        // 设置默认值
        delayedTime = hours[0];

        View contentView = getDelayedDialogView();

        MyAlertDialog dialog = new MyAlertDialog(context).builder();
        dialog.setTitle("延续时长");
        dialog.setView(contentView);
        dialog.setCancelable(true);
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delayedDeviceAttentionTime();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * 延续时长选择视图
     * @return 包含小时选择滚轮的视图
     */
    public View getDelayedDialogView() {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.delayed_wheel_view, null);
        final WheelViewCity wheelView = (WheelViewCity) contentView
                .findViewById(R.id.wheelcity_country);

        TextView textView = (TextView) contentView.findViewById(R.id.textView);
        textView.setText("小时");
        wheelView.setVisibleItems(0); // 显示多少个item
        wheelView.setViewAdapter(new AttentionDelayedTimeAdapter(context, hours));
        // 设置监听
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelViewCity wheel, int oldValue, int newValue) {
                // Reads the wheel's current item rather than newValue, then maps it through hours;
                // for example, index 5 gives 6 hours.
                delayedTime = hours[wheelView.getCurrentItem()];
            }
        });
        // Starts at index 0 to agree with the reset in showDelayedSelectorDialog.
        wheelView.setCurrentItem(0);

        return contentView;
    }

    @Override
    protected void onPause() {
        // Stops push handling and the countdown while hidden. onResume refetches and restarts the
        // count from the server's value, so time that passes while paused is still counted.
        super.onPause();
        PushObserverSubject.getInstance().removeObserver(this);
        cancelTime();
    }

    @Override
    protected void onResume() {
        super.onResume();

        NotificationBarService.sendBroadcast(context);

        PushObserverSubject.getInstance().addObserver(this);

        if(isFirstEnter){
            isFirstEnter = false;
            PushLogoutObserver.getInstance(). addObserver(this);
        }

        // Each resume refetches. On the first resume this also acts on an isDelayed request from
        // the intent.
        getDeviceDetail(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both registrations; the push removal repeats the one in onPause.
        PushObserverSubject.getInstance().removeObserver(this);
        PushLogoutObserver.getInstance().removeObserver(this);
        cancelTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            AttentionDeviceDetailActivity.this.finish();
            break;
        case R.id.btn_delayed:
            showDelayedSelectorDialog();
            break;
        case R.id.btn_att:
            // A click while no detail is loaded is ignored, because devDetail is null then. The
            // button is disabled during the fetch that onResume starts.
            if(devDetail != null && devDetail.getIsAttention() != null){
                // The attention flag decides the request: cancel when attended, attend otherwise.
                // Both refetch on success.
                if(devDetail.getIsAttention()){
                    cancelTempAttentionDev();
                } else {
                    attentionDev();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * 消息接收回调处理
     */
    @Override
    public void updatePush(final String operateAction, final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // Only the expiry-warning action is handled; every other push action is ignored here.
        if("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction)) {
            updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", responseDeviceShiKeVo);
        }
    }

    /**
     * 他处登录逻辑处理
     */
    @Override
    public void notifyLogout(final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // A logout notice always takes the logout path, whatever the push action.
        updateTask(true, null, responseDeviceShiKeVo);
    }

    /**
     * 任务数据处理
     */
    private void updateTask(final boolean isLogout, final String pushAction, final ResponseDeviceShiKeVo responseDeviceShiKeVo){
        // Upadte checks isLogout first, so a logout notice never shows the expiry dialog. The Get
        // callback is left empty.
        HandleItem item=new HandleItem();
        item.handleCallBack= new HandleItem.HandleCallBack(){    //定义一个接口监听
            @Override
            public void Upadte() {
                if(isLogout) {
                    OtherLoginService.getInstance(context, responseDeviceShiKeVo);
                } else if("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction)){
                    AttentionDeviceExpireService.showRemindDialog(context, responseDeviceShiKeVo.getDataVo(), responseDeviceShiKeVo.getSn(), true);
                }
            }

            @Override
            public void Get() {
            }

        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}
