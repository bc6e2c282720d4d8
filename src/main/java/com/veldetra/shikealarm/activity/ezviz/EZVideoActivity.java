/*
 * Hosts live video from one networked camera through the videogo EZPlayer, with a portrait layout
 * and a landscape full-screen layout, pan-tilt control, two-way talk, snapshots, local recording
 * and a jump to playback. Device and camera info arrive as Intent parcelables, and the activity
 * closes at once if either is missing. Playback is started from onResume and from buttons and
 * stopped from onPause, onStop and failures, while the integer mStatus gates which actions are
 * allowed. The player posts its events to a Handler built on this class, so handleMessage drives
 * the buffering text, success and failure UI and talk state. Quality changes and pan-tilt commands
 * run SDK calls on short-lived threads that report back through the same Handler or only log.
 */
package com.veldetra.shikealarm.activity.ezviz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.PlayUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.BaseActivity;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.util.VibratorUtil;
import com.veldetra.shikealarm.view.JoystickView;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.shikealarm.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikealarm.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.DisplayUtils;
import com.veldetra.util.GlobalUtil;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrDateUtil;
import com.veldetra.util.QrSharedUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.dialog.ios.ActionSheetDialog;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Handler.Callback so that both the EZPlayer and the quality worker thread deliver
 * results to handleMessage on the main thread, and the two push observer interfaces so that logout
 * and device-expiry notices reach updateTask while this screen is open.
 */
public class EZVideoActivity extends BaseActivity implements Handler.Callback, IPushObserver, IPushLogoutObserver
{
    /**
     * Message codes for this activity's own Handler. The two SET_VEDIOMODE codes are sent by the
     * quality worker thread, AUTO_START_PLAY and PREVIEW_START_PLAY are handled by calling
     * startPlay, and several of the others are only cleared in onDestroy.
     */
    public final static int MSG_PLAY_UI_UPDATE = 200;
    public final static int MSG_SET_VEDIOMODE_SUCCESS = 105;
    public final static int MSG_SET_VEDIOMODE_FAIL = 106;
    public final static int MSG_AUTO_START_PLAY = 202;
    public final static int MSG_CLOSE_PTZ_PROMPT = 203;
    public final static int MSG_HIDE_PTZ_DIRECTION = 204;
    public final static int MSG_HIDE_PAGE_ANIM = 205;
    public final static int MSG_PLAY_UI_REFRESH = 206;
    public final static int MSG_PREVIEW_START_PLAY = 207;

    @ViewInject(R.id.mSurfaceView)
    private SurfaceView mSurfaceView;

    /**
     * Tracks the live surface: MySurfaceCallback sets it on creation and nulls it on destruction,
     * and startPlay hands whatever it holds at that moment to the player.
     */
    private SurfaceHolder mSurfaceHolder;

    private EZCameraInfo mCameraInfo;
    private EZDeviceInfo mDeviceInfo;

    /**
     * Created lazily by the first startPlay, then reused for every later start and stop; it is
     * released only in onDestroy.
     */
    private EZPlayer mEZPlayer;
    private int mStatus = 0; // 播放状态, 0 开始初始化， 1开始播放 2停止播放 3播放成功 4暂停播放

    @ViewInject(R.id.rl_surfaceView)
    private RelativeLayout rl_surfaceView;

    //============================================================================================横屏部分所需控件实例化==================================================================

	/* 横屏部分所需控件实例化 */

    @ViewInject(R.id.rl_full_layer)
    private RelativeLayout rl_full_layer;
    @ViewInject(R.id.rl_top_full)
    private RelativeLayout rl_top_full;
    @ViewInject(R.id.tv_title_full)
    private TextView tv_title_full;
    @ViewInject(R.id.iv_up)
    private ImageView iv_up;
    @ViewInject(R.id.iv_down)
    private ImageView iv_down;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    @ViewInject(R.id.tv_quality_full)
    private TextView tv_quality_full;
    @ViewInject(R.id.iv_play_full)
    private ImageView iv_play_full;
    @ViewInject(R.id.iv_listen_full)
    private ImageView iv_listen_full;
    private AnimationDrawable anim;

    @ViewInject(R.id.ll_control_full)
    private LinearLayout ll_control_full;
    @ViewInject(R.id.iv_picture_full)
    private ImageView iv_picture_full;
    @ViewInject(R.id.iv_record_full)
    private ImageView iv_record_full;
    @ViewInject(R.id.iv_voice_full)
    private ImageView iv_voice_full;

    //============================================================================================竖屏部分所需控件实例化==================================================================

	/* 竖屏部分所需控件实例化 */

