/*
 * Plays back the recordings stored on a remote device channel. It queries the recording files for
 * the day shown in tv_time and lists them. A chosen file plays onto a SurfaceView through
 * PlayUtil, and the user can seek, pause, listen, capture a frame, record locally or download the
 * file. Blocking PlayUtil calls run on short-lived threads and return to the UI with
 * runOnUiThread, while listing, download and playback events arrive as messages that onNotify
 * forwards to mHandler and onHandleMessage switches on. The shared RemotePlay object holds the
 * playback state (enabled, paused, seeking, listening, recording, progress, file name) that the
 * control methods read and update, and network callbacks plus a first-use data-network prompt
 * decide when playback may start.
 */
package com.dratelor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.MyAudio;
import com.dratelor.PlayUtil;
import com.dratelor.adapter.RemoteVideoListAdapter;
import com.dratelor.bean.JVChannel;
import com.dratelor.bean.JVDevice;
import com.dratelor.bean.RemotePlay;
import com.dratelor.bean.RemoteVideo;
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
import com.veldetra.shikealarm.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikealarm.view.materialdialoglibrary1.GravityEnum;
import com.veldetra.shikealarm.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.DisplayUtils;
import com.veldetra.util.GlobalUtil;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrAppUtil;
import com.veldetra.util.QrDateUtil;
import com.veldetra.util.QrSharedUtil;
import com.veldetra.util.QrToastUtil;
import com.veldetra.view.progressindicator.AVLoadingIndicatorView;
import com.veldetra.view.selector.wheeldate.JudgeDate;
import com.veldetra.view.selector.wheeldate.ScreenInfo;
import com.veldetra.view.selector.wheeldate.WheelMain;
import com.veldetra.view.wheeldate.WheelDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程录像回放
 *
 * @ClassName: RemotePlayActivity
 */
