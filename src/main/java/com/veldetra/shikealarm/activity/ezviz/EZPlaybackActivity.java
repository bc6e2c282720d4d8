/*
 * One EZPlayer serves the whole screen: onCreate builds it with the camera's saved verify code,
 * the Handler and the SurfaceView; onResume and the button start playback of the chosen day, and
 * onPause and the button stop it. The player reports back through Handler messages that update the
 * status text and, once playing, start timeTask, which refreshes the time label every second.
 * onDestroy empties the Handler queue before releasing the player.
 */
package com.veldetra.shikealarm.activity.ezviz;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.MyApplication;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.BaseActivity;
import com.veldetra.util.QrSharedUtil;
import com.veldetra.util.QrToastUtil;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.ErrorCode;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.util.ConnectionDetector;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Plays back the recording of the camera of the extra "com.videogo.EXTRA_CAMERA_INFO" for the day
 * of the extra "queryDate" (a Calendar) through the EZ player, from the start of that day. It plays
 * while the screen is in front; the button stops and starts it again.
 */
public class EZPlaybackActivity extends BaseActivity implements Handler.Callback, SurfaceHolder.Callback {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_ezpb_date)
	private TextView tv_ezpb_date;
	@ViewInject(R.id.sv_ezpb_video)
	private SurfaceView sv_ezpb_video;
	@ViewInject(R.id.tv_ezpb_status)
	private TextView tv_ezpb_status;
	@ViewInject(R.id.tv_ezpb_time)
	private TextView tv_ezpb_time;
	@ViewInject(R.id.btn_ezpb_play)
	private Button btn_ezpb_play;

	private EZCameraInfo mCameraInfo;
	private Calendar queryDate;
	private EZPlayer mEZPlayer;
	private Handler mHandler;
	/**
	 * Set only by message 102 and cleared by stopPlayback or message 103; the button and timeTask
	 * both read it.
	 */
	private boolean isPlaying;

	/** Shows the time of the picture once a second while playing. */
	private final Runnable timeTask = new Runnable() {
		@Override
		public void run() {
			Calendar time = mEZPlayer.getOSDTime();
			if (time != null) {
				tv_ezpb_time.setText(new SimpleDateFormat("HH:mm:ss", Locale.US).format(time.getTime()));
			}
			// Reposts itself only while playing, so stopPlayback ends the loop both by clearing
			// isPlaying and by removing any pending run.
			if (isPlaying) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ez_playback);
		ViewUtils.inject(this);

		mCameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
		queryDate = (Calendar) getIntent().getSerializableExtra("queryDate");
		// If either extra is missing the screen closes with mEZPlayer still null, which is why the
		// lifecycle methods below check it.
		if (mCameraInfo == null || queryDate == null) {
			QrToastUtil.showToast(this, "数据初始化失败");
			finish();
			return;
		}
		String name = mCameraInfo.getCameraName();
		tv_title.setText(name == null || name.isEmpty() ? mCameraInfo.getDeviceSerial() : name);
		tv_ezpb_date.setText("回放日期：" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(queryDate.getTime()));

		// Created on the main thread with this activity as callback, so player messages reach
		// handleMessage on the UI thread.
		mHandler = new Handler(this);
		mEZPlayer = MyApplication.getOpenSDK().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
		// Verify codes are stored under the device serial; with none stored an empty code is set.
		String verifyCode = QrSharedUtil.getString(this, mCameraInfo.getDeviceSerial());
		mEZPlayer.setPlayVerifyCode(verifyCode == null ? "" : verifyCode);
		mEZPlayer.setHandler(mHandler);
		sv_ezpb_video.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mEZPlayer != null) {
			startPlayback();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mEZPlayer != null) {
			stopPlayback();
			tv_ezpb_status.setText("已停止");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mEZPlayer != null) {
			// Clears timeTask and pending player messages before release, so timeTask cannot call
			// into the released player.
			mHandler.removeCallbacksAndMessages(null);
			mEZPlayer.release();
		}
	}

	@OnClick({ R.id.btn_finish, R.id.btn_ezpb_play })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			finish();
			break;
		case R.id.btn_ezpb_play:
			if (isPlaying) {
				stopPlayback();
				tv_ezpb_status.setText("已停止");
			} else {
				startPlayback();
			}
			break;
		default:
			break;
		}
	}

	private void startPlayback() {
		if (!ConnectionDetector.isNetworkAvailable(this)) {
			tv_ezpb_status.setText("网络未连接");
			return;
		}
		// Cloned so queryDate keeps its time: a queryDate at 15:42 gives start 00:00:00.000 and
		// end 23:59:59.999 of that day, one day less one millisecond later.
		Calendar start = (Calendar) queryDate.clone();
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, 1);
		end.add(Calendar.MILLISECOND, -1);
		tv_ezpb_status.setVisibility(View.VISIBLE);
		tv_ezpb_status.setText("正在缓冲 0%");
		// Only requests playback; isPlaying stays false and the button unchanged until message 102
		// arrives.
		mEZPlayer.startPlayback(start, end);
	}

	private void stopPlayback() {
		isPlaying = false;
		mHandler.removeCallbacks(timeTask);
		mEZPlayer.stopPlayback();
		tv_ezpb_status.setVisibility(View.VISIBLE);
		btn_ezpb_play.setText("播放");
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (isFinishing()) {
			return false;
		}
		switch (msg.what) {
		case 125:
			tv_ezpb_status.setText("正在缓冲 40%");
			break;
		case 126:
			tv_ezpb_status.setText("正在缓冲 60%");
			break;
		case 127:
			tv_ezpb_status.setText("正在缓冲 80%");
			break;
		// Message 102 is handled as playing: the status hides, the button offers stop, and the
		// time label starts updating.
		case 102:
			isPlaying = true;
			tv_ezpb_status.setVisibility(View.GONE);
			btn_ezpb_play.setText("停止");
			mHandler.post(timeTask);
			break;
		case 103:
			isPlaying = false;
			btn_ezpb_play.setText("播放");
			// msg.obj is cast to ErrorInfo when present; without it the code is 0, which failText
			// shows as 回放失败(0).
			int errorCode = msg.obj == null ? 0 : ((ErrorInfo) msg.obj).errorCode;
			tv_ezpb_status.setText(failText(errorCode));
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Both verify-code errors share one message; any code not listed is shown in brackets.
	 */
	private String failText(int errorCode) {
		switch (errorCode) {
		case ErrorCode.ERROR_NO_RECORD:
			return "该日期没有录像";
		case ErrorCode.ERROR_DEVICE_OFFLINE:
			return "设备不在线";
		case ErrorCode.ERROR_VERIFY_CODE_NEEDED:
		case ErrorCode.ERROR_VERIFY_CODE_WRONG:
			return "设备已加密，请先在实时预览中输入设备验证码";
		case ErrorCode.ERROR_TOKEN_INVALID:
			return "萤石账户授权已失效，请重新登录萤石云账户";
		default:
			return "回放失败(" + errorCode + ")";
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mEZPlayer.setSurfaceHold(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaches the player from the surface once it is gone; surfaceCreated hands the new
		// holder over again.
		mEZPlayer.setSurfaceHold(null);
	}
}
