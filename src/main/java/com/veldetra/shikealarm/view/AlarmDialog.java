/*
 * Shows a full-screen alarm panel as a WindowManager overlay and drives repeating alarm sound and
 * vibration while it is up. One shared instance inflates the layout once and keeps its views,
 * window and timer in static fields. getInstance hides the detail lines, the set calls fill in and
 * reveal the lines that are needed, and showWMView starts the alerts and adds the overlay. A Timer
 * posts messages to a Handler, which plays sound, starts vibration or, after the configured time,
 * stops both. The buttons and observer tags 101/102 silence the alerts or close the panel.
 */
package com.veldetra.shikealarm.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikealarm.IViewObserver;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.ViewObserverSubject;
import com.veldetra.shikealarm.util.SoundPoolUtil;
import com.veldetra.shikealarm.util.VibratorUtil;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrSharedUtil;
import com.veldetra.util.SPUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmDialog implements View.OnClickListener, IViewObserver
{

    private Context context;

    /**
     * Built on the first getInstance call with that call's Context; later calls keep the first
     * Context.
     */
    private static AlarmDialog systemAlert;

    private TextView txt_title;
    /**
     * Static so that the static getInstance can hide these lines before each reuse.
     */
    private static TextView txt_name;
    private static TextView txt_content;
    private static TextView txt_location;
    private static TextView txt_time;

    private Button btn_cancel;
    private Button btn_recover;

    private Display display;

    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    private static View alertdialog;
    private static WindowManager wm;

    private long startTime;
    private long playTime;

    private boolean isPlaySound = true;
    private boolean isVibratorRun = true;

    /**
     * Set to true from showWMView until removeWMView, meaning that alertdialog is currently added
     * to the WindowManager.
     */
    public static boolean isInit = false;

    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that
     * constructs the dialog; the Timer thread's messages run their work there.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                // 播放声音
                case 1:
                    // Copies this dialog's preference into the utility's switch on every tick
                    // before playing.
                    SoundPoolUtil.playSound = isPlaySound;
                    SoundPoolUtil.soundPlay(context, R.raw.alarm, 0);
                    break;
                // 停止报警
                case 2:
                    cancelTime();
                    break;
                // 手机震动
                case 3:
                    VibratorUtil.vibratorRun = isVibratorRun;
                    // Model 0 and time 200 loop a 200 ms off / 200 ms on pattern; each tick
                    // restarts it, because VibratorStart calls stop() first.
                    VibratorUtil.VibratorStart(context, 0, 200);
                    break;
                default:
                    break;
            }
        }
    };

    private AlarmDialog(Context context)
    {
        this.context = context;

        ViewObserverSubject.getInstance().addObserver(this);

        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        // initWindows only caches wm and fills wmParams, so nothing is shown until showWMView.
        initView(this.context);
        initWindows(this.context);
    }

    public static AlarmDialog getInstance(Context context)
    {
        if (systemAlert == null)
        {
            systemAlert = new AlarmDialog(context);
        }

        // If the overlay is still attached from an earlier alarm, it is taken off the window so
        // that showWMView can add it again.
        if (isInit)
        {
            wm.removeView(alertdialog);
        }

        // Hides the detail lines so that only the fields set for the next alarm appear; the title
        // line is not in this list.
        TextView tvs[] = new TextView[]{
                txt_name, txt_content, txt_location, txt_time, txt_content
        };

        for (TextView textView : tvs)
        {
            textView.setVisibility(View.GONE);
        }

        return systemAlert;
    }

    private void initView(Context context)
    {
        // 得到加载view的布局 alertdialog
        alertdialog = ((LayoutInflater) context.getSystemService(
                context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_alarm, null);

        txt_title = (TextView) alertdialog.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_name = (TextView) alertdialog.findViewById(R.id.txt_name);
        txt_name.setVisibility(View.GONE);
        txt_content = (TextView) alertdialog.findViewById(R.id.txt_content);
        txt_content.setVisibility(View.GONE);
        txt_location = (TextView) alertdialog.findViewById(R.id.txt_location);
        txt_location.setVisibility(View.GONE);
        txt_time = (TextView) alertdialog.findViewById(R.id.txt_time);
        txt_time.setVisibility(View.GONE);

        btn_cancel = (Button) alertdialog.findViewById(R.id.btn_cancel);
        btn_recover = (Button) alertdialog.findViewById(R.id.btn_recover);

        // 动态修改确定按钮的背景
        if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION))
        {
            btn_recover.setBackgroundResource(R.drawable.button_blue_selector);
        }
        else
        {
            btn_recover.setBackgroundResource(R.drawable.button_b_yellow_selector);
        }

        btn_cancel.setOnClickListener(this);
        btn_recover.setOnClickListener(this);

        btn_cancel.setText("解除警号");
        btn_recover.setText("确认警情");
    }

    public AlarmDialog setTitle(String title)
    {
        txt_title.setVisibility(View.VISIBLE);
        // An empty title falls back to placeholder text instead of leaving a visible blank line.
        if ("".equals(title))
        {
            txt_title.setText("标题");
        }
        else
        {
            txt_title.setText(title);
        }

        return this;
    }

    public AlarmDialog setDeviceName(String msg)
    {
        String name = "设备名称:";
        txt_name.setVisibility(View.VISIBLE);
        // Each setter prefixes a fixed label, reveals its line and returns this, so the calls can
        // be chained before showWMView.
        txt_name.setText(name + msg);
        return this;
    }

    /**
     * 保存当前正在报警的设备SN
     *
     * @param sn
     */
    public void setDeviceSN(String sn)
    {
        // Persisted in shared preferences, so the value outlives this dialog instance.
        SPUtil.setParam(context, "memory_datas",
                "current_alarm_dev_sn", sn);
    }

    public AlarmDialog setContent(String msg)
    {
        String name = "报警信息:";
        txt_content.setVisibility(View.VISIBLE);
        txt_content.setText(name + msg);
        return this;
    }

    public AlarmDialog setLocation(String msg)
    {
        String name = "安装位置:";
        txt_location.setVisibility(View.VISIBLE);
        txt_location.setText(name + msg);
        return this;
    }

    public AlarmDialog setTime(String msg)
    {
        String name = "报警时间:";
        txt_time.setVisibility(View.VISIBLE);
        txt_time.setText(name + msg);
        return this;
    }

    private void initWindows(Context context)
    {
        // 获取WindowManager
        wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);

        // 设置LayoutParams(全局变量）相关参数
        wmParams.type = 2010;
        wmParams.format = PixelFormat.TRANSLUCENT; // 设置图片格式，效果为背景透明
        // 设置Window flag
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |

                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 悬浮窗口居中

        wmParams.gravity = Gravity.CENTER;

        // 设置悬浮窗口长宽数据

        wmParams.gravity = Gravity.CENTER;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    public void showWMView()
    {

        if (wm != null)
        {
            // Stops any timer, sound and vibration from an earlier alarm, so only one timer ticks
            // at a time.
            cancelTime();

            isInit = true;
            // Both settings default to on when never saved and are read again on every show.
            isPlaySound = QrSharedUtil.getBoolean(context, "ALARM_SOUND", true);
            isVibratorRun = QrSharedUtil.getBoolean(context, "ALARM_VIBRATOR", true);

            playAlarmSound();

            wm.addView(alertdialog, wmParams);
        }
    }

    private void playAlarmSound()
    {
        // With both alerts off, no timer is created, but the panel is still added.
        if (isPlaySound || isVibratorRun)
        {
            startTime = System.currentTimeMillis();
            // The setting is in minutes, with a default of 3: 3 * 60 * 1000 = 180000 ms.
            playTime = (Integer) SPUtil.getParam(context, "settings_parameter",
                    "alarm_voice_time", 3) * 60 * 1000;

            timer = new Timer();
            timeTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    // Uses elapsed wall time, not a tick count: with 180000 ms, the ticks at
                    // roughly 0, 4000, …, 176000 ms play (45 ticks), and the tick near 180000 ms
                    // posts the stop message instead.
                    long time = System.currentTimeMillis() - startTime;

                    if (time >= playTime)
                    {
                        handler.sendMessage(handler.obtainMessage(2));
                    }
                    else
                    {
                        if (isPlaySound)
                        {
                            handler.sendMessage(handler.obtainMessage(1));
                        }
                        if (isVibratorRun)
                        {
                            handler.sendMessage(handler.obtainMessage(3));
                        }
                    }
                }
            };

            // The first tick runs at once, then one every 4000 ms until cancelTime.
            timer.schedule(timeTask, 0, 4000);
        }
    }

    private static Timer timer;
    private static TimerTask timeTask;

    /**
     * Releases the sound and stops vibration even when no timer exists, so a call always silences
     * the alarm.
     */
    public static void cancelTime()
    {
        if (timer != null && timeTask != null)
        {
            timeTask.cancel();
            timer.cancel();
            timeTask = null;
            timer = null;
        }

        SoundPoolUtil.replease();
        VibratorUtil.stop();
    }

    public void removeWMView()
    {

        // The isInit guard keeps a second click or notification from removing a view that is no
        // longer attached.
        if (wm != null && isInit)
        {
            cancelTime();
            wm.removeView(alertdialog);
            isInit = false;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_cancel:
                removeWMView();
                break;
            case R.id.btn_recover:
                removeWMView();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateView(final int tag, DrawerLayout drawerLayout, RelativeLayout right_layout)
    {
        // The tag handling is wrapped in a HandleItem and run through HandleUtil; Get is left
        // empty.
        HandleItem handleItem = new HandleItem();
        handleItem.handleCallBack = new HandleItem.HandleCallBack()
        {
            @Override
            public void Upadte()
            {
                // 解除警号
                if (tag == 101)
                {
                    // Tag 101 silences sound and vibration but leaves the panel on screen; tag 102
                    // also removes it.
                    cancelTime();
                }
                // 确认警情
                else if (tag == 102)
                {
                    removeWMView();
                }
            }

            @Override
            public void Get()
            {
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(handleItem);
    }
}