public class RemotePlayActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, RemoteVideoListAdapter.OnDownloadClickListener,
        NetChangedBroadcast.OnNetChangedListener, IPushObserver, IPushLogoutObserver {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.mListView)
    private ListView mListView;

    @ViewInject(R.id.rl_video_window)
    private RelativeLayout rl_video_window;

    @ViewInject(R.id.mSurfaceView)
    private SurfaceView mSurfaceView;

    /**
     * Covers the video while nothing has buffered; setNoDataDisplayStatus shows it and message 169
     * hides it.
     */
    @ViewInject(R.id.view_mask)
    private View view_mask;

    @ViewInject(R.id.rl_video_op_bar)
    private RelativeLayout rl_video_op_bar;

    @ViewInject(R.id.iv_play)
    private ImageView iv_play;

    @ViewInject(R.id.tv_play)
    private TextView tv_play;

    @ViewInject(R.id.sk_bar)
    private SeekBar sk_bar;

    /**
     * Spinner shown inside ll_initHint while connecting or buffering; several paths hide it when
     * the overlay shows an error or a network hint.
     */
    @ViewInject(R.id.av_initHint)
    private AVLoadingIndicatorView av_initHint;

    @ViewInject(R.id.tv_connect_status)
    private TextView tv_connect_status;

    @ViewInject(R.id.iv_listen)
    private ImageView iv_listen;

    @ViewInject(R.id.tv_listen)
    private TextView tv_listen;

    @ViewInject(R.id.iv_screenshots)
    private ImageView iv_screenshots;

    @ViewInject(R.id.iv_record_video)
    private ImageView iv_record_video;

    @ViewInject(R.id.tv_record_video)
    private TextView tv_record_video;

    @ViewInject(R.id.iv_play_full)
    private ImageView iv_play_full;

    @ViewInject(R.id.tv_play_full)
    private TextView tv_play_full;

    @ViewInject(R.id.sk_bar_full)
    private SeekBar sk_bar_full;

    @ViewInject(R.id.iv_listen_full)
    private ImageView iv_listen_full;

    @ViewInject(R.id.ll_op_bar_full)
    private LinearLayout ll_op_bar_full;

    @ViewInject(R.id.tv_listen_full)
    private TextView tv_listen_full;

    @ViewInject(R.id.iv_screenshots_full)
    private ImageView iv_screenshots_full;

    @ViewInject(R.id.iv_record_video_full)
    private ImageView iv_record_video_full;

    @ViewInject(R.id.tv_record_video_full)
    private TextView tv_record_video_full;

    @ViewInject(R.id.iv_enable_sensor)
    private ImageView iv_enable_sensor;

    /**
     * Loading and status overlay; startListen and startRecordVideo refuse to act while it is
     * visible, so its visibility also serves as the "video not yet showing" check.
     */
    @ViewInject(R.id.ll_initHint)
    private LinearLayout ll_initHint;

    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;

    /**
     * Files listed for the searched day, shared with the adapter; each entry's isCheck marks the
     * row being played, and the play, listen, capture and record actions do nothing while the list
     * is empty.
     */
    private ArrayList<RemoteVideo> remoteVideos = new ArrayList<>();

    private RemoteVideoListAdapter adapter;

    /**
     * Index into remoteVideos of the selected file; used to scroll the list after a search and to
     * pick the next file when message 172 arrives.
     */
    private int currentPosition;

    /**
     * Static, so the audio object is held by the class rather than by one activity instance; it is
     * created in initSettings.
     */
    public static MyAudio playAudio;

    /**
     * First channel of the device passed in the intent; its index identifies the stream in every
     * PlayUtil call, and when it is null the activity finishes at once.
     */
    private JVChannel channel;

    /**
     * Date being searched, parsed back from tv_time by searchRemoteData; month is 1-based here,
     * unlike Calendar.MONTH, and these values also feed getPlayFileString for playback and
     * download.
     */
    private int day, month, year;

    /**
     * Fires once a second while recording; stopRecordVideo cancels it and its task and clears both
     * fields.
     */
    private Timer recordVideoTimer;

    private TimerTask recordVideoTimerTask;

    /**
     * Compared with the mm:ss text of each timer tick in onHandleMessage; when they are equal,
     * recording stops and the limit dialog appears.
     */
    private final static Object MAX_VIDEO_RECORD_TIME = "30:00";

    private MaterialDialog dataNetworkHintDialog;

    /**
     * whether the current network is a mobile data network
     */
    private boolean isDataNetwork = true;

    /**
     * true until the first playback starts
     */
    private boolean isFirst = true;

    /**
     * Shared playback state; worker threads write the pause flag through setPause while the UI
     * thread reads it.
     */
    private RemotePlay play = new RemotePlay();

    /**
     * Device from the intent; supplies the device type and the isJFH flag used to build play and
     * download strings.
     */
    private JVDevice device;

    /**
     * Holder of mSurfaceView; its surface is handed to PlayUtil when it is created and when
     * landscape resumes a paused file.
     */
    private SurfaceHolder holder;

    /**
     * Local progress counter in seek-bar units; each playback tick adds one, a finished drag
     * replaces it, and playVideo sets it back to 0.
     */
    private int cuttentProgress;

    /**
     * Download dialog as returned by the builder; the download messages use it to dismiss the
     * dialog.
     */
    private MaterialDialog mDownloadDialog;

    /**
     * The same download dialog, captured in onShow; progress messages are ignored until it is set.
     */
    private MaterialDialog mProgressDlg;

    /**
     * True from the moment the download dialog is shown until the user cancels or a length
     * mismatch aborts; progress messages are dropped while it is false.
     */
    private boolean isCallBack;

    /**
     * Total length reported by the first progress message of a download, 0 until then; a later
     * message reporting a different length aborts the download.
     */
    private long downloadFileLength;

    /**
     * Together with downloadFileData, remembered so the failure dialog can restart the same
     * download.
     */
    private int downloadFilePosition;

    private NetChangedBroadcast mNetChangedBroadcast;

    private RemoteVideo downloadFileData;

    /**
     * Query for checkRemoteData: the searched day twice, each followed by six zeros. For example,
     * month 3 and day 7 give "...0307000000" in both halves, 28 characters in all.
     */
    private String date = "";
    private Calendar calendar = Calendar.getInstance();
    /**
     * Used only by showDateSelectorDialog to parse the picker's starting date.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Set by netDisconnect so that netConnect knows to show the recovery text and resume playback.
     */
    private boolean isNetDisconnect;

    /**
     * Holds portrait or landscape state; toggleScreen is called from back navigation, the sensor
     * button and disconnect.
     */
    private ScreenSwitchUtils mScreenSwitchUtils;

    /**
     * Runs the window and intent setup; initViews relies on channel having been set here.
     */
    @Override
    protected void initSettings() {
        super.initSettings();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕长亮
        GlobalUtil.setStatusBarTranslucent(context);
        mScreenSwitchUtils = ScreenSwitchUtils.init(getApplicationContext());
        mScreenSwitchUtils.setUsedSensor(false);
        playAudio = MyAudio.getIntance(38, this, 8000);
        Intent intent = getIntent();
        // Only the first channel of the device is played; a device with no channels leaves channel
        // null.
        if (intent.hasExtra("JVDevice")) {
            device = (JVDevice) intent.getExtras().getSerializable("JVDevice");
            if (null != device && null != device.getChannels() && device.getChannels().size() > 0) {
                channel = device.getChannels().get(0);
            }
        }

        // finish() does not stop the rest of the lifecycle from running, so initViews, onPause and
        // onDestroy each check channel for null.
        if (channel == null) {
            QrToastUtil.showToast(context, "通道异常，请重试");
            finish();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_remote_play;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Nothing is wired up when the activity is already finishing for lack of a channel.
        if (channel == null) {
            return;
        }
        // Registers for push and logout events; onDestroy removes both registrations.
        PushObserverSubject.getInstance().addObserver(this);
        PushLogoutObserver.getInstance().addObserver(this);

        mToolbar.setTitle("");
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        mToolbar.setTitleTextColor(GlobalUtil.getColor(context, R.color.white));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape the back arrow first returns to portrait, the same rule as
                // onKeyDown.
                if (mScreenSwitchUtils.isPortrait()) {
                    finish();
                } else {
                    mScreenSwitchUtils.toggleScreen();
                }
            }
        });

        // Starts from today; Calendar.MONTH is 0-based, hence the +1.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Written as yyyy-MM-dd with zero padding, so month 3 becomes "03"; searchRemoteData reads
        // the date back from this text, so it must keep three dash-separated numbers.
        tv_time.setText(new StringBuilder().append(year).append("-")
                .append((month < 10) ? "0" + month : month).append("-")
                .append((day < 10) ? "0" + day : day).toString());
        // Same layout as the query built in searchRemoteData, which rebuilds it before each
        // search.
        date = String.format("%04d%02d%02d000000%04d%02d%02d000000", year, month, day, year, month, day);
        // search remote data
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
        // The adapter gets the same list object, so the clear and addAll calls elsewhere followed
        // by notifyDataSetChanged refresh the rows.
        adapter = new RemoteVideoListAdapter(remoteVideos, device);
        adapter.setOnDownloadClickListener(this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                RemoteVideo data = remoteVideos.get(position);
                // Tapping the row already being played does nothing; any other row restarts
                // playback with that file.
                if (null != data && !data.isCheck) {
                    currentPosition = position;
                    playVideo(position);
                }
            }
        });

        // vertical screen orientation bar
        sk_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // On release, takes the bar value as the new position, mirrors it onto the landscape
            // bar and seeks; clearing the seeking flag lets tick messages move the bar again. With
            // remote play off nothing is sent.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (play.isEnableRemote()) {
                    play.setCurrentProgress(seekBar.getProgress());
                    cuttentProgress = play.getCurrentProgress();
                    sk_bar_full.setProgress(cuttentProgress);
                    PlayUtil.seekTo(channel.getIndex(), cuttentProgress);
                    play.setSeeking(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the finger is down the seeking flag is set, so tick messages in
                // onHandleMessage stop moving the bar under the user.
                play.setSeeking(true);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });

        // full screen orientation bar
        sk_bar_full.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Landscape twin of the portrait listener, with the two bars swapped.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (play.isEnableRemote()) {
                    play.setCurrentProgress(seekBar.getProgress());
                    cuttentProgress = play.getCurrentProgress();
                    sk_bar.setProgress(cuttentProgress);
                    PlayUtil.seekTo(channel.getIndex(), cuttentProgress);
                    play.setSeeking(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                play.setSeeking(true);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });

        // Portrait starts with a 70 dp control bar and the landscape controls hidden;
        // onConfigurationChanged swaps these.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_video_op_bar.getLayoutParams();
        params.height = DisplayUtils.dp2px(context, 70);
        rl_video_op_bar.setLayoutParams(params);
        sk_bar_full.setVisibility(View.GONE);
        ll_op_bar_full.setVisibility(View.GONE);

        tv_no_content.setText("");
        tv_no_content.setVisibility(View.GONE);
        // The overlay stays in its loading state until the listing message arrives.
        av_initHint.setVisibility(View.VISIBLE);
        tv_connect_status.setText("正在获取远程视频文件");
        ll_initHint.setVisibility(View.VISIBLE);
        iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
        iv_listen.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
        iv_listen_full.setColorFilter(Color.WHITE);
        iv_screenshots.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
        iv_screenshots_full.setColorFilter(Color.WHITE);
        iv_record_video.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
        iv_record_video_full.setColorFilter(Color.WHITE);

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rl_video_window.getLayoutParams();
        // Above API level 19 the top margin adds the status bar height stored under
        // "StatusBarHeigth" to the action bar size; at 19 and below it is only the action bar
        // size.
        if (Build.VERSION.SDK_INT > 19) {
            p.topMargin = GlobalUtil.getActionBarSize(context) + QrSharedUtil.getInt(context, "StatusBarHeigth");
        } else {
            p.topMargin = GlobalUtil.getActionBarSize(context);
        }

        rl_video_window.setLayoutParams(p);

        mNetChangedBroadcast = new NetChangedBroadcast(context);
        // netConnect and netDisconnect below receive this receiver's callbacks.
        mNetChangedBroadcast.setOnNetChangedListener(this);
        // start play
        holder = mSurfaceView.getHolder();
        // MyCallback gives PlayUtil the new surface each time the surface is created again.
        holder.addCallback(new MyCallback());

        // The first search clears the list and shows the blocking progress dialog rather than the
        // swipe spinner.
        searchRemoteData(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Orientation tracking runs only while the activity is started; onStop stops it.
        mScreenSwitchUtils.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mScreenSwitchUtils.stop();
    }

    // 手机横竖屏切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the layout for the new orientation. Portrait gets a 230 dp video window below
        // the toolbar and a 70 dp control bar. Landscape gets a full-size window, a 100 dp bar and
        // the "_full" controls.
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams params;
        RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) rl_video_op_bar.getLayoutParams();
        if (mScreenSwitchUtils.isPortrait()) {
            hideStatusBar(false);
            mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
            iv_enable_sensor.setImageResource(R.drawable.ic_fullscreen_white_24dp);
            sk_bar_full.setVisibility(View.GONE);
            ll_op_bar_full.setVisibility(View.GONE);
            sk_bar.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.VISIBLE);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dp2px(context, 230));
            if (Build.VERSION.SDK_INT > 19) {
                params.topMargin = GlobalUtil.getActionBarSize(context) + QrSharedUtil.getInt(context, "StatusBarHeigth");
            } else {
                params.topMargin = GlobalUtil.getActionBarSize(context);
            }
            rl_params.height = DisplayUtils.dp2px(context, 70);
        } else {
            if(Build.VERSION.SDK_INT > 19) {
                hideStatusBar(false);
            } else {
                hideStatusBar(true);
            }
            mToolbar.setBackgroundResource(R.drawable.shadow_alpha_bottom_title);
            iv_enable_sensor.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
            sk_bar_full.setVisibility(View.VISIBLE);
            ll_op_bar_full.setVisibility(View.VISIBLE);
            sk_bar.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.GONE);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = 0;
            rl_params.height = DisplayUtils.dp2px(context, 100);
            // Entering landscape resumes a paused remote file at once, if a network is available,
            // by giving the surface back to PlayUtil; returning to portrait does not resume
            // anything.
            if (play.isEnableRemote() && play.isPause() && holder != null) {
                if (QrAppUtil.isNetworkAvailable(context)) {
                    PlayUtil.resumeVideo(channel.getIndex(), holder.getSurface());
                    play.setPause(false);
                    iv_play.setImageResource(R.drawable.ic_video_pause_n);
                    iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                    tv_play.setText("暂停");
                    iv_play_full.setImageResource(R.drawable.ic_video_pause_n);
                    tv_play_full.setText("暂停");
                } else {
                    QrToastUtil.showToast(context, R.string.http_exception_code_net_disconnect);
                }
            }
        }
        // The toolbar is made visible after either switch, because hideTitleLayout may have hidden
        // it while in landscape.
        mToolbar.setVisibility(View.VISIBLE);
        rl_video_window.setLayoutParams(params);
        rl_video_op_bar.setLayoutParams(rl_params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Listening and recording are stopped before pausing; MyCallback.surfaceCreated calls
        // goonVideo to resume when the surface comes back.
        if (play.isEnableRemote()) {
            if (play.isListening()) {
                stopListen();
            }
            if (play.isRecordVideoing()) {
                stopRecordVideo();
            }
            // pauseVideo does its PlayUtil work on a worker thread and returns at once.
            pauseVideo(false);
        }
        if (channel != null) {
            PlayUtil.pauseSurface(channel.getIndex());
        }
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Unregisters first, then stops remote playback through disconnect.
        PushObserverSubject.getInstance().removeObserver(this);
        PushLogoutObserver.getInstance().removeObserver(this);
        if (channel != null) {
            disconnect();
        }
        super.onDestroy();
    }

    private void disconnect() {
        // Returns to portrait and shows a progress dialog, then stops the remote file and turns
        // off remote play on a worker thread. After 300 ms on the UI thread it dismisses the
        // dialog and finishes. When called from onDestroy, isFinishing() is true, so no dialog is
        // shown and finish is not repeated.
        if (!mScreenSwitchUtils.isPortrait()) {
            mScreenSwitchUtils.toggleScreen();
        }
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.showProgressDialog(context, "正在退出回放…", false);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlayUtil.stopRemoteFile(channel.getIndex());
                PlayUtil.enableRemotePlay(channel.getIndex(), false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                if (!isFinishing()) {
                                    finish();
                                }
                            }

                        }, 300);
                    }
                });
            }
        }).start();
    }

    /**
     * search remote data
     *
     * @param isShow
     */
    private void searchRemoteData(boolean isShow) {
        // Without a network no query is sent; the current rows stay and an error text is shown.
        if (!QrAppUtil.isNetworkAvailable(context)) {
            mProgressDialog.dismiss();
            mSwipeRefreshLayout.setRefreshing(false);
            tv_no_content.setText("获取失败，请检查网络设置");
            tv_no_content.setVisibility(View.VISIBLE);
            return;
        }
        // The date is re-read from tv_time, so a date picked in the dialog takes effect only once
        // it is written there; text without three numeric dash-separated parts makes parseInt or
        // the array access throw.
        String[] temArray = tv_time.getText().toString().replace(" ", "").split("-");
        year = Integer.parseInt(temArray[0]);
        month = Integer.parseInt(temArray[1]);

        day = Integer.parseInt(temArray[2]);
        date = String.format("%04d%02d%02d000000%04d%02d%02d000000", year, month, day, year, month, day);
        // isShow true is the pull-to-refresh path, which keeps the old rows under the spinner;
        // false clears the list and shows a blocking progress dialog.
        if (isShow) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        } else {
            remoteVideos.clear();
            adapter.notifyDataSetChanged();
            mSwipeRefreshLayout.setRefreshing(false);
            mProgressDialog.showProgressDialog(context, "获取中…");
        }
        // The query is sent from a worker thread after a 100 ms pause; this method only sends it,
        // and the rows appear when onHandleMessage receives what 163 with the raw listing bytes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PlayUtil.checkRemoteData(channel.getIndex(), date);
            }
        }).start();
    }

    /**
     * Click handler for the views listed in the annotation. The switch matches R.id values, and
     * each landscape button shares its action with its portrait twin.
     */
    @OnClick({2131165584, 2131165583, 2131165692, 2131165611, 2131165587, 2131165613, 2131165589, 2131165615,
            2131165591, 2131165617, 2131165593, 2131165605})
    private void onClick(View v) {
        switch (v.getId()) {
            // Tapping the video toggles the bars; hideTitleLayout only hides them while a file is
            // playing.
            case R.id.rl_video_window:
                // switch vertical and full screen video bar
                if (rl_video_op_bar.getVisibility() == View.VISIBLE) {
                    hideTitleLayout();
                } else {
                    showTitleLayout();
                }
                break;
            case R.id.ll_play_full:
                doPlayVideo();
                break;
            case R.id.ll_listen_full:
                doListen();
                break;
            case R.id.ll_screenshots_full:
                doScreenshots();
                break;
            case R.id.ll_record_video_full:
                // stop or start video record
                doVideoRecord();
                break;
            case R.id.iv_enable_sensor:
                // The full-screen button flips orientation; onConfigurationChanged then rebuilds
                // the layout.
                mScreenSwitchUtils.toggleScreen();
                break;
            case R.id.ll_play:
                doPlayVideo();
                break;
            case R.id.ll_listen:
                doListen();
                break;
            case R.id.ll_screenshots:
                doScreenshots();
                break;
            case R.id.ll_record_video:
                // stop or start video record
                doVideoRecord();
                break;
            case R.id.ll_time:
                // Picking a date writes it to tv_time and starts a fresh search.
                showDateSelectorDialog();
                break;
            default:
                break;
        }
    }

    /**
     * stop or start video record
     */
    private void doVideoRecord() {
        // Recording needs a listed file that is playing and not paused; otherwise a toast asks the
        // user to start the video first.
        if (remoteVideos.size() > 0) {
            if (play.isEnableRemote() && !play.isPause()) {
                if (play.isRecordVideoing()) {
                    stopRecordVideo();
                } else {
                    startRecordVideo();
                }
            } else {
                QrToastUtil.showToast(context, "请先开启视频后再进行录像");
            }
        }
    }

    /**
     * capture picture
     */
    private void doScreenshots() {
        if (remoteVideos.size() > 0) {
            // 必须是播放状态
            if (play.isEnableRemote() && !play.isPause()) {
                // A frame can be captured only while playing; the toast depends on whether
                // PlayUtil.capture returns true.
                if (PlayUtil.capture(channel.getIndex())) {
                    QrToastUtil.showToast(context, "抓拍成功");
                } else {
                    QrToastUtil.showToast(context, "抓拍失败，请等待视频成功播放后重试");
                }
            } else {
                QrToastUtil.showToast(context, "请先开启视频后再进行抓拍");
            }
        }
    }

    /**
     * Turn on or turn off listen
     */
    private void doListen() {
        if (remoteVideos.size() > 0) {
            // Toggles listening; startListen itself refuses while the loading overlay is visible
            // or remote play is off.
            if (play.isEnableRemote() && play.isListening()) {
                stopListen();
            } else {
                startListen();
            }
        }
    }

    /**
     * stop or start play
     */
    private void doPlayVideo() {
        // On a mobile data network, the first play request shows the data-cost prompt instead of
        // playing. Once isFirst is false, the button toggles between pause and resume.
        if (isDataNetwork && isFirst) {
            showDataNetworkHintDialog();
        } else {
            if (remoteVideos.size() > 0) {
                if (play.isEnableRemote() && !play.isPause()) {
                    pauseVideo(true);
                } else {
                    goonVideo(false);
                }
            }
        }
    }

    /**
     * show title and bottom bar
     */
    private void showTitleLayout() {
        // Slides the control bar up by its own height (70 dp portrait, 100 dp landscape). In
        // landscape with the toolbar hidden, it also slides the toolbar down from above the
        // screen. Nothing happens if the bar is already visible.
        if (rl_video_op_bar.getVisibility() == View.GONE) {
            if (!mScreenSwitchUtils.isPortrait() && mToolbar.getVisibility() == View.GONE) {
                TranslateAnimation showTopAnimate;
                if (Build.VERSION.SDK_INT > 19) {
                    hideStatusBar(false);
                    // Above API level 19 the status bar comes back, and the toolbar starts its
                    // slide from above both the toolbar and the status bar.
                    showTopAnimate = new TranslateAnimation(0, 0, -(GlobalUtil.getActionBarSize(context) + QrSharedUtil.getInt(context, "StatusBarHeigth")), 0);
                } else {
                    showTopAnimate = new TranslateAnimation(0, 0, -GlobalUtil.getActionBarSize(context), 0);
                }
                showTopAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
                showTopAnimate.setDuration(ANIMATE_DURATION);
                mToolbar.setAnimation(showTopAnimate);
                mToolbar.setVisibility(View.VISIBLE);
            }
            TranslateAnimation showBottomAnimate = new TranslateAnimation(0, 0,
                    DisplayUtils.dp2px(context, mScreenSwitchUtils.isPortrait() ? 70 : 100), 0);
            showBottomAnimate
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            showBottomAnimate.setDuration(ANIMATE_DURATION);
            rl_video_op_bar.setAnimation(showBottomAnimate);
            rl_video_op_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Length in milliseconds of every bar slide animation.
     */
    private static final int ANIMATE_DURATION = 300;

    /**
     * hide title and bottom bar
     */
    private void hideTitleLayout() {
        // Hides only when the bar is visible and a file is actually playing, so the controls stay
        // on screen while paused or before playback. The toolbar is hidden only in landscape, and
        // above API level 19 the status bar is hidden with it.
        if (rl_video_op_bar.getVisibility() == View.VISIBLE
                && play.isEnableRemote() && !play.isPause()) {
            if (!mScreenSwitchUtils.isPortrait() && mToolbar.getVisibility() == View.VISIBLE) {
                TranslateAnimation hideTopAnimate;
                if (Build.VERSION.SDK_INT > 19) {
                    hideStatusBar(true);
                    hideTopAnimate = new TranslateAnimation(0, 0, 0, -(GlobalUtil.getActionBarSize(context) + QrSharedUtil.getInt(context, "StatusBarHeigth")));
                } else {
                    hideTopAnimate = new TranslateAnimation(0, 0, 0, -GlobalUtil.getActionBarSize(context));
                }
                hideTopAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
                hideTopAnimate.setDuration(ANIMATE_DURATION);
                mToolbar.setAnimation(hideTopAnimate);
                mToolbar.setVisibility(View.GONE);
            }
            TranslateAnimation hideBottomAnimate = new TranslateAnimation(0, 0, 0,
                    DisplayUtils.dp2px(context, mScreenSwitchUtils.isPortrait() ? 70 : 100));
            hideBottomAnimate
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            hideBottomAnimate.setDuration(ANIMATE_DURATION);
            rl_video_op_bar.setAnimation(hideBottomAnimate);
            rl_video_op_bar.setVisibility(View.GONE);
        }
    }

    /**
     * 静态方式隐藏状态栏
     *
     * @param enable
     */
    private void hideStatusBar(boolean enable) {
        // 状态 if enable is true, hide; else show statusbar
        if (enable) {
            // true sets FLAG_FULLSCREEN on the window attributes and adds FLAG_LAYOUT_NO_LIMITS.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= (WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            // false clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS again.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void goonVideo(final boolean isNetConnect) {
        // Resumes a paused file on a worker thread; play stores the negation of goonPlay's return
        // value as its pause flag, then the UI thread switches both buttons to "pause".
        if (play.isPause()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isPause = PlayUtil.goonPlay(channel.getIndex());
                    play.setPause(!isPause);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_play.setImageResource(R.drawable.ic_video_pause_n);
                            iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                            tv_play.setText("暂停");
                            iv_play_full.setImageResource(R.drawable.ic_video_pause_n);
                            tv_play_full.setText("暂停");
                            av_initHint.setVisibility(View.VISIBLE);
                            tv_connect_status.setText("");
                            tv_connect_status.setVisibility(View.VISIBLE);
                            ll_initHint.setVisibility(View.GONE);
                            // Posts a MyRunnable tagged 10000 after 100 ms; onHandlerRunnable maps
                            // 10000 to hideTitleLayout, so the bars retract after a resume.
                            mHandler.postDelayed(new MyRunnable(mHandler,
                                    10000, null), 100);
                        }
                    });
                }
            }).start();
        } else if (isNetConnect) {
            // When nothing was paused and the call comes from a restored network, only the overlay
            // is reset.
            av_initHint.setVisibility(View.VISIBLE);
            tv_connect_status.setText("");
            tv_connect_status.setVisibility(View.VISIBLE);
            ll_initHint.setVisibility(View.GONE);
        }
    }

    private void pauseVideo(final boolean isShowLayoutBar) {
        // Pauses only if not already paused. Listening and recording are stopped first, and
        // pausePlay's return value becomes the pause flag. isShowLayoutBar also brings the bars
        // back afterwards.
        if (!play.isPause()) {
            // Both calls check PlayUtil's own state and do nothing when idle.
            stopListen();
            stopRecordVideo();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isPause = PlayUtil.pausePlay(channel.getIndex());
                    play.setPause(isPause);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_play.setImageResource(R.drawable.ic_video_play_n);
                            iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                            tv_play.setText("播放");

                            iv_play_full.setImageResource(R.drawable.ic_video_play_n);
                            tv_play_full.setText("播放");

                            if (isShowLayoutBar)
                                showTitleLayout();
                        }
                    });
                }

            }).start();
        }
    }

    private void startRecordVideo() {
        // No recording while the loading overlay is visible.
        if (ll_initHint.getVisibility() == View.VISIBLE) {
            QrToastUtil.showToast(context, "请先开启视频后再进行录像");
            return;
        }
        // 判读是否在录像，如果在录像又连续点击，则不再进行录像
        if (play.isEnableRemote() && !PlayUtil.checkRecord(channel.getIndex())) {
            // checkRecord keeps repeated taps from starting a second recording; on success, both
            // icon sets turn red to mark recording.
            if (PlayUtil.startRecord(channel.getIndex())) {
                play.setRecordVideoing(true);
                iv_record_video.setColorFilter(GlobalUtil.getColor(context, R.color.red_n));
                tv_record_video.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
                iv_record_video_full.setColorFilter(GlobalUtil.getColor(context, R.color.red_n));
                tv_record_video_full.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
                // record video timer
                final long currentTime = System.currentTimeMillis();
                // Elapsed milliseconds formatted as mm:ss in GMT, so no local time offset is
                // added; for example, 65 000 ms gives "01:05" and 1 800 000 ms gives "30:00", the
                // limit.
                final SimpleDateFormat hms = new SimpleDateFormat("mm:ss");
                hms.setTimeZone(TimeZone.getTimeZone("GMT"));
                recordVideoTimer = new Timer();
                recordVideoTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The task runs on the Timer's own thread, so the text goes through
                        // mHandler as message 1001 instead of touching views here.
                        String recordTime = hms.format(System.currentTimeMillis() - currentTime);
                        Message msg = mHandler.obtainMessage(1001);
                        msg.obj = recordTime;
                        mHandler.sendMessage(msg);
                    }
                };
                // The first tick at 0 ms shows "00:00"; later ticks follow every 1000 ms.
                recordVideoTimer.schedule(recordVideoTimerTask, 0, 1000);
            }
        }
    }

    /**
     * Acts only if remote play is on, PlayUtil reports a recording and stopRecord succeeds. It
     * then cancels and clears both the timer and its task, so the next start builds fresh ones,
     * and resets both label sets to idle colours and text.
     */
    private void stopRecordVideo() {
        // 判读是否在录像，如果录像结束了，又连续点击，则不再执行stop
        if (play.isEnableRemote() && PlayUtil.checkRecord(channel.getIndex()) && PlayUtil.stopRecord()) {
            play.setRecordVideoing(false);
            if (null != recordVideoTimerTask) {
                recordVideoTimerTask.cancel();
            }
            if (null != recordVideoTimer) {
                recordVideoTimer.cancel();
            }
            recordVideoTimerTask = null;
            recordVideoTimer = null;
            iv_record_video.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
            tv_record_video.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
            tv_record_video.setText("录像");

            iv_record_video_full.setColorFilter(Color.WHITE);
            tv_record_video_full.setTextColor(Color.WHITE);
            tv_record_video_full.setText("录像");
        }
    }

    /**
     * Shown when the time limit is reached and cannot be dismissed with back; the negative
     * "continue" button starts a new recording with a new timer from zero.
     */
    private void showVideoRecordHintDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("提示");
        builder.content("视频录制时长已达上限，每次最多录制30分钟，如需更长时间，请分多次进行录制");
        builder.positiveText("我知道了");
        builder.negativeText("继续录制");
        builder.cancelable(false);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                startRecordVideo();
            }
        }).show();
    }

    private void startListen() {
        if (ll_initHint.getVisibility() == View.VISIBLE) {
            QrToastUtil.showToast(context, "请先开启视频后再进行监听");
            return;
        }
        // isPlayAudio keeps a second start from happening; on success, both icon sets show the
        // speaker-on image and the "turn off" label.
        if (play.isEnableRemote() && !PlayUtil.isPlayAudio(channel.getIndex())) {
            if (PlayUtil.startAudioMonitor(channel.getIndex())) {
                play.setListening(true);
                iv_listen.setImageResource(R.drawable.ic_volume_up_black_48dp);
                iv_listen.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                tv_listen.setText("关闭监听");
                tv_listen.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_disalarm));

                iv_listen_full.setImageResource(R.drawable.ic_volume_up_black_48dp);
                iv_listen_full.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                tv_listen_full.setText("关闭监听");
                tv_listen_full.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
            }
        }
    }

    private void stopListen() {
        // Mirror of startListen: it acts only if audio is playing and stopAudioMonitor succeeds,
        // then restores the speaker-off image and idle colours on both sets.
        if (play.isEnableRemote() && PlayUtil.isPlayAudio(channel.getIndex())) {
            if (PlayUtil.stopAudioMonitor(channel.getIndex())) {
                play.setListening(false);
                iv_listen.setImageResource(R.drawable.ic_volume_off_black_48dp);
                iv_listen.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                tv_listen.setText("开启监听");
                tv_listen.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));

                iv_listen_full.setImageResource(R.drawable.ic_volume_off_black_48dp);
                iv_listen_full.setColorFilter(Color.WHITE);
                tv_listen_full.setText("开启监听");
                tv_listen_full.setTextColor(Color.WHITE);
            }
        }
    }

    private void playVideo(int position) {
        // Switches to the file at position; an out-of-range position is ignored. Listening and
        // recording are stopped, the current remote file is stopped, the new row is checked, and
        // the overlay shows buffering. Playback state and both bars are reset before the play
        // string goes to PlayUtil on a worker thread.
        if (position < remoteVideos.size()) {
            for (RemoteVideo video : remoteVideos) {
                video.isCheck = false;
            }
            if (play.isListening()) {
                stopListen();
            }
            if (play.isRecordVideoing()) {
                stopRecordVideo();
            }
            // The previous file is stopped before the next play string is sent.
            PlayUtil.stopRemoteFile(channel.getIndex());
            final RemoteVideo data = remoteVideos.get(position);
            data.isCheck = true;
            adapter.notifyDataSetChanged();

            av_initHint.setVisibility(View.VISIBLE);
            tv_connect_status.setText("正在缓冲…");
            ll_initHint.setVisibility(View.VISIBLE);

            iv_play.setImageResource(R.drawable.ic_video_play_n);
            iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
            tv_play.setText("播放");
            iv_play_full.setImageResource(R.drawable.ic_video_play_n);
            tv_play_full.setText("播放");

            cuttentProgress = 0;
            // The name remoteDate + remoteKind is what the listing handler compares after a
            // refresh to keep the same row selected.
            play.reset(data.remoteDate + data.remoteKind);
            sk_bar.setMax(play.getTotalProgress());
            sk_bar.setProgress(play.getCurrentProgress());

            sk_bar_full.setMax(play.getTotalProgress());
            sk_bar_full.setProgress(play.getCurrentProgress());

            // play info string
            final String acBuffStr = PlayUtil.getPlayFileString(data, device.isJFH(), device.getDeviceType(), year, month, day, position);

            // Remote play mode is switched on once and then left on; disconnect switches it off.
            if (!play.isEnableRemote()) {
                play.setEnableRemote(true);
                PlayUtil.enableRemotePlay(channel.getIndex(), true);
            }
            // A blank play string starts nothing, and the buffering overlay stays.
            if (null != acBuffStr && !acBuffStr.replace(" ", "").isEmpty()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // isFirst is cleared as soon as a play attempt is made, so later
                        // data-network prompts are skipped.
                        isFirst = false;
                        boolean isPause = PlayUtil.playRemoteFile(channel.getIndex(), acBuffStr);
                        play.setPause(!isPause);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_play.setImageResource(R.drawable.ic_video_pause_n);
                                iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                                tv_play.setText("暂停");
                                iv_play_full.setImageResource(R.drawable.ic_video_pause_n);
                                tv_play_full.setText("暂停");
                            }
                        });
                    }
                }).start();
            }
        }
    }

    @Override
    public void onHandleMessage(int what, int arg1, int arg2, Object obj) {
        super.onHandleMessage(what, arg1, arg2, obj);
        switch (what) {
            // The listing bytes have arrived, so both progress indicators stop. The rows are
            // rebuilt with getRemoteList for this device type and channel; null means the fetch
            // failed and an empty list means no files that day.
            case 163:
                mProgressDialog.dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
                // msgContent format
                // <sysversion>20121202002512938742%AE</sysversion><playtype>realtime(?)</playtype><total>1(?)</total><recordfiles><filehead type="A" version="1">20140723035203000000A0020140723025607220138</filehead></recordfiles>
                // 获取远程录像文件
                byte[] pBuffer = (byte[]) obj;

                remoteVideos.clear();
                adapter.notifyDataSetChanged();

                ArrayList<RemoteVideo> tmps = PlayUtil.getRemoteList(pBuffer, device.getDeviceType(), channel.getChannel());

                if (tmps != null) {
                    remoteVideos.addAll(tmps);
                    if (remoteVideos.size() > 0) {
                        // Keeps the file that was playing before a refresh: if its name is still
                        // in the new list, that row is checked and playback is not restarted.
                        boolean isExist = false;
                        for (int i = 0; i < remoteVideos.size(); i++) {
                            RemoteVideo rv = remoteVideos.get(i);
                            if (play.getVideoName().equals(rv.remoteDate + rv.remoteKind)) {
                                currentPosition = i;
                                isExist = true;
                                rv.isCheck = true;
                            } else {
                                rv.isCheck = false;
                            }
                        }
                        // Otherwise the first row is chosen and played. The exception is a data
                        // network before any playback, where the overlay says playback is stopped
                        // and the data prompt appears.
                        if (!isExist) {// The original data does not exist, play the current front data
                            currentPosition = 0;
                            if (!isDataNetwork || (isDataNetwork && !isFirst)) {
                                playVideo(0);
                            } else {
                                if (isFirst) {
                                    av_initHint.setVisibility(View.GONE);
                                    tv_connect_status.setText("当前为数据网络，已停止播放");
                                    ll_initHint.setVisibility(View.VISIBLE);
                                    showDataNetworkHintDialog();
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The scroll to currentPosition is posted so it runs after the list has
                        // laid out the new rows.
                        tv_no_content.setVisibility(View.GONE);
                        // set the current position
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setSelection(currentPosition);
                            }
                        });
                    } else {// no data return
                        // An empty listing stops and pauses playback, clears progress and shows
                        // the "no data" texts in the list and the overlay.
                        setNoDataDisplayStatus();
                        tv_no_content.setText("没有数据");
                        tv_no_content.setVisibility(View.VISIBLE);
                        av_initHint.setVisibility(View.GONE);
                        tv_connect_status.setText("没有远程视频文件");
                        ll_initHint.setVisibility(View.VISIBLE);
                    }
                } else {// tmps == null
                    // A null listing goes through the same reset as an empty one, with failure
                    // texts instead.
                    setNoDataDisplayStatus();
                    tv_no_content.setText("获取失败，请重试");
                    tv_no_content.setVisibility(View.VISIBLE);
                    av_initHint.setVisibility(View.GONE);
                    tv_connect_status.setText("远程数据获取失败");
                    ll_initHint.setVisibility(View.VISIBLE);
                }
                break;
            case 166:
                // Download events, told apart by arg2. Failure, cancel and timeout also tell
                // PlayUtil to cancel the download; success, failure and timeout reset the stored
                // length.
                switch (arg2) {
                    case 34:// download successful
                        // arg2 successful：34 failure：35 cancel：36
                        QrToastUtil.showToast(context, "下载完成，可在个人中心-我的相册-下载中查看已下载的视频");
                        downloadFileLength = 0;
                        if (null != mDownloadDialog) {
                            mDownloadDialog.dismiss();
                        }
                        break;
                    case 35:// download failed
                        QrToastUtil.showToast(context, "下载失败，请重试");
                        downloadFileLength = 0;
                        PlayUtil.cancelRemoteDownload(channel.getIndex());
                        if (null != mDownloadDialog) {
                            mDownloadDialog.dismiss();
                        }
                        break;
                    case 36:// download canceled
                        QrToastUtil.showToast(context, "已停止下载");
                        PlayUtil.cancelRemoteDownload(channel.getIndex());
                        if (null != mDownloadDialog) {
                            mDownloadDialog.dismiss();
                        }
                        break;
                    // Timeout is handled like a failure, with its own toast.
                    case 118:// download time out
                        downloadFileLength = 0;
                        QrToastUtil.showToast(context, "下载超时，请重试");
                        PlayUtil.cancelRemoteDownload(channel.getIndex());
                        if (null != mDownloadDialog) {
                            mDownloadDialog.dismiss();
                        }
                        break;
                    case 33:
                        // Progress carries JSON with "length" and "size" in bytes; it is ignored
                        // unless a download dialog is open and the user has not cancelled.
                        if (!isCallBack || null == mDownloadDialog || mProgressDlg == null) {
                            return;
                        }
                        try {
                            obj = (String) obj;
                            JSONObject object = new JSONObject((String) obj);
                            if (object != null) {
                                long max = object.getLong("length");
                                long progress = object.getLong("size");
                                // The first message only records the total length and does not
                                // move the bar. Later messages must report the same length, or the
                                // download is cancelled and the failure dialog shown.
                                if (downloadFileLength == 0) {
                                    downloadFileLength = max;
                                } else {
                                    if (max != downloadFileLength) {
                                        isCallBack = false;
                                        PlayUtil.cancelRemoteDownload(channel.getIndex());
                                        if (null != mDownloadDialog) {
                                            mDownloadDialog.dismiss();
                                        }
                                        showDownloadFailedDialog();
                                        return;
                                    }
                                    // Sizes are shown in KB by integer division; for example,
                                    // length 2 097 152 and size 524 288 bytes pass 2048 as the
                                    // maximum and 512 as the progress value.
                                    mProgressDlg.setMaxProgress((int) (max / 1024));
                                    mProgressDlg.incrementProgress((int) (progress / 1024));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 167:
                switch (arg2) {
                    case 8: {// remote total progress
                        // The total is read from the JSON "total" field only while it is still 0,
                        // so later messages of the same kind do not change the bar's maximum.
                        if (play.getTotalProgress() == 0) {
                            try {
                                JSONObject jobj = new JSONObject(obj.toString());
                                if (jobj != null) {
                                    play.setTotalProgress(jobj.optInt("total"));
                                    sk_bar.setMax(play.getTotalProgress());
                                    sk_bar_full.setMax(play.getTotalProgress());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                    case 1:
                    case 2:
                    case 3:
                        // Sub-codes 1 to 3 each advance progress by one unit, unless remote play
                        // is off, paused, or the user is dragging a bar.
                        if (play.isEnableRemote() && !play.isPause() && !play.isSeeking()) {
                            cuttentProgress += 1;
                            play.setCurrentProgress(cuttentProgress);
                            sk_bar.setProgress(play.getCurrentProgress());
                            sk_bar_full.setProgress(play.getCurrentProgress());
                        }
                        break;
                }
                break;
            case 172:
                if (remoteVideos.size() > 0) {
                    // Sub-code 16 moves to the next file: it finds the checked row (0 if none),
                    // advances by one and wraps from last to first. With 5 files and row 4
                    // checked, row 0 plays next; with row 2 checked, row 3 plays.
                    if (16 == arg2) {
                        currentPosition = 0;
                        for (int i = 0; i < remoteVideos.size(); i++) {
                            RemoteVideo data = remoteVideos.get(i);
                            if (data.isCheck) {
                                currentPosition = i;
                                break;
                            }
                        }
                        if (currentPosition < remoteVideos.size() - 1) {
                            currentPosition += 1;
                        } else {
                            currentPosition = 0;
                        }
                        playVideo(currentPosition);
                    }
                }
                break;
            case 169:
                // Once the current file has buffered while playing, the mask and overlay are
                // hidden and the status text reports buffering done.
                if (remoteVideos.size() > 0 && !play.isPause()) {
                    view_mask.setVisibility(View.GONE);
                    av_initHint.setVisibility(View.VISIBLE);
                    tv_connect_status.setText("缓冲完成");
                    ll_initHint.setVisibility(View.GONE);
                }
                break;
            case 1001:
                // Timer ticks update both record labels; ticks that arrive after recording stopped
                // are ignored.
                if (play.isRecordVideoing()) {
                    String recordTime = (String) obj;
                    if (null != recordTime) {
                        tv_record_video.setText(recordTime);
                        tv_record_video_full.setText(recordTime);
                        // At the limit the flag is cleared before stopRecordVideo, which still
                        // stops because it checks PlayUtil's recording state rather than this
                        // flag.
                        if (MAX_VIDEO_RECORD_TIME.equals(recordTime)) {
                            play.setRecordVideoing(false);
                            stopRecordVideo();
                            showVideoRecordHintDialog();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Retry reuses the file and position remembered when the download started; cancel clears
     * isCallBack and tells PlayUtil to cancel.
     */
    private void showDownloadFailedDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("下载失败");
        builder.content("因某些因素导致远程录像在下载过程中数据丢失，需重新下载完整数据后才可正常播放");
        builder.positiveText("重新下载");
        builder.negativeText("取消");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                showDownloadDialog(downloadFileData, downloadFilePosition);
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                isCallBack = false;
                PlayUtil.cancelRemoteDownload(channel.getIndex());
                QrToastUtil.showToast(context, "已取消下载");
            }
        }).show();
    }

    private void setNoDataDisplayStatus() {
        // Stops listening and recording and pauses with the bars shown. The current file name and
        // both progress values are cleared, both seek bars get max and progress 0, and the mask is
        // shown.
        if (play.isListening()) {
            stopListen();
        }
        if (play.isRecordVideoing()) {
            stopRecordVideo();
        }
        pauseVideo(true);
        play.reset("");
        currentPosition = 0;
        cuttentProgress = 0;
        sk_bar.setMax(cuttentProgress);
        sk_bar.setProgress(cuttentProgress);
        sk_bar_full.setMax(cuttentProgress);
        sk_bar_full.setProgress(cuttentProgress);
        view_mask.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHandlerRunnable(int what, Object obj) {
        super.onHandlerRunnable(what, obj);
        switch (what) {
            case 10000:
                hideTitleLayout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onRefresh() {
        searchRemoteData(true);
    }

    @Override
    public void onDownloadClick(int position) {
        final RemoteVideo data = remoteVideos.get(position);
        if (data != null) {
            showDownloadDialog(data, position);
        }
    }

    private void showDateSelectorDialog() {
        // The picker starts at today, and WheelMain gets the current year as its last argument. On
        // confirm, the wheel time is written to tv_time as yyyy-MM-dd and searchRemoteData(false)
        // reloads from that text.
        final Calendar calendar = Calendar.getInstance();

        View timepickerview = View.inflate(context, R.layout.date_selector_timepicker, null);
        final ScreenInfo screenInfo = new ScreenInfo(context);
        final WheelMain wheelMain = new WheelMain(timepickerview, false, 2010, calendar.get(Calendar.YEAR));
        wheelMain.screenheight = screenInfo.getHeight();
        // Built without zero padding (month 3 stays "3"), checked with JudgeDate and parsed back
        // into the local calendar.
        String time = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar's 0-based month is passed to initDateTimePicker as it is.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        wheelMain.initDateTimePicker(year, month, day);
        WheelDialog dialog = new WheelDialog(context).builder();
        dialog.setTitle("选择日期");
        dialog.setView(timepickerview);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dateString = QrDateUtil.getStringByOffset(wheelMain.getTime(), "yyyy-MM-dd", Calendar.DAY_OF_MONTH, 0);
                tv_time.setText(dateString);
                searchRemoteData(false);
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    /**
     * show download dialog
     *
     * @param data
     */
    private void showDownloadDialog(final RemoteVideo data, final int position) {
        // Shows a dialog that cannot be dismissed by back, with the file label and a 0-100
        // progress bar; its only button cancels the download.
        mDownloadDialog = new MaterialDialog.Builder(this)
                .title("下载中")
                .content(tv_time.getText().toString() + " " + data.remoteDate + "-" + getVideoNameType(data.remoteKind) + ".mp4")
                .contentGravity(GravityEnum.CENTER)
                .progress(false, 100, true)
                .cancelable(false)
                .positiveText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        isCallBack = false;
                        PlayUtil.cancelRemoteDownload(channel.getIndex());
                        QrToastUtil.showToast(context, "已取消下载");
                    }
                })
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // The download starts only here, after mProgressDlg is captured, so the
                        // first progress message already finds both dialogs set; isCallBack and
                        // the stored length are reset for each attempt.
                        mProgressDlg = (MaterialDialog) dialogInterface;
                        // The bar text shows progress and maximum as KB counts.
                        mProgressDlg.setProgressNumberFormat("%1dKB/%2dKB");
                        mProgressDlg.setMaxProgress(0);
                        mProgressDlg.incrementProgress(0);
                        isCallBack = true;
                        downloadFileLength = 0;
                        downloadFilePosition = position;
                        downloadFileData = data;
                        // The play string uses the searched year, month and day fields, exactly as
                        // playback does.
                        final String acBuffStr = PlayUtil.getPlayFileString(data, device.isJFH(), device.getDeviceType(), year, month, day, position);
                        byte[] dataByte = acBuffStr.getBytes();
                        // The saved name is the date text, a space, remoteDate and the
                        // recording-type name.
                        PlayUtil.startRemoteDownload(channel.getIndex(), dataByte, (tv_time.getText().toString() + " " + data.remoteDate + getVideoNameType(data.remoteKind)));
                    }
                }).show();
    }

    private String getVideoNameType(String type) {
        // Maps the remoteKind letter, ignoring case: "A" alarm, "M" motion detection, "T" timed,
        // and anything else, null included, full-day recording.
        return "A".equalsIgnoreCase(type)
                ? "报警录像"
                : "M".equalsIgnoreCase(type)
                ? "移动侦测"
                : "T".equalsIgnoreCase(type)
                ? "定时录像"
                : "全天录像";
    }

    @Override
    public void netDisconnect() {
        // Pauses with the bars shown and shows a toast; 200 ms later the overlay shows the
        // disconnected status.
        isNetDisconnect = true;
        pauseVideo(true);
        QrToastUtil.showToast(context, "网络未连接");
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

    @Override
    public void netConnect(boolean isWifi) {
        // Wi-Fi clears both data-network flags, so later listings play without the prompt. If the
        // network had dropped, the overlay shows a recovery message, and 100 ms later it shows
        // buffering and calls goonVideo(true). On mobile data only the flag and the overlay text
        // change, with a toast only after a first playback.
        if (isWifi) {
            isFirst = false;
            isDataNetwork = false;
            if (isNetDisconnect) {
                isNetDisconnect = false;
                av_initHint.setVisibility(View.GONE);
                tv_connect_status.setText("网络已恢复");
                tv_connect_status.setVisibility(View.VISIBLE);
                ll_initHint.setVisibility(View.VISIBLE);
                QrToastUtil.showToast(context, "网络已恢复");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        av_initHint.setVisibility(View.VISIBLE);
                        tv_connect_status.setText("正在缓冲…");
                        tv_connect_status.setVisibility(View.VISIBLE);
                        ll_initHint.setVisibility(View.VISIBLE);
                        goonVideo(true);
                    }
                }, 100);
            }
        } else {
            isDataNetwork = true;
            av_initHint.setVisibility(View.GONE);
            tv_connect_status.setText("当前为数据网络，已停止播放");
            tv_connect_status.setVisibility(View.VISIBLE);
            ll_initHint.setVisibility(View.VISIBLE);
            if (!isFirst) {
                QrToastUtil.showToast(context, "当前为数据网络，请注意流量使用情况");
            }
        }
    }

    private void showDataNetworkHintDialog() {
        // Only one prompt exists at a time; an earlier one is dismissed and dropped before the new
        // one is built.
        if (null != dataNetworkHintDialog) {
            if (dataNetworkHintDialog.isShowing()) {
                dataNetworkHintDialog.dismiss();
            }
            dataNetworkHintDialog = null;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("当前为移动网络，是否继续播放？");
        builder.content("继续播放将产生高额流量及费用，请注意流量使用情况");
        builder.positiveText("继续播放");
        builder.negativeText("停止");
        builder.cancelable(false);
        // "Continue" plays the first row, not currentPosition, and clears isFirst so the prompt
        // does not return; "stop" does nothing.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (remoteVideos.size() > 0) {
                    isFirst = false;
                    playVideo(0);
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
            }
        });
        dataNetworkHintDialog = builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Back is always consumed: landscape returns to portrait, portrait finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mScreenSwitchUtils.isPortrait()) {
                finish();
            } else {
                mScreenSwitchUtils.toggleScreen();
            }
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public void updatePush(String pushType, ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // Only the device-attention-expiring push type is handled; other push types are ignored.
        if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushType)) {
            updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", responseDeviceShiKeVo);
        }
    }

    @Override
    public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // A logout notice goes through the same HandleItem path with isLogout true.
        updateTask(true, null, responseDeviceShiKeVo);
    }

    private void updateTask(final boolean isLogout, final String pushAction, final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
        // Wraps the reaction in a HandleItem passed to HandleUtil, which decides when its
        // callbacks run. Upadte starts OtherLoginService on logout or shows the expiry reminder
        // dialog; Get does nothing.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Get() {
            }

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
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    /**
     * Only creation of the surface matters: surfaceCreated hands the new surface to PlayUtil and,
     * if remote play is on, calls goonVideo to resume a file paused in onPause. The changed and
     * destroyed callbacks do nothing.
     */
    private final class MyCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            PlayUtil.resumeSurface(channel.getIndex(), holder.getSurface());
            if (play.isEnableRemote()) {
                goonVideo(false);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

}
