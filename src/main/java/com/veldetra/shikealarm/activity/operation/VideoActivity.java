/*
 * Shows live video from one alarm device and lets the user control it. onCreate reads the DeviceVo
 * from the intent and builds the video view and a camera-control popup. Each onResume sets up the
 * application's video engine, registers this activity for frame, audio and traffic callbacks, and
 * rebuilds the channel strip, whose selection starts playback through switchState and
 * openCurentMedia; onPause stops media and releases the frame buffer. Frames arrive in
 * imgCallback, are copied through one shared direct buffer into bitmaps, and are passed to the
 * video view. Buttons send device actions over HTTP, toggle one of three audio modes and pan the
 * camera, while push notices update deviceVo and redraw the status row.
 */
package com.veldetra.shikealarm.activity.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qr.xutils.http.QrHttpRequestCallBack;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.http.vo.ResponseBaseVo;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.ViewObserverSubject;
import com.veldetra.shikealarm.media.AudioUtil;
import com.veldetra.shikealarm.media.IVideoCallBack;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.service.ShikeHttpService;
import com.veldetra.shikealarm.util.VibratorUtil;
import com.veldetra.shikealarm.view.JoystickView;
import com.veldetra.shikealarm.view.JoystickWindow;
import com.veldetra.shikealarm.view.LogoutDialog;
import com.veldetra.shikealarm.view.MarqueeTextView;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.shikealarm.view.VideoView;
import com.veldetra.shikealarm.vo.http.DeviceType;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.veldetra.shikealarm.vo.http.RelayCtrlVo;
import com.veldetra.shikealarm.vo.http.RequestDeviceShiKeVo;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.shikealarm.vo.http.StatusResultVo;
import com.veldetra.shikealarm.vo.http.VideoChannel;
import com.veldetra.shikealarm.vo.http.VideoChannelMode;
import com.veldetra.util.DisplayUtils;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrJsonUtil;
import com.veldetra.util.QrLogUtil;
import com.veldetra.util.QrStrUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.dialog.ios.AlertDialog;
import com.veldetra.view.progressindicator.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Implements the video, push and logout callback interfaces so the application and the two
 * observer singletons can call back into it. It joins both observer subjects in initViews and
 * leaves them in onDestroy, and it joins the application's video callback in onResume and leaves
 * it in onPause.
 */
public class VideoActivity extends Activity implements IVideoCallBack, IPushObserver, IPushLogoutObserver {

    @ViewInject(R.id.rl_root)
    private RelativeLayout rl_root;

    @ViewInject(R.id.rl_top)
    private RelativeLayout rl_top;
    @ViewInject(R.id.rl_av)
    private RelativeLayout rl_av;
    @ViewInject(R.id.btn_finish)
    private ImageView btn_finish;
    @ViewInject(R.id.iv_online)
    private ImageView iv_online;
    @ViewInject(R.id.tv_online)
    private TextView tv_online;
    @ViewInject(R.id.tv_title_marquee)
    private MarqueeTextView tv_title_marquee;
    @ViewInject(R.id.ll_record)
    private LinearLayout ll_record;

    @ViewInject(R.id.rl_video)
    private RelativeLayout rl_video;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    @ViewInject(R.id.hs_chn)
    private HorizontalScrollView hs_chn;
    @ViewInject(R.id.ll_chn)
    private LinearLayout ll_chn;
    @ViewInject(R.id.tv_offline_hint)
    private TextView tv_offline_hint;
    @ViewInject(R.id.tv_flowHint)
    private TextView tv_flowHint;
    @ViewInject(R.id.btn_play)
    private ImageView btn_play;
    @ViewInject(R.id.view_bg)
    private View view_bg;
    @ViewInject(R.id.rl_progress)
    private RelativeLayout rl_progress;

    @ViewInject(R.id.rl_audio_status)
    private RelativeLayout rl_audio_status;
    @ViewInject(R.id.tv_audio_status)
    private TextView tv_audio_status;

    @ViewInject(R.id.ll_talk)
    private LinearLayout ll_talk;
    @ViewInject(R.id.btn_talk)
    private ImageView btn_talk;
    @ViewInject(R.id.ll_speak)
    private LinearLayout ll_speak;
    @ViewInject(R.id.btn_speak)
    private ImageView btn_speak;
    @ViewInject(R.id.ll_listen)
    private LinearLayout ll_listen;
    @ViewInject(R.id.btn_listen)
    private ImageView btn_listen;

    @ViewInject(R.id.ll_arm_status)
    private LinearLayout ll_arm_status;
    @ViewInject(R.id.iv_arm_status)
    private ImageView iv_arm_status;
    @ViewInject(R.id.tv_arm_status)
    private TextView tv_arm_status;
    @ViewInject(R.id.iv_ac)
    private ImageView iv_ac;
    @ViewInject(R.id.tv_ac)
    private TextView tv_ac;
    @ViewInject(R.id.ll_arm)
    private LinearLayout ll_arm;
    @ViewInject(R.id.ll_disarm)
    private LinearLayout ll_disarm;
    @ViewInject(R.id.ll_half_arm)
    private LinearLayout ll_half_arm;
    @ViewInject(R.id.ll_rec)
    private LinearLayout ll_rec;
    @ViewInject(R.id.ll_relay)
    private LinearLayout ll_relay;
    @ViewInject(R.id.ll_refresh)
    private LinearLayout ll_refresh;
    @ViewInject(R.id.ll_control_camera)
    private LinearLayout ll_control_camera;
    @ViewInject(R.id.btn_dismiss_popupwindow)
    private View btn_dismiss_popupwindow;
    @ViewInject(R.id.mJoystickView)
    private JoystickView mJoystickView;
    @ViewInject(R.id.btn_dismiss)
    private ImageView btn_dismiss;

    /**
     * Built in code rather than in the layout, added to rl_video and handed rl_progress;
     * imgCallback feeds it bitmaps while a channel is selected.
     */
    private VideoView mVideoView;
    private ShikeHttpService httpService;

    /**
     * Cleared on the first onResume, so switchDevice runs once per activity instance even though
     * the engine is set up again on every resume.
     */
    private boolean isFirst = true;
    /**
     * Direct buffer allocated in onResume and dropped in onPause. imgCallback copies each frame
     * into it and checks it for null, so frames that arrive after onPause are skipped.
     */
    private ByteBuffer bBuf = null;

    /**
     * Speed value passed unchanged to every ptzControl call, from both the joystick and drag
     * panning.
     */
    private static final int SPEED = 155;
    private Context context;
    private DeviceVo deviceVo = null;
    private MyApplication myApplication;
    private AudioManager audioManager;

    /**
     * Current two-way audio mode: null when off, 1 for talk, 2 for speak, 3 for listen. doTake,
     * doSpeak and doListen switch it, closeCurentMedia(true) clears it, and hideLayoutAnimate
     * reads it to choose the status text.
     */
    private Integer audioMode = null;
    private boolean videoIsStart = false;//视频是否开启
    /**
     * isLoadComplete is set by the video view's load-complete listener and cleared whenever media
     * closes; drags only pan the camera while it is true.
     */
    private boolean isLoadComplete = false;//是否加载完成