    @ViewInject(R.id.rl_top)
    private RelativeLayout rl_top;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.mWareLayout)
    private WareLayout mWareLayout;
    @ViewInject(R.id.iv_ptz)
    private ImageView iv_ptz;
    @ViewInject(R.id.iv_voice)
    private ImageView iv_voice;
    @ViewInject(R.id.iv_talkback)
    private ImageView iv_talkback;
    @ViewInject(R.id.iv_video_record)
    private ImageView iv_video_record;
    @ViewInject(R.id.tv_video_record)
    private TextView tv_video_record;
    @ViewInject(R.id.iv_playback)
    private ImageView iv_playback;
    @ViewInject(R.id.tv_status)
    private TextView tv_status;

    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;
    @ViewInject(R.id.iv_play)
    private ImageView iv_play;
    @ViewInject(R.id.iv_listen)
    private ImageView iv_listen;
    @ViewInject(R.id.tv_quality)
    private TextView tv_quality;
    @ViewInject(R.id.iv_picture)
    private ImageView iv_picture;

    /**
     * Replaced by the camera's own level in initViews; the quality worker thread also writes it,
     * to the chosen level on success and to the fluent level on failure, before setVideoLevel
     * copies it into the labels.
     */
    private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
    private ScreenSwitchUtils mScreenSwitchUtils;
    /**
     * Process-wide info object; besides screen metrics it carries the sound flag that openListen
     * and closeListen flip.
     */
    private LocalInfo mLocalInfo = null;

    private AudioPlayUtil mAudioPlayUtil = null;

    private static final String TAG = "EZVideoActivity";
    private Handler mHandler = null;
    /**
     * True from startVoiceTalk until stopVoiceTalk or a talk failure; the back key, the shrink
     * button and the voice popup's dismiss listener check it so that talk is stopped when leaving
     * that UI.
     */
    private boolean mIsOnTalk = false;

    /**
     * Full-screen popups for the pan-tilt joystick and for talk; both are shown anchored below
     * ll_control in portrait.
     */
    private PopupWindow mPopupWindow = null;
    private PopupWindow mPopupWindowVoice = null;

    private View mControlView = null;
    private View mVoiceView = null;

    @ViewInject(R.id.ll_control)
    private LinearLayout ll_control;

    @ViewInject(R.id.mJoystickView)
    private JoystickView mJoystickView;
    @ViewInject(R.id.iv_close_ptz)
    private ImageView iv_close_ptz;

    @ViewInject(R.id.ll_record_layout)
    private LinearLayout ll_record_layout;
    @ViewInject(R.id.tv_record_time)
    private TextView tv_record_time;
    @ViewInject(R.id.iv_record_anim)
    private ImageView iv_record_anim;

    /**
     * Recording state shared by startRecord, stopRecord and the once-a-second timer task;
     * startRecordTime is the epoch millisecond when recording succeeded and is reset to 0 after
     * each stop.
     */
    private long startRecordTime;
    private String strRecordFile;
    private boolean isRecording;
    private Timer recordVideoTimer;
    private TimerTask recordVideoTimerTask;

    /**
     * Raw screen coordinates written by MyOnTouchListener: startX/startY hold the ACTION_DOWN
     * point and x/y the latest event, so drag distance is measured from the finger-down position.
     */
    private float startX;
    private float startY;
    private float x;
    private float y;

    private Activity context;
    private int duration = 300; //界面上下动画时长

    /**
     * Half of the pixel value DisplayUtils gives for 80dp; a drag must pass this on either axis
     * before it counts as a pan-tilt gesture.
     */
    private int moveDistance;  //滑动判定的最小间距

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Keeps a reference to this activity, used later as the context for toasts, dialogs and
        // conversions.
        super.onCreate(savedInstanceState);
        context = this;
        //保持屏幕常亮
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On KitKat and later the status bar is made translucent so the video layout can draw
        // under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Window window = getWindow();
            if (window != null)
            {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // The layout must be set before ViewUtils.inject binds the @ViewInject fields, and
        // initViews relies on those bindings, so the order of these three calls matters.
        setContentView(R.layout.activity_ezviz_video);
        ViewUtils.inject(this);
        initViews();
    }

    private void initViews()
    {
        // Registers for push and logout notices; onDestroy removes both, so each registration has
        // a matching removal.
        PushObserverSubject.getInstance().addObserver(this);
        PushLogoutObserver.getInstance().addObserver(this);

        mScreenSwitchUtils = ScreenSwitchUtils.init(getApplicationContext());
        mScreenSwitchUtils.setUsedSensor(false);
        mAudioPlayUtil = AudioPlayUtil.getInstance(context.getApplication());
        mHandler = new Handler(this);
        mLocalInfo = LocalInfo.getInstance();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Stores the current screen size for the SDK; the navigation bar height below is 25dp
        // rounded up, for example a density of 1.5 gives ceil(37.5) = 38 px.
        mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);
        mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));
        // The record indicator's drawable must be an AnimationDrawable or this cast fails;
        // startRecord and stopRecord start and stop it.
        anim = (AnimationDrawable) iv_record_anim.getDrawable();

        // For example, if dp2px returns 160 for 80dp, a swipe must move more than 80 px before it
        // is treated as a pan-tilt drag.
        moveDistance = DisplayUtils.dp2px(context, 80) / 2;

        // The two parcelables are read under SDK-style keys; the playback button later sends the
        // camera info on under the same camera key.
        Intent intent = getIntent();
        if (intent.hasExtra("com.videogo.EXTRA_DEVICE_INFO"))
        {
            mDeviceInfo = (EZDeviceInfo) intent.getExtras().getParcelable("com.videogo.EXTRA_DEVICE_INFO");
        }

        if (intent.hasExtra("com.videogo.EXTRA_CAMERA_INFO"))
        {
            mCameraInfo = (EZCameraInfo) intent.getExtras().getParcelable("com.videogo.EXTRA_CAMERA_INFO");
        }


        // Both objects are dereferenced throughout the screen, so without them the activity toasts
        // and finishes; the early return skips all view setup below.
        if (mDeviceInfo == null || mCameraInfo == null)
        {
            QrToastUtil.showToast(context, "数据初始化失败");
            finish();
            return;
        }

        //云台
        mControlView = View.inflate(context, R.layout.view_popup_haik_ptz, null);
        // Injects annotated fields a second time, now against the inflated pan-tilt popup layout,
        // so views that exist only inside that popup are bound as well; the same happens for the
        // talk popup just below.
        ViewUtils.inject(this, mControlView);

        //对讲
        mVoiceView = View.inflate(context, R.layout.view_popup_haik_voice, null);
        ViewUtils.inject(this, mVoiceView);


        // Configures the joystick's look and selection behaviour; its touch callbacks go to
        // onTouchSelectedListener, which sends pan-tilt commands.
        mJoystickView.enableCenterCircle(false);
        mJoystickView.enableBreakSame(false);
        mJoystickView.enableMoveSelected(true);
        mJoystickView.setNormalColor(R.color.background_gray_50);
        mJoystickView.setPressColor(R.color.background_gray_100);
        mJoystickView.setSpaceColor(R.color.light_black5);
        mJoystickView.setOnTouchSelectedListener(onTouchSelectedListener);

        // Must run after both popup views are inflated, because each PopupWindow wraps one of
        // them.
        initPopup();


        //全屏界面
        rl_full_layer.setVisibility(View.GONE);
        // Direction arrows start hidden; showDirIcon shows at most one of them while a full-screen
        // drag is active.
        iv_up.setVisibility(View.GONE);
        iv_down.setVisibility(View.GONE);
        iv_left.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);

        //竖屏界面
        iv_ptz.setColorFilter(Color.parseColor("#52ace5"));
        iv_voice.setColorFilter(Color.parseColor("#52ace5"));
        iv_video_record.setColorFilter(Color.parseColor("#52ace5"));
        iv_playback.setColorFilter(Color.parseColor("#52ace5"));

        // The same title and initial states are written to both the portrait and the full-screen
        // controls, since either layout can be visible after a rotation.
        tv_title.setText(mDeviceInfo.getDeviceName());
        tv_title_full.setText(mDeviceInfo.getDeviceName());
        tv_status.setText("视频初始化中");
        iv_listen.setImageResource(R.drawable.ic_volume_off_black_48dp);
        iv_listen_full.setImageResource(R.drawable.ic_volume_off_black_48dp);
        iv_play.setImageResource(R.drawable.ic_video_play_n);
        iv_play_full.setImageResource(R.drawable.ic_video_play_n);
        iv_voice_full.setColorFilter(Color.WHITE);
        iv_record_full.setColorFilter(Color.WHITE);
        ll_record_layout.setVisibility(View.GONE);
        tv_record_time.setText("00:00");
        tv_video_record.setText("录像");
        iv_picture.setColorFilter(Color.WHITE);
        iv_picture_full.setColorFilter(Color.WHITE);

        //全屏处理触摸事件
        rl_full_layer.setOnTouchListener(new MyOnTouchListener());
        //全屏获取视频清晰度
        mCurrentQulityMode = mCameraInfo.getVideoLevel();
        // Maps the camera's level to a label by comparing the integer levels; a level matching
        // none of the three leaves the label text from the layout unchanged.
        if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel())
        {
            tv_quality.setText("流畅");
            tv_quality_full.setText("流畅");
        }
        else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel())
        {
            tv_quality.setText("标清");
            tv_quality_full.setText("标清");
        }
        else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel())
        {
            tv_quality.setText("高清");
            tv_quality_full.setText("高清");
        }
        // Playback cannot draw until the surface exists, so the callback keeps mSurfaceHolder
        // current for startPlay and for a running player.
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(new MySurfaceCallback());
    }

    /**
     * Does nothing unless a player and camera exist. Sound is closed before talk starts; the
     * outcome arrives later as handler message 113 or 114.
     */
    private void startVoiceTalk()
    {
        if (mEZPlayer != null && mCameraInfo != null)
        {
            mIsOnTalk = true;
            closeListen();
            mEZPlayer.startVoiceTalk();
        }
    }

    /**
     * Full-screen touch handler: a drag beyond moveDistance becomes a pan-tilt command along the
     * dominant axis, while a tap with no drag toggles the top and bottom bars.
     */
    private class MyOnTouchListener implements View.OnTouchListener
    {
        /**
         * dirType keeps the last drag direction across events so the release branch can send the
         * matching stop; isScroll remembers whether this gesture ever passed the threshold.
         */
        private EZConstants.EZPTZCommand dirType = null;
        private boolean isScroll;

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Raw coordinates are used so the measurement does not depend on the layer's own
            // position.
            x = event.getRawX();
            y = event.getRawY();

            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    startX = x;
                    startY = y;
                    isScroll = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                {
                    // Pan-tilt from dragging needs the device status to be 1 and playback to have
                    // succeeded (mStatus 3); otherwise moves are ignored but still consumed.
                    if (mDeviceInfo.getStatus() == 1 && mStatus == 3)
                    { //在线的情况下才能移动
                        // The axis with the larger travel wins: with a threshold of 80, dx = +100
                        // and dy = -30 pass the test and give Right, while dx = -20 and dy = +90
                        // give Down.
                        if ((Math.abs(x - startX) > moveDistance) || (Math.abs(y - startY) > moveDistance))
                        {
                            isScroll = true;
                            if (Math.abs(x - startX) > Math.abs(y - startY))
                            { //移动x
                                if (x > startX)
                                {
                                    dirType = EZConstants.EZPTZCommand.EZPTZCommandRight;
                                }
                                else
                                {
                                    dirType = EZConstants.EZPTZCommand.EZPTZCommandLeft;
                                }
                            }
                            else
                            { //移动y
                                if (y > startY)
                                {
                                    dirType = EZConstants.EZPTZCommand.EZPTZCommandDown;
                                }
                                else
                                {
                                    dirType = EZConstants.EZPTZCommand.EZPTZCommandUp;
                                }
                            }
                            // Called on every qualifying move; ptzOption drops repeats of the same
                            // command, so only the first move in a direction reaches the SDK.
                            showDirIcon(dirType);
                            ptzOption(dirType, true);
                        }
                        else
                        {
                            // A drag that comes back inside the threshold stops the motion and
                            // hides the arrow without ending the gesture.
                            if (isScroll && (dirType != null))
                            { //松开PTZ停止控制
                                ptzOption(dirType, false);
                                showDirIcon(null);
                            }
                        }
                    }
                }
                break;
                // Covers ACTION_UP, ACTION_CANCEL and any other action: a gesture that never
                // scrolled counts as a tap, while a scrolled one sends a stop.
                default:
                {
                    if (!isScroll)
                    {
                        if (mDeviceInfo.getStatus() == 1)
                        { //在线的情况下能显示上下bar
                            //点击一下屏幕，全屏页面显示上下方bar
                            showHideTopBottomLayout();
                        }
                    }
                    else
                    { //松开停止预览PTZ
                        if (dirType != null)
                        {
                            ptzOption(dirType, false);
                            // Clears the de-duplication record so that the next drag in the same
                            // direction sends its start command again.
                            dirTypeTemp = null;
                            isStartTemp = false;
                        }
                    }
                    // Runs at the end of every non-move gesture, so no direction arrow stays
                    // visible after release.
                    showDirIcon(null);
                }
                break;
            }
            // Returning true consumes the whole gesture, so the layer keeps receiving move and up
            // events.
            return true;
        }
    }

    /**
     * Shows only the arrow matching the command and hides the other three; null hides all four,
     * and any other command value changes nothing.
     */
    public void showDirIcon(EZConstants.EZPTZCommand dirType)
    {
        if (dirType == null)
        {
            iv_up.setVisibility(View.GONE);
            iv_down.setVisibility(View.GONE);
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.GONE);
        }
        else if (dirType == EZConstants.EZPTZCommand.EZPTZCommandUp)
        {
            iv_up.setVisibility(View.VISIBLE);
            iv_down.setVisibility(View.GONE);
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.GONE);
        }
        else if (dirType == EZConstants.EZPTZCommand.EZPTZCommandDown)
        {
            iv_up.setVisibility(View.GONE);
            iv_down.setVisibility(View.VISIBLE);
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.GONE);
        }
        else if (dirType == EZConstants.EZPTZCommand.EZPTZCommandLeft)
        {
            iv_up.setVisibility(View.GONE);
            iv_down.setVisibility(View.GONE);
            iv_left.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.GONE);
        }
        else if (dirType == EZConstants.EZPTZCommand.EZPTZCommandRight)
        {
            iv_up.setVisibility(View.GONE);
            iv_down.setVisibility(View.GONE);
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Links surface lifetime to the player: a player that already exists gets the new holder at
     * once, and a later startPlay reads mSurfaceHolder.
     */
    private class MySurfaceCallback implements SurfaceHolder.Callback
    {
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        { //surface被创建
            // On first launch the player is usually still null here; startPlay then hands it the
            // stored holder.
            if (mEZPlayer != null)
            {
                mEZPlayer.setSurfaceHold(holder);
            }
            mSurfaceHolder = holder;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        { //surface被销毁
            if (mEZPlayer != null)
            {
                // Detaching the holder before the surface goes away keeps the player from drawing
                // to a destroyed surface; mSurfaceHolder stays null until the surface is created
                // again.
                mEZPlayer.setSurfaceHold(null);
            }
            mSurfaceHolder = null;
        }
    }

    /**
     * Online devices toggle the full-screen bars, using the visibility of the top bar as the
     * current state; offline devices always get both bars shown.
     */
    public void showHideTopBottomLayout()
    {
        if (mDeviceInfo.getStatus() == 1)
        { //在线的情况下能显示上下bar
            if (rl_top_full.getVisibility() == View.VISIBLE)
            {
                // Hiding slides the top bar up by 55dp and the bottom bar down by 50dp over
                // `duration` ms; showing plays the reverse, from the same offsets back to 0.
                // Visibility changes right after setAnimation, so the view ends in its final state
                // while the animation runs.
                TranslateAnimation hideTopAnimate = new TranslateAnimation(0, 0, 0, -DisplayUtils.dp2px(context, 55));
                hideTopAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
                hideTopAnimate.setDuration(duration);
                rl_top_full.setAnimation(hideTopAnimate);
                rl_top_full.setVisibility(View.GONE);

                TranslateAnimation hideBottomAnimate = new TranslateAnimation(0, 0, 0, DisplayUtils.dp2px(context, 50));
                hideBottomAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
                hideBottomAnimate.setDuration(duration);
                ll_control_full.setAnimation(hideBottomAnimate);
                ll_control_full.setVisibility(View.GONE);
            }
            else
            {
                TranslateAnimation showTopAnimate = new TranslateAnimation(0, 0, -DisplayUtils.dp2px(context, 55), 0);
                showTopAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
                showTopAnimate.setDuration(duration);
                rl_top_full.setAnimation(showTopAnimate);
                rl_top_full.setVisibility(View.VISIBLE);

                TranslateAnimation showBottomAnimate = new TranslateAnimation(0, 0, DisplayUtils.dp2px(context, 50), 0);
                showBottomAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
                showBottomAnimate.setDuration(duration);
                ll_control_full.setAnimation(showBottomAnimate);
                ll_control_full.setVisibility(View.VISIBLE);
            }
        }
        else
        { //离线时始终显示上下bar
            TranslateAnimation showTopAnimate = new TranslateAnimation(0, 0, -DisplayUtils.dp2px(context, 55), 0);
            showTopAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
            showTopAnimate.setDuration(duration);
            rl_top_full.setAnimation(showTopAnimate);
            rl_top_full.setVisibility(View.VISIBLE);

            TranslateAnimation showBottomAnimate = new TranslateAnimation(0, 0, DisplayUtils.dp2px(context, 50), 0);
            showBottomAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
            showBottomAnimate.setDuration(duration);
            ll_control_full.setAnimation(showBottomAnimate);
            ll_control_full.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends talk, restores sound only if the live video is actually playing (mStatus 3), stops the
     * ripple, closes the talk popup and resets the full-screen talk icon.
     */
    private void stopVoiceTalk()
    {
        if (mCameraInfo != null && mEZPlayer != null)
        {
            mIsOnTalk = false;
            mEZPlayer.stopVoiceTalk();
            if (mStatus == 3)
            {
                openListen();
            }
            if (mWareLayout.isRippleAnimationRunning())
            {
                mWareLayout.stopRippleAnimation();
            }
            // Dismissing the popup triggers its dismiss listener, but mIsOnTalk is already false
            // by then, so stopVoiceTalk is not entered a second time.
            if (mPopupWindowVoice.isShowing())
            {
                mPopupWindowVoice.dismiss();
            }
            iv_voice_full.setColorFilter(Color.WHITE);
            QrToastUtil.showToast(context, "对讲已关闭");
        }
    }

    /**
     * Resets talk state and the progress dialog, then picks a toast by error code; codes are
     * grouped by the message they share, and any code not listed gets the generic failure toast.
     */
    private void handleVoiceTalkFailed(ErrorInfo errorInfo)
    {
        mIsOnTalk = false;
        MyProgressDialog.removeProgressDialog();
        switch (errorInfo.errorCode)
        {
            case 360001:
            case 360002:
            case 361001:
            case 361002:
                QrToastUtil.showToast(context, "请求超时，对讲已关闭");
                break;
            case 382101:
            case 382102:
            case 382103:
                QrToastUtil.showToast(context, "网络异常，对讲已关闭");
                break;
            case 400901:
                // This one code also changes the on-screen status to the offline text.
                tv_status.setText("设备不在线");
                QrToastUtil.showToast(context, "设备不在线");
                break;
            case 400904: // 被独占
                QrToastUtil.showToast(context, "同一时间只能与一台设备进行对讲哦，请停止其他对讲后再尝试");
                break;
            case 400905: // 隐私保护模式下无法进行对讲
                QrToastUtil.showToast(context, "隐私保护模式下无法对讲");
                break;
            default:
                QrToastUtil.showToast(context, "对讲开启失败");
                break;
        }
    }

    /**
     * Changes the camera's video level on the server. It needs a network connection and an
     * existing player, shows a progress dialog, and reports the outcome only through the Handler
     * messages handled on the main thread.
     */
    private void setQualityMode(final EZConstants.EZVideoLevel mode)
    {
        if (!ConnectionDetector.isNetworkAvailable(this))
        {
            Utils.showToast(this, "网络未连接");
            return;
        }
        if (mEZPlayer == null)
        {
            return;
        }
        MyProgressDialog.showProgressDialog(context, "正在设置画面质量...");
        // onDestroy sets mHandler to null, so the worker thread works with this local copy taken
        // on the main thread.
        final Handler handler = mHandler;
        Thread thr = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Blocking network call, which is why it runs on its own thread; a
                    // BaseException sends control to the failure branch.
                    MyApplication.getOpenSDK().setVideoLevel(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(), mode.getVideoLevel());
                    mCurrentQulityMode = mode;
                    Message msg = Message.obtain();
                    msg.what = MSG_SET_VEDIOMODE_SUCCESS;
                    handler.sendMessage(msg);
                    LogUtil.i(TAG, "setQualityMode success");
                }
                catch (BaseException e)
                {
                    // On failure the stored mode falls back to the fluent level, and setVideoLevel
                    // later shows that label.
                    mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = MSG_SET_VEDIOMODE_FAIL;
                    handler.sendMessage(msg);
                    LogUtil.i(TAG, "setQualityMode fail");
                }
            }
        });
        thr.start();
    }

    /**
     * Bottom sheet with the three levels; each item compares the current label with its own text
     * and calls setQualityMode only when the level would change.
     */
    private void showQualityDialog()
    {
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
        dialog.setTitle("画面清晰度");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addSheetItem("高清", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
        {
            @Override
            public void onClick(int which)
            {
                // The label text, not mCurrentQulityMode, is the state compared here, so it must
                // stay in step with setVideoLevel.
                String str = tv_quality.getText().toString().trim();
                if (!"高清".equals(str))
                {
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                }
            }
        });
        dialog.addSheetItem("标清", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
        {
            @Override
            public void onClick(int which)
            {
                String str = tv_quality.getText().toString().trim();
                if (!"标清".equals(str))
                {
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
                }
            }
        });
        dialog.addSheetItem("流畅", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
        {
            @Override
            public void onClick(int which)
            {
                String str = tv_quality.getText().toString().trim();
                if (!"流畅".equals(str))
                {
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                }
            }
        });
        dialog.show();

    }

    /**
     * Refreshes labels, closes the progress dialog and, when video is playing, restarts it so the
     * new level takes effect.
     */
    private void handleSetVedioModeSuccess()
    {
        // 设置清晰度模式
        setVideoLevel();
        try
        {
            MyProgressDialog.removeProgressDialog();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (mStatus == 3)
        {
            // stopPlay sets mStatus to 2, which lets startPlay pass its guard; the 500 ms sleep
            // runs on the main thread between the stop and the new start.
            stopPlay();
            SystemClock.sleep(500);
            startPlay();
        }
    }

    /**
     * errorCode is not read; the labels are refreshed from the fallback level set on the worker
     * thread and a fixed toast is shown.
     */
    private void handleSetVedioModeFail(int errorCode)
    {
        // 设置清晰度模式
        setVideoLevel();
        try
        {
            MyProgressDialog.removeProgressDialog();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        QrToastUtil.showToast(context, "视频画面质量切换失败");
    }

    /**
     * Leaves everything unchanged until camera, device and player all exist; it is called once the
     * player reports message 100 and after each quality change.
     */
    private void setVideoLevel()
    {
        if (mCameraInfo == null || mEZPlayer == null || mDeviceInfo == null)
        {
            return;
        }
        // Only an online device (status 1) lets the user open the quality sheet.
        if (mDeviceInfo.getStatus() == 1)
        {
            tv_quality.setEnabled(true);
            tv_quality_full.setEnabled(true);
        }
        else
        {
            tv_quality.setEnabled(false);
            tv_quality_full.setEnabled(false);
        }
        // Writes the level back into the camera info so it is kept on the same object the playback
        // screen later receives.
        mCameraInfo.setVideoLevel(mCurrentQulityMode.getVideoLevel());
        if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel())
        {
            tv_quality.setText("流畅");
            tv_quality_full.setText("流畅");
        }
        else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel())
        {
            tv_quality.setText("标清");
            tv_quality_full.setText("标清");
        }
        else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel())
        {
            tv_quality.setText("高清");
            tv_quality_full.setText("高清");
        }
    }

    /**
     * The last pan-tilt command and action passed to the SDK, shared by the touch layer and the
     * joystick so that identical consecutive calls are dropped.
     */
    private EZConstants.EZPTZCommand dirTypeTemp = null;
    private boolean isStartTemp = false;

    /**
     * Joystick handler for the portrait pan-tilt popup: each selection vibrates briefly and starts
     * the matching motion, and releasing stops it.
     */
    private JoystickView.OnTouchSelectedListener onTouchSelectedListener = new JoystickView.OnTouchSelectedListener()
    {
        EZConstants.EZPTZCommand dirType = null;

        @Override
        public void touchSelected(JoystickView.Direction dir)
        {
            // A vibration of 30 with repeat -1, a single pulse, acknowledges each selection.
            VibratorUtil.vibratorRun = true;
            VibratorUtil.VibratorStart(context, -1, 30);
            if (dir == JoystickView.Direction.TOP)
            {
                dirType = EZConstants.EZPTZCommand.EZPTZCommandUp;
            }
            else if (dir == JoystickView.Direction.BOTTOM)
            {
                dirType = EZConstants.EZPTZCommand.EZPTZCommandDown;
            }
            else if (dir == JoystickView.Direction.LEFT)
            {
                dirType = EZConstants.EZPTZCommand.EZPTZCommandLeft;
            }
            else if (dir == JoystickView.Direction.RIGHT)
            {
                dirType = EZConstants.EZPTZCommand.EZPTZCommandRight;
            }
            // A direction matching none of the four keeps the previous dirType, so that command is
            // re-sent (and then dropped by ptzOption if nothing changed).
            ptzOption(dirType, true);
        }

        @Override
        public void cancelTouch(JoystickView.Direction dir)
        {
            // Stops the last selected direction and clears the shared de-duplication state so the
            // same direction can be started again.
            if (dirType != null)
            { //松开PTZ停止控制
                ptzOption(dirType, false);
                dirTypeTemp = null;
                isStartTemp = false;
            }
        }
    };

    /**
     * Sends a start or stop for one pan-tilt direction. If both the command and the action match
     * the previous call, it returns without sending; a start after a stop of the same direction
     * differs in action and goes through.
     */
    private void ptzOption(final EZConstants.EZPTZCommand command, final boolean isStart)
    {
        // 与上一次相同的指令不重复发送
        if (dirTypeTemp != null && command == dirTypeTemp && isStart == isStartTemp)
        {
            return;
        }
        dirTypeTemp = command;
        isStartTemp = isStart;

        // The SDK call blocks, so each command gets its own thread; the result and any
        // BaseException are only logged, and the UI is not updated.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                boolean ptz_result = false;
                try
                {
                    // Uses the camera's serial and channel; the final argument is passed as 1 for
                    // every command.
                    ptz_result = MyApplication.getOpenSDK().controlPTZ(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(), command, isStart ? EZConstants.EZPTZAction.EZPTZActionSTART : EZConstants.EZPTZAction.EZPTZActionSTOP, 1);
                }
                catch (BaseException e)
                {
                    e.printStackTrace();
                }
                LogUtil.i(TAG, "controlPTZ ptzCtrl result: " + ptz_result);
            }
        }).start();

    }

    /**
     * Both popups fill the screen and take focus; the empty BitmapDrawable background lets a
     * focused PopupWindow be dismissed by an outside touch or the back key.
     */
    private void initPopup()
    {
        BitmapDrawable bd = new BitmapDrawable();
        mPopupWindow = new PopupWindow(mControlView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(bd);
        mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);

        mPopupWindowVoice = new PopupWindow(mVoiceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindowVoice.setFocusable(true);
        mPopupWindowVoice.setBackgroundDrawable(bd);
        mPopupWindowVoice.setAnimationStyle(R.style.popwindow_anim_style);
        // Closing the talk popup in any way ends an active talk, so talk never continues with its
        // panel hidden.
        mPopupWindowVoice.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                if (mIsOnTalk)
                {
                    stopVoiceTalk();
                }
            }
        });

    }

    @Override
    protected void onResume()
    {
        // On each resume a notification broadcast is sent, then playback is brought in line with
        // the device's online status.
        super.onResume();

        NotificationBarService.sendBroadcast(context);

        // An offline device (status not 1) stops any playback that was not already stopped and
        // shows the offline text instead of playing.
        if (mCameraInfo != null && mDeviceInfo != null && mDeviceInfo.getStatus() != 1)
        { // 如果状态是离线
            if (mStatus != 2)
            {
                stopPlay();
            }
            tv_status.setText("设备不在线");
            QrToastUtil.showToast(context, "设备不在线");
        }
        else if (mStatus == 0 || mStatus == 4 || mStatus == 5)
        {
            // Reached when mStatus is 0 (first open) or 4 (set by onPause, onStop or the playback
            // button), so returning to the screen restarts video.
            startPlay();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Observer removals match the registrations in initViews; the player is released because
        // it is created lazily and kept for the whole activity lifetime.
        PushObserverSubject.getInstance().removeObserver(this);
        PushLogoutObserver.getInstance().removeObserver(this);
        if (mEZPlayer != null)
        {
            mEZPlayer.release();
        }
        // Pending messages are removed before the handler field is nulled so queued work does not
        // run after destruction.
        mHandler.removeMessages(MSG_AUTO_START_PLAY);
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
        mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
        mHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onPause()
    { // 停止播放
        // Stopping sets mStatus to 2, which is then overwritten with 4 so that onResume will start
        // playback again.
        if (mStatus != 2)
        {
            stopPlay();
            mStatus = 4;
        }
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mScreenSwitchUtils.start(this);
    }

    @Override
    protected void onStop()
    {
        // The screen-switch helper is started in onStart and stopped here, matching the visible
        // lifetime.
        mScreenSwitchUtils.stop();
        mHandler.removeMessages(MSG_AUTO_START_PLAY);
        if (mCameraInfo != null)
        {
            if (mStatus != 2)
            {
                stopPlay();
                mStatus = 4;
            }
            super.onStop();
        }
    }

    /**
     * Rebuilds the layout after rotation: portrait shows the normal bars with a 200dp video area
     * and the recording badge 10dp from the top, landscape hides them, lets the video fill the
     * parent and moves the badge down to 60dp.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rl_surfaceView.getLayoutParams();
        RelativeLayout.LayoutParams rl_record = (RelativeLayout.LayoutParams) ll_record_layout.getLayoutParams();
        if (mScreenSwitchUtils.isPortrait())
        {
            hideStatusBar(false);
            rl_full_layer.setVisibility(View.GONE);
            rl_top.setVisibility(View.VISIBLE);
            ll_control.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.VISIBLE);
            rl.height = DisplayUtils.dp2px(context, 200); //播放视频控件高度
            rl_record.topMargin = DisplayUtils.dp2px(context, 10);
        }
        else
        {
            // Landscape also switches to full screen without layout limits and forces both
            // full-screen bars visible, whatever state they were toggled to before.
            hideStatusBar(true);
            rl_full_layer.setVisibility(View.VISIBLE);
            rl_top.setVisibility(View.GONE);
            ll_control.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.GONE);
            rl.height = RelativeLayout.LayoutParams.MATCH_PARENT; //播放视频控件高度
            rl_record.topMargin = DisplayUtils.dp2px(context, 60);
            rl_top_full.setVisibility(View.VISIBLE);
            ll_control_full.setVisibility(View.VISIBLE);
        }
        // Layout params are edited in place and then set again so the views re-measure with the
        // new height and margin.
        rl_surfaceView.setLayoutParams(rl);
        ll_record_layout.setLayoutParams(rl_record);

    }

    /**
     * true adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, false clears both; the flag is changed
     * through the window attributes and then applied with setAttributes.
     */
    private void hideStatusBar(boolean enable)
    {
        if (enable)
        {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        else
        {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

    }

    /**
     * 返回键：竖屏时关闭页面，横屏时切回竖屏
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // In landscape the back key does not leave the screen: it ends any talk and rotates to
        // portrait; in either case the key event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        { //点击按钮为返回按钮
            if (mScreenSwitchUtils.isPortrait())
            { //竖屏状态
                finish();
            }
            else
            { //非竖屏
                if (mIsOnTalk)
                {
                    stopVoiceTalk();
                }
                mScreenSwitchUtils.toggleScreen();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Chooses the failure toast for a play error code; most cases only change the text, while a
     * few also change state or open UI.
     */
    private void updateRealPlayFailUI(int errorCode)
    {
        String txt = "播放失败";
        switch (errorCode)
        {
            // These two codes keep the default failure text.
            case 101011:
            case 120005:
                break;
            case 380045:
                txt = "设备连接数过大，停止其他连接后再试试吧";
                break;
            case 400035:
            case 400036:
                tv_status.setText("等待验证");
                // The stored verify code for this serial is blanked first, so a wrong code is not
                // reused; the dialog saves the new code under the same key that startPlay reads.
                QrSharedUtil.putString(context, mCameraInfo.getDeviceSerial(), "");
                VerifyCodeInput.VerifyCodeInputDialog(this, new VerifyCodeInput.VerifyCodeInputListener()
                {

                    @Override
                    public void onInputVerifyCode(String verifyCode)
                    {
                        QrSharedUtil.putString(context, mCameraInfo.getDeviceSerial(), verifyCode);
                        if (mEZPlayer != null)
                        {
                            // The retry works because handlePlayFail already stopped playback,
                            // leaving mStatus at 2, so startPlay's guard lets it through.
                            startPlay();
                        }
                    }

                    @Override
                    public void onDismiss()
                    {

                    }
                }).show();
                break;
            case 400902:
                // This case leaves the method before the toast at the end, so only the login
                // redirect happens.
                ActivityUtils.goToLoginAgain(this);
                return;
            case 400903:
                txt = "请在萤石客户端关闭终端绑定";
                break;
            case 400034:
                txt = "播放失败，连接设备异常";
                break;
            case 400901:
                if (mCameraInfo != null)
                {
                    mCameraInfo.setIsShared(0);
                }
                tv_status.setText("设备不在线");
                txt = "设备不在线";
                break;
            default:
                // Any other code gets the SDK's text built from the play-failure string and the
                // code.
                txt = Utils.getErrorTip(this, R.string.realplay_play_fail, errorCode);
                break;
        }
        QrToastUtil.showToast(context, txt);

    }

    /**
     * Shows the buffering percentage and, after 500 ms, adds a random 0 to 19 points if no newer
     * value arrived; for example 40 shows as 40% and may then become 40 to 59%.
     */
    private void updateLoadingProgress(final int progress)
    {
        tv_status.setVisibility(View.VISIBLE);
        // The tag records the latest progress; the delayed task compares against it so that a
        // newer update is not overwritten by an older one.
        tv_status.setTag(progress);
        tv_status.setText("正在缓冲 " + progress + "%");
        tv_status.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                Object obj = tv_status.getTag();
                if (obj != null)
                {
                    int pro = (Integer) obj;
                    if (pro == progress)
                    {
                        Random r = new Random();
                        tv_status.setText("正在缓冲 " + (progress + r.nextInt(20)) + "%");
                    }
                }
            }
        }, 500);

    }

    /**
     * Starts live video unless it is already starting (1) or playing (3). Without a network
     * connection it only toasts and leaves mStatus unchanged.
     */
    private void startPlay()
    { // 判断状态
        if (mStatus == 1 || mStatus == 3)
        {
            return;
        }

        // 判断网络状况
        if (!ConnectionDetector.isNetworkAvailable(this))
        {
            QrToastUtil.showToast(context, "网络未连接");
            return;
        }
        // 改变状态
        mStatus = 1;
        // 播放视频
        if (mCameraInfo != null)
        {
            // The player is created once per activity and reused for later starts.
            if (mEZPlayer == null)
            {
                mEZPlayer = MyApplication.getOpenSDK().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
            }

            if (mEZPlayer == null || mDeviceInfo == null)
            {
                return;
            }
            // Encrypted devices need a verify code; the one stored for this serial is used, or an
            // empty string if none is stored, which may lead to the verify-code failure path.
            if (mDeviceInfo.getIsEncrypt() == 1)
            {
                String verifyCode = QrSharedUtil.getString(context, mCameraInfo.getDeviceSerial());
                if (verifyCode == null)
                {
                    verifyCode = "";
                }
                mEZPlayer.setPlayVerifyCode(verifyCode);
            }
            // The handler must be attached before startRealPlay so that progress, success and
            // failure messages reach handleMessage.
            mEZPlayer.setHandler(mHandler);
            mEZPlayer.setSurfaceHold(mSurfaceHolder);
            mEZPlayer.startRealPlay();
        }
        // The status shows 0% at once; later player messages raise it to 20, 40, 60 and 80.
        updateLoadingProgress(0);
    }

    /**
     * Any recording is finished first so the file is closed before the stream stops; sound is
     * closed and mStatus becomes 2 before the player is told to stop.
     */
    private void stopPlay()
    {
        stopRecord();
        closeListen();
        mStatus = 2;

        if (mEZPlayer != null)
        {
            mEZPlayer.stopRealPlay();
        }
        iv_play.setImageResource(R.drawable.ic_video_play_n);
        iv_play_full.setImageResource(R.drawable.ic_video_play_n);
    }

    /**
     * Turns sound on only when the flag reads true, then sets it false; closeListen does the
     * opposite, so in this class a true flag means the sound is currently closed, and repeated
     * calls do nothing.
     */
    private void openListen()
    { //开启监听
        if (mEZPlayer != null && mLocalInfo.isSoundOpen())
        {
            mLocalInfo.setSoundOpen(false);
            mEZPlayer.openSound();
            iv_listen.setImageResource(R.drawable.ic_volume_up_black_48dp);
            iv_listen_full.setImageResource(R.drawable.ic_volume_up_black_48dp);
        }
    }

    /**
     * Only acts when the flag reads false, so calling it while sound is already closed changes
     * nothing.
     */
    private void closeListen()
    { //关闭监听
        if (mEZPlayer != null && !mLocalInfo.isSoundOpen())
        {
            mLocalInfo.setSoundOpen(true);
            mEZPlayer.closeSound();
            iv_listen.setImageResource(R.drawable.ic_volume_off_black_48dp);
            iv_listen_full.setImageResource(R.drawable.ic_volume_off_black_48dp);
        }
    }

    /**
     * Marks playback as succeeded, which unlocks listen, capture and pan-tilt dragging, hides the
     * buffering text, switches play icons to stop and turns sound on.
     */
    private void handlePlaySuccess(Message msg)
    {
        LogUtil.d(TAG, "handlePlaySuccess");
        mStatus = 3;
        tv_status.setText("正在缓冲");
        tv_status.setVisibility(View.GONE);

        iv_play.setImageResource(R.drawable.ic_stop_black_48dp);
        iv_play_full.setImageResource(R.drawable.ic_stop_black_48dp);
        openListen();
    }

    /**
     * A missing error object gives code 0, which falls through to the default failure text;
     * playback is stopped before the UI is updated so a retry sees mStatus 2.
     */
    private void handlePlayFail(Object obj)
    {
        int errorCode = 0;
        if (obj != null)
        {
            ErrorInfo errorInfo = (ErrorInfo) obj;
            errorCode = errorInfo.errorCode;
        }
        stopPlay();
        updateRealPlayFailUI(errorCode);
    }

    /**
     * Runs on the main thread for both player events and this activity's own codes.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        // Messages that arrive after finish() are dropped so no UI is touched on a closing screen.
        if (isFinishing()) // 如果Activity已经finish,则不再进行消息处理
        {
            return false;
        }
        switch (msg.what)
        {
            case MSG_SET_VEDIOMODE_SUCCESS:
                handleSetVedioModeSuccess();
                break;
            case MSG_SET_VEDIOMODE_FAIL:
                handleSetVedioModeFail(msg.arg1);
                break;
            // Success and failure from the player go to the two handlers that set mStatus to 3 or
            // 2.
            case 102: //成功
                handlePlaySuccess(msg);
                break;
            case 103: //失败
                handlePlayFail(msg.obj);

                break;
            // Each of these player codes only moves the buffering text to a fixed percentage.
            case 125:
                updateLoadingProgress(40);
                break;
            case 126:
                updateLoadingProgress(60);
                break;
            case 127:
                updateLoadingProgress(80);
                break;
            // Besides 20% this refreshes the quality labels and enables them for an online device,
            // since the player now exists.
            case 100:
                updateLoadingProgress(20);
                setVideoLevel();
                break;
            case MSG_AUTO_START_PLAY:
                startPlay();
                break;
            case MSG_PREVIEW_START_PLAY:
                // Resetting mStatus to 0 lets startPlay run even when the earlier state would have
                // stopped it at the guard.
                mStatus = 0;
                startPlay();
                break;
            case 113:
                // 开启语音显示动画
                MyProgressDialog.removeProgressDialog();
                // The talk popup and ripple are only shown in portrait; in landscape the pink
                // full-screen talk icon is the only sign that talk is on.
                if (mScreenSwitchUtils.isPortrait())
                {
                    if (!mPopupWindowVoice.isShowing())
                    {
                        mPopupWindowVoice.showAsDropDown(ll_control, 0, 0);
                    }
                    if (!mWareLayout.isRippleAnimationRunning())
                    {
                        mWareLayout.startRippleAnimation();
                    }
                }
                iv_voice_full.setColorFilter(context.getResources().getColor(R.color.colorAccent_pink));
                break;
            case 114:
                // 对讲开启失败
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                handleVoiceTalkFailed(errorInfo);
                break;
            case 115:
                // 对讲停止
                MyProgressDialog.removeProgressDialog();
                iv_voice_full.setColorFilter(Color.WHITE);
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, after this callback.
        return false;

    }

    /**
     * One click handler for the portrait and full-screen controls, which share cases where both
     * trigger the same action.
     */
    @OnClick({R.id.btn_finish, R.id.iv_play, R.id.iv_listen, R.id.iv_picture, R.id.tv_quality, R.id.iv_full_screen, R.id.ll_ptz, R.id.iv_close_ptz,
            R.id.ll_voice, R.id.ll_record, R.id.ll_playback, R.id.btn_finish_full, R.id.iv_play_full, R.id.iv_listen_full, R.id.iv_picture_full, R.id.tv_quality_full, R.id.iv_shrink_screen, R.id.iv_record_full, R.id.iv_voice_full, R.id.tv_close_voice})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_finish_full://全屏，左上返回按钮
            case R.id.btn_finish:
                // Leaving from landscape first asks the helper to rotate back to portrait, then
                // finishes.
                if (!mScreenSwitchUtils.isPortrait())
                {
                    mScreenSwitchUtils.toggleScreen(); //先返回竖屏
                }
                finish();
                break;
            case R.id.iv_play_full: //全屏，播放按钮
            case R.id.iv_play:
                // Only a stopped state (2) starts video; any other state, including while starting
                // or after a pause, stops it.
                if (mStatus == 2)
                {
                    startPlay();
                }
                else
                {
                    stopPlay();
                }
                break;
            case R.id.iv_listen_full: //全屏，监听按钮
            case R.id.iv_listen:
                // Listening can be toggled only while playing; the flag is read with the reversed
                // meaning described at openListen.
                if (mStatus == 3)
                {
                    if (mLocalInfo.isSoundOpen())
                    {
                        openListen();
                    }
                    else
                    {
                        closeListen();
                    }
                }
                else
                {
                    QrToastUtil.showToast(context, "请等待视频成功播放后再开启监听");
                }
                break;
            case R.id.iv_picture_full: //全屏，截屏按钮
            case R.id.iv_picture:
                capture();
                break;
            case R.id.iv_record_full: //全屏，录像按钮
            case R.id.ll_record:
                if (isRecording)
                {
                    stopRecord();
                }
                else
                {
                    startRecord();
                }
                break;
            case R.id.ll_playback: //回放
                // Playback leaves the live stream stopped with mStatus 4, so onResume restarts it
                // after returning from EZPlaybackActivity.
                if (mStatus != 2)
                {
                    stopPlay();
                    mStatus = 4;
                }
                MyProgressDialog.showProgressDialog(context, "加载中...", false);
                // The 300 ms delay keeps the loading dialog on screen briefly before launching the
                // playback screen with today's time and the camera info.
                tv_status.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MyProgressDialog.removeProgressDialog();
                        Intent intent = new Intent(context, EZPlaybackActivity.class);
                        intent.putExtra("queryDate", DateTimeUtil.getNow());
                        intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", mCameraInfo);
                        context.startActivity(intent);
                    }
                }, 300);
                break;
            case R.id.iv_voice_full: //全屏，对讲按钮
                // Only the full-screen talk button toggles; the portrait button always starts and
                // the popup's close button always stops.
                if (mIsOnTalk)
                {
                    stopVoiceTalk();
                }
                else
                {
                    MyProgressDialog.showProgressDialog(context, "正在开启对讲");
                    startVoiceTalk();
                }
                break;
            case R.id.tv_close_voice: //关闭对讲
                stopVoiceTalk();
                break;
            case R.id.tv_quality_full: //全屏，清晰度按钮
            case R.id.tv_quality: //清晰度
                showQualityDialog();
                break;
            case R.id.iv_shrink_screen:
                if (!mScreenSwitchUtils.isPortrait())
                {//全屏 返回竖屏
                    if (mIsOnTalk)
                    {
                        stopVoiceTalk();
                    }
                    mScreenSwitchUtils.toggleScreen();
                }
                break;
            case R.id.iv_full_screen: //全屏按钮
                if (mScreenSwitchUtils.isPortrait())
                {
                    mScreenSwitchUtils.toggleScreen();
                }
                break;
            case R.id.ll_ptz:
                if (!mPopupWindow.isShowing())
                {
                    mPopupWindow.showAsDropDown(ll_control, 0, 0);
                }
                break;
            case R.id.iv_close_ptz:
                if (mPopupWindow.isShowing())
                {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.ll_voice:
                MyProgressDialog.showProgressDialog(context, "正在开启对讲");
                startVoiceTalk();
                break;
            default:
                break;
        }
    }

    /**
     * 截图
     */
    private void capture()
    {
        // Takes a snapshot only while playing, with a usable SD card holding at least 10 MiB (10 *
        // 1024 * 1024 = 10,485,760 bytes) and an existing player.
        if (mStatus != 3)
        {
            QrToastUtil.showToast(context, "请等待视频成功播放后重试");
            return;
        }
        if (!SDCardUtil.isSDCardUseable())
        {
            QrToastUtil.showToast(context, "存储卡不可用");
            return;
        }

        if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024L)
        {
            QrToastUtil.showToast(context, "抓拍失败，存储空间已满");
            return;
        }
        if (mEZPlayer == null)
        {
            return;
        }
        // Capture and file writing run off the main thread; only the success toast is posted back
        // with runOnUiThread.
        Thread thr = new Thread()
        {
            @Override
            public void run()
            {
                // A null bitmap skips saving without any message to the user.
                Bitmap bmp = mEZPlayer.capturePicture();
                try
                {
                    if (bmp != null)
                    {
                        mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                        String strDir = Constant.EZ_VIDEO_PICTURE_SAVE_PATH;
                        PlayUtil.createDirectory(strDir);
                        // The name is the directory, the device serial, an underscore and the
                        // current time plus .jpg; colons are replaced with dashes, so the time
                        // part HH:mm:ss becomes HH-mm-ss.
                        String strFile = new StringBuilder(String.valueOf(strDir)).append(mCameraInfo.getDeviceSerial()).append("_")
                                .append(QrDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")).append(".jpg").toString();
                        strFile = strFile.replace(":", "-");
                        if (TextUtils.isEmpty(strFile))
                        {
                            bmp.recycle();
                            bmp = null;
                            return;
                        }
                        // The picture is saved and then given to the media scanner so it shows up
                        // in the gallery.
                        EZUtils.saveCapturePictrue(strFile, bmp);
                        //刷新相册文件
                        new MediaScanner(EZVideoActivity.this).scanFile(strFile, "jpg");
                        runOnUiThread(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                QrToastUtil.showToast(context, "已保存至相册");
                            }
                        });

                    }
                }
                catch (InnerException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // The bitmap is recycled once saving is done or fails, since it is not needed
                    // after the file is written.
                    if (bmp != null)
                    {
                        bmp.recycle();
                    }
                }
            }
        };
        thr.start();
    }

    /**
     * Starts a local MP4 recording of the live stream with the same SD card checks as capture; a
     * player must exist and no recording may already be running.
     */
    private void startRecord()
    {
        if (!SDCardUtil.isSDCardUseable())
        {
            QrToastUtil.showToast(context, "SD卡不可用");
            return;
        }

        if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024L)
        {
            QrToastUtil.showToast(context, "录像中断，存储空间已满");
            return;
        }
        if (mEZPlayer == null || isRecording)
        {
            return;
        }
        mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
        strRecordFile = null;
        startRecordTime = 0;
        String strDir = Constant.EZ_VIDEO_RECORD_SAVE_PATH;
        PlayUtil.createDirectory(strDir);
        // Built like the snapshot name but ending in .mp4; stopRecord later uses this path to
        // delete clips that are too short.
        strRecordFile = new StringBuilder(String.valueOf(strDir)).append(mCameraInfo.getDeviceSerial()).append("_")
                .append(QrDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")).append(".mp4").toString();
        strRecordFile = strRecordFile.replace(":", "-");
        // Only a true result from the player turns on recording state and UI; false leaves
        // isRecording false and resets the badge.
        if (mEZPlayer.startLocalRecordWithFile(strRecordFile))
        {
            startRecordTime = System.currentTimeMillis();
            isRecording = true;
            iv_record_full.setColorFilter(GlobalUtil.getColor(context, R.color.colorAccent_pink));
            tv_video_record.setText("停止录像");
            ll_record_layout.setVisibility(View.VISIBLE);
            tv_record_time.setText("00:00");
            anim.start();

            // The timer measures time since this moment and formats it as mm:ss in GMT, so no
            // time-zone offset is added; for example 65,000 ms gives 01:05.
            final long currentTime = System.currentTimeMillis();
            final SimpleDateFormat hms = new SimpleDateFormat("mm:ss");
            hms.setTimeZone(TimeZone.getTimeZone("GMT"));
            recordVideoTimer = new Timer();
            recordVideoTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String recordTime = hms.format(System.currentTimeMillis() - currentTime);
                            if (recordTime != null)
                            {
                                tv_record_time.setText(recordTime);
                                // Once the text reaches 30:00 the recording is stopped and the
                                // user may start a fresh one from the dialog.
                                if (MAX_VIDEO_RECORD_TIME.equals(recordTime))
                                { // 达到录制时长上限
                                    stopRecord();
                                    showVideoRecordHintDialog();
                                }
                            }
                        }
                    });
                }
            };
            // Ticks at once and then every second on a timer thread; each tick only posts its UI
            // update to the main thread.
            recordVideoTimer.schedule(recordVideoTimerTask, 0, 1000);
        }
        else
        {
            isRecording = false;
            tv_video_record.setText("录像");
            iv_record_full.setColorFilter(Color.WHITE);
            anim.stop();
            tv_record_time.setText("00:00");
            ll_record_layout.setVisibility(View.GONE);
            // The toast tells apart a refusal while video is not playing from a failure during
            // playback.
            if (mStatus != 3)
            {
                QrToastUtil.showToast(context, "请成功播放视频后再进行录像");
            }
            else
            {
                QrToastUtil.showToast(context, "录像失败，请重试");
            }
            return;
        }
    }

    /**
     * Does nothing unless a recording is active; it stops the player's recording, cancels the
     * timer and resets the badge and labels.
     */
    private void stopRecord()
    {
        if (isRecording)
        {
            isRecording = false;
            // 停止录像并复位录像界面
            mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
            if (mEZPlayer != null)
            {
                mEZPlayer.stopLocalRecord();
            }
            if (recordVideoTimerTask != null)
            {
                recordVideoTimerTask.cancel();
            }
            if (recordVideoTimer != null)
            {
                recordVideoTimer.cancel();
            }
            recordVideoTimerTask = null;
            recordVideoTimer = null;
            tv_video_record.setText("录像");
            iv_record_full.setColorFilter(Color.WHITE);
            anim.stop();
            tv_record_time.setText("00:00");
            ll_record_layout.setVisibility(View.GONE);
            // Clips shorter than 5 seconds are thrown away: with startRecordTime 1000 ms
            // ago-equivalent elapsed of 3,200 ms the file is deleted, while 6,000 ms keeps it.
            if (System.currentTimeMillis() - startRecordTime < 5 * 1000)
            {
                QrToastUtil.showToast(context, "录制小于5秒，本次录像无效");
                // The file is deleted on a background thread, which also resets the path and start
                // time; the else branch resets them directly.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (strRecordFile != null && !strRecordFile.isEmpty())
                        {
                            try
                            {
                                File file = new File(strRecordFile);
                                if (file != null)
                                {
                                    if (file.exists())
                                    {
                                        file.delete();
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        strRecordFile = null;
                        startRecordTime = 0;
                    }
                }).start();
            }
            else
            {
                strRecordFile = null;
                startRecordTime = 0;
            }
        }
    }

    // 三十分钟
    private final static Object MAX_VIDEO_RECORD_TIME = "30:00";

    /**
     * Non-cancelable notice shown when the 30-minute limit is hit; the dismiss button does nothing
     * more, while the continue button starts a new recording into a new file.
     */
    private void showVideoRecordHintDialog()
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("提示");
        builder.content("视频录制时长已达上限，每次最多录制30分钟，如需更长时间，请分多次进行录制");
        builder.positiveText("我知道了");
        builder.negativeText("继续录制");
        builder.cancelable(false);
        builder.onNegative(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
                startRecord();
            }
        });
        builder.show();
    }

    /**
     * 登出通知
     */
    @Override
    public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo)
    {
        // A logout notice is passed on with no push action so updateTask takes its logout branch.
        updateTask(true, null, responseDeviceShiKeVo);
    }

    /**
     * 设备关注即将到期的push通知
     */
    @Override
    public void updatePush(String operateAction, ResponseDeviceShiKeVo responseDeviceShiKeVo)
    {
        //设备关注即将到期
        if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction))
        {
            // Only the attention-expiring action is handled; any other push action is ignored by
            // this screen.
            updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", responseDeviceShiKeVo);
        }
    }

    /**
     * Wraps the work in a HandleItem and gives it to HandleUtil; when its Upadte callback runs,
     * logout opens the other-login handling and the expiry notice shows the reminder dialog. The
     * Get callback is left empty.
     */
    private void updateTask(final boolean isLogout, final String pushAction, final ResponseDeviceShiKeVo responseDeviceShiKeVo)
    {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack()
        {
            @Override
            public void Upadte()
            {
                if (isLogout)
                {
                    OtherLoginService.getInstance(context, responseDeviceShiKeVo);
                }
                else
                {

                    if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction))
                    {
                        AttentionDeviceExpireService.showRemindDialog(context, responseDeviceShiKeVo.getDataVo(), responseDeviceShiKeVo.getSn(), false);
                    }
                }
            }

            @Override
            public void Get()
            {

            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}
