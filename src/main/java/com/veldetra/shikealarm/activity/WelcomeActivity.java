package com.veldetra.shikealarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.PlayUtil;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.push.DDClientService;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.util.ActivityList;
import com.veldetra.util.QrAppUtil;
import com.veldetra.util.QrSharedUtil;

public class WelcomeActivity extends BaseActivity {
	private Activity context = null;
	private ImageView logo;
	private TextView tv_copyright;

	static {
		// Runs once when the class loads, before onCreate, so the native libraries are loaded by
		// the time PlayUtil.initSDK is called.
		System.loadLibrary("alu");
		System.loadLibrary("nplayer");
		System.loadLibrary("play");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		PlayUtil.initSDK((MyApplication) context.getApplicationContext());
		setContentView(R.layout.activity_welcome);
		logo = (ImageView) findViewById(R.id.logo);
		tv_copyright = (TextView) findViewById(R.id.tv_copyright);
		
		if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {
			logo.setImageResource(R.drawable.welcome);
			tv_copyright.setText(context.getResources().getString(R.string.copyright_xiaoweishi));
			// The delay is 1000 ms for this build flag and 1500 ms otherwise; the Handler is
			// created in onCreate, so enter runs on the main thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					enter();
				}
			}, 1000);
			
		} else {
			logo.setImageResource(R.drawable.welcome_bao);
			tv_copyright.setText(context.getResources().getString(R.string.copyright_bonqua));
			new Handler().postDelayed(new Runnable() {
				public void run() {
					enter();
				}
			}, 1500);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//统一发送通知栏数量清0的广播
		NotificationBarService.sendBroadcast(context);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Stops the push service and closes tracked activities before System.exit ends the
			// process.
			QrAppUtil.stopRunningService(context, DDClientService.class.getName());
			ActivityList.getInstance().closeAll();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void enter(){
		// A saved IP_ADDRESS_TAG value that is non-null and non-empty leads to login; a missing or
		// empty one leads to HostConfigActivity. Either way this screen finishes, so back does not
		// return to it.
		if (QrSharedUtil.getString(context, "IP_ADDRESS_TAG") != null && !QrSharedUtil.getString(context, "IP_ADDRESS_TAG").isEmpty()) {
			
			startActivity(new Intent(this, UserLoginActivity.class));
			this.finish();
		}else {
			
			startActivity(new Intent(this, HostConfigActivity.class));
			this.finish();
		}
	}
}
