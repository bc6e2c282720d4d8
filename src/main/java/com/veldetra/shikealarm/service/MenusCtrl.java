/*
 * Builds the ordered list of left-drawer menu entries, each a MenuItem pairing an Intent for an
 * activity with an icon and a Chinese label. Which entries appear depends on global state read at
 * call time: MainLeftFragment.mode, Constant.USER_TYPE and Constant.APP_VERSION. The icon for each
 * entry is the plain drawable when APP_VERSION equals "VERSION_XIAOWEISHI", and otherwise the
 * "_bao" variant. Four entries are always present and three are conditional, so the list holds
 * four to seven items.
 */
package com.veldetra.shikealarm.service;

import android.content.Context;
import android.content.Intent;

import com.veldetra.activity.AboutActivity;
import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.AttentionDeviceListActivity;
import com.veldetra.shikealarm.activity.ChildAccountActivity;
import com.veldetra.shikealarm.activity.DeviceListActivity;
import com.veldetra.shikealarm.activity.MainLeftFragment;
import com.veldetra.shikealarm.activity.SystemSetting;
import com.veldetra.shikealarm.activity.UpdatePwdActivity;
import com.veldetra.shikealarm.adapter.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenusCtrl {
	/**
	 * Returns a new list on every call, so changes to the globals only show up the next time the
	 * menu is loaded. Order is fixed: device management, account authorization, attention devices,
	 * change password, system settings, about, and check for updates. For example, mode 2,
	 * USER_TYPE 0 and a non-XIAOWEISHI version give five items: device management, account,
	 * password, settings and about.
	 */
	public static List<MenuItem> loadLeftMenus(Context context){
		List<MenuItem> leftMenus = new ArrayList<MenuItem>();
		MenuItem menuItem;
		// Device management is only offered, and listed first, when MainLeftFragment.mode is 2.
		if(MainLeftFragment.mode == 2){
			menuItem = new MenuItem();
			menuItem.setIntent(new Intent(context, DeviceListActivity.class));
			if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
				menuItem.setResId(R.drawable.s_device_manage);
			}else{
				menuItem.setResId(R.drawable.s_device_manage_bao);
			}
			menuItem.setMenuName("设备管理");
			leftMenus.add(menuItem);
		}
		
		// A fresh MenuItem is created before each add, so reusing the local variable never makes
		// two list slots share one object.
		menuItem = new MenuItem();
		menuItem.setIntent(new Intent(context, ChildAccountActivity.class));
		if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
			menuItem.setResId(R.drawable.s_account_right);
		}else{
			menuItem.setResId(R.drawable.s_account_right_bao);
		}
		menuItem.setMenuName("账号授权");
		leftMenus.add(menuItem);
		
		// The attention-devices entry is only added for USER_TYPE 1, between account authorization
		// and change password.
		if(Constant.USER_TYPE == 1){
			menuItem = new MenuItem();
			menuItem.setIntent(new Intent(context,AttentionDeviceListActivity.class));
			if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
				menuItem.setResId(R.drawable.s_attention);
			}else{
				menuItem.setResId(R.drawable.s_attention_bao);
			}
			menuItem.setMenuName("关注设备");
			leftMenus.add(menuItem);
		}
		
		menuItem = new MenuItem();
		menuItem.setIntent(new Intent(context,UpdatePwdActivity.class));
		if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
			menuItem.setResId(R.drawable.s_system_pwd);
		}else{
			menuItem.setResId(R.drawable.s_system_pwd_bao);
		}
		menuItem.setMenuName("更改密码");
		leftMenus.add(menuItem);
		
		menuItem = new MenuItem();
		menuItem.setIntent(new Intent(context, SystemSetting.class));
		if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
			menuItem.setResId(R.drawable.s_system_settings);
		}else{
			menuItem.setResId(R.drawable.s_system_settings_bao);
		}
		menuItem.setMenuName("系统设置");
		leftMenus.add(menuItem);
		
		menuItem = new MenuItem();
		menuItem.setIntent(new Intent(context,AboutActivity.class));
		if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
			menuItem.setResId(R.drawable.s_aboutus);
		}else{
			menuItem.setResId(R.drawable.s_aboutus_bao);
		}
		menuItem.setMenuName("关于我们");
		leftMenus.add(menuItem);
		
		/** 检测升级 **/
			if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
				menuItem = new MenuItem();
				// Unlike every other entry, the update check gets a null intent.
				menuItem.setIntent(null);
				if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
					menuItem.setResId(R.drawable.s_update);
				}else{
					menuItem.setResId(R.drawable.s_update_bao);
				}
				menuItem.setMenuName("检查更新");
				leftMenus.add(menuItem);
			}
		return leftMenus;
	}
}
