/*
 * Shows and controls the live video of one device, built from the serial in the DeviceVo extra,
 * and uses only the first entry of channels. It draws the stream onto a SurfaceView and offers
 * play and stop, audio monitoring, snapshots, recording capped at 30:00, stream quality, rotation,
 * swipe direction commands and hold-to-talk. Events given to onNotify are reposted to mHandler and
 * handled in onHandleMessage, which updates the channel's connecting, connected, paused,
 * listening, recording and voice-calling flags. Every user action checks those flags first.
 * Blocking PlayUtil calls run on new threads and hand UI work back through runOnUiThread or the
 * handler, while network callbacks stop or restart playback, with a one-time prompt on mobile
 * data.
 */
package com.dratelor.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.Jni;
import com.dratelor.MyAudio;
import com.dratelor.PlayUtil;
import com.dratelor.TalkThread;
import com.dratelor.bean.JVChannel;
import com.dratelor.bean.JVDevice;
import com.dratelor.fragment.JVTabFragment2;
import com.dratelor.fragment.JVTabFragment3;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.ezviz.ScreenSwitchUtils;
import com.veldetra.shikealarm.receiver.NetChangedBroadcast;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.view.CustomSurfaceView;
import com.veldetra.shikealarm.view.NewProgressDialog;
import com.veldetra.shikealarm.view.NoScrollViewPager;
import com.veldetra.shikealarm.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikealarm.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.DisplayUtils;
import com.veldetra.util.GlobalUtil;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrAppUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.progressindicator.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network-change listener, push-logout observer and push observer. Nearly every
 * method reaches channels.get(0), so it depends on initSettings having added a channel; when the
 * device can't be built, both initSettings and initViews show a toast and finish instead.
 */