    /**
     * Channel list for this device type, refilled by initVideoChannelData. The index of each entry
     * matches the id, the tag and the child position of its check box in ll_chn.
     */
    private ArrayList<VideoChannelMode> channelModes = new ArrayList<VideoChannelMode>();
    private VideoChannelMode currentVideoChannelMode;
    /**
     * Index into channelModes of the selected channel, null until the first selection.
     * createRadioButton checks it again when the strip is rebuilt, and showLayoutAnimate uses it
     * to redraw the arrows.
     */
    private Integer currentChn = null;
    /**
     * Length in milliseconds of the bar slide animations, and also the delay before the audio
     * status strip appears after the bars slide away.
     */
    private int duration = 300;

    /**
     * Raw screen coordinates of the latest touch event and of its ACTION_DOWN, written by
     * MyOnTouchListener.
     */
    private float x, y;
    private float startX, startY;
    /**
     * Drag threshold in pixels, half of 80dp. At a density of 2, 80dp is 160px, so a drag must
     * pass 80px on either axis before it pans the camera.
     */
    private int moveDistance;

    /**
     * Camera-control popup and its inflated content. The joystick and the two dismiss buttons live
     * in mControlView and are injected from it in initViews.
     */
    private PopupWindow mPopupWindow = null;
    private View mControlView = null;

    /**
     * Used only to delay clickRunnable, which clears the title tap count one second after the last
     * tap.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private MyRunnable clickRunnable = new MyRunnable(mHandler, 0);
    private int count;
    /**
     * Layout params shared by every channel check box: wrap-content width and match-parent height.
     * initViews assigns this field just before a local RelativeLayout params of the same name,
     * which only the video view uses.
     */
    private RadioGroup.LayoutParams params;

    /**
     * Maps joystick directions to the pan codes sent to ptzControl: top 2, bottom 1, left 4, right
     * 3. These are the same codes MyOnTouchListener derives from drags. dirType keeps the last
     * direction so cancelTouch can stop it.
     */
    private JoystickView.OnTouchSelectedListener onTouchSelectedListener = new JoystickView.OnTouchSelectedListener() {
        private int dirType = -1;

        @Override
        public void touchSelected(JoystickView.Direction dir) {
            // Vibrates on every direction selection; VibratorUtil's static run flag is set before
            // VibratorStart is called.
            VibratorUtil.vibratorRun = true;
            VibratorUtil.VibratorStart(context, -1, 30);
            if (dir == JoystickView.Direction.TOP) {
                dirType = 2;
            } else if (dir == JoystickView.Direction.BOTTOM) {
                dirType = 1;
            } else if (dir == JoystickView.Direction.LEFT) {
                dirType = 4;
            } else if (dir == JoystickView.Direction.RIGHT) {
                dirType = 3;
            }
            startControl(dirType, true);
        }

        @Override
        public void cancelTouch(JoystickView.Direction dir) {
            // Stops the last started direction, then clears startControl's memory so the next
            // press sends a start even for the same direction.
            startControl(dirType, false);
            dirTypeTemp = null;
            isStartTemp = false;
        }
    };

