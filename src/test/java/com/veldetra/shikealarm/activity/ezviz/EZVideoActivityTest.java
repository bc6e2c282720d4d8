/*
 * Tests the live view of an EZ camera, opened by tapping its row in the list's EZ section. A
 * helper signs in, adds the camera and opens the video screen. It waits for playback when the
 * camera is online and unencrypted, taking a hidden status text as playing. The tests cover
 * listening, snapshots, recording, quality, full screen and playback. They also cover talk and
 * pan-tilt from popups and swipes, the verify code of an encrypted camera, and what is refused
 * while the camera is offline or the video is stopped. Snapshots and recordings are found by file
 * names that start with the serial and an underscore, in the save folders from Constant.
 */
package com.veldetra.shikealarm.activity.ezviz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.DeviceListActivity;
import com.veldetra.shikealarm.view.JoystickView;
import com.veldetra.util.QrSharedUtil;
import com.videogo.openapi.EZConstants.EZPTZCommand;
import com.videogo.openapi.EZConstants.EZVideoLevel;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** Live video of an EZ camera (EZVideoActivity), opened from the list's EZ section. */
@RunWith(RobolectricTestRunner.class)
public class EZVideoActivityTest extends EZTestBase {

	@Before
	public void phoneHasStorage() {
		// External storage is reported as mounted before each test, and the snapshot and recording
		// checks read files in the save folders.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Signed in with the camera added, its row tapped: the video screen, once it plays. */
	private Activity video(String ezAccount, String serial, boolean online, boolean encrypt) throws Exception {
		// The camera is named "EZ" plus its serial, so EZV000001 shows as EZEZV000001 in the row
		// and the title.
		DeviceListActivity main = signedIn(ezAccount);
		ownCamera(serial, "EZ" + serial, 1, online, encrypt);
		resumeMain();
		ezRow(main, "EZ" + serial).findViewById(R.id.toolitem).performClick();
		final Activity video = openNext(main);
		// An offline or encrypted camera does not play without further steps, so the wait is
		// skipped for them.
		if (online && !encrypt) {
			waitUntil(() -> playing(video));
		}
		return video;
	}

	/**
	 * Playing is taken to mean that the status text is GONE.
	 */
	private static boolean playing(Activity video) {
		return video.findViewById(R.id.tv_status).getVisibility() == View.GONE;
	}

	/**
	 * Sends one touch at (x, y) using the current uptime as both the down time and the event time,
	 * then recycles the event.
	 */
	private static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Lists the files in dir whose names start with the serial and "_"; File.listFiles returns
	 * null when dir does not exist.
	 */
	private static File[] saved(String dir, String serial) {
		return new File(dir).listFiles((d, name) -> name.startsWith(serial + "_"));
	}

	@Test
	public void playListenCaptureRecordQualityFullScreenAndPlayback() throws Exception {
		final Activity video = video("ezvid1", "EZV000001", true, false);
		assertEquals("EZEZV000001", text(video, R.id.tv_title));
		assertEquals(R.drawable.ic_stop_black_48dp, imageOf(video.findViewById(R.id.iv_play)));
		assertEquals(R.drawable.ic_volume_up_black_48dp, imageOf(video.findViewById(R.id.iv_listen)));
		// Listening starts on, and one click switches the icon to volume off.
		click(video, R.id.iv_listen);
		assertEquals(R.drawable.ic_volume_off_black_48dp, imageOf(video.findViewById(R.id.iv_listen)));

		click(video, R.id.iv_picture);
		waitUntil(() -> "已保存至相册".equals(toast()));
		assertTrue(saved(Constant.EZ_VIDEO_PICTURE_SAVE_PATH, "EZV000001")[0].length() > 0);

		// Starting a recording creates one file at once. Stopping before 5 seconds shows the
		// toast, and the file is then removed.
		click(video, R.id.ll_record);
		assertEquals("停止录像", text(video, R.id.tv_video_record));
		assertEquals(1, saved(Constant.EZ_VIDEO_RECORD_SAVE_PATH, "EZV000001").length);
		click(video, R.id.ll_record);
		assertEquals("录制小于5秒，本次录像无效", toast());
		waitUntil(() -> saved(Constant.EZ_VIDEO_RECORD_SAVE_PATH, "EZV000001").length == 0);

		assertEquals("标清", text(video, R.id.tv_quality));
		click(video, R.id.tv_quality);
		clickInDialog("高清");
		waitUntil(() -> text(video, R.id.tv_quality).equals("高清") && playing(video));
		// Choosing HD also sets the video level of the first camera of the account's first device
		// in the cloud.
		assertEquals(EZVideoLevel.VIDEO_LEVEL_HD,
				MyApplication.getOpenSDK().getDeviceList(0, 100).get(0).getCameraInfoList().get(0).getVideoLevel());

		click(video, R.id.iv_full_screen);
		assertEquals(View.VISIBLE, video.findViewById(R.id.rl_full_layer).getVisibility());
		assertEquals(View.GONE, video.findViewById(R.id.rl_top).getVisibility());
		// Back in full screen only leaves full screen; the screen stays open.
		video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, video.findViewById(R.id.rl_full_layer).getVisibility());
		assertFalse(video.isFinishing());

		// Pausing shows the play icon, and a second click starts playback again.
		click(video, R.id.iv_play);
		assertEquals(R.drawable.ic_video_play_n, imageOf(video.findViewById(R.id.iv_play)));
		click(video, R.id.iv_play);
		waitUntil(() -> playing(video));

		click(video, R.id.ll_playback);
		// 300 ms of main-looper time run before the started playback screen is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		final Activity playback = openNext(video);
		assertTrue(playback instanceof EZPlaybackActivity);
		waitUntil(() -> text(playback, R.id.btn_ezpb_play).equals("停止"));
		// Playback opens on today's date in yyyy-MM-dd form.
		assertEquals("回放日期：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(playback, R.id.tv_ezpb_date));
		// Back in the normal view closes the screen.
		video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(video.isFinishing());
	}

	@Test
	public void talkAndPtzFromThePopupAndBySwipe() throws Exception {
		final Activity video = video("ezvid2", "EZV000002", true, false);
		click(video, R.id.ll_voice);
		PopupWindow talk = shadowOf(app).getLatestPopupWindow();
		assertTrue(talk.isShowing());
		// Closing talk from the popup shows a toast and hides the popup.
		talk.getContentView().findViewById(R.id.tv_close_voice).performClick();
		idle();
		assertEquals("对讲已关闭", toast());
		assertFalse(talk.isShowing());
		// Once another player holds a voice talk on the camera, opening talk again is refused with
		// a toast.
		MyApplication.getOpenSDK().createPlayer("EZV000002", 1).startVoiceTalk(); // another client talks
		click(video, R.id.ll_voice);
		assertEquals("同一时间只能与一台设备进行对讲哦，请停止其他对讲后再尝试", toast());

		click(video, R.id.ll_ptz);
		PopupWindow ptz = shadowOf(app).getLatestPopupWindow();
		JoystickView joystick = (JoystickView) ptz.getContentView().findViewById(R.id.mJoystickView);
		// The joystick in the popup is measured, laid out and drawn at 400 by 400 so its touch
		// handling has a size to work with.
		int exactly = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
		joystick.measure(exactly, exactly);
		joystick.layout(0, 0, 400, 400);
		joystick.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
		// A touch at (200, 20) sits at the horizontal centre near the top edge, and the cloud
		// reports an upward move for channel 1.
		touch(joystick, MotionEvent.ACTION_DOWN, 200, 20);
		waitUntil(() -> EZOpenSDK.getCloudPtzMoving("EZV000002", 1) == EZPTZCommand.EZPTZCommandUp);
		// Lifting the finger stops the move, which reads back as null.
		touch(joystick, MotionEvent.ACTION_UP, 200, 20);
		waitUntil(() -> EZOpenSDK.getCloudPtzMoving("EZV000002", 1) == null);
		ptz.getContentView().findViewById(R.id.iv_close_ptz).performClick();
		assertFalse(ptz.isShowing());

		click(video, R.id.iv_full_screen); // landscape: a swipe turns the camera
		View layer = video.findViewById(R.id.rl_full_layer);
		// In full screen, a swipe from (100, 300) to (700, 320) moves 600 right and 20 down, so it
		// counts as right: the arrow shows and the camera pans right until the finger lifts.
		touch(layer, MotionEvent.ACTION_DOWN, 100, 300);
		touch(layer, MotionEvent.ACTION_MOVE, 700, 320);
		assertEquals(View.VISIBLE, video.findViewById(R.id.iv_right).getVisibility());
		waitUntil(() -> EZOpenSDK.getCloudPtzMoving("EZV000002", 1) == EZPTZCommand.EZPTZCommandRight);
		touch(layer, MotionEvent.ACTION_UP, 700, 320);
		assertEquals(View.GONE, video.findViewById(R.id.iv_right).getVisibility());
		waitUntil(() -> EZOpenSDK.getCloudPtzMoving("EZV000002", 1) == null);
	}

	@Test
	public void encryptedCameraAsksForItsVerifyCodeUntilItIsRight() throws Exception {
		// The camera is online but encrypted, so the helper returns without waiting and the verify
		// dialog appears.
		final Activity video = video("ezvid3", "EZV000003", true, true);
		waitUntil(() -> verifyCodeDialog() != null);
		assertEquals("等待验证", text(video, R.id.tv_status));
		// A wrong code brings the dialog back. ABCDEF, the code ownCamera seeds, starts playback
		// and is stored in shared preferences under the serial.
		typeVerifyCode("WRONG1");
		waitUntil(() -> verifyCodeDialog() != null);
		typeVerifyCode("ABCDEF");
		waitUntil(() -> playing(video));
		assertEquals("ABCDEF", QrSharedUtil.getString(app, "EZV000003"));
	}

	@Test
	public void offlineIsNotPlayedNothingIsTakenWhileStoppedAndFiveSecondsAreKept() throws Exception {
		DeviceListActivity main = signedIn("ezvid4");
		ownCamera("EZV000004", "EZ在线", 1, true, false);
		ownCamera("EZV000005", "EZ离线", 1, false, false);
		resumeMain();
		// Opening the offline camera shows the not-online status and a toast.
		ezRow(main, "EZ离线").findViewById(R.id.toolitem).performClick();
		Activity offline = openNext(main);
		assertEquals("设备不在线", text(offline, R.id.tv_status));
		assertEquals("设备不在线", toast());

		ezRow(main, "EZ在线").findViewById(R.id.toolitem).performClick();
		final Activity video = openNext(main);
		waitUntil(() -> playing(video));
		// With the video stopped, snapshot, listen and record each refuse with a toast, and no
		// recording bar appears.
		click(video, R.id.iv_play);
		click(video, R.id.iv_picture);
		assertEquals("请等待视频成功播放后重试", toast());
		click(video, R.id.iv_listen);
		assertEquals("请等待视频成功播放后再开启监听", toast());
		click(video, R.id.ll_record);
		assertEquals("请成功播放视频后再进行录像", toast());
		assertEquals(View.GONE, video.findViewById(R.id.ll_record_layout).getVisibility());

		click(video, R.id.iv_play);
		waitUntil(() -> playing(video));
		// Real time is slept past 5 seconds (5100 ms) between start and stop, so the recording is
		// kept. A further 300 ms pass before the folder is listed.
		click(video, R.id.ll_record);
		Thread.sleep(5100);
		click(video, R.id.ll_record);
		assertEquals("录像", text(video, R.id.tv_video_record));
		Thread.sleep(300);
		File[] kept = saved(Constant.EZ_VIDEO_RECORD_SAVE_PATH, "EZV000004");
		assertEquals(1, kept.length);
		assertTrue(kept[0].length() > 0);
	}
}
