/*
 * Builds the six control entries shown for one device, always in the same order: arm, disarm, a
 * half, zone or partition arm entry, alarm-siren release, unlock and refresh. Each entry is
 * enabled by a DeviceType check on the device type string; disabled ones get the same
 * not-supported message and the light_black9 color. Colors pass through getColor, so every entry
 * of an offline device is drawn in light_black9 whether enabled or not.
 */
package com.veldetra.shikealarm.service;

import android.content.Context;
import android.content.res.Resources;

import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.vo.MenuMode;
import com.veldetra.shikealarm.vo.http.DeviceType;
import com.veldetra.shikealarm.vo.http.DeviceVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类动态初始化特效图标文字并确定需要哪个图标对应的功能可点击或者不可点击
 *
 */
public class InitMenus {

    /**
     * These strings are the entry names; the third entry takes MENU_BBF, MENU_FANG_QU_BF or
     * MENU_FEN_QU_BF depending on device type.
     */
    public static final String MENU_BF = "布防";
    public static final String MENU_CF = "撤防";
    public static final String MENU_BBF = "半布防";
    public static final String MENU_JJ = "解除警号";
    public static final String MENU_KS = "开锁";
    public static final String MENU_SX = "刷新";
    public static final String MENU_FANG_QU_BF = "防区布防";
    public static final String MENU_FEN_QU_BF = "分区布防";

    /**
     * Returns a new list on each call; deviceVo must be non-null, and index positions 0 to 5
     * always follow the order above.
     */
    public static List<MenuMode> getMenus(Context context, DeviceVo deviceVo) {
        List<MenuMode> mode = new ArrayList<>();
        mode.clear();
        Resources res = context.getResources();
        //布防
        MenuMode mm = new MenuMode();
        mm.setName(MENU_BF);
        mm.setIcon(R.drawable.ic_arm);
        // The arm and disarm entries use the same checkIsArm test, so they are enabled or disabled
        // together.
        if (DeviceType.checkIsArm(deviceVo.getDeviceType())) {
            mm.setEnable(true);
            mm.setColor(getColor(res, deviceVo, R.color.bg_color_arm));
        } else {
            mm.setEnable(false);
            mm.setErrorInfo("该设备不支持该功能");
            mm.setColor(getColor(res, deviceVo, R.color.light_black9));
        }
        mode.add(mm);
        //撤防
        mm = new MenuMode();
        mm.setName(MENU_CF);
        mm.setIcon(R.drawable.ic_disarm);
        if (DeviceType.checkIsArm(deviceVo.getDeviceType())) {
            mm.setEnable(true);
            mm.setColor(getColor(res, deviceVo, R.color.bg_color_disalarm));
        } else {
            mm.setEnable(false);
            mm.setErrorInfo("该设备不支持该功能");
            mm.setColor(getColor(res, deviceVo, R.color.light_black9));
        }
        mode.add(mm);
        //布半防
        mm = new MenuMode();
        mm.setIcon(R.drawable.ic_half_arm);
        // Checks run in this order and the first match sets the name, so a type passing both
        // checkIsHalfArm and checkIsZoneArm shows MENU_BBF; a null or blank type that fails all
        // three checks is still enabled as MENU_BBF.
        if (DeviceType.checkIsHalfArm(deviceVo.getDeviceType())) {
            mm.setName(MENU_BBF);
            mm.setEnable(true);
            mm.setColor(getColor(res, deviceVo, R.color.bg_color_half_armed));
        } else if (DeviceType.checkIsZoneArm(deviceVo.getDeviceType())) {
            mm.setName(MENU_FANG_QU_BF);
            mm.setEnable(true);
            mm.setColor(getColor(res, deviceVo, R.color.bg_color_half_armed));
        } else if (DeviceType.checkIsPartitionArm(deviceVo.getDeviceType())) {
            mm.setName(MENU_FEN_QU_BF);
            mm.setEnable(true);
            mm.setColor(getColor(res, deviceVo, R.color.bg_color_half_armed));
        } else if (deviceVo.getDeviceType() == null || deviceVo.getDeviceType().trim().isEmpty()
                ) {
            mm.setName(MENU_BBF);
            mm.setEnable(true);
            mm.setColor(getColor(res, deviceVo, R.color.bg_color_half_armed));
        } else {
            mm.setName(MENU_BBF);
            mm.setEnable(false);
            mm.setErrorInfo("该设备不支持该功能");
            mm.setColor(getColor(res, deviceVo, R.color.light_black9));
        }
        mode.add(mm);

        //解除警号
        mm = new MenuMode();
        mm.setName(MENU_JJ);
        mm.setIcon(R.drawable.ic_rec_n);
        if (DeviceType.checkIsRemoveAlarm(deviceVo.getDeviceType())) {
            mm.setEnable(true);
            mm.setColor(getColor(
                    res, deviceVo, R.color.red_n));
        } else {
            mm.setEnable(false);
            mm.setErrorInfo("该设备不支持该功能");
            mm.setColor(getColor(res, deviceVo, R.color.light_black9));
        }
        mode.add(mm);

        //开锁
        mm = new MenuMode();
        mm.setName(MENU_KS);
        mm.setIcon(R.drawable.ic_unlock_n);
        if (DeviceType.checkIsLock(deviceVo.getDeviceType())) {
            mm.setEnable(true);
            mm.setColor(getColor(
                    res, deviceVo, R.color.bg_color_disalarm));
        } else {
            mm.setEnable(false);
            mm.setErrorInfo("该设备不支持该功能");
            mm.setColor(getColor(res, deviceVo, R.color.light_black9));
        }
        mode.add(mm);

        //刷新
        mm = new MenuMode();
        mm.setName(MENU_SX);
        mm.setIcon(R.drawable.ic_refresh_n);
        // Refresh is enabled for every device; only its color changes with online state.
        mm.setEnable(true);
        mm.setColor(getColor(
                res, deviceVo, R.color.bg_color_arm));
        mode.add(mm);
        return mode;
    }

    /**
     * Example: an online device gets the requested color, e.g. bg_color_arm for refresh, while an
     * offline one gets light_black9; disabled entries pass light_black9 and stay gray either way.
     */
    private static int getColor(Resources res, DeviceVo deviceVo, int iconColor) {
        int color = res.getColor(R.color.light_black9);
        if (deviceVo.isOnline()) {
            color = res.getColor(iconColor);
        }
        return color;
    }
}