public class JVVideoMainActivity extends BaseActivity implements NetChangedBroadcast.OnNetChangedListener, IPushLogoutObserver, IPushObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.mNoScrollViewPager)
    private NoScrollViewPager mNoScrollViewPager;
    /**
     * MyPagerAdapter places this fragment at pager position 1. Selecting that position requests a
     * voice call, and leaving it ends the call.
     */
    private JVTabFragment2 jvTabFragment2; //对讲
    /**
     * MyPagerAdapter places this fragment at pager position 0, the page selected when the screen
     * opens.
     */
    private JVTabFragment3 jvTabFragment3;

    /**
     * Gives the orientation state read through isPortrait by the configuration, back-key,
     * disconnect and bar-animation code. It is started in onStart and stopped in onStop.
     */
    private ScreenSwitchUtils mScreenSwitchUtils;
    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;//底部布局
    @ViewInject(R.id.rl_video_window)
    private RelativeLayout rl_video_window;//视频展示框布局
    @ViewInject(R.id.mSurfaceView)
    private CustomSurfaceView mSurfaceView;
    @ViewInject(R.id.iv_enable_sensor)
    private ImageView iv_enable_sensor;//屏幕转换

    /**
     * Views whose names end in _full form the landscape overlay bar, which onConfigurationChanged
     * shows only in landscape. Each state change updates both the portrait view and its _full
     * twin, so the two bars stay in step.
     */
    @ViewInject(R.id.ll_op_bar_full)
    private LinearLayout ll_op_bar_full;
    @ViewInject(R.id.ll_play_full)
    private LinearLayout ll_play_full;//播放
    @ViewInject(R.id.iv_play_full)
    private ImageView iv_play_full;
    @ViewInject(R.id.tv_play_full)
    private TextView tv_play_full;
    @ViewInject(R.id.iv_listen_full)
    private ImageView iv_listen_full;//音频
    @ViewInject(R.id.tv_listen_full)
    private TextView tv_listen_full;
    @ViewInject(R.id.iv_screenshots_full)
    private ImageView iv_screenshots_full;//截图

    @ViewInject(R.id.iv_record_video_full)
    private ImageView iv_record_video_full;//视频
    @ViewInject(R.id.tv_record_video_full)
    private TextView tv_record_video_full;
    @ViewInject(R.id.iv_definition_full)
    private ImageView iv_definition_full;//清晰度
    @ViewInject(R.id.tv_definition_full)
    private TextView tv_definition_full;
    @ViewInject(R.id.iv_rotate_full)
    private ImageView iv_rotate_full;//旋转
    @ViewInject(R.id.ll_talk_full)
    private LinearLayout ll_talk_full;//对讲
    @ViewInject(R.id.iv_talk_full)
    private ImageView iv_talk_full;
    @ViewInject(R.id.tv_talk_full)
    private TextView tv_talk_full;

    /**
     * Its visibility is the state that showHideTitleLayout toggles. It is also the guard in
     * showTitleLayout and hideTitleLayout, so repeated calls don't replay an animation.
     */
    @ViewInject(R.id.rl_video_op_bar)
    private RelativeLayout rl_video_op_bar;//操作栏
    @ViewInject(R.id.ll_play)
    private LinearLayout ll_play;//播放
    @ViewInject(R.id.iv_play)
    private ImageView iv_play;
    @ViewInject(R.id.tv_play)
    private TextView tv_play;
    @ViewInject(R.id.iv_listen)
    private ImageView iv_listen;//音频
    @ViewInject(R.id.tv_listen)
    private TextView tv_listen;
    @ViewInject(R.id.iv_screenshots)
    private ImageView iv_screenshots;//截图

    @ViewInject(R.id.iv_record_video)
    private ImageView iv_record_video;//视频
    @ViewInject(R.id.tv_record_video)
    private TextView tv_record_video;
    @ViewInject(R.id.iv_definition)
    private ImageView iv_definition;//清晰度
    @ViewInject(R.id.tv_definition)
    private TextView tv_definition;
    @ViewInject(R.id.iv_rotate)
    private ImageView iv_rotate;//旋转

    /**
     * Besides showing connection status, its visibility is read by startRecordVideo and the talk
     * button as a "video not playing yet" test.
     */
    @ViewInject(R.id.ll_initHint)
    private LinearLayout ll_initHint;//初始化图标布局
    @ViewInject(R.id.av_initHint)
    private AVLoadingIndicatorView av_initHint;//初始化图标
    @ViewInject(R.id.tv_connect_status)
    private TextView tv_connect_status;//初始化文字

    //方向操作
    @ViewInject(R.id.iv_up)
    private ImageView iv_up;
    @ViewInject(R.id.iv_down)
    private ImageView iv_down;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;

    //Tab
    private List<ImageView> ivTabs = new ArrayList<>();
    /**
     * Filled in initViews by looking up ids iv_tab1..iv_tab3 and tv_tab1..tv_tab3 by name. Index i
     * pairs with ICONS_NORMAL[i] and ICONS_SELECTED[i].
     */
    private List<TextView> tvTabs = new ArrayList<>();
    /**
     * Holds three entries for three tabs while the pager has two pages; the third tab opens
     * RemotePlayActivity instead of a page, so its icon is the same in both arrays.
     */
    private static final int[] ICONS_NORMAL = {
            R.drawable.ic_adjust_black_24dp,
            R.drawable.ic_mic_none_black_24dp,
            R.drawable.ic_cloud_play,
    };
    private static final int[] ICONS_SELECTED = {
            R.drawable.ic_filter_tilt_shift_black_24dp,
            R.drawable.ic_settings_voice_black_24dp,
            R.drawable.ic_cloud_play,
    };

    //最大录制时长
    private static final Object MAX_VIDEO_RECORD_TIME = "30:00";
    // 码流信息
    private String[] codeStreams = {"高清", "标清", "流畅"};
    /**
     * Stays true until WiFi is reported or the user accepts the mobile-data dialog. While it and
     * isDataNetwork are both true, surfaceCreated and doPlay wait for that dialog instead of
     * playing.
     */
    private boolean isFirst = true;
    /**
     * Set false in onPause and onDestroy, and read by netConnect and netDisconnect. Network
     * changes therefore don't touch the player while the screen is in the background.
     */
    private boolean isCurrentUI = true;//在当前页面

    //音频采集
    public static boolean GATHER_AUDIO_DATA = true;
    public static boolean AUDIO_SINGLE = false;
    /**
     * Static, so the instance outlives any one activity. Recording on it starts in the 164/66
     * branch and is stopped when leaving the talk page, when talk starts and in disconnect.
     */
    public static MyAudio playAudio = null;//麦克风
    /**
     * Static flag that is true while a talk burst is being recorded and sent, set by the talk
     * touch code and by the 164/66 setup sequence.
     */
    public static boolean VOICECALL_LONG_CLICK = false;
    /**
     * Milliseconds passed to TranslateAnimation.setDuration for every bar slide.
     */
    private static final int ANIMATE_DURATION = 300;//动画

    private DeviceVo deviceVo;
    /**
     * Stays null when initSettings rejects the DeviceVo, and initViews checks exactly that before
     * building any UI.
     */
    private JVDevice device;//登陆设备
    /**
     * Only index 0 is ever used. Methods called only after a successful initViews read get(0)
     * directly, so they rely on initSettings having added at least one channel.
     */
    private List<JVChannel> channels = new ArrayList<JVChannel>();//通道列表
    /**
     * Set by netDisconnect so that the next WiFi netConnect shows the "network restored" status
     * once and then clears it.
     */
    private boolean isNetDisconnect;//断网
    private MaterialDialog dataNetworkHintDialog;//移动网络提示
    /**
     * Starts true, so until netConnect reports WiFi, surfaceCreated plays only if isFirst has
     * already been cleared.
     */
    private boolean isDataNetwork = true;//移动数据
    /**
     * Set in the 162 branch once its JSON parses far enough. The third tab checks it before
     * opening remote playback.
     */
    private boolean isRemotePlayInitFinish;//回放功能初始化完成
    /**
     * True from the moment startVoiceCall is requested, not when it succeeds. onPageSelected uses
     * it so it neither starts a call twice nor stops a call that was never started.
     */
    private boolean isVoiceInitFinish;

    /**
     * Assigned in initViews. netConnect, doPlay, the data-network dialog and the landscape resume
     * read its surface later.
     */
    private SurfaceHolder holder;
    /**
     * Created by startRecordVideo and cancelled and cleared by stopRecordVideo on its worker
     * thread. It ticks once a second to post the elapsed time as message 1001.
     */
    private Timer recordVideoTimer;
    private TimerTask recordVideoTimerTask;

    /**
     * 监听网络变化
     */
    private NetChangedBroadcast mNetChangedBroadcast;

    /**
     * Accepts only a DeviceVo of type "SK838" whose serial is two parts joined by "-". Any other
     * input shows data_init_fail and finishes. For example, "ABC-123" becomes JVDevice("ABC", 123,
     * 1, name).
     */
    @Override
    protected void initSettings() {
        super.initSettings();
        // Keeps the display on while this window is visible, so a long view or a recording isn't
        // cut off by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        mScreenSwitchUtils = ScreenSwitchUtils.init(getApplicationContext());
        // The instance is kept in the static playAudio so the talk handlers and onPageSelected can
        // reach it.
        playAudio = MyAudio.getIntance(38, this, 8000);
        //不使用传感器控制横竖屏
        mScreenSwitchUtils.setUsedSensor(false);

        // Only the NumberFormatException from parseInt is caught here; every other rejection is
        // handled by the explicit else branches.
        try {
            Intent intent = this.getIntent();
            // Reading the extra only when present leaves deviceVo null for a missing extra, which
            // the next check turns into a toast and finish.
            if (intent.hasExtra("DeviceVo")) {
                deviceVo = (DeviceVo) intent.getExtras().getSerializable("DeviceVo");
            }
            if (deviceVo != null) {
                // Any other device type is rejected; this screen builds a JVDevice only for this
                // type.
                if ("SK838".equals(deviceVo.getDeviceType())) {
                    if (deviceVo.getSn()!=null&&deviceVo.getSn().contains("-")) {
                        String[] strings=deviceVo.getSn().split("-");
                        // Requires exactly two parts. "A-B-C" splits into three and is rejected,
                        // and "ABC-" splits into just ["ABC"] because String.split drops trailing
                        // empty strings, so it is rejected too.
                        if (strings!=null&&strings.length==2) {
                            // The second part must parse as an int. A serial such as "ABC-12x"
                            // throws NumberFormatException, which the catch below turns into a
                            // toast of the exception message.
                            device=new JVDevice(strings[0], Integer.parseInt(strings[1]), 1, deviceVo.getDeviceName());
                            // Copies the device's channels into the list that every later method
                            // reads through get(0).
                            channels.addAll(device.getChannels());//通道
                            PlayUtil.setHelperToDevice(device);//配置
                        }else {
                            QrToastUtil.showToast(context,R.string.data_init_fail);
                            // finish() does not return from this method. Later code that needs the
                            // device checks it for null, as initViews does.
                            finish();
                        }
                    }else {
                        QrToastUtil.showToast(context,R.string.data_init_fail);
                        finish();
                    }
                }else {
                    QrToastUtil.showToast(context,R.string.data_init_fail);
                    finish();
                }
            }else {
                QrToastUtil.showToast(context,R.string.data_init_fail);
                finish();
            }
        } catch (NumberFormatException e) {
            QrToastUtil.showToast(context,e.getMessage());
            finish();
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_jv_vedio_main;
    }

    /**
     * Registers both push observers before the device check, so the removals in onDestroy always
     * have a matching registration.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        PushObserverSubject.getInstance().addObserver(this);
        PushLogoutObserver.getInstance().addObserver(this);
        if (device!=null) {
            mToolbar.setTitle(GlobalUtil.getValidString(device.getAlias(), device.getGroup()+device.getSn(), true, false));
            mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
            mToolbar.setTitleTextColor(GlobalUtil.getColor(context, R.color.white));
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            // The back arrow goes through disconnect, so the stream is paused and the channel torn
            // down before the activity finishes.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disconnect();
                }
            });

            // Builds the tab lists by resource name, so ivTabs.get(i) and tvTabs.get(i) always
            // refer to tab i+1 of the layout.
            for (int i = 0; i < 3; i++) {
                ivTabs.add((ImageView) findViewById(context.getResources()
                        .getIdentifier("iv_tab" + (i + 1), "id", context.getPackageName())));
                tvTabs.add((TextView) findViewById(context.getResources()
                        .getIdentifier("tv_tab" + (i + 1), "id", context.getPackageName())));
            }
            // Paints tab 0 as selected and the others as normal, matching the setCurrentItem(0)
            // call further down.
            for (int i = 0; i < ivTabs.size(); i++) {
                if (i == 0) {
                    ivTabs.get(i).setImageResource(ICONS_SELECTED[i]);
                    ivTabs.get(i).setColorFilter(GlobalUtil.getColor(context, R.color.theme_color));
                    tvTabs.get(i).setTextColor(GlobalUtil.getColor(context, R.color.theme_color));
                } else {
                    ivTabs.get(i).setImageResource(ICONS_NORMAL[i]);
                    ivTabs.get(i).setColorFilter(GlobalUtil.getColor(context, R.color.unselected_color));
                    tvTabs.get(i).setTextColor(GlobalUtil.getColor(context, R.color.unselected_color));
                }
            }

            // Sets up portrait styling: the landscape bar is hidden, portrait icons are tinted
            // gray and overlay icons white, matching what onConfigurationChanged sets for
            // portrait.
            ll_op_bar_full.setVisibility(View.GONE);
            iv_listen.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
            iv_listen_full.setColorFilter(Color.WHITE);
            iv_screenshots.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
            iv_screenshots_full.setColorFilter(Color.WHITE);
            iv_record_video.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
            iv_record_video_full.setColorFilter(Color.WHITE);
            iv_definition.setImageResource(R.drawable.ic_gaoqing);
            iv_definition.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
            tv_definition.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
            iv_definition_full.setImageResource(R.drawable.ic_gaoqing);
            iv_definition_full.setColorFilter(Color.WHITE);
            iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
            iv_rotate.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
            iv_rotate_full.setColorFilter(Color.WHITE);
            //隐藏方向按钮
            iv_up.setVisibility(View.GONE);
            // All four arrows stay hidden. Direction commands come from swipes on the video,
            // handled by MyOnTouchListener.
            iv_down.setVisibility(View.GONE);
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.GONE);

            //保持上面那部分视频显示面板高度一致性
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_video_window.getLayoutParams();
            // Moves the video frame below the toolbar. onConfigurationChanged sets this margin
            // again for portrait and clears it for landscape.
            params.topMargin = GlobalUtil.getActionBarSize(context);//toolbar高度
            rl_video_window.setLayoutParams(params);

            //注册网络监听广播接收器
            mNetChangedBroadcast = new NetChangedBroadcast(context);
            // Delivers netConnect and netDisconnect to this activity. onDestroy unregisters the
            // receiver.
            mNetChangedBroadcast.setOnNetChangedListener(this);

            // Sets the swipe threshold to half of 80 dp. If dp2px returns 160 pixels for 80 dp, a
            // swipe must move more than 80 pixels on either axis to count.
            moveDistance = DisplayUtils.dp2px(context, 80) / 2;

            //两个fragment
            jvTabFragment2 = new JVTabFragment2();
            jvTabFragment3 = new JVTabFragment3();
            mNoScrollViewPager.setNoScroll(true);//禁止左右滚动
            // The adapter always hands back the same two fragment instances created just above.
            mNoScrollViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

            mNoScrollViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Restyles all three tabs on every page change. Position is only ever 0 or 1
                    // here, so tab three always shows as unselected.
                    for (int i = 0; i < ivTabs.size(); i++) {
                        if (i == position) {
                            ivTabs.get(i).setImageResource(ICONS_SELECTED[i]);
                            ivTabs.get(i).setColorFilter(GlobalUtil.getColor(context, R.color.theme_color));
                            tvTabs.get(i).setTextColor(GlobalUtil.getColor(context, R.color.theme_color));
                        } else {
                            ivTabs.get(i).setImageResource(ICONS_NORMAL[i]);
                            ivTabs.get(i).setColorFilter(GlobalUtil.getColor(context, R.color.unselected_color));
                            tvTabs.get(i).setTextColor(GlobalUtil.getColor(context, R.color.unselected_color));
                        }
                    }
                    // Entering the talk page asks for a voice call once. Cancelling the progress
                    // dialog returns to page 0, which runs this listener again and stops the call.
                    if (position == 1) {//对讲
                        if (!isVoiceInitFinish) {
                            mProgressDialog.showProgressDialog(context, "正在开启对讲，请稍候",
                                    new NewProgressDialog.OnCancelDialogListener() {
                                        @Override
                                        public void onCancel() {
                                            mNoScrollViewPager.setCurrentItem(0, false);
                                        }
                                    });
                            PlayUtil.startVoiceCall(channels.get(0).getIndex());
                            // Set right after the request, before any result, so a second
                            // selection of page 1 doesn't send another start request.
                            isVoiceInitFinish = true;
                        }
                    } else {//非对讲
                        // Leaving the talk page ends the voice call and stops microphone
                        // recording, but only if a call was requested.
                        if (isVoiceInitFinish) {
                            isVoiceInitFinish = false;
                            mProgressDialog.showProgressDialog(context, "正在结束对讲，请稍候");
                            PlayUtil.stopVoiceCall(channels.get(0).getIndex());
                            playAudio.stopRec();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            mNoScrollViewPager.setCurrentItem(0, false);//初始化选择第一个界面

            // Waits 100 ms so the layout has given rl_video_window its bounds before its top and
            // bottom are passed to the surface view.
            rl_video_window.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSurfaceView.setFatherW_H(rl_video_window.getTop(), rl_video_window.getBottom());
                }
            }, 100);
            holder = mSurfaceView.getHolder();
            // The stream is drawn into a fixed 800 by 800 buffer that the surface scales to the
            // view, whatever the view's size.
            holder.setFixedSize(SURFACE_FIXED_WIDTH, SURFACE_FIXED_HEIGHT);
            holder.setKeepScreenOn(true);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // MyCallback starts playback once the surface exists, because initVideo needs
            // holder.getSurface().
            holder.addCallback(new MyCallback());
            mSurfaceView.setITouchListener(new MyOnTouchListener());
            // A touch listener is used instead of a click because talk lasts only while the finger
            // stays on the button.
            ll_talk_full.setOnTouchListener(new OnTalkTouchListener());
        } else {
            QrToastUtil.showToast(context,R.string.data_init_fail);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mScreenSwitchUtils.start(JVVideoMainActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mScreenSwitchUtils.stop();
    }


    /**
     * Portrait gives a 230 dp video frame under the toolbar with the bottom area and tabs shown.
     * Landscape makes the frame fill the screen, shows the overlay bar and resumes a paused stream
     * if there is a network.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams params;
        if (mScreenSwitchUtils.isPortrait()) {//竖屏
            GlobalUtil.hideStatusBar(context, false);
            mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
            iv_enable_sensor.setImageResource(R.drawable.ic_fullscreen_white_24dp);
            ll_op_bar_full.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.VISIBLE);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 230));
            params.topMargin = GlobalUtil.getActionBarSize(context);
        } else {//横屏
            GlobalUtil.hideStatusBar(context, true);
            mToolbar.setBackgroundResource(R.drawable.shadow_alpha_bottom_title);
            iv_enable_sensor.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
            ll_op_bar_full.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.GONE);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = 0;

            // Only landscape resumes a paused stream. The icons switch to "stop" only when
            // resumeVideo reports success.
            if (channels.get(0).isPaused() && holder != null) {//播放暂停时
                if (QrAppUtil.isNetworkAvailable(context)) {
                    boolean isResume = PlayUtil.resumeVideo(channels.get(0).getIndex(), holder.getSurface());
                    if (isResume) {//播放视频
                        channels.get(0).setPaused(false);
                        iv_play.setImageResource(R.drawable.ic_stop_black_48dp);
                        iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                        tv_play.setText("停止");
                        iv_play_full.setImageResource(R.drawable.ic_stop_black_48dp);
                        iv_play_full.setColorFilter(Color.WHITE);
                        tv_play_full.setText("停止");
                    }
                } else {
                    QrToastUtil.showToast(context, GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                }
            }
        }
        // The toolbar is forced visible after every rotation because hideTitleLayout may have
        // hidden it while in landscape.
        mToolbar.setVisibility(View.VISIBLE);
        rl_video_window.setLayoutParams(params);
        // Posted so the frame's new top and bottom are read after the layout pass that applies the
        // new parameters.
        rl_video_window.post(new Runnable() {
            @Override
            public void run() {
                mSurfaceView.setFatherW_H(rl_video_window.getTop(), rl_video_window.getBottom());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCurrentUI = true;
    }

    /**
     * Leaving the screen pauses a playing stream after stopping listening and recording. The
     * channel stays connected, so returning or tapping play only has to resume.
     */
    @Override
    protected void onPause() {
        isCurrentUI = false;
        if (channels != null && channels.size() > 0 && channels.get(0).isConnected()) {//连接中
            if (!channels.get(0).isPaused()) {//播放时
                stopListening("onPause");
                stopRecordVideo();
                // The paused flag takes the call's result, so a failed pause leaves the channel
                // marked as playing and the icons unchanged.
                boolean isPause = PlayUtil.pauseVideo(channels.get(0).getIndex());//暂停
                channels.get(0).setPaused(isPause);
                if (isPause) {
                    iv_play.setImageResource(R.drawable.ic_video_play_n);
                    iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                    tv_play.setText("播放");
                    iv_play_full.setImageResource(R.drawable.ic_video_play_n);
                    tv_play_full.setText("播放");

                    // After 200 ms the status overlay shows the paused text with the spinner
                    // hidden.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            av_initHint.setVisibility(View.GONE);
                            tv_connect_status.setText("已暂停");
                            tv_connect_status.setVisibility(View.VISIBLE);
                            ll_initHint.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops every pending handler message and delayed runnable, so the posted bar, status and
        // listening tasks can't touch views after destroy.
        mHandler.removeCallbacksAndMessages(null);
        isCurrentUI = false;
        if (mNetChangedBroadcast != null) {
            mNetChangedBroadcast.unregisterReceiver();
        }
        PushObserverSubject.getInstance().removeObserver(this);
        PushLogoutObserver.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        boolean b;
        // In landscape, back first returns to portrait. Only in portrait does it leave, through
        // disconnect. The key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mScreenSwitchUtils.isPortrait()) {
                disconnect();
            } else {
                mScreenSwitchUtils.toggleScreen();
            }
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * 断开连接
     */
    private void disconnect() {
        // Returns to portrait first so the progress dialog and teardown run in the normal layout.
        if (!mScreenSwitchUtils.isPortrait()) {
            mScreenSwitchUtils.toggleScreen();
        }
        if (QrAppUtil.isNetworkAvailable(context)) {
            // Skips the dialog when one is already showing, so pressing back twice doesn't stack
            // dialogs. Cancelling it finishes at once without waiting for the teardown.
            if (!this.isFinishing() && !mProgressDialog.isShowing()) {
                mProgressDialog.showProgressDialog(context, "正在断开视频",
                        new NewProgressDialog.OnCancelDialogListener() {
                            @Override
                            public void onCancel() {
                                finish();
                            }
                        });
            }
            // A playing stream is silenced first: listening, recording and any voice call are
            // stopped, then the stream is paused.
            if (channels != null && channels.size() > 0 && channels.get(0).isConnected()) {
                if (!channels.get(0).isPaused()) {
                    stopListening("disconnect");
                    stopRecordVideo();
                    if (channels.get(0).isVoiceCalling()) {
                        isVoiceInitFinish = false;
                        PlayUtil.stopVoiceCall(channels.get(0).getIndex());
                        playAudio.stopRec();
                    }
                    // The paused flag is set to true whatever pauseVideo returns.
                    PlayUtil.pauseVideo(channels.get(0).getIndex());
                    channels.get(0).setPaused(true);
                    iv_play.setImageResource(R.drawable.ic_video_play_n);
                    iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                    tv_play.setText("播放");
                    iv_play_full.setImageResource(R.drawable.ic_video_play_n);
                    tv_play_full.setText("播放");
                }
            }

            if (channels != null && channels.size() > 0) {
                if (channels.get(0).isConnected()) {//连接状态时
                    // disconnectChannel runs on a worker thread. Connected becomes the negation of
                    // its result, so a true result leaves the channel disconnected. Message 1000
                    // then dismisses the dialog and finishes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            channels.get(0).setConnecting(false);
                            channels.get(0).setConnected(!PlayUtil.disconnectChannel(channels.get(0).getIndex()));//断开连接
                            mHandler.sendMessage(mHandler.obtainMessage(1000));//断开完成

                        }
                    }).start();
                } else {//未连接
                    // With no live connection there is nothing to tear down, so the flags are
                    // cleared and the activity finishes right away.
                    channels.get(0).setConnected(false);
                    channels.get(0).setConnecting(false);
                    if (!isFinishing()) {
                        finish();
                    }
                }
            } else {
                channels.get(0).setConnected(false);
                channels.get(0).setConnecting(false);
                if (!isFinishing()) {
                    finish();
                }
            }
        } else {
            // Without a network no PlayUtil teardown is attempted; only the flags are cleared
            // before finishing.
            channels.get(0).setConnected(false);
            channels.get(0).setConnecting(false);
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * Exposes the handler whose messages end up in onHandleMessage.
     */
    public MyHandler getHandler() {
        return mHandler;
    }

    public JVDevice getDevice() {
        return device;
    }

    /**
     * Returns the live list itself, so changes made through it are the same ones every method here
     * reads.
     */
    public List<JVChannel> getChannels() {
        return channels;
    }

    public boolean isRemotePlayInitFinish() {
        return isRemotePlayInitFinish;
    }

    public NoScrollViewPager getViewPager() {
        return mNoScrollViewPager;
    }

    /**
     * 连接、播放视频
     */
    public void initVideo(final SurfaceHolder holder) {
        // Has three cases: a connected but paused channel is resumed, an idle channel is connected
        // on a worker thread, and a channel that is connecting or already playing only shows the
        // status overlay.
        if (channels.size() > 0) {
            final JVChannel channel = channels.get(0);
            ll_initHint.setVisibility(View.VISIBLE);
            // A channel that is connecting, or connected and playing, gets no new call. That is
            // why the reconnect paths and netConnect can call this without starting a second
            // connection.
            if (channel.isConnected() || channel.isConnecting()) {//连接成功or连接中
                if (channel.isConnected() && channel.isPaused()) {//连接成功，播放停止
                    if (!QrAppUtil.isNetworkAvailable(context)) {//无网络
                        av_initHint.setVisibility(View.GONE);
                        tv_connect_status.setText(GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                        QrToastUtil.showToast(context, GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                    } else {
                        av_initHint.setVisibility(View.VISIBLE);
                        tv_connect_status.setText("正在缓冲…");
                        // The icons switch to "stop" and the bars are scheduled to hide only when
                        // the resume succeeds; on failure the "buffering" text stays.
                        boolean result = PlayUtil.resumeVideo(channel.getIndex(), holder.getSurface());//播放
                        if (result) {//播放成功
                            channel.setPaused(false);
                            iv_play.setImageResource(R.drawable.ic_stop_black_48dp);
                            iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                            tv_play.setText("停止");
                            iv_play_full.setImageResource(R.drawable.ic_stop_black_48dp);
                            iv_play_full.setColorFilter(Color.WHITE);
                            tv_play_full.setText("停止");
                            // The 10000 matches the onHandlerRunnable case that hides the bars,
                            // here after 100 ms.
                            mHandler.postDelayed(new BaseActivity.MyRunnable(mHandler, 10000, null), 100);//隐藏上下布局
                            // On the talk page, audio monitoring is turned back on together with
                            // the video.
                            if (mNoScrollViewPager.getCurrentItem() == 1 && !channel.isListening()) {//在对讲界面,自动开启监听
                                startListening();
                            }
                        }
                    }
                }
            } else {//未连接
                if (QrAppUtil.isNetworkAvailable(context)) {
                    av_initHint.setVisibility(View.VISIBLE);
                    tv_connect_status.setText("连接中…");
                    // Marked connecting before the thread starts, so a call arriving meanwhile,
                    // from netConnect or a reconnect, sees it and doesn't connect again.
                    channel.setConnecting(true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The result isn't returned here. The connected and paused flags are
                            // set later by the 161 and 162 branches of onHandleMessage.
                            PlayUtil.connectDevice(device, channel, holder.getSurface());//连接设备、播放视频
                        }
                    }).start();
                } else {
                    av_initHint.setVisibility(View.GONE);
                    tv_connect_status.setText(GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                    QrToastUtil.showToast(context, GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                }
            }
        } else {
            // An empty channel list leaves a permanent "no video channel" status with no retry.
            av_initHint.setVisibility(View.GONE);
            tv_connect_status.setText("没有视频通道");
            tv_connect_status.setVisibility(View.VISIBLE);
            ll_initHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按钮点击事件监听器
     */
    @OnClick({
            R.id.ll_play_full, R.id.ll_listen_full, R.id.ll_screenshots_full, R.id.ll_record_video_full,
            R.id.ll_definition_full, R.id.ll_rotate_full, R.id.iv_enable_sensor, R.id.ll_play, R.id.ll_listen,
            R.id.ll_screenshots, R.id.ll_record_video, R.id.ll_definition, R.id.ll_rotate, R.id.ll_tab1, R.id.ll_tab2,
            R.id.ll_tab3})
    public void onClick(View v) {
        // Portrait and landscape buttons map to the same actions, so both bars behave the same.
        switch (v.getId()) {
            case R.id.ll_play_full:
                doPlay();//播放视频
                break;
            case R.id.ll_listen_full:
                doListen();//开启监听
                break;
            case R.id.ll_screenshots_full:
                doScreenshots();//屏幕截图
                break;
            case R.id.ll_record_video_full:
                doVideoRecord();//录像
                break;
            case R.id.ll_definition_full:
                doSwitchDefinition();//码流信息
                break;
            case R.id.ll_rotate_full:
                rotateVideo();//旋转视频
                break;
            case R.id.iv_enable_sensor://屏幕转换
                mScreenSwitchUtils.toggleScreen(); //切换横竖屏
                break;

            case R.id.ll_play:
                doPlay();//播放视频
                break;
            case R.id.ll_listen:
                doListen();//开启监听
                break;
            case R.id.ll_screenshots:
                doScreenshots();//屏幕截图
                break;
            case R.id.ll_record_video:
                doVideoRecord();//录像
                break;
            case R.id.ll_definition:
                doSwitchDefinition();//码流信息
                break;
            case R.id.ll_rotate:
                rotateVideo();//旋转视频
                break;
            case R.id.ll_tab1:
                // The first tab is reachable only while connected; otherwise a "connecting" toast
                // is shown.
                if (channels != null && channels.size() > 0 && channels.get(0).isConnected()) {
                    if (mNoScrollViewPager.getCurrentItem() != 0) {
                        mNoScrollViewPager.setCurrentItem(0, false);
                    }
                } else {
                    QrToastUtil.showToast(context, "视频连接中，请稍候");
                }
                break;
            case R.id.ll_tab2:
                // The talk tab does nothing when it is already selected. Switching to it runs
                // onPageSelected, which starts the voice call.
                if (channels != null && channels.size() > 0) {
                    if (mNoScrollViewPager.getCurrentItem() != 1) {
                        if (channels.get(0).isConnected()) {
                            mNoScrollViewPager.setCurrentItem(1, false);
                        } else {
                            QrToastUtil.showToast(context, "视频连接中，请稍候");
                        }
                    }
                }
                break;
            case R.id.ll_tab3:
                // Remote playback needs both a connection and the flag set in the 162 branch. Live
                // playback is paused first, and the activity starts 300 ms later with the device
                // as an extra.
                if (channels != null && channels.size() > 0 && channels.get(0).isConnected()) {//连接状态
                    if (isRemotePlayInitFinish()) {
                        stopVideoPlay();//停止播放
                        mProgressDialog.showProgressDialog(context, "加载中…", false);//请稍候
                        tv_connect_status.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                Intent intent = new Intent(context, RemotePlayActivity.class);
                                intent.putExtra("JVDevice", device);
                                // FLAG_ACTIVITY_SINGLE_TOP reuses an existing RemotePlayActivity
                                // on top of the stack instead of stacking a second one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intent);
                            }
                        }, 300);
                    } else {
                        QrToastUtil.showToast(context, "请等待回放功能初始化完成后重试后重试");
                    }
                } else {
                    QrToastUtil.showToast(context, "请等待视频连接成功后重试");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on mHandler's thread. It handles both reposted onNotify events and this class's own
     * messages: 8 and 9 for audio gathering, 1000 for a finished disconnect and 1001 for recording
     * ticks.
     */
    @Override
    public void onHandleMessage(int what, int arg1, int arg2, Object obj) {
        super.onHandleMessage(what, arg1, arg2, obj);
        switch (what) {
            // 9 and 8 switch audio gathering on and off. The talk code sends 8 when a burst ends
            // and 9 two seconds later.
            case 9: {//开启音频采集
                GATHER_AUDIO_DATA = true;
            }
            break;

            case 8: {//停止音频采集
                GATHER_AUDIO_DATA = false;
            }
            break;

            case 173: {//音频数据
                if (GATHER_AUDIO_DATA && obj != null && playAudio != null && AUDIO_SINGLE) {
                }
            }
            break;

            // Sent by the disconnect worker thread once the channel is torn down. It closes the
            // progress dialog and leaves.
            case 1000: {//断开连接
                mProgressDialog.dismiss();
                if (!isFinishing()) {
                    finish();
                }
            }
            break;

            // The text comes from startRecordVideo's timer. For example, 65,000 ms elapsed arrives
            // as "01:05" and is shown on both record labels.
            case 1001: {//录像时间
                if (channels.get(0).isRecordVideoing()) {
                    String recordTime = (String) obj;
                    if (recordTime != null) {
                        tv_record_video.setText(recordTime);
                        tv_record_video_full.setText(recordTime);
                        // Compares against the formatted text, so the cap triggers on the tick
                        // that shows 30:00, the second after 1,800,000 ms.
                        if (MAX_VIDEO_RECORD_TIME.equals(recordTime)) {//达到最大录制时长
                            // The flag is cleared before stopRecordVideo, whose worker cancels the
                            // timer. Ticks that arrive in between skip this branch, so the hint
                            // dialog appears only once.
                            channels.get(0).setRecordVideoing(false);
                            stopRecordVideo();
                            // The dialog's "continue" button starts a fresh recording through
                            // startRecordVideo.
                            showVideoRecordHintDialog();
                        }
                    }
                }
            }
            break;

            // Marks the channel connected and playing, then reads device and audio settings from
            // the JSON in obj. Listening starts 200 ms later.
            case 162: {//播放成功
                channels.get(0).setConnecting(false);
                channels.get(0).setConnected(true);
                channels.get(0).setPaused(false);
                iv_play.setImageResource(R.drawable.ic_stop_black_48dp);
                iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                tv_play.setText("停止");
                iv_play_full.setImageResource(R.drawable.ic_stop_black_48dp);
                iv_play_full.setColorFilter(Color.WHITE);
                tv_play_full.setText("停止");
                try {
                    // A JSONException here only prints a trace. Because isRemotePlayInitFinish is
                    // set before the getInt calls, a reply missing "audio_type" still enables
                    // remote playback but skips the audio fields and the three Jni sends.
                    JSONObject jobj = new JSONObject(obj.toString());
                    int deviceType = jobj.optInt("device_type");
                    if (jobj != null) {
                        device.setDeviceType(jobj.optInt("device_type"));
                        device.setJFH(jobj.optBoolean("is_jfh"));
                        isRemotePlayInitFinish = true;
                        // These audio values are the ones the 164/66 branch passes to
                        // playAudio.startRec.
                        channels.get(0).setAudioType(jobj.getInt("audio_type"));
                        channels.get(0).setAudioByte(jobj.getInt("audio_bit"));
                        channels.get(0).setAudioEncType(jobj.getInt("audio_enc_type"));
                        // These three sends target arg1 from the message, not
                        // channels.get(0).getIndex().
                        Jni.sendCmd(arg1, (byte) 98, new byte[0], 0);
                        Jni.sendBytes(arg1, (byte) 80, new byte[0], 8);

                        // Uses the same arguments as the resend in the 165/82 branch.
                        Jni.sendTextData(arg1, (byte) 81, 8, 3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The 0 matches the onHandlerRunnable case that calls startListening.
                mHandler.postDelayed(new BaseActivity.MyRunnable(mHandler, 0, null), 200);//延迟开启监听
            }
            break;

            case 169: {
                // Hides the status overlay only when the channel is already connected; otherwise
                // this message changes nothing.
                if (channels.get(0).isConnected()) {//连接成功
                    ll_initHint.setVisibility(View.GONE);
                    av_initHint.setVisibility(View.VISIBLE);
                }
            }
            break;

            case 161: {
                // arg2 selects the connection event. Codes 4, 5, 6, 7 and 9 stop all activity and
                // disconnect, and all but 4 always reconnect.
                switch (arg2) {
                    case 1://连接成功
                        // Marks the channel connected and playing but leaves the overlay on with
                        // "buffering", until the 169 message hides it.
                        av_initHint.setVisibility(View.VISIBLE);
                        tv_connect_status.setText("正在缓冲…");
                        ll_initHint.setVisibility(View.VISIBLE);
                        channels.get(0).setConnecting(false);
                        channels.get(0).setConnected(true);
                        channels.get(0).setPaused(false);
                        break;

                    case 2:
                        // Resets to disconnected and not paused with "play" icons, without
                        // touching the status text or reconnecting.
                        iv_play.setImageResource(R.drawable.ic_video_play_n);
                        iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                        tv_play.setText("播放");
                        iv_play_full.setImageResource(R.drawable.ic_video_play_n);
                        tv_play_full.setText("播放");
                        channels.get(0).setConnecting(false);
                        channels.get(0).setConnected(false);
                        channels.get(0).setPaused(false);
                        break;

                    case 4://连接失败
                        // Listening, recording and the talk page are torn down before the channel,
                        // so nothing keeps using it.
                        stopListening("CONNECT_FAILED 连接失败");
                        stopRecordVideo();
                        if (mNoScrollViewPager.getCurrentItem() != 0) {
                            mNoScrollViewPager.setCurrentItem(0, false);
                        }
                        stopVideoPlay();
                        // The text shown depends on the "msg" field of the JSON in obj. Only the
                        // three cases that clear retry stop the automatic reconnect.
                        String msg = "";
                        boolean retry = true;
                        try {
                            JSONObject obj1 = new JSONObject(obj.toString());
                            msg = obj1.getString("msg");
                            // Both spellings of the password message are accepted, ignoring case.
                            if ("password is wrong!".equalsIgnoreCase(msg) || "pass word is wrong!".equalsIgnoreCase(msg)) {
                                tv_connect_status.setText("用户名或密码错误");
                                retry = false;
                            } else if ("channel is not open!".equalsIgnoreCase(msg)) {
                                tv_connect_status.setText("无该通道服务");
                                retry = false;
                            } else if ("connect type invalid!".equalsIgnoreCase(msg)) {
                                tv_connect_status.setText("连接类型无效");
                                retry = false;
                            } else if ("client count limit!".equalsIgnoreCase(msg)) {
                                tv_connect_status.setText("超过主控最大连接限制");
                            } else if ("connect timeout!".equalsIgnoreCase(msg)) {
                                tv_connect_status.setText("连接超时，请重试");
                            } else if ("check password timeout!".equalsIgnoreCase(msg)) {
                                tv_connect_status.setText("验证密码超时");
                            } else {
                                tv_connect_status.setText("连接失败，请重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tv_connect_status.setText("已断开");
                        }
                        iv_play.setImageResource(R.drawable.ic_video_play_n);
                        iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                        tv_play.setText("播放");
                        iv_play_full.setImageResource(R.drawable.ic_video_play_n);
                        tv_play_full.setText("播放");
                        channels.get(0).setConnecting(false);
                        channels.get(0).setConnected(false);
                        channels.get(0).setPaused(false);
                        av_initHint.setVisibility(View.GONE);
                        tv_connect_status.setVisibility(View.VISIBLE);
                        ll_initHint.setVisibility(View.VISIBLE);

                        // After most failures the channel is disconnected on a worker thread and
                        // initVideo runs again on the UI thread, so a failure leads to an
                        // automatic reconnect. Because initVideo checks the network, the loop
                        // stops when the network is down. A wrong password, a closed channel or an
                        // invalid connect type only disconnects: retrying can't mend them, and
                        // their text stays until the user taps play.
                        final boolean reconnect = retry;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PlayUtil.disconnectChannel(channels.get(0).getIndex());//断开连接
                                if (!reconnect) {
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initVideo(mSurfaceView.getHolder());//初始化视频
                                    }
                                });
                            }
                        }).start();
                        break;

                    // Unlike code 4, this always reconnects. initVideo's network check ends the
                    // loop while the network is down.
                    case 6://连接异常断开
                        stopListening("ABNORMAL_DISCONNECT 连接异常断开");
                        stopRecordVideo();
                        if (mNoScrollViewPager.getCurrentItem() != 0) {
                            mNoScrollViewPager.setCurrentItem(0, false);
                        }
                        stopVideoPlay();
                        channels.get(0).setConnecting(false);
                        channels.get(0).setConnected(false);
                        // The text tells an abnormal drop apart from a missing network, checked at
                        // the time the message is handled.
                        if (QrAppUtil.isNetworkAvailable(context)) {
                            tv_connect_status.setText("连接异常断开");
                        } else {
                            tv_connect_status.setText("网络未连接");
                        }
                        av_initHint.setVisibility(View.GONE);
                        tv_connect_status.setVisibility(View.VISIBLE);
                        ll_initHint.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PlayUtil.disconnectChannel(channels.get(0).getIndex());//断开连接
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initVideo(mSurfaceView.getHolder());//初始化视频
                                    }
                                });
                            }
                        }).start();
                        break;

                    // Same teardown and unconditional reconnect as code 6, differing only in the
                    // status text.
                    case 9: {//未知错误
                        stopListening("OHTER_ERROR 未知错误");
                        stopRecordVideo();
                        if (mNoScrollViewPager.getCurrentItem() != 0) {
                            mNoScrollViewPager.setCurrentItem(0, false);
                        }
                        stopVideoPlay();
                        channels.get(0).setConnecting(false);
                        channels.get(0).setConnected(false);
                        if (QrAppUtil.isNetworkAvailable(context)) {
                            tv_connect_status.setText("未知错误");
                        } else {
                            tv_connect_status.setText(GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                        }
                        av_initHint.setVisibility(View.GONE);
                        tv_connect_status.setVisibility(View.VISIBLE);
                        ll_initHint.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PlayUtil.disconnectChannel(channels.get(0).getIndex());//断开连接
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initVideo(mSurfaceView.getHolder());//初始化视频
                                    }
                                });
                            }
                        }).start();
                    }
                    break;

                    // Same teardown and reconnect as code 6, with a fixed status text.
                    case 7: {//服务停止连接
                        stopListening("SERVICE_STOP 服务停止连接，连接断开");
                        stopRecordVideo();
                        if (mNoScrollViewPager.getCurrentItem() != 0) {
                            mNoScrollViewPager.setCurrentItem(0, false);
                        }
                        stopVideoPlay();
                        channels.get(0).setConnecting(false);
                        channels.get(0).setConnected(false);
                        av_initHint.setVisibility(View.GONE);
                        tv_connect_status.setText("停止连接");
                        tv_connect_status.setVisibility(View.VISIBLE);
                        ll_initHint.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PlayUtil.disconnectChannel(channels.get(0).getIndex());//断开连接
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initVideo(mSurfaceView.getHolder());//初始化
                                    }
                                });
                            }
                        }).start();
                    }
                    break;
                    // Only resets flags and shows a status; it neither disconnects nor reconnects.
                    case 8://断开连接失败

                        channels.get(0).setConnecting(false);
                        channels.get(0).setConnected(false);
                        channels.get(0).setPaused(false);
                        av_initHint.setVisibility(View.GONE);
                        tv_connect_status.setText("断开连接失败");
                        tv_connect_status.setVisibility(View.VISIBLE);
                        ll_initHint.setVisibility(View.VISIBLE);
                        break;

                    // Same teardown and reconnect as code 6, and it also clears the paused flag.
                    case 5: {//没有连接
                        stopListening("NO_CONNECT 没有连接");
                        stopRecordVideo();
                        if (mNoScrollViewPager.getCurrentItem() != 0) {
                            mNoScrollViewPager.setCurrentItem(0, false);
                        }
                        stopVideoPlay();
                        channels.get(0).setConnecting(false);
                        channels.get(0).setConnected(false);
                        channels.get(0).setPaused(false);
                        av_initHint.setVisibility(View.GONE);
                        tv_connect_status.setText("没有连接");
                        tv_connect_status.setVisibility(View.VISIBLE);
                        ll_initHint.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PlayUtil.disconnectChannel(channels.get(0).getIndex());//断开连接
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initVideo(mSurfaceView.getHolder());//初始化视频
                                    }
                                });
                            }
                        }).start();
                    }
                    break;

                    default:
                        break;
                }
            }
            break;

            case 164: {
                // arg2 66 handles a voice call that was opened; 67 handles one refused because
                // another client holds it.
                switch (arg2) {
                    case 66: {//对讲开启
                        // Listening is started first, and the view switches to the talk page if it
                        // isn't there and the channel is connected.
                        final boolean listening = channels.get(0).isListening();
                        if (!listening) {
                            startListening();
                        }
                        if (mNoScrollViewPager.getCurrentItem() != 1) {
                            if (channels.get(0).isConnected()) {
                                mNoScrollViewPager.setCurrentItem(1, false);
                            }
                        }

                        final JVChannel channel = channels.get(0);
                        // Starts the microphone with the audio values stored by the 162 branch,
                        // and marks the channel as voice calling, which the talk button checks.
                        playAudio.startRec(channel.getIndex(), channel.getAudioEncType(), channel.getAudioByte(), channel.getAudioBlock(), true);
                        channels.get(0).setVoiceCalling(true);
                        // After 500 ms one record-and-send cycle runs with denoising. Gathering is
                        // switched off and scheduled back on two seconds later, listening is
                        // reopened and the dialog closes with a hold-to-talk hint.
                        tv_connect_status.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeListening();
                                VOICECALL_LONG_CLICK = true;
                                playAudio.stopRec();
                                Jni.initDenoisePlayer();//降噪
                                Jni.recordAndsendAudioData(channels.get(0).getIndex());
                                mHandler.sendMessage(mHandler.obtainMessage(8));//停止音频采集
                                VOICECALL_LONG_CLICK = false;
                                Jni.stopDenoisePlayer();
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(9), 2 * 1000);//开启音频采集
                                ((JVVideoMainActivity) context).openListening();
                                mProgressDialog.dismiss();
                                QrToastUtil.showToast(context, "已开启对讲，请按住说话");
                            }
                        }, 500);
                    }
                    break;

                    case 67: {//对讲已在其他客户端开启
                        // The dialog appears only when this client wasn't already in a call. Its
                        // button returns to page 0, which runs the call-stop path in
                        // onPageSelected.
                        mProgressDialog.dismiss();
                        if (!channels.get(0).isVoiceCalling()) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                            builder.title("提示");
                            builder.content("设备已在其他客户端开启对讲");
                            builder.cancelable(false);
                            builder.positiveText("确定");
                            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    mNoScrollViewPager.setCurrentItem(0, false);
                                }
                            });
                            builder.show();
                        }
                        // Cleared whether or not the dialog appeared, so the talk button stops
                        // treating the channel as in a call.
                        channels.get(0).setVoiceCalling(false);
                    }
                    break;

                    default:
                        break;
                }
            }
            break;

            case 165: {
                switch (arg2) {
                    case 82: {
                        try {
                            // Sleeps 50 ms on the handler's thread before resending, blocking its
                            // other messages for that time.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Jni.sendTextData(arg1, (byte) 81, 8, 3);

                    }
                    break;

                    // Reads the JSON reply in obj. Only flag 3 is handled: its "msg" text is
                    // turned into a key/value map by genMsgMap and then read for effect_flag,
                    // MobileCH, MainStreamQos and MobileQuality.
                    case 81: {//码流信息
                        String allStr = obj.toString();
                        try {
                            JSONObject dataObj = new JSONObject(allStr);
                            switch (dataObj.getInt("flag")) {
                                case 3: {
                                    // This dismiss closes the dialogs opened by rotateVideo and
                                    // showDefinitionDialog.
                                    mProgressDialog.dismiss();
                                    String streamJSON = dataObj.getString("msg");
                                    HashMap<String, String> streamMap = PlayUtil.genMsgMap(streamJSON);
                                    Log.e("JVN_STREAM_INFO", streamJSON);
                                    if (streamMap.get("effect_flag") != null && !"".equalsIgnoreCase(streamMap.get("effect_flag"))) {
                                        int effect_flag = Integer.parseInt(streamMap.get("effect_flag"));
                                        channels.get(0).setEffect_flag(Integer.parseInt(streamMap.get("effect_flag")));
                                        // Bit 4 of effect_flag selects the screen tag that
                                        // rotateVideo sends. For example, 6 has the bit, 6 & 4 =
                                        // 4, giving tag 0x04, while 3 & 4 = 0 gives tag 0x00.
                                        if ((effect_flag & 4) == 0) {
                                            channels.get(0).setScreenTag(0x00);
                                        } else {
                                            channels.get(0).setScreenTag(0x04);
                                        }
                                    }

                                    // The main-stream index is used only when MobileCH is "2". A
                                    // MobileQuality entry below overwrites it.
                                    if (streamMap.get("MobileCH") != null && "2".equalsIgnoreCase(streamMap.get("MobileCH"))
                                            && streamMap.get("MainStreamQos") != null && !"".equalsIgnoreCase(streamMap.get("MainStreamQos"))) {
                                        Log.v("MainStreamQos", "MainStreamQos=" + streamMap.get("MainStreamQos"));
                                        channels.get(0).setStreamIndex(Integer.parseInt(streamMap.get("MainStreamQos")));
                                    }
                                    if (streamMap.get("MobileQuality") != null && !"".equalsIgnoreCase(streamMap.get("MobileQuality"))) {
                                        Log.v("MobileQuality", "MobileQuality=" + streamMap.get("MobileQuality"));
                                        // Values 1 to 3 set the stream index and pick
                                        // codeStreams[value - 1] with its icon and color on both
                                        // bars. For example, "2" gives index 2 and the second
                                        // label. Any other value leaves the display as it was.
                                        int mobileQuality = Integer.parseInt(streamMap.get("MobileQuality"));
                                        if (1 == mobileQuality) {
                                            channels.get(0).setStreamIndex(1);
                                            iv_definition.setImageResource(R.drawable.ic_gaoqing);
                                            tv_definition.setText(codeStreams[0]);
                                            iv_definition.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_arm));
                                            tv_definition.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_arm));
                                            iv_definition_full.setImageResource(R.drawable.ic_gaoqing);
                                            tv_definition_full.setText(codeStreams[0]);
                                            iv_definition_full.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_arm));
                                            tv_definition_full.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_arm));
                                        } else if (2 == mobileQuality) {
                                            channels.get(0).setStreamIndex(2);
                                            iv_definition.setImageResource(R.drawable.ic_biaoqing);
                                            tv_definition.setText(codeStreams[1]);
                                            iv_definition.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                                            tv_definition.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                                            iv_definition_full.setImageResource(R.drawable.ic_biaoqing);
                                            tv_definition_full.setText(codeStreams[1]);
                                            iv_definition_full.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                                            tv_definition_full.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                                        } else if (3 == mobileQuality) {
                                            channels.get(0).setStreamIndex(3);
                                            iv_definition.setImageResource(R.drawable.ic_liuchang);
                                            tv_definition.setText(codeStreams[2]);
                                            iv_definition.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                                            tv_definition.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                                            iv_definition_full.setImageResource(R.drawable.ic_liuchang);
                                            tv_definition_full.setText(codeStreams[2]);
                                            iv_definition_full.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                                            tv_definition_full.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                                        }
                                    }
                                }
                                break;

                                default:
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                    default:
                        break;
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onHandlerRunnable(int what, Object obj) {
        super.onHandlerRunnable(what, obj);
        // 0 starts listening, as scheduled by the 162 branch. 10000 hides the bars, as scheduled
        // after playback resumes.
        switch (what) {
            case 0://开启监听
                startListening();
                break;
            case 10000://隐藏上下布局
                hideTitleLayout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Reposts each notification unchanged as a handler message, so onHandleMessage does all
        // the work on the handler's thread, whatever thread called onNotify.
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * 监听网络变化，断网、连网情况下的处理
     */
    @Override
    public void netDisconnect() {
        // Ignored while the screen is in the background. Otherwise it stops everything and
        // disconnects without the reconnect used by the 161 branches, leaving the restart to
        // netConnect.
        if (isCurrentUI) {
            isNetDisconnect = true;
            QrToastUtil.showToast(context, "网络未连接");
            stopListening("netDisconnect");
            stopRecordVideo();
            if (mNoScrollViewPager.getCurrentItem() != 0) {
                mNoScrollViewPager.setCurrentItem(0, false);
            }
            stopVideoPlay();//停止播放
            channels.get(0).setConnecting(false);
            channels.get(0).setConnected(false);

            // disconnectChannel runs on a worker thread, and no initVideo follows.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PlayUtil.disconnectChannel(channels.get(0).getIndex());//断开连接
                }
            }).start();

            // The status is set 200 ms later, after the flags and the pause have been started.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    av_initHint.setVisibility(View.GONE);
                    tv_connect_status.setText("网络未连接");
                    tv_connect_status.setVisibility(View.VISIBLE);
                    ll_initHint.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    @Override
    public void netConnect(boolean isWifi) {
        // Ignored in the background. WiFi restarts an idle channel after 200 ms. Mobile data first
        // asks through a dialog while isFirst is set, and afterwards only shows a toast before
        // restarting.
        if (isCurrentUI) {
            if (isWifi) {//WIFI
                // After WiFi has been seen once, a later switch to mobile data shows a toast
                // instead of the dialog.
                isFirst = false;
                isDataNetwork = false;
                if (isNetDisconnect) {
                    isNetDisconnect = false;
                    av_initHint.setVisibility(View.GONE);
                    tv_connect_status.setText("网络已恢复");
                    tv_connect_status.setVisibility(View.VISIBLE);
                    ll_initHint.setVisibility(View.VISIBLE);
                    QrToastUtil.showToast(context, "网络已恢复");
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Restarts only a channel that is neither connected nor connecting, so a
                        // connection already in progress isn't doubled.
                        if (!channels.get(0).isConnected() && !channels.get(0).isConnecting()) {//初始化视频
                            initVideo(holder);
                        }
                    }
                }, 200);
            } else {//移动数据
                isDataNetwork = true;
                av_initHint.setVisibility(View.GONE);
                av_initHint.setVisibility(View.GONE);
                tv_connect_status.setText("当前为移动数据网络，请注意流量使用情况");
                tv_connect_status.setVisibility(View.VISIBLE);
                ll_initHint.setVisibility(View.VISIBLE);
                if (isFirst) {//弹出提示框
                    showDataNetworkHintDialog();
                } else {//初始化视频
                    QrToastUtil.showToast(context, "当前为数据网络，请注意流量使用情况");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!channels.get(0).isConnected() && !channels.get(0).isConnecting()) {
                                initVideo(holder);
                            }
                        }
                    }, 200);
                }
            }
        }
    }

    /**
     * 移动数据产生高额费用（提示）
     */
    private void showDataNetworkHintDialog() {
        // Any earlier copy is dismissed and dropped, so at most one of these dialogs shows.
        if (dataNetworkHintDialog != null) {
            if (dataNetworkHintDialog.isShowing()) {
                dataNetworkHintDialog.dismiss();
            }
            dataNetworkHintDialog = null;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("当前为移动网络，是否继续播放？");
        builder.content("继续播放将产生高额流量及费用，请注意流量使用情况");
        builder.positiveText("继续播放");
        builder.negativeText("返回设备列表");
        // Not cancelable, so the user must pick between playing on mobile data and leaving.
        builder.cancelable(false);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Clearing isFirst lets surfaceCreated and doPlay play directly from now on.
                isFirst = false;
                initVideo(holder);//播放
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                JVVideoMainActivity.this.context.finish();//返回
            }
        });
        dataNetworkHintDialog = builder.show();
    }

    /**
     * 视频播放处理类
     */
    private final class MyCallback implements SurfaceHolder.Callback {
        /**
         * With isFirst still true on mobile data, playback waits for the data-network dialog.
         * Since isDataNetwork starts true, the first surface plays only after netConnect reports
         * WiFi or the dialog is accepted.
         */
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            //非移动数据，或移动数据且已确认继续播放
            if (!isDataNetwork || (isDataNetwork && !isFirst)) {
                initVideo(surfaceHolder);//初始化视频
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        }

    }

    /**
     * 视频播放触摸监听
     */
    private float x;
    private float y;
    private float startX;
    private float startY;
    /**
     * Set in initViews to half of 80 dp in pixels, the distance a drag must cover to count as a
     * swipe.
     */
    private int moveDistance;

    /**
     * Turns drags on the video into direction commands for the channel. While a drag is past the
     * threshold it sends sendCtrlCMDLongPush with true, and it sends false to end. A touch that
     * never became a swipe toggles the bars instead.
     */
    private class MyOnTouchListener implements CustomSurfaceView.ITouchListener {

        /**
         * Kept between events so the final false call repeats the last direction that was started.
         */
        int cmd = 0;
        private boolean isScroll = false;

        @Override
        public void onTouch(MotionEvent event) {
            // Raw screen coordinates, so the distances don't depend on where the surface view
            // sits.
            x = event.getRawX();
            y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startX = x;
                    startY = y;
                    isScroll = false;
                }
                break;

                case MotionEvent.ACTION_MOVE: {
                    // Direction commands are sent only while the channel is connected and playing.
                    if (channels != null && channels.size() > 0 && channels.get(0).isConnected() && !channels.get(0).isPaused()) {
                        // For example, with moveDistance 80, a drag of dx = +100 and dy = -30
                        // passes on x, the larger axis is x and x grew, so cmd becomes 3.
                        if (Math.abs(x - startX) > moveDistance || Math.abs(y - startY) > moveDistance) {
                            isScroll = true;
                            if (Math.abs(x - startX) > Math.abs(y - startY)) {
                                if (x > startX) {
                                    cmd = 3;// right
                                } else {
                                    cmd = 4;// left
                                }
                            } else {
                                if (y > startY) {
                                    cmd = 1;// down
                                } else {
                                    cmd = 2;// up
                                }
                            }
                            // Sent again on every MOVE event while past the threshold, not only
                            // once per swipe.
                            PlayUtil.sendCtrlCMDLongPush(channels.get(0).getIndex(), cmd, true);//发送控制命令
                        } else {
                            // Moving back inside the threshold sends the stop. isScroll stays
                            // true, so the release sends the stop once more and does not toggle
                            // the bars.
                            if (isScroll) {
                                PlayUtil.sendCtrlCMDLongPush(channels.get(0).getIndex(), cmd, false);//发送控制命令
                            }
                        }
                    }
                }
                break;

                // Covers ACTION_UP, ACTION_CANCEL and any other action. A touch that never passed
                // the threshold counts as a tap.
                default: {
                    if (!isScroll) {
                        showHideTitleLayout();
                    } else {
                        PlayUtil.sendCtrlCMDLongPush(channels.get(0).getIndex(), cmd, false);//发送控制命令
                    }
                }
                break;
            }
        }
    }

    /**
     * View pager Adapter
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            // Two pages only: the third tab opens RemotePlayActivity and is not a pager page.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is jvTabFragment3 and position 1 is jvTabFragment2, the talk page that
            // onPageSelected checks for.
            switch (position) {
                case 0:
                    return jvTabFragment3;
                case 1:
                    return jvTabFragment2;
                default:
                    return null;
            }
        }
    }

    /**
     * 关闭或显示标题和底部布局
     */
    private void showHideTitleLayout() {
        // The bars hide on a tap only while the stream plays. When paused or disconnected they
        // stay visible, so the play control can be reached.
        if (rl_video_op_bar.getVisibility() == View.VISIBLE) {//显示
            if (channels != null && channels.size() > 0 && channels.get(0).isConnected() && !channels.get(0).isPaused()) {
                hideTitleLayout();
            }
        } else {//隐藏
            showTitleLayout();
        }
    }

    /**
     * 弹出标题栏和操作栏
     */
    private void showTitleLayout() {
        //底部布局
        if (rl_video_op_bar.getVisibility() == View.GONE) {
            // The toolbar slides in only in landscape. In portrait it is never hidden, so only the
            // bottom bar moves.
            if (!mScreenSwitchUtils.isPortrait()) {
                if (mToolbar.getVisibility() == View.GONE) {
                    //顶部布局
                    TranslateAnimation showTopAnimate = new TranslateAnimation(0f, 0.0f, -GlobalUtil.getActionBarSize(context), 0f);
                    showTopAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
                    showTopAnimate.setDuration(ANIMATE_DURATION);
                    mToolbar.setAnimation(showTopAnimate);
                    mToolbar.setVisibility(View.VISIBLE);
                }
            }
            //底部布局
            TranslateAnimation showBottomAnimate = new TranslateAnimation(0f, 0.0f, DisplayUtils.dp2px(context, 70), 0f);
            showBottomAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
            showBottomAnimate.setDuration(ANIMATE_DURATION);
            rl_video_op_bar.setAnimation(showBottomAnimate);
            rl_video_op_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏标题栏和操作栏
     */
    private void hideTitleLayout() {
        if (rl_video_op_bar.getVisibility() == View.VISIBLE) {
            // Mirrors showTitleLayout: the toolbar slides up by the action bar height only in
            // landscape, and the bottom bar slides down 70 dp.
            if (!mScreenSwitchUtils.isPortrait()) {
                if (mToolbar.getVisibility() == View.VISIBLE) {
                    //顶部布局
                    TranslateAnimation hideTopAnimate = new TranslateAnimation(0f, 0.0f, 0f, -GlobalUtil.getActionBarSize(context));
                    hideTopAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
                    hideTopAnimate.setDuration(ANIMATE_DURATION);
                    mToolbar.setAnimation(hideTopAnimate);
                    mToolbar.setVisibility(View.GONE);
                }
            }
            //底部布局
            TranslateAnimation hideBottomAnimate = new TranslateAnimation(0f, 0.0f, 0f, DisplayUtils.dp2px(context, 70));
            hideBottomAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
            hideBottomAnimate.setDuration(ANIMATE_DURATION);
            rl_video_op_bar.setAnimation(hideBottomAnimate);
            rl_video_op_bar.setVisibility(View.GONE);
        }
    }

    /**
     * 开始录像
     */
    private void startRecordVideo() {
        // A visible status overlay means the stream isn't playing yet, so recording is refused.
        if (ll_initHint.getVisibility() == View.VISIBLE) {
            QrToastUtil.showToast(context, "请先开启视频后再进行录像");
        } else {
            // No new recording starts while PlayUtil already reports one for this channel. The red
            // tint and the timer follow only a successful start.
            if (!PlayUtil.checkRecord(channels.get(0).getIndex())) {
                boolean isRecord = PlayUtil.startRecord(channels.get(0).getIndex());
                if (isRecord) {//开始录像
                    channels.get(0).setRecordVideoing(true);
                    iv_record_video.setColorFilter(GlobalUtil.getColor(context, R.color.red_n));
                    tv_record_video.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
                    iv_record_video_full.setColorFilter(GlobalUtil.getColor(context, R.color.red_n));
                    tv_record_video_full.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
                    final long currentTime = System.currentTimeMillis();
                    final SimpleDateFormat hms = new SimpleDateFormat("mm:ss");
                    // GMT makes elapsed milliseconds format as a plain duration. In a zone offset
                    // by 5:30, 65,000 ms would otherwise show 31:05 instead of 01:05.
                    hms.setTimeZone(TimeZone.getTimeZone("GMT"));
                    recordVideoTimer = new Timer();
                    recordVideoTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread, so the text is handed to the handler
                            // as message 1001 instead of being set here.
                            String recordTime = hms.format(System.currentTimeMillis() - currentTime);
                            Message msg = mHandler.obtainMessage(1001);
                            msg.obj = recordTime;
                            mHandler.sendMessage(msg);//录像时间
                        }
                    };
                    // The first tick fires at once with "00:00", then one tick follows every
                    // second.
                    recordVideoTimer.schedule(recordVideoTimerTask, 0, 1000);
                }
            }
        }
    }

    /**
     * 结束录像
     */
    private void stopRecordVideo() {
        // Acts only when PlayUtil reports a recording. The flag, the timer and the labels are
        // reset only if stopRecord succeeds; otherwise the timer keeps ticking.
        if (PlayUtil.checkRecord(channels.get(0).getIndex())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // stopRecord takes no channel index, unlike startRecord and checkRecord.
                    boolean isStop = PlayUtil.stopRecord();//结束
                    if (isStop) {//录像结束
                        channels.get(0).setRecordVideoing(false);
                        if (recordVideoTimerTask != null) {
                            recordVideoTimerTask.cancel();
                        }
                        if (recordVideoTimer != null) {
                            recordVideoTimer.cancel();
                        }
                        recordVideoTimerTask = null;
                        recordVideoTimer = null;
                        // Label changes go back to the UI thread, because this code runs on the
                        // worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_record_video.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                                tv_record_video.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
                                tv_record_video.setText("录像");
                                iv_record_video_full.setColorFilter(Color.WHITE);
                                tv_record_video_full.setTextColor(Color.WHITE);
                                tv_record_video_full.setText("录像");
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 录像时长提示
     */
    private void showVideoRecordHintDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("提示");
        builder.content("视频录制时长已达上限，每次最多录制30分钟，如需更长时间，请分多次进行录制");
        builder.positiveText("我知道了");
        // The negative button ("continue") starts a new recording after the cap; the positive
        // button only closes the dialog.
        builder.negativeText("继续录制");
        builder.cancelable(false);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                startRecordVideo();//继续录像
            }
        });
        builder.show();
    }

    /**
     * 开始监听
     */
    public void startListening() {
        // Skipped when audio is already playing. The listening flag and the icons change only
        // after startAudioMonitor succeeds on its worker thread.
        if (!PlayUtil.isPlayAudio(channels.get(0).getIndex())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isListening = PlayUtil.startAudioMonitor(channels.get(0).getIndex());
                    if (isListening) {
                        channels.get(0).setListening(true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_listen.setImageResource(R.drawable.ic_volume_up_black_48dp);
                                iv_listen.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                                tv_listen.setText("关闭监听");
                                tv_listen.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                                iv_listen_full.setImageResource(R.drawable.ic_volume_up_black_48dp);
                                iv_listen_full.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                                tv_listen_full.setText("关闭监听");
                                tv_listen_full.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 关闭监听
     */
    public void stopListening(String msg) {
        // Skipped when no audio is playing. The flag and the icons return to "off" only if
        // stopAudioMonitor succeeds.
        if (PlayUtil.isPlayAudio(channels.get(0).getIndex())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isStop = PlayUtil.stopAudioMonitor(channels.get(0).getIndex());
                    if (isStop) {//关闭监听成功
                        channels.get(0).setListening(false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_listen.setImageResource(R.drawable.ic_volume_off_black_48dp);
                                iv_listen.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                                tv_listen.setText("开启监听");
                                tv_listen.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
                                iv_listen_full.setImageResource(R.drawable.ic_volume_off_black_48dp);
                                iv_listen_full.setColorFilter(Color.WHITE);
                                tv_listen_full.setText("开启监听");
                                tv_listen_full.setTextColor(Color.WHITE);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 视频画面固定尺寸
     */
    private static final int SURFACE_FIXED_WIDTH = 800;
    /**
     * Used with the width in initViews as the holder's fixed buffer size.
     */
    private static final int SURFACE_FIXED_HEIGHT = 800;

    /**
     * 翻转视频画面
     */
    private void rotateVideo() {
        // Sends the screen tag and effect flag stored by the 165/81 branch, then asks for a text
        // reply with requestTextChat.
        if (channels != null && channels.size() > 0 && channels.get(0).isConnected()) {//连接成功
            mProgressDialog.showProgressDialog(context, "正在翻转视频画面");
            PlayUtil.rotateVideo(channels.get(0).getIndex(), channels.get(0).getScreenTag(), channels.get(0).getEffect_flag());
            PlayUtil.requestTextChat(channels.get(0).getIndex());
        } else if (channels != null && channels.size() > 0 && !channels.get(0).isConnected() && channels.get(0).isConnecting()) {
            QrToastUtil.showToast(context, "视频连接中，请稍候");
        } else if (channels != null && channels.size() > 0 && !channels.get(0).isConnected() && !channels.get(0).isConnecting()) {
            QrToastUtil.showToast(context, "视频连接失败，请重试");
        }
    }

    /**
     * 切换清晰度
     */
    private void doSwitchDefinition() {
        // Quality can be changed only while connected and playing; a paused stream gets a toast
        // instead of the dialog.
        if (channels != null && channels.size() > 0 && channels.get(0).isConnected()) {
            if (!channels.get(0).isPaused()) {
                showDefinitionDialog();
            } else {
                QrToastUtil.showToast(context, "请先开启视频后再进行清晰度切换");
            }
        } else if (channels != null && channels.size() > 0 && !channels.get(0).isConnected() && channels.get(0).isConnecting()) {
            QrToastUtil.showToast(context, "视频连接中，请稍候");
        } else if (channels != null && channels.size() > 0 && !channels.get(0).isConnected() && !channels.get(0).isConnecting()) {
            QrToastUtil.showToast(context, "视频连接失败，请重试");
        }
    }


    /**
     * 抓拍
     */
    private void doScreenshots() {
        if (channels != null && channels.size() > 0) {
            if (channels.get(0).isConnected()) {//连接状态
                if (!channels.get(0).isPaused()) {
                    // The capture runs on the calling thread, and its boolean result picks the
                    // toast.
                    boolean isCapture = PlayUtil.capture(channels.get(0).getIndex());
                    if (isCapture) {
                        QrToastUtil.showToast(context, "抓拍成功");
                    } else {
                        QrToastUtil.showToast(context, "抓拍失败，请等待视频成功播放后重试");
                    }
                } else {
                    QrToastUtil.showToast(context, "请先开启视频后再进行抓拍");
                }
            } else if (!channels.get(0).isConnected() && channels.get(0).isConnecting()) {
                QrToastUtil.showToast(context, "视频连接中，请稍候");
            } else if (!channels.get(0).isConnected() && !channels.get(0).isConnecting()) {
                QrToastUtil.showToast(context, "视频连接失败，请重试");
            }
        }
    }

    /**
     * 启动录像
     */
    private void doVideoRecord() {
        if (channels != null && channels.size() > 0) {
            if (channels.get(0).isConnected()) {
                if (!channels.get(0).isPaused()) {
                    // Toggles on the channel's recording flag, which startRecordVideo sets and
                    // stopRecordVideo or the cap branch clears.
                    if (channels.get(0).isRecordVideoing()) {
                        stopRecordVideo();
                    } else {
                        startRecordVideo();
                    }
                } else {
                    QrToastUtil.showToast(context, "请先开启视频后再进行录像");
                }
            } else if (!channels.get(0).isConnected() && channels.get(0).isConnecting()) {
                QrToastUtil.showToast(context, "视频连接中，请稍候");
            } else if (!channels.get(0).isConnected() && !channels.get(0).isConnecting()) {
                QrToastUtil.showToast(context, "视频连接失败，请重试");
            }
        }
    }

    /**
     * 开启监听
     */
    private void doListen() {
        if (channels != null && channels.size() > 0) {
            if (channels.get(0).isConnected()) {//连接状态
                if (channels.get(0).isListening()) {//正在监听
                    // Listening can't be turned off during a voice call.
                    if (channels.get(0).isVoiceCalling()) {
                        QrToastUtil.showToast(context, "正在对讲，请结束对讲后再关闭监听");
                    } else {
                        stopListening("doListen");
                    }
                } else if (!channels.get(0).isListening()) {//未监听
                    startListening();
                }
            } else if (!channels.get(0).isConnected() && channels.get(0).isConnecting()) {
                QrToastUtil.showToast(context, "视频连接中，请稍候");
            } else if (!channels.get(0).isConnected() && !channels.get(0).isConnecting()) {
                QrToastUtil.showToast(context, "视频连接失败，请重试");
            }
        }
    }

    /**
     * 开启监听
     */
    public void openListening() {
        // Runs startAudioMonitor on the calling thread and doesn't update the listen icons. It
        // starts when either the flag is off or PlayUtil reports no audio.
        final boolean b = channels.get(0).isListening();
        if (!b || !PlayUtil.isPlayAudio(channels.get(0).getIndex())) {//开启监听
            PlayUtil.startAudioMonitor(channels.get(0).getIndex());
            channels.get(0).setListening(true);
        }
    }

    /**
     * 关闭监听
     */
    public void closeListening() {
        // Stops audio when either the flag is on or PlayUtil reports audio, then clears the flag
        // without touching the icons.
        boolean b = channels.get(0).isListening();
        if (b || PlayUtil.isPlayAudio(channels.get(0).getIndex())) {//停止监听
            PlayUtil.stopAudioMonitor(channels.get(0).getIndex());
            channels.get(0).setListening(false);
        }
    }

    /**
     * 播放视频
     */
    private void doPlay() {
        // On mobile data before confirmation, play only shows the dialog again.
        if (isDataNetwork && isFirst) {
            showDataNetworkHintDialog();//提示数据网络情况
        } else {
            if (channels != null && channels.size() > 0) {
                if (!channels.get(0).isConnected()) {//没连接
                    // While a connection is in progress, play only reports a missing network;
                    // otherwise it does nothing.
                    if (!channels.get(0).isConnecting()) {
                        ll_initHint.setVisibility(View.VISIBLE);
                        if (QrAppUtil.isNetworkAvailable(context)) {
                            av_initHint.setVisibility(View.VISIBLE);
                            tv_connect_status.setText("连接中…");
                            channels.get(0).setConnecting(true);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    PlayUtil.connectDevice(device, channels.get(0), holder.getSurface());
                                }
                            }).start();//连接设备播放视频
                        } else {
                            av_initHint.setVisibility(View.GONE);
                            tv_connect_status.setText(GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                            QrToastUtil.showToast(context, GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                        }
                    } else {
                        if (!QrAppUtil.isNetworkAvailable(context)) {//无网络
                            ll_initHint.setVisibility(View.VISIBLE);
                            av_initHint.setVisibility(View.GONE);
                            tv_connect_status.setText(GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                            QrToastUtil.showToast(context, GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                        }
                    }
                } else {//连接状态
                    // Acts as a toggle: a playing stream is paused through stopVideoPlay, and a
                    // paused one is resumed below.
                    if (!channels.get(0).isPaused()) {//没暂停 播放状态
                        stopVideoPlay();
                    } else {
                        if (channels.get(0).isPaused() && holder != null) {//连接，暂停（停止） => 播放
                            ll_initHint.setVisibility(View.VISIBLE);
                            if (QrAppUtil.isNetworkAvailable(context)) {//有网络
                                av_initHint.setVisibility(View.VISIBLE);
                                tv_connect_status.setText("正在缓冲…");
                                PlayUtil.resumeVideo(channels.get(0).getIndex(), holder.getSurface());//播放
                                channels.get(0).setPaused(false);
                                iv_play.setImageResource(R.drawable.ic_stop_black_48dp);
                                iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                                tv_play.setText("停止");
                                iv_play_full.setImageResource(R.drawable.ic_stop_black_48dp);
                                iv_play_full.setColorFilter(Color.WHITE);
                                tv_play_full.setText("停止");
                                // The 10000 hides the bars 100 ms after resuming, as in initVideo.
                                mHandler.postDelayed(new BaseActivity.MyRunnable(mHandler, 10000, null), 100);//隐藏上下布局
                            } else {//没网络
                                av_initHint.setVisibility(View.GONE);
                                tv_connect_status.setText(GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                                QrToastUtil.showToast(context, GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 释放（停止）播放
     */
    public void stopVideoPlay() {
        // Acts only on a playing stream. The pause runs on a worker thread, and only afterwards
        // are the icons reset and the bars shown again.
        if (channels.get(0).isConnected() && !channels.get(0).isPaused()) {//连接，没有暂停
            stopListening("stopVideoPlay()");
            stopRecordVideo();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PlayUtil.pauseVideo(channels.get(0).getIndex());//暂停
                    channels.get(0).setPaused(true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The status overlay is hidden while its spinner is left visible, so
                            // it appears spinning the next time the overlay is shown.
                            av_initHint.setVisibility(View.VISIBLE);
                            ll_initHint.setVisibility(View.GONE);
                            iv_play.setImageResource(R.drawable.ic_video_play_n);
                            iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                            tv_play.setText("播放");
                            iv_play_full.setImageResource(R.drawable.ic_video_play_n);
                            tv_play_full.setText("播放");

                            showTitleLayout();//初始化界面
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 设备码流切换
     */
    private void showDefinitionDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.items(codeStreams);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                // The list position starts at 0 while stream indexes start at 1. For example,
                // choosing the second entry gives 2 and sends "MobileQuality=2;". Picking the
                // current quality does nothing.
                int mobileCh = which + 1;
                if (channels.get(0).getStreamIndex() != mobileCh) {//与已选择不同
                    // An active recording is stopped before the switch, and a toast says so.
                    if (PlayUtil.checkRecord(channels.get(0).getIndex())) {//正在录像
                        QrToastUtil.showToast(context, "码流切换中，将停止录像");
                        stopRecordVideo();//停止录像
                    }
                    // The 165/81 flag 3 branch dismisses this dialog and updates the quality
                    // icons.
                    mProgressDialog.showProgressDialog(context, "码流切换中，请稍候");
                    if (mobileCh == 1) {//高清
                        Jni.sendString(channels.get(0).getIndex(), (byte) 81, false, 0, 3, "MobileQuality=1;");
                    } else if (mobileCh == 2) {//标清
                        Jni.sendString(channels.get(0).getIndex(), (byte) 81, false, 0, 3, "MobileQuality=2;");
                    } else if (mobileCh == 3) {//流畅
                        Jni.sendString(channels.get(0).getIndex(), (byte) 81, false, 0, 3, "MobileQuality=3;");
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * 对讲Touch监听
     */
    private class OnTalkTouchListener implements View.OnTouchListener {
        /**
         * Fields kept on the listener. isTalking records whether the current press has already
         * started a talk burst.
         */
        int touchX, touchY;
        int btnW, btnH;
        boolean isTalking;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The button's size and screen position are measured on every event, so the hit test
            // follows layout changes.
            btnW = ll_talk_full.getWidth();
            btnH = ll_talk_full.getHeight();
            int[] location = new int[2];
            ll_talk_full.getLocationOnScreen(location);
            touchX = (int) event.getRawX();
            touchY = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // When a check fails, the break leaves the switch, skipping the MOVE code, so
                    // such a press can't start talking.
                    if (!channels.get(0).isConnected()) {//未连接
                        QrToastUtil.showToast(context, "视频连接中，请稍候");
                        break;
                    }
                    if (ll_initHint.getVisibility() == View.VISIBLE) {//未播放
                        QrToastUtil.showToast(context, "请等待视频成功播放后再进行语音对讲");
                        break;
                    }
                    if (!channels.get(0).isVoiceCalling()) {
                        mProgressDialog.showProgressDialog(context, "正在开启对讲，请稍候",
                                new NewProgressDialog.OnCancelDialogListener() {
                                    @Override
                                    public void onCancel() {
                                        mNoScrollViewPager.setCurrentItem(0, false);
                                    }
                                });
                        // Only asks for the call. Voice calling is set later by the 164/66 branch,
                        // so the talk burst below starts on a later MOVE once that flag is true.
                        PlayUtil.startVoiceCall(channels.get(0).getIndex());
                        isVoiceInitFinish = true;
                    }
                // ACTION_DOWN falls through to here. For example, a button at (100, 1500) sized
                // 200 by 80 counts a touch as inside when x is in 100..300 and y is in 1500..1580,
                // edges included.
                case MotionEvent.ACTION_MOVE:
                    int btnWX = location[0] + btnW;
                    int btnHY = location[1] + btnH;
                    if (touchX >= location[0] && touchY >= location[1]
                            && touchX <= btnWX && touchY <= btnHY) {
                        iv_talk_full.setColorFilter(GlobalUtil.getColor(context, R.color.colorAccent_pink));
                        tv_talk_full.setTextColor(GlobalUtil.getColor(context, R.color.colorAccent_pink));
                        // While the finger is on the button, talk is started once per press
                        // and is not restarted by further MOVE events.
                        if (channels.get(0).isVoiceCalling() && !isTalking) {
                            isTalking = true;
                            closeListening();
                            VOICECALL_LONG_CLICK = true;
                            // Started with 1 here and with 0 wherever a burst ends.
                            new TalkThread(channels.get(0).getIndex(), 1).start();
                            playAudio.stopRec();
                            Jni.initDenoisePlayer();//降噪
                            Jni.recordAndsendAudioData(channels.get(0).getIndex());
                        }
                    } else {
                        // Dragging off the button ends the burst. While in a call, this repeats on
                        // every MOVE event outside the button.
                        iv_talk_full.setColorFilter(Color.WHITE);
                        tv_talk_full.setTextColor(Color.WHITE);
                        isTalking = false;
                        if (channels.get(0).isVoiceCalling()) {
                            mHandler.sendMessage(
                                    mHandler.obtainMessage(8));//停止音频采集
                            new TalkThread(channels.get(0).getIndex(), 0).start();
                            VOICECALL_LONG_CLICK = false;
                            Jni.stopDenoisePlayer();
                            mHandler.sendMessageDelayed(
                                    mHandler.obtainMessage(9), 2 * 1000);//开启音频采集
                            openListening();
                        }
                    }
                    break;
                // A cancelled gesture ends the burst the same way as dragging off the button.
                case MotionEvent.ACTION_CANCEL:
                    isTalking = false;
                    iv_talk_full.setColorFilter(Color.WHITE);
                    tv_talk_full.setTextColor(Color.WHITE);
                    if (channels.get(0).isVoiceCalling()) {
                        mHandler.sendMessage(
                                mHandler.obtainMessage(8));
                        new TalkThread(channels.get(0).getIndex(), 0).start();
                        VOICECALL_LONG_CLICK = false;
                        Jni.stopDenoisePlayer();
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(9), 2 * 1000);
                        openListening();
                    }
                    break;
                // Releasing runs the same end-of-burst steps and clears isTalking for the next
                // press.
                case MotionEvent.ACTION_UP:
                    isTalking = false;
                    iv_talk_full.setColorFilter(Color.WHITE);
                    tv_talk_full.setTextColor(Color.WHITE);
                    if (channels.get(0).isVoiceCalling()) {
                        mHandler.sendMessage(
                                mHandler.obtainMessage(8));
                        new TalkThread(channels.get(0).getIndex(), 0).start();
                        VOICECALL_LONG_CLICK = false;
                        Jni.stopDenoisePlayer();
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(9), 2 * 1000);
                        openListening();
                    }
                    break;
                default:
                    break;
            }
            // Returning true consumes the event, so the rest of the gesture, MOVE through UP,
            // keeps coming to this listener.
            return true;
        }
    }

    /**
     * Wraps the push handling in a HandleItem run by HandleUtil. A logout push goes to
     * OtherLoginService; otherwise only the expiry action shows a reminder built from the pushed
     * data.
     */
    private void updateTask(final boolean isLogout, final String pushAction, final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Upadte() {
                if (isLogout) {
                    OtherLoginService.getInstance(context, responseDeviceShiKeVo);
                } else {
                    if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction)) {//设备即将到期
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

    @Override
    public void updatePush(String operateAction, ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // Only this action is acted on; every other push action is ignored here.
        if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction)) {
            updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", responseDeviceShiKeVo);
        }
    }

    @Override
    public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // A logout push reaches updateTask with no action string, which sends it down the
        // OtherLoginService branch.
        updateTask(true, null, responseDeviceShiKeVo);
    }
}
