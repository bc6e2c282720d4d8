/*
 * Reopens the login page of the EZ open SDK that MyApplication holds, so the EZ account can be
 * authorised again.
 */
package com.veldetra.shikealarm.activity.ezviz;

import android.app.Activity;

import com.veldetra.global.MyApplication;

/**
 * 萤石云账户相关的界面跳转
 */
public class ActivityUtils {

	/**
	 * 打开萤石云登录页面重新授权，登录成功后SDK保存新的AccessToken
	 */
	public static void goToLoginAgain(Activity activity) {
		MyApplication.getOpenSDK().openLoginPage();
	}
}