    private Integer dirTypeTemp = null;
    private boolean isStartTemp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video);
        // Injection must follow setContentView so the annotated fields resolve against the
        // inflated layout; the popup's fields are injected later from their own view.
        ViewUtils.inject(this);
        initViews();
    }

    private void initViews() {
        context = this;
        // Registering here and removing in onDestroy keeps the activity receiving push and logout
        // notices while paused.
        PushObserverSubject.getInstance().addObserver(this);
        PushLogoutObserver.getInstance().addObserver(this);
        myApplication = (MyApplication) getApplication();
        httpService = new ShikeHttpService(context);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        Intent intent = getIntent();
        // The device comes from the "DeviceVo" serializable extra; with no extras or a null device
        // the activity shows a toast and finishes. Calling finish() inside onCreate skips onResume
        // and onPause, so the lifecycle code that reads deviceVo never runs without a device.
        if (null != intent && null != intent.getExtras()) {
            deviceVo = (DeviceVo) intent.getExtras().getSerializable("DeviceVo");
            if (deviceVo == null) {
                QrToastUtil.showToast(context, "数据初始化失败");
                finish();
            } else {
                moveDistance = DisplayUtils.dp2px(context, 80) / 2;
                // The popup layout is inflated and injected before the joystick is configured,
                // because mJoystickView and the popup's dismiss buttons are bound from this view,
                // not from the activity layout.
                mControlView = LayoutInflater.from(context).inflate(R.layout.popup_control_camera, null);
                ViewUtils.inject(this, mControlView);
                mJoystickView.enableCenterCircle(false);
                mJoystickView.enableBreakSame(false);
                mJoystickView.enableMoveSelected(true);
                mJoystickView.setNormalColor(R.color.background_gray_50);
                mJoystickView.setPressColor(R.color.background_gray_100);
                mJoystickView.setSpaceColor(R.color.light_black5);
                mJoystickView.setOnTouchSelectedListener(onTouchSelectedListener);
                initPopupWindow();
                params = new RadioGroup.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // The video view fills rl_video. Its load-complete listener removes the background
                // cover and shows the play button only when both bars are on screen, so bars that
                // were hidden stay hidden.
                mVideoView = new VideoView(context, rl_progress);
                mVideoView.setLayoutParams(params);
                rl_video.addView(mVideoView);
                mVideoView.setOnVideoLoadCompleteListener(new VideoView.OnVideoLoadCompleteListener() {
                    @Override
                    public void videoLoadComplete() {
                        isLoadComplete = true;
                        view_bg.setVisibility(View.GONE);
                        if (rl_top.getVisibility() == View.VISIBLE && ll_bottom.getVisibility() == View.VISIBLE) {
                            btn_play.setVisibility(View.VISIBLE);
                        }
                    }
                });
                mVideoView.init(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context), false);
                // One touch listener on rl_video handles both tap-to-toggle of the bars and drag
                // panning.
                rl_video.setOnTouchListener(new MyOnTouchListener());
            }
        } else {
            QrToastUtil.showToast(context, "数据初始化失败");
            finish();
        }
    }

    /**
     * 初始化菜单窗口
     */
    private void initPopupWindow() {
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // The popup covers the whole window. Opening it from onClick hides the bars, and this
        // dismiss listener slides them back in, whether the popup is closed by its buttons or by
        // the window itself.
        mPopupWindow = new PopupWindow(mControlView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(colorDrawable);
        mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style_broadside);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showLayoutAnimate();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Allocated anew on each resume with the same capacity that imgCallback checks frame
        // lengths against; onPause drops the reference.
        bBuf = ByteBuffer.allocateDirect(20480000);
        view_bg.setVisibility(View.VISIBLE);
        // The engine is set up and this activity registered as its callback on every resume,
        // matching videoDeInit and videoRemoveCallBack in onPause.
        myApplication.videoInit();
        myApplication.videoRegistCallBack(this);
        showLayoutAnimate();
        // Both flags are reset because onPause stopped the stream; playback resumes only when
        // refreshDeviceStatus rebuilds the channel strip and a channel is checked again.
        videoIsStart = false;
        isLoadComplete = false;
        if (isFirst) {
            isFirst = false;
            if (DeviceType.checkIsVideo(deviceVo.getDeviceType())) {
                myApplication.switchDevice(deviceVo.getCameraSN(), deviceVo.getCameraNum());
            }
        }
        // A device type without video is rejected here after every resume, so the rest of the
        // activity can assume a video device.
        if (!DeviceType.checkIsVideo(deviceVo.getDeviceType())) {
            QrToastUtil.showToast(context, "该设备不支持视频功能");
            finish();
        } else {
            // Passing true rebuilds the channel buttons, and checking a button starts the stream,
            // so this call is what restarts video after every resume.
            refreshDeviceStatus(true);
        }
    }

    @Override
    protected void onPause() {
        // Audio and the stream are stopped first, while the engine is still set up, and only then
        // is the engine de-initialised and the callback removed.
        closeCurentMedia(true);
        myApplication.videoDeInit();
        myApplication.videoRemoveCallBack();
        ((Buffer) bBuf).clear();
        bBuf = null;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        PushObserverSubject.getInstance().removeObserver(this);
        PushLogoutObserver.getInstance().removeObserver(this);
        // Only requests a collection; the runtime may ignore it.
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        System.gc();
        super.onLowMemory();
    }

    /**
     * 设备离线界面设置
     */
    private void showOfflineLayout() {
        // Shows the offline hint and hides the play button, both channel arrows and the strip;
        // each view is changed only when its current state differs.
        if (tv_offline_hint.getVisibility() == View.GONE) {
            tv_offline_hint.setVisibility(View.VISIBLE);
        }
        if (btn_play.getVisibility() == View.VISIBLE) {
            btn_play.setVisibility(View.GONE);
        }
        if (iv_left.getVisibility() == View.VISIBLE) {
            iv_left.setVisibility(View.GONE);
        }
        if (iv_right.getVisibility() == View.VISIBLE) {
            iv_right.setVisibility(View.GONE);
        }
        if (hs_chn.getVisibility() == View.VISIBLE) {
            hs_chn.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新当前设备状态
     *
     * @param isInitChn 是否初始化通道
     */
    private void refreshDeviceStatus(boolean isInitChn) {
        // The title falls back to the serial number when the name is null or only whitespace.
        tv_title_marquee.setText(deviceVo.getDeviceName() != null && !deviceVo.getDeviceName().trim().isEmpty() ? deviceVo.getDeviceName() : deviceVo.getSn());
        // When online, each action row is shown only if DeviceType reports the matching capability
        // for this device type; the refresh row is always shown.
        if (deviceVo.isOnline()) {
            iv_online.setImageResource(R.drawable.ic_device_online);
            tv_online.setText("设备在线");
            //初始化布防
            if(DeviceType.checkIsArm(deviceVo.getDeviceType())){
                ll_arm_status.setVisibility(View.VISIBLE);
                ll_arm.setVisibility(View.VISIBLE);
                ll_disarm.setVisibility(View.VISIBLE);
            }else{
                ll_arm_status.setVisibility(View.GONE);
                ll_arm.setVisibility(View.GONE);
                ll_disarm.setVisibility(View.GONE);
            }
            //初始化半布防
            if(DeviceType.checkIsHalfArm(deviceVo.getDeviceType())){
                ll_half_arm.setVisibility(View.VISIBLE);
            }else{
                ll_half_arm.setVisibility(View.GONE);
            }
            //初始化撤警
            if(DeviceType.checkIsRemoveAlarm(deviceVo.getDeviceType())){
                ll_rec.setVisibility(View.VISIBLE);
            }else{
                ll_rec.setVisibility(View.GONE);
            }
            //初始化开锁
            if(DeviceType.checkIsLock(deviceVo.getDeviceType())){
                ll_relay.setVisibility(View.VISIBLE);
            }else{
                ll_relay.setVisibility(View.GONE);
            }
            //初始化独立刷新
            ll_refresh.setVisibility(View.VISIBLE);
            //初始化对话喊话监听
            if(DeviceType.checkIsVoice(deviceVo.getDeviceType())){
                ll_talk.setVisibility(View.VISIBLE);
                ll_speak.setVisibility(View.VISIBLE);
                ll_listen.setVisibility(View.VISIBLE);
            }else {
                ll_talk.setVisibility(View.GONE);
                ll_speak.setVisibility(View.GONE);
                ll_listen.setVisibility(View.GONE);
            }
            //初始化摄像头云台控制
            if("SK8201".equals(Constant.selectDevice.getDeviceType())){
                ll_control_camera.setVisibility(View.VISIBLE);
            }else{
                ll_control_camera.setVisibility(View.GONE);
            }
            //初始化通道
            if (isInitChn) {
                initVideoChannelData();
            }
            //设置市电
            if (deviceVo.getPowerState() == 0) {
                iv_ac.setImageResource(R.drawable.ic_electricity_on);
                tv_ac.setText("市电正常");
            } else {
                iv_ac.setImageResource(R.drawable.ic_electricity_off);
                tv_ac.setText("市电断电");
            }
            //设置布撤防
            if (deviceVo.getDefenceState() == 1) {
                iv_arm_status.setImageResource(R.drawable.ic_arm);
                tv_arm_status.setText("设备布防");
            } else if (deviceVo.getDefenceState() == 2) {
                iv_arm_status.setImageResource(R.drawable.ic_disarm);
                tv_arm_status.setText("设备撤防");
            } else if (deviceVo.getDefenceState() == 3) {
                iv_arm_status.setImageResource(R.drawable.ic_half_arm);
                tv_arm_status.setText("设备半布防");
            } else {
                iv_arm_status.setImageResource(R.drawable.ic_arm_unknow);
                tv_arm_status.setText("未知布撤防");
            }
        } else {
            // Offline clears power and defence to unknown and hides every action row; only the arm
            // status row can stay visible, for devices with the arm capability.
            iv_online.setImageResource(R.drawable.ic_device_offline);
            tv_online.setText("设备离线");
            iv_ac.setImageResource(R.drawable.ic_electricity_unknow);
            tv_ac.setText("交流电未知");
            iv_arm_status.setImageResource(R.drawable.ic_arm_unknow);
            tv_arm_status.setText("未知布撤防");
            if(DeviceType.checkIsArm(deviceVo.getDeviceType())){
                ll_arm_status.setVisibility(View.VISIBLE);
            }else{
                ll_arm_status.setVisibility(View.GONE);
            }
            ll_arm.setVisibility(View.GONE);
            ll_disarm.setVisibility(View.GONE);
            ll_half_arm.setVisibility(View.GONE);
            ll_rec.setVisibility(View.GONE);
            ll_relay.setVisibility(View.GONE);
            ll_refresh.setVisibility(View.GONE);
            ll_talk.setVisibility(View.GONE);
            ll_speak.setVisibility(View.GONE);
            ll_listen.setVisibility(View.GONE);
            ll_control_camera.setVisibility(View.GONE);
            showOfflineLayout();
        }
    }

    /**
     * 初始化视频通道
     */
    private void initVideoChannelData() {
        if (DeviceType.checkIsVideo(deviceVo.getDeviceType())) {
            channelModes.clear();
            // For this type the channel list depends on the first two characters of the serial
            // number, so the serial must have at least two characters or substring throws; a
            // prefix outside the four listed leaves the list empty.
            if ("SK8604".equals(deviceVo.getDeviceType())) {
                String snTemp = deviceVo.getSn().substring(0, 2);
                if ("61".equals(snTemp)) {
                    channelModes.addAll(VideoChannel.SK8604_61);
                } else if ("62".equals(snTemp)) {
                    channelModes.addAll(VideoChannel.SK8604_62);
                } else if ("63".equals(snTemp)) {
                    channelModes.addAll(VideoChannel.SK8604_63);
                } else if ("64".equals(snTemp)) {
                    channelModes.addAll(VideoChannel.SK8604_64);
                }
            } else if ("SK519V".equals(deviceVo.getDeviceType())) {
                channelModes.addAll(VideoChannel.SK519V);
            } else if ("SK8519".equals(deviceVo.getDeviceType())) {
                channelModes.addAll(VideoChannel.SK8519);
            } else if ("SK836".equals(deviceVo.getDeviceType())) {
                channelModes.addAll(VideoChannel.SK836);
            } else if ("SK8201".equals(deviceVo.getDeviceType())) {
                channelModes.addAll(VideoChannel.SK8201);
            } else if ("SK8208".equals(deviceVo.getDeviceType())) {
                channelModes.addAll(VideoChannel.SK8208);
            }
            // A type that matches none of the branches leaves channelModes empty, and
            // createRadioButton then hides the strip.
            createRadioButton();
        } else {
            hs_chn.setVisibility(View.GONE);
        }
    }

    /**
     * 动态创建视频通道按钮
     */
    private void createRadioButton() {
        // Old buttons are removed first; each new check box uses its list index as id and tag, so
        // child position, tag and channelModes index all agree.
        ll_chn.removeAllViews();
        if (channelModes != null && !channelModes.isEmpty()) {
            hs_chn.setVisibility(View.VISIBLE);
            for (int i = 0; i < channelModes.size(); i++) {
                CheckBox checkBox = (CheckBox) View.inflate(context, R.layout.chn_radiobutton_view2, null);
                checkBox.setId(i);
                checkBox.setTag(i);
                checkBox.setText(channelModes.get(i).getChannelName());
                checkBox.setBackgroundResource(R.drawable.radio_chn_selector2);
                checkBox.setLayoutParams(params);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only a check does work: every other box is enabled and unchecked, and
                        // the checked box is disabled so tapping it again cannot uncheck it. The
                        // uncheck calls fire this listener with false, which returns at once, and
                        // switchState then starts the chosen channel.
                        if (isChecked) {
                            for (int j = 0; j < channelModes.size(); j++) {
                                CheckBox box = (CheckBox) ll_chn.getChildAt(j);
                                if (!buttonView.getTag().equals(box.getTag())) {
                                    box.setEnabled(isChecked);
                                    box.setChecked(!isChecked);
                                } else {
                                    box.setEnabled(!isChecked);
                                    switchState(j, true);
                                }
                            }
                        }
                    }
                });
                ll_chn.addView(checkBox);
            }
            // A null currentChn means a first build, so channel 0 is checked; otherwise the
            // previously played index is checked again, which restarts that channel after a
            // resume.
            if (currentChn == null) {
                ((CheckBox) ll_chn.getChildAt(0)).setChecked(true);
            } else {
                ((CheckBox) ll_chn.getChildAt(currentChn)).setChecked(true);
            }
        } else {
            hs_chn.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the strip and arrows for a position and, with isPlay, makes it the current channel
     * and starts it. With 4 channels, position 0 hides the left arrow, 3 hides the right arrow,
     * and 1 or 2 shows both; a single channel hides the strip and both arrows. Positions out of
     * range are ignored.
     */
    public void switchState(int position, boolean isPlay) {
        if (position >= 0 && position < channelModes.size()) {
            if (channelModes.size() == 1) {
                hs_chn.setVisibility(View.GONE);
                iv_left.setVisibility(View.GONE);
                iv_right.setVisibility(View.GONE);
            } else {
                hs_chn.setVisibility(View.VISIBLE);
                if (position == 0) {
                    iv_left.setVisibility(View.GONE);
                    iv_right.setVisibility(View.VISIBLE);
                } else if (position >= channelModes.size() - 1) {
                    iv_right.setVisibility(View.GONE);
                    iv_left.setVisibility(View.VISIBLE);
                } else {
                    iv_left.setVisibility(View.VISIBLE);
                    iv_right.setVisibility(View.VISIBLE);
                }
            }
            if (isPlay) {
                currentChn = position;
                currentVideoChannelMode = channelModes.get(currentChn);
                tv_flowHint.setText("切换至 [ " + currentVideoChannelMode.getChannelName() + " ]");
                // true closes the previous channel's stream before the new one starts; false keeps
                // the bars up and only hides the play button.
                openCurentMedia(true, false);
            }
        }
    }

    /**
     * 开启当前通道视频
     */
    private void openCurentMedia(boolean isCloseTop, boolean isHide) {
        // Starts the channel in currentVideoChannelMode once the engine is ready; before that it
        // only shows a toast saying video is still initialising.
        if (DeviceType.checkIsVideo(deviceVo.getDeviceType())) {
            if (myApplication.meidaInitOk) {
                if (isCloseTop) {
                    closeCurentMedia(false);
                }
                // currentVideoChannelMode must already be set by switchState. A play tap before
                // any channel was chosen returns here without starting anything.
                if (currentVideoChannelMode == null) {
                    return;
                }
                // The engine is told which channel to stream before the view starts drawing the
                // frames that arrive through imgCallback.
                myApplication.videoStartChn(currentVideoChannelMode.getChannel());
                mVideoView.startVideo();
                videoIsStart = true;
                btn_play.setImageResource(R.drawable.btn_pause);
                // With both bars on screen, a play tap (isHide true) slides them away through
                // showHideTopBottomLayout, while a channel switch only hides the play button; with
                // the bars already hidden, the play button and the arrows are hidden too.
                if (rl_top.getVisibility() == View.VISIBLE && ll_bottom.getVisibility() == View.VISIBLE) {
                    if (isHide) {
                        showHideTopBottomLayout();
                    } else {
                        btn_play.setVisibility(View.GONE);
                    }
                } else {
                    btn_play.setVisibility(View.GONE);
                    iv_left.setVisibility(View.GONE);
                    iv_right.setVisibility(View.GONE);
                }
            } else {
                QrToastUtil.showToast(context, "视频初始化中");
            }
        }
    }

    /**
     * 关闭当前界面视频音频
     *
     * @param isCloseAndAudio 是否关闭音频
     */
    private void closeCurentMedia(boolean isCloseAndAudio) {
        // isCloseAndAudio is true only from onPause; pausing with the play button and switching
        // channels keep the audio session running.
        if (DeviceType.checkIsVideo(deviceVo.getDeviceType())) {
            if (myApplication.meidaInitOk) {
                if (isCloseAndAudio) {
                    if (audioMode != null) {
                        audioMode = null;
                        myApplication.audioStop(deviceVo.getCameraSN(), 0);
                        AudioUtil.getInstance(myApplication).stop();
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        btn_talk.setImageResource(R.drawable.icon_talk);
                        btn_speak.setImageResource(R.drawable.icon_speak);
                        btn_listen.setImageResource(R.drawable.icon_listen);
                    }
                }
                if (currentVideoChannelMode != null) {
                    // videoStopChn runs only when a stream was started, so closing twice, or
                    // before any start, does not stop a channel twice.
                    if (videoIsStart) {
                        myApplication.videoStopChn(currentVideoChannelMode.getChannel());
                        mVideoView.stopVideo();
                    }
                }
                // On every close the flags drop, the background cover returns over the picture and
                // the button shows the play icon.
                videoIsStart = false;
                isLoadComplete = false;
                view_bg.setVisibility(View.VISIBLE);
                btn_play.setImageResource(R.drawable.btn_play);
            } else {
                QrLogUtil.e(context, "视频初始化不成功");
            }
        }
    }

    /**
     * Checks the neighbour of the checked box, and its listener then unchecks the old one and
     * starts the new channel. At either end nothing changes: with 3 channels and index 2 checked,
     * next does nothing.
     */
    private void switchChn(boolean isNext) {
        for (int i = 0; i < ll_chn.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) ll_chn.getChildAt(i);
            if (checkBox.isChecked()) {
                if (isNext) {
                    if ((i + 1) < ll_chn.getChildCount()) {
                        ((CheckBox) ll_chn.getChildAt(i + 1)).setChecked(true);
                    }
                } else {
                    if ((i - 1) >= 0) {
                        ((CheckBox) ll_chn.getChildAt(i - 1)).setChecked(true);
                    }
                }
                break;
            }
        }
    }

    /**
     * Toggles the bars: they are hidden only when the top bar, the bottom bar and the play button
     * are all visible, and any other mix slides them back in. Nothing happens until the engine is
     * ready.
     */
    private void showHideTopBottomLayout() {
        if (myApplication.meidaInitOk) {
            if (rl_top.getVisibility() == View.VISIBLE && ll_bottom.getVisibility() == View.VISIBLE
                    && btn_play.getVisibility() == View.VISIBLE) {
                hideLayoutAnimate();
            } else {
                showLayoutAnimate();
            }
        }
    }

    private void showLayoutAnimate() {
        // The slide-in runs only when both bars are gone: the top bar enters from 50dp above and
        // the bottom bar from 100dp below.
        if (rl_top.getVisibility() == View.GONE && ll_bottom.getVisibility() == View.GONE) {
            TranslateAnimation showTopAnimate = new TranslateAnimation(0, 0,
                    -DisplayUtils.dp2px(context, 50), 0);
            showTopAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
            showTopAnimate.setDuration(duration);
            rl_top.setAnimation(showTopAnimate);
            rl_top.setVisibility(View.VISIBLE);

            TranslateAnimation showBottomAnimate = new TranslateAnimation(0, 0,
                    DisplayUtils.dp2px(context, 100), 0);
            showBottomAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
            showBottomAnimate.setDuration(duration);
            ll_bottom.setAnimation(showBottomAnimate);
            ll_bottom.setVisibility(View.VISIBLE);
        }

        // When online, the loading spinner is hidden while video plays, the play button returns
        // once the engine is ready, and switchState with false redraws the arrows for the current
        // channel without restarting it.
        if (deviceVo.isOnline()) {
            if (videoIsStart && rl_progress.getVisibility() == View.VISIBLE) {
                // Posted to the calling thread's looper, so the visibility change runs after this
                // method returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        rl_progress.setVisibility(View.GONE);
                    }
                });
            }
            if (myApplication.meidaInitOk) {
                btn_play.setVisibility(View.VISIBLE);
                if (currentChn != null) {
                    switchState(currentChn, false);
                }
            }
            // The audio status strip is only shown while the bars are hidden, so showing the bars
            // always removes it.
            rl_audio_status.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the bars out by the same 50dp and 100dp used to bring them in; unlike
     * showLayoutAnimate it runs whatever their current visibility.
     */
    private void hideLayoutAnimate() {
        TranslateAnimation hideTopAnimate = new TranslateAnimation(0, 0,
                0, -DisplayUtils.dp2px(context, 50));
        hideTopAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
        hideTopAnimate.setDuration(duration);
        rl_top.setAnimation(hideTopAnimate);
        rl_top.setVisibility(View.GONE);

        TranslateAnimation hideBottomAnimate = new TranslateAnimation(0, 0,
                0, DisplayUtils.dp2px(context, 100));
        hideBottomAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
        hideBottomAnimate.setDuration(duration);
        ll_bottom.setAnimation(hideBottomAnimate);
        ll_bottom.setVisibility(View.GONE);

        if (deviceVo.isOnline()) {
            // While video plays, the play button and arrows go away with the bars, and the loading
            // spinner appears if the view cannot play yet.
            if (videoIsStart) {
                btn_play.setVisibility(View.GONE);
                iv_left.setVisibility(View.GONE);
                iv_right.setVisibility(View.GONE);
                if (videoIsStart && !mVideoView.isCanPlay() && rl_progress.getVisibility() == View.GONE && deviceVo.isOnline()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            rl_progress.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
            // With an audio mode active, the status strip slides up from 60dp below once the bar
            // animation has had duration ms to finish. audioMode is read again inside the task
            // since it can be cleared during the wait; the label and indicator style follow the
            // mode, 1 talk, 2 speak and 3 listen.
            if (audioMode != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_av.removeAllViews();
                        if (audioMode != null) {
                            AVLoadingIndicatorView progressView = new AVLoadingIndicatorView(context);
                            progressView.setIndicatorColor(Color.WHITE);
                            progressView.setIndicatorId(18);
                            if (audioMode != null && audioMode == 1) {
                                tv_audio_status.setText("正在对讲");
                                progressView.setIndicatorId(18);
                            } else if (audioMode != null && audioMode == 2) {
                                tv_audio_status.setText("正在喊话");
                                progressView.setIndicatorId(3);
                            } else if (audioMode != null && audioMode == 3) {
                                tv_audio_status.setText("正在监听");
                                progressView.setIndicatorId(17);
                            }
                            rl_av.addView(progressView);
                        }
                        TranslateAnimation showAudioStatusAnimate = new TranslateAnimation(0, 0,
                                DisplayUtils.dp2px(context, 60), 0);
                        showAudioStatusAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
                        showAudioStatusAnimate.setDuration(300);
                        rl_audio_status.setAnimation(showAudioStatusAnimate);
                        rl_audio_status.setVisibility(View.VISIBLE);
                    }
                }, duration);
            }
        }
    }

    /**
     * Bound by annotation to the listed ids, covering views in the activity layout and in the
     * popup view injected from mControlView.
     */
    @OnClick({R.id.btn_finish, R.id.ll_record, R.id.iv_left, R.id.iv_right,
            R.id.ll_listen, R.id.btn_play, R.id.tv_title_marquee, R.id.ll_control_camera,
            R.id.ll_arm, R.id.ll_disarm, R.id.ll_half_arm, R.id.ll_rec,
            R.id.ll_relay, R.id.ll_refresh,R.id.ll_talk,R.id.ll_speak,
            R.id.btn_dismiss_popupwindow, R.id.btn_dismiss})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish://关闭
                finish();
                break;
            case R.id.ll_record://查看回放此设备所有视频
                Intent intent = new Intent(context, HistoryRecordActivity.class);
                intent.putExtra("DeviceVo", deviceVo);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.iv_left://上一个通道
                switchChn(false);
                break;
            case R.id.iv_right://下一个通道
                switchChn(true);
                break;
            case R.id.ll_listen://音频模式：监听
                doListen();
                break;
            case R.id.btn_play://播放 or 暂停
                if (deviceVo.isOnline()) {
                    if (!videoIsStart) {
                        openCurentMedia(false, true);
                    } else {
                        closeCurentMedia(false);
                    }
                } else {
                    QrToastUtil.showToast(context, "设备离线");
                }
                break;
            case R.id.tv_title_marquee://连续点击五次显示调试信息
                // Each tap restarts a one-second timer whose runnable resets count. Five taps with
                // gaps under a second open the debug dialog: taps at 0, 0.5, 1.2, 1.9 and 2.6
                // seconds reach 5, while a pause of 1.1 seconds starts the count over.
                count++;
                if (mHandler != null && clickRunnable != null) {
                    mHandler.removeCallbacks(clickRunnable);
                    mHandler.postDelayed(clickRunnable, 1000);
                }
                if (count == 5) {
                    if (mHandler != null && clickRunnable != null) {
                        mHandler.removeCallbacks(clickRunnable);
                    }
                    count = 0;
                    LogoutDialog dialog = new LogoutDialog(context).builder();
                    dialog.setTitle("调试信息");
                    dialog.setMsg(myApplication.getDeviceDebugInfo());
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.ll_control_camera:
                // Opening hides the bars first; closing goes through dismiss, whose listener
                // brings them back.
                if(mPopupWindow.isShowing()){
                    mPopupWindow.dismiss();
                }else{
                    hideLayoutAnimate();
                    mPopupWindow.showAtLocation(rl_root, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.ll_arm:
                if(!deviceVo.isOnline()){
                    QrToastUtil.showToast(context, "设备离线");
                    return;
                }else if(!DeviceType.checkIsArm(deviceVo.getDeviceType())){
                    QrToastUtil.showToast(context, "该设备不支持该功能");
                    return;
                }
                // Arming is offered only when the device is not already armed (state 1). Half-arm
                // below skips state 3 the same way, while disarm, alarm clear and unlock always
                // ask.
                if (deviceVo.getDefenceState()!=1) {
                    showOpDialog("布防");
                }
                break;
            case R.id.ll_disarm:
                if(!deviceVo.isOnline()){
                    QrToastUtil.showToast(context, "设备离线");
                    return;
                }else if(!DeviceType.checkIsArm(deviceVo.getDeviceType())){
                    QrToastUtil.showToast(context, "该设备不支持该功能");
                    return;
                }
                showOpDialog("撤防");
                break;
            case R.id.ll_half_arm:
                if(!deviceVo.isOnline()){
                    QrToastUtil.showToast(context, "设备离线");
                    return;
                }else if(!DeviceType.checkIsHalfArm(deviceVo.getDeviceType())){
                    QrToastUtil.showToast(context, "该设备不支持该功能");
                    return;
                }
                if (deviceVo.getDefenceState()!=3) {
                    showOpDialog("半布防");
                }
                break;
            case R.id.ll_rec:
                if(!deviceVo.isOnline()){
                    QrToastUtil.showToast(context, "设备离线");
                    return;
                }else if(!DeviceType.checkIsRemoveAlarm(deviceVo.getDeviceType())){
                    QrToastUtil.showToast(context, "该设备不支持该功能");
                    return;
                }
                showOpDialog("解除警号");
                break;
            case R.id.ll_relay:
                if(!deviceVo.isOnline()){
                    QrToastUtil.showToast(context, "设备离线");
                    return;
                }else if(!DeviceType.checkIsLock(deviceVo.getDeviceType())){
                    QrToastUtil.showToast(context, "该设备不支持该功能");
                    return;
                }
                showOpDialog("开锁");
                break;
            case R.id.ll_refresh:
                if(!deviceVo.isOnline()){
                    QrToastUtil.showToast(context, "设备离线");
                    return;
                }
                // A status query with no payload; the reply is shown only as a toast and does not
                // change the screen.
                httpPost("SEARCH_STATUS", false);
                break;
            case R.id.ll_talk:
                doTake();
                break;
            case R.id.ll_speak:
                doSpeak();
                break;
            case R.id.btn_dismiss_popupwindow:
                mPopupWindow.dismiss();
                break;
            case R.id.btn_dismiss://关闭弹框
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 显示操作弹框
     *
     * @param key "开锁" or "解除警号" or "布防" or "撤防" or "半布防"
     */
    private void showOpDialog(final String key) {
        // Confirming maps the label to an action name: arm to SET_DEFENCE, disarm to
        // SET_UN_DEFENCE, half-arm to SET_HOME_DEFENCE, alarm clear to SET_RECOVER_ALARM and
        // unlock to SET_RELAY, the only one that sends the relay payload. Cancel does nothing.
        AlertDialog dialog = new AlertDialog(context).builder();
        dialog.setTitle(key);
        dialog.setMsg("确认发送," + key + "?");
        // The confirm button background depends on the app version constant.
        if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {
            dialog.setPosBackgroundResource(R.drawable.button_blue_selector);
        } else {
            dialog.setPosBackgroundResource(R.drawable.button_gray_white_selector);
        }
        dialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("布防".equals(key)) {
                    httpPost("SET_DEFENCE", false);
                } else if ("撤防".equals(key)) {
                    httpPost("SET_UN_DEFENCE", false);
                } else if ("半布防".equals(key)) {
                    httpPost("SET_HOME_DEFENCE", false);
                } else if ("开锁".equals(key)) {
                    httpPost("SET_RELAY", true);
                } else if ("解除警号".equals(key)) {
                    httpPost("SET_RECOVER_ALARM", false);
                }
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
     * Toggles talk mode, 1. From off it starts talk, from talk it stops, and from speak or listen
     * it stops the running mode before starting talk. Each start or stop calls both the
     * application's audio stream and AudioUtil, and the other two buttons are reset to their plain
     * icons.
     */
    private void doTake() {
        if (deviceVo.isOnline()) {
            if (DeviceType.checkIsVoice(deviceVo.getDeviceType())) {
                // The earpiece mode is set before the mode test. Turning talk off sets normal mode
                // again. doListen sets normal mode again, but doSpeak leaves the mode as it is.
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                btn_speak.setImageResource(R.drawable.icon_speak);
                btn_listen.setImageResource(R.drawable.icon_listen);
                if (audioMode == null) {
                    audioMode = 1;
                    QrToastUtil.showToast(context, "对讲模式【切换至听筒】");
                    btn_talk.setImageResource(R.drawable.icon_talk_p);
                    myApplication.audioStart(deviceVo.getCameraSN(), 0, audioMode);
                    AudioUtil.getInstance(myApplication).play(audioMode);
                } else if (audioMode == 1) {
                    QrToastUtil.showToast(context, "对讲结束");
                    audioMode = null;
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    btn_talk.setImageResource(R.drawable.icon_talk);
                    myApplication.audioStop(deviceVo.getCameraSN(), 0);
                    AudioUtil.getInstance(myApplication).stop();
                } else {
                    audioMode = 1;
                    QrToastUtil.showToast(context, "对讲模式【切换至听筒】");
                    btn_talk.setImageResource(R.drawable.icon_talk_p);
                    myApplication.audioStop(deviceVo.getCameraSN(), 0);
                    AudioUtil.getInstance(myApplication).stop();
                    myApplication.audioStart(deviceVo.getCameraSN(), 0, audioMode);
                    AudioUtil.getInstance(myApplication).play(audioMode);
                }
            } else {
                QrToastUtil.showToast(context, "该设备不支持该功能");
            }
        } else {
            QrToastUtil.showToast(context, "设备离线");
        }
    }

    /**
     * Same three-case toggle as doTake, using mode 2 and the speak icon.
     */
    private void doSpeak() {
        if (deviceVo.isOnline()) {
            if (DeviceType.checkIsVoice(deviceVo.getDeviceType())) {
                btn_talk.setImageResource(R.drawable.icon_talk);
                btn_listen.setImageResource(R.drawable.icon_listen);
                if (audioMode == null) {
                    audioMode = 2;
                    QrToastUtil.showToast(context, "喊话模式");
                    btn_speak.setImageResource(R.drawable.icon_speak_p);
                    myApplication.audioStart(deviceVo.getCameraSN(), 0, audioMode);
                    AudioUtil.getInstance(myApplication).play(audioMode);
                } else if (audioMode == 2) {
                    audioMode = null;
                    QrToastUtil.showToast(context, "喊话结束");
                    btn_speak.setImageResource(R.drawable.icon_speak);
                    myApplication.audioStop(deviceVo.getCameraSN(), 0);
                    AudioUtil.getInstance(myApplication).stop();
                } else {
                    audioMode = 2;
                    QrToastUtil.showToast(context, "喊话模式");
                    btn_speak.setImageResource(R.drawable.icon_speak_p);
                    myApplication.audioStop(deviceVo.getCameraSN(), 0);
                    AudioUtil.getInstance(myApplication).stop();
                    myApplication.audioStart(deviceVo.getCameraSN(), 0, audioMode);
                    AudioUtil.getInstance(myApplication).play(audioMode);
                }
            } else {
                QrToastUtil.showToast(context, "该设备不支持该功能");
            }
        } else {
            QrToastUtil.showToast(context, "设备离线");
        }
    }

    /**
     * Same three-case toggle using mode 3; the audio manager is put back to normal mode first,
     * whichever branch follows.
     */
    private void doListen() {
        if (deviceVo.isOnline()) {
            if (DeviceType.checkIsVoice(deviceVo.getDeviceType())) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                btn_talk.setImageResource(R.drawable.icon_talk);
                btn_speak.setImageResource(R.drawable.icon_speak);
                if (audioMode == null) {
                    audioMode = 3;
                    QrToastUtil.showToast(context, "监听模式【切换至扩音】");
                    btn_listen.setImageResource(R.drawable.icon_listen_p);
                    myApplication.audioStart(deviceVo.getCameraSN(), 0, audioMode);
                    AudioUtil.getInstance(myApplication).play(audioMode);
                } else if (audioMode == 3) {
                    audioMode = null;
                    QrToastUtil.showToast(context, "监听结束");
                    btn_listen.setImageResource(R.drawable.icon_listen);
                    myApplication.audioStop(deviceVo.getCameraSN(), 0);
                    AudioUtil.getInstance(myApplication).stop();
                } else {
                    audioMode = 3;
                    QrToastUtil.showToast(context, "监听模式【切换至扩音】");
                    btn_listen.setImageResource(R.drawable.icon_listen_p);
                    myApplication.audioStop(deviceVo.getCameraSN(), 0);
                    AudioUtil.getInstance(myApplication).stop();
                    myApplication.audioStart(deviceVo.getCameraSN(), 0, audioMode);
                    AudioUtil.getInstance(myApplication).play(audioMode);
                }
            } else {
                QrToastUtil.showToast(context, "该设备不支持该功能");
            }
        } else {
            QrToastUtil.showToast(context, "设备离线");
        }
    }

    /**
     * 云台控制
     *
     * @param type    方向
     * @param isStart 是否启动 true为开始
     */
    private void startControl(int type, boolean isStart) {
        // Sends ptzControl only when the direction or start flag differs from the last call, so a
        // run of MOVE events past the threshold sends one start rather than one per event.
        // Example: (3, true), (3, true), (3, false) makes two calls. Callers set dirTypeTemp back
        // to null after a stop so the next gesture always sends.
        if (dirTypeTemp == null || type != dirTypeTemp || isStart != isStartTemp) {
            dirTypeTemp = type;
            isStartTemp = isStart;
            myApplication.ptzControl(isStart, type, SPEED);
        }
    }

    /**
     * Posts one device action by name for this device's serial with the global access token;
     * unlock adds a JSON relay command for index 1 set on. The progress dialog opens before the
     * request, and a successful reply's message is shown as a toast.
     */
    private void httpPost(final String requestAction, boolean unlock) {
        RequestDeviceShiKeVo protocolShiKeReq = new RequestDeviceShiKeVo(deviceVo.getSn(), null);
        MyProgressDialog.showProgressDialog(context, "正在玩命加载中,请稍后…");
        protocolShiKeReq.setAccessToken(Constant.ACCESS_TOKEN);
        if (unlock) {//开锁
            RelayCtrlVo ctrlVo = new RelayCtrlVo();
            ctrlVo.setIndex(1);
            ctrlVo.setState(true);
            protocolShiKeReq.setDataVo(QrJsonUtil.toJson(ctrlVo));
        }
        QrHttpRequestCallBack qrHttpRequestCallBack = new QrHttpRequestCallBack(context) {
            @Override
            public void onResult(ResponseBaseVo responseBaseVo, String resultInfo) {
                if (responseBaseVo.getIsSuccess()) {
                    QrToastUtil.showToast(context, responseBaseVo.getErrMessage());
                }
            }
        };
        httpService.getCustom(protocolShiKeReq, qrHttpRequestCallBack, requestAction);
    }

    @Override
    public void imgCallback(String sn, int chn, byte[] outData, int width, int height, int length, float timeInterval) {
        // Turns one frame into a bitmap and hands it to the video view with the interval cast to
        // int. Frames are dropped before the engine is ready and after onPause has dropped the
        // buffer.
        if (myApplication.meidaInitOk) {
            if (bBuf != null) {
                Bitmap bitmap = null;
                try {
                    if (length < 20480000) {
                        // An RGB_565 bitmap takes two bytes per pixel, so a 640x480 frame needs
                        // 614400 bytes remaining in the buffer for copyPixelsFromBuffer.
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                        if (bitmap == null) {
                            return;
                        }
                        // put then flip leaves position at 0 and limit at the copied size, which
                        // is the range copyPixelsFromBuffer reads.
                        bBuf.put(outData);
                        ((Buffer) bBuf).flip();
                        bitmap.copyPixelsFromBuffer(bBuf);
                    }
                } catch (Exception e) {
                    QrLogUtil.e("Oscar", "Width:" + width + "  Height:" + height + "  Length:" + length);
                } finally {
                    ((Buffer) bBuf).clear();
                    // The clear just before this runs in finally, so position and limit are reset
                    // even after an exception and the next frame writes from the start of the
                    // buffer.
                    if (bitmap != null && currentVideoChannelMode != null) {
                        mVideoView.addImg(bitmap, (int) timeInterval);
                    }
                }
            }
        }
    }

    @Override
    public void msgCallback(final int type, final int value) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Upadte() {
                if (type == 1) {
                } else if (type == 2) {
                }
            }

            @Override
            public void Get() {

            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    @Override
    public void g711Callback(byte[] data, int length) {
        // Passes each received audio block, with its length, to AudioUtil for playback.
        AudioUtil.getInstance(myApplication).putData(data, length);
    }

    @Override
    public void onFlowChanged(final String flow1, final String flow2) {
        // Traffic updates are posted to the UI thread before tv_flowHint is touched; only the
        // second value is shown, and only while the device is online.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (deviceVo.isOnline()) {
                    tv_flowHint.setText("正在缓冲 " + flow2);
                }
            }
        });
    }

    @Override
    public void notifyLogout(final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Upadte() {
                // The logout notice is run through HandleUtil like updatePush and handed to
                // OtherLoginService with the received response.
                OtherLoginService.getInstance(context, responseDeviceShiKeVo);
            }

            @Override
            public void Get() {

            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    @Override
    public void updatePush(final String operateAction, final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Upadte() {
                // A status push copies online, defence, horn, power and relay state from the JSON
                // payload into deviceVo and redraws without rebuilding channels; an empty or
                // unparsable payload changes nothing. A defence push only redraws from the values
                // deviceVo already holds.
                if ("NOTIFY_STATUS".equals(operateAction)) {// 状态推送通知
                    if (!QrStrUtil.isEmpty(responseDeviceShiKeVo.getDataVo())) {
                        StatusResultVo statusResultVo = QrJsonUtil.fromJson(responseDeviceShiKeVo.getDataVo(), StatusResultVo.class);
                        if (statusResultVo != null) {
                            deviceVo.setOnline(statusResultVo.isOnline());
                            deviceVo.setDefenceState(statusResultVo.getDefenceState());
                            deviceVo.setHornState(statusResultVo.getHornState());
                            deviceVo.setPowerState(statusResultVo.getPowerState());
                            deviceVo.setRelayState(statusResultVo.getRelayState());
                            refreshDeviceStatus(false);
                        }
                    }
                } else if ("NOTIFY_DEFENCE_STATUS".equals(operateAction)) {// 布撤防状态推送
                    refreshDeviceStatus(false);
                }
            }

            @Override
            public void Get() {

            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    /**
     * Holds the activity through a WeakReference, so runnables delayed on this handler do not keep
     * a finished activity reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<VideoActivity> mActivity;

        public MyHandler(VideoActivity activity) {
            mActivity = new WeakReference<VideoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoActivity activity = mActivity.get();
        }
    }

    /**
     * Runnable with an action id; id 0 resets the title tap count. It reaches the activity through
     * the handler's weak reference and does nothing once the activity has been collected.
     */
    private static final class MyRunnable implements Runnable {
        private final MyHandler mHandler;
        private final int id;

        public MyRunnable(MyHandler mHandler, int id) {
            this.mHandler = mHandler;
            this.id = id;
        }

        @Override
        public void run() {
            VideoActivity activity = mHandler.mActivity.get();
            if (activity != null) {
                if (id == 0) {
                    activity.count = 0;
                }
            }
        }
    }

    /**
     * Turns touches on the video area into either a tap that toggles the bars or a drag that pans
     * the camera. dirType and isScroll persist across the events of one gesture, and isScroll is
     * reset on each ACTION_DOWN.
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        private int dirType = -1;
        private boolean isScroll = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            x = event.getRawX();
            y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = x;
                    startY = y;
                    isScroll = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Panning needs the device online, the engine ready, video playing and loaded,
                    // and the one pan-capable device type.
                    if (deviceVo.isOnline() && myApplication.meidaInitOk && videoIsStart && isLoadComplete && "SK8201".equals(deviceVo.getDeviceType())) {
                        if (Math.abs(x - startX) > moveDistance || Math.abs(y - startY) > moveDistance) {
                            isScroll = true;
                            // The larger axis decides: right 3, left 4, down 1, up 2, with screen
                            // y growing downward. With moveDistance 80, a drag from (100,100) to
                            // (200,130) passes the threshold on x, and dx 100 beats dy 30, so
                            // dirType is 3.
                            if (Math.abs(x - startX) > Math.abs(y - startY)) {
                                if (x > startX) {
                                    dirType = 3;
                                } else {
                                    dirType = 4;
                                }
                            } else {
                                if (y > startY) {
                                    dirType = 1;
                                } else {
                                    dirType = 2;
                                }
                            }
                            // The joystick overlay is drawn at the gesture's start point with the
                            // active direction; direction 0 draws it with none after the finger
                            // returns inside the threshold.
                            JoystickWindow.getInstance(context).showWindow((int) startX, (int) startY, dirType);
                            startControl(dirType, true);
                        } else if (isScroll) {
                            startControl(dirType, false);
                            JoystickWindow.getInstance(context).showWindow((int) startX, (int) startY, 0);
                        }
                    }
                    break;
                // Any action other than down or move ends the gesture. A tap with no pan toggles
                // the bars when online, and a pan sends stop and resets startControl's memory;
                // every ending also notifies ViewObserverSubject with code 100.
                default:
                    if (!isScroll) {
                        if (deviceVo.isOnline()) {
                            showHideTopBottomLayout();
                        }
                    } else {
                        startControl(dirType, false);
                        dirTypeTemp = null;
                        isStartTemp = false;
                    }
                    ViewObserverSubject.getInstance().notifyObserver(100, null, null);
                    break;
            }
            // Returning true consumes ACTION_DOWN, which the later MOVE and UP events of the
            // gesture need in order to reach this listener.
            return true;
        }
    }
}
