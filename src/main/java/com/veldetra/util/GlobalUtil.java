/*
 * Static helpers for Android UI and system tasks: reading string and color resources, setting
 * status bar and fullscreen window flags, reading the theme's action bar height, turning null or
 * blank strings into fallback values, checking external storage, and briefly waking the screen.
 * The methods share no state; each acts only on the Context, Activity or string passed in.
 */
package com.veldetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.veldetra.shikealarm.R;

/**
 * 全局工具类
 */
public class GlobalUtil {

    /**
     * 获取string
     * @param context
     * @param resID
     * @return
     */
    public static String getString(Context context, int resID) {
        return context.getResources().getString(resID);
    }

    /**
     * 获取颜色
     * @param context
     * @param color
     * @return
     */
    public static int getColor(Context context, int color) {
        int resultColor;
        // From API 23 the ContextCompat call is used; older versions fall back to
        // Resources.getColor, which takes no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0之后
            resultColor = ContextCompat.getColor(context, color);

        } else {
            resultColor = context.getResources().getColor(color);
        }
        return resultColor;
    }

    /**
     * 设置状态栏透明
     * @param activity
     */
    public static void setStatusBarTranslucent(Activity activity) {
        // On API levels below 19 the call does nothing; a null window is also skipped.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * 获取actionbar的高度
     * @param activity
     * @return
     */
    public static int getActionBarSize(Activity activity) {
        TypedValue typedValue = new TypedValue();
        int[] textSizeAttr = new int[] {R.attr.actionBarSize};
        int indexOfAttrTextSize = 0;
        // The attribute array has one entry, so index 0 reads actionBarSize.
        TypedArray a = activity.obtainStyledAttributes(typedValue.data, textSizeAttr);
        // Gives -1 when the theme has no value for the attribute; recycle must come after the
        // read, since the TypedArray cannot be used once recycled.
        int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();
        return actionBarSize;
    }

    /**
     * 获取有效的字符串
     * @param string
     * @param isTrim true：去除空格
     * @return
     */
    public static String getValidString(String string, boolean isTrim){
        String result = "";
        // A null input always yields the empty string; only non-null input is trimmed or passed
        // through.
        if (isTrim) {
            if (string != null) {
                result = string.trim();
            }
        } else {
            if (string != null) {
                result = string;
            }
        }
        return result;
    }

    /**
     * 获取有效的字符串，去除空格
     * @param string
     * @return
     */
    public static String getValidString(String string){
        String result = "";
        if (string != null) {
            result = string.trim();
        }
        return result;
    }

    /**
     * 获取有效的字符串
     * @param string
     * @param replaceString
     * @param isTrim true：去除空格
     * @return
     */
    public static String getValidString(String string, String replaceString, boolean isTrim){
        // The result starts as replaceString, or the empty string when that is null, and any
        // non-null input replaces it: getValidString(null, "n/a", true) gives "n/a", while
        // getValidString("  ", "n/a", true) gives the empty string.
        String result = "";
        if (replaceString != null) {
            result = replaceString;
        }
        if (isTrim) {
            if (string != null) {
                result = string.trim();
            }
        } else {
            if (string != null) {
                result = string;
            }
        }
        return result;
    }

    /**
     * 获取有效的字符串
     * @param string
     * @param replaceString
     * @param isCheckEmpty true：校验空字符串
     * @param isTrim true：去除空格
     * @return
     */
    public static String getValidString(String string, String replaceString, boolean isCheckEmpty,
                                        boolean isTrim){
        String result = "";
        if (replaceString != null) {
            result = replaceString;
        }
        if (isTrim) {
            if (isCheckEmpty) {
                // With isCheckEmpty, blank input also falls back: "  " with replaceString "n/a"
                // gives "n/a" instead of the empty string.
                if (string != null && !string.trim().isEmpty()) {
                    result = string.trim();
                }
            } else {
                if (string != null) {
                    result = string.trim();
                }
            }
        } else {
            if (isCheckEmpty) {
                // The blank test trims even when isTrim is false, yet the untrimmed value is
                // returned: " a " stays " a ", while "  " gives the fallback.
                if (string != null && !string.trim().isEmpty()) {
                    result = string;
                }
            } else {
                if (string != null) {
                    result = string;
                }
            }
        }
        return result;
    }

    /**
     * 判断是否可用SD卡
     * @return
     */
    public static boolean isCanUseSD() {
        boolean isCanUse;
        try {
            // Only the MEDIA_MOUNTED state counts as usable, so a read-only mount gives false; any
            // exception also gives false.
            isCanUse = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            isCanUse = false;
            e.printStackTrace();
        }
        return isCanUse;
    }

    /**
     * 点亮激活
     * @param context
     */
    public static void wakeUpAndUnlock(Context context) {
        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on; the lock is released
        // right after, so it is held only between those two calls.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        //获取唤醒锁
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "bright"
        );
        //点亮屏幕
        wl.acquire();
        //释放
        wl.release();
    }

    /**
     * 隐藏或显示状态栏
     *
     * @param activity
     *            传入当前activity
     * @param fullScreenOnly
     *            true表示隐藏，false表示显示
     *
     */
    public static void hideStatusBar(Activity activity, boolean fullScreenOnly) {
        // Both branches read the current LayoutParams, change the FLAG_FULLSCREEN bit and write
        // them back; FLAG_LAYOUT_NO_LIMITS, which lets the window extend past the screen, is added
        // or cleared alongside.
        if (fullScreenOnly) {
            WindowManager.LayoutParams p = activity.getWindow().getAttributes();
            p.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(p);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams p = activity.getWindow().getAttributes();
            // The complement mask clears only the fullscreen bit and keeps every other flag.
            p.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(p);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
