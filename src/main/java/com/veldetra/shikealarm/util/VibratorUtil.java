/*
 * Starts and stops phone vibration on a background thread, sharing one static switch and one
 * static reference to the last Vibrator used. Each start call first cancels the previous vibration
 * through stop(), then fetches the system Vibrator, stores it and plays an on/off pattern. While
 * vibratorRun is false, starting and stopping both do nothing.
 */
package com.veldetra.shikealarm.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Vibrator;

/**
 * 手机震动工具类
 * 功能：控制手机震动
 */
public class VibratorUtil
{
    /**
     * 震动是否开启
     */
    public static boolean vibratorRun = true;

    /**
     * Holds the Vibrator that was last given a pattern; stop() cancels it and sets it to null, so
     * a second stop() with no start in between does nothing.
     */
    private static Vibrator vibrator;

    // 重复播放的起始位置，-1表示不重复
    private static int playCount = -1;

    /**
     * 功能：设置手机震动
     *
     * @param context 上下文对象
     * @param model   -1表示只播放一次    0循环播放
     * @param time    震动和间隔的时间
     */
    public static void VibratorStart(final Context context, final int model, final int time)
    {
        if (vibratorRun)
        {
            // The repeat index reaches the thread through the static playCount, which is read when
            // the thread runs.
            playCount = model;

            new Thread()
            {
                @TargetApi(11)
                @Override
                public void run()
                {
                    // 清除震动器
                    VibratorUtil.stop(); // a bare stop() here is the Thread's own

                    final Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Stored before the hasVibrator check so that stop() can reach this instance
                    // while its pattern plays.
                    vibrator = vib;

                    if (vib != null && vib.hasVibrator())
                    {
                        // 间隔time毫秒后震动time毫秒
                        long[] pattern = {
                                time, time
                        };

                        if (vib != null && pattern != null)
                        {
                            // For example, model 0 with time 200 gives the pattern {200, 200}:
                            // wait 200 ms, vibrate 200 ms, then loop from index 0 until cancelled.
                            vib.vibrate(pattern, playCount);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * 功能：设置手机震动
     *
     * @param context 上下文对象
     */
    public static void VibratorStart(final Context context)
    {
        if (vibratorRun)
        {
            // Always one-shot: wait 200 ms, vibrate 200 ms, wait 200 ms, vibrate 200 ms, then end
            // because the repeat index is -1.
            playCount = -1;

            new Thread()
            {
                @TargetApi(11)
                @Override
                public void run()
                {
                    // 清除震动器
                    VibratorUtil.stop();

                    final Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator = vib;
                    if (vib != null && vib.hasVibrator())
                    {
                        // 间隔与震动各200毫秒
                        long[] pattern = {
                                200, 200, 200, 200
                        };
                        if (vib != null && pattern != null)
                        {
                            vib.vibrate(pattern, playCount);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * 功能：取消震动
     */
    public static void stop()
    {
        // Cancels only while vibratorRun is true; with the flag off it returns without touching
        // the stored Vibrator.
        if (vibratorRun)
        {
            Vibrator vib = vibrator;
            if (vib != null)
            {
                vib.cancel();
                vibrator = null;
                System.gc();
            }
        }
    }
}
