/*
 * Drives the live-video screen JVVideoMainActivity against the Jni camera under Robolectric: each
 * test logs in, opens the camera either directly or from the list row, then clicks, touches, sends
 * keys or handler messages and checks the screen's texts, toasts and the camera-side values. Jni
 * answers on its own background thread after fixed delays, so any check that follows an action
 * waits with waitFor instead of asserting once. Files written by captures and recordings are
 * counted before and after each action. The shared Jni.password is put back in a finally block so
 * later tests can still connect.
 */
package com.dratelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dratelor.Jni;
import com.dratelor.PlayUtil;
import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Live video of the SK838 camera, opened from the device list, against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class JVVideoMainActivityTest extends SK838TestBase {

	/**
	 * Counts the files in dir that start with ABC9101_ and end with suffix; a test takes the count
	 * before an action and expects exactly one more after it.
	 */
	private static int files(String dir, String suffix) {
		String[] names = new File(dir).list();
		int n = 0;
		// File.list gives null for a missing or unreadable directory, and the null check in the
		// loop condition turns that into a count of 0 instead of an exception.
		for (int i = 0; names != null && i < names.length; i++) {
			n += names[i].startsWith("ABC9101_") && names[i].endsWith(suffix) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void connectsPlaysPausesListensCapturesAndDisconnectsOnBack() throws Exception {
		login();
		final JVVideoMainActivity video = openCamera();
		// 161 (connected) set the buffering text, 169 (first frame) took the hint layer away
		assertEquals("正在缓冲…", text(video, R.id.tv_connect_status));
		assertEquals("门口摄像机", ((android.support.v7.widget.Toolbar) video.findViewById(R.id.mToolbar)).getTitle().toString());
		assertEquals("ABC", camera("group"));
		assertEquals(9101, camera("sn"));
		assertEquals("停止", text(video, R.id.tv_play));
		// Listening is on after connecting without any tap, and the label then offers to close it;
		// the test waits for that label before toggling it off.
		waitFor(() -> "关闭监听".equals(text(video, R.id.tv_listen)));
		assertEquals(true, camera("audio"));
		click(video, R.id.ll_listen);
		waitFor(() -> "开启监听".equals(text(video, R.id.tv_listen)));
		assertEquals(false, camera("audio"));

		// Jni.screenshot writes a JPEG only while the link is unpaused and has sent its first
		// frame; the buffering text checked above means both already hold.
		int pictures = files(Constant.VIDEO_SCREENSHOTS_SAVE_PATH, ".jpg");
		click(video, R.id.ll_screenshots);
		assertEquals("抓拍成功", ShadowToast.getTextOfLatestToast());
		assertEquals(pictures + 1, files(Constant.VIDEO_SCREENSHOTS_SAVE_PATH, ".jpg"));

		// After pausing, captures, recordings and definition changes are each refused with their
		// own toast, and the camera's paused flag is set.
		click(video, R.id.ll_play);
		waitFor(() -> "播放".equals(text(video, R.id.tv_play)));
		assertEquals(true, camera("paused"));
		click(video, R.id.ll_screenshots);
		assertEquals("请先开启视频后再进行抓拍", ShadowToast.getTextOfLatestToast());
		click(video, R.id.ll_record_video);
		assertEquals("请先开启视频后再进行录像", ShadowToast.getTextOfLatestToast());
		click(video, R.id.ll_definition);
		assertEquals("请先开启视频后再进行清晰度切换", ShadowToast.getTextOfLatestToast());
		click(video, R.id.ll_play);
		assertEquals("停止", text(video, R.id.tv_play));
		assertEquals(false, camera("paused"));
		// Jni.resume clears firstFrameSent, so the hint layer comes back until the next 169
		// arrives; the test waits for it to hide again.
		waitFor(() -> video.findViewById(R.id.ll_initHint).getVisibility() == View.GONE);

		// Back on the portrait screen finishes the activity and drops the link, which is why sn
		// reads null afterwards.
		video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> video.isFinishing());
		assertNull(camera("sn"));
	}

	@Test
	public void recordsWithItsTimerAndStopsAtTheLimit() throws Exception {
		login();
		final JVVideoMainActivity video = openCamera();
		int records = files(Constant.VIDEO_RECORD_SAVE_PATH, ".mp4");
		click(video, R.id.ll_record_video);
		assertTrue(PlayUtil.checkRecord(0));
		// Jni.startRecord opens the output file before it returns, so the new .mp4 is already
		// counted right after the click.
		assertEquals(records + 1, files(Constant.VIDEO_RECORD_SAVE_PATH, ".mp4"));
		// The timer follows real time, so this wait lasts about two seconds of recording.
		waitFor(() -> "00:02".equals(text(video, R.id.tv_record_video)));
		click(video, R.id.ll_record_video);
		waitFor(() -> "录像".equals(text(video, R.id.tv_record_video)));
		assertFalse(PlayUtil.checkRecord(0));

		// the timer counts the phone's real clock; its tick at 30 minutes is handed over as it sends it
		click(video, R.id.ll_record_video);
		// Handing message 1001 the text 30:00 makes the screen treat the recording as having
		// reached its limit without waiting thirty minutes; recording stops and a dialog asks
		// whether to go on.
		video.getHandler().sendMessage(video.getHandler().obtainMessage(1001, "30:00"));
		waitFor(() -> "录像".equals(text(video, R.id.tv_record_video)));
		assertFalse(PlayUtil.checkRecord(0));
		assertTrue(dialogText().contains("视频录制时长已达上限"));
		choose("继续录制");
		assertTrue(PlayUtil.checkRecord(0));
	}

	@Test
	public void switchesDefinitionAndRotatesByTheCamerasReplies() throws Exception {
		login();
		final JVVideoMainActivity video = openCamera();
		waitFor(() -> "高清".equals(text(video, R.id.tv_definition)));
		click(video, R.id.ll_definition);
		choose("标清");
		waitFor(() -> "标清".equals(text(video, R.id.tv_definition)));
		// Quality 2 is 标清; Jni then sizes frames as 320*(5-2)/4 = 240 by 240*(5-2)/4 = 180.
		assertEquals(2, camera("quality"));
		assertEquals("标清", text(video, R.id.tv_definition_full));

		click(video, R.id.ll_rotate);
		// The channel's screen tag follows the camera's reply: effect_flag 4 turns Jni's picture
		// upside down, and a second tap returns both to 0.
		waitFor(() -> video.getChannels().get(0).getScreenTag() == 4);
		assertEquals(4, camera("effect"));
		click(video, R.id.ll_rotate);
		waitFor(() -> video.getChannels().get(0).getScreenTag() == 0);
		assertEquals(0, camera("effect"));
	}

	@Test
	public void padAndSwipeSteerTheCameraAlike() throws Exception {
		login();
		JVVideoMainActivity video = openCamera();
		View pad = video.findViewById(R.id.mCircleView);
		// The pad is drawn once into an off-screen bitmap of its own size before any touch is sent
		// to it.
		pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
		int c = pad.getWidth() / 2;
		// c is half the pad's width; for a 200-pixel pad that gives up (100,5), down (100,195),
		// left (5,100) and right (195,100), each 5 pixels inside an edge.
		int[][] pads = { { c, 5 }, { c, 2 * c - 5 }, { 5, c }, { 2 * c - 5, c } }; // up, down, left, right
		// Swipes of 100 pixels from (150,150), in the same order as pads; negative y is upward.
		int[][] swipes = { { 0, -100 }, { 0, 100 }, { -100, 0 }, { 100, 0 } };
		View surface = video.findViewById(R.id.mSurfaceView);
		for (int i = 0; i < 4; i++) {
			touch(pad, MotionEvent.ACTION_DOWN, pads[i][0], pads[i][1]);
			assertEquals(true, camera("ptzOn"));
			Object padCmd = camera("ptzCmd");
			touch(pad, MotionEvent.ACTION_UP, pads[i][0], pads[i][1]);
			assertEquals(false, camera("ptzOn"));

			touch(surface, MotionEvent.ACTION_DOWN, 150, 150);
			touch(surface, MotionEvent.ACTION_MOVE, 150 + swipes[i][0], 150 + swipes[i][1]);
			assertEquals(true, camera("ptzOn"));
			// The swipe must send the same PTZ command the pad sent for that direction; the
			// message names the index that differs.
			assertEquals("direction " + i, padCmd, camera("ptzCmd"));
			touch(surface, MotionEvent.ACTION_UP, 150 + swipes[i][0], 150 + swipes[i][1]);
			assertEquals(false, camera("ptzOn"));
		}
	}

	@Test
	public void talksByHoldingInLandscapeAndOnTheTalkTab() throws Exception {
		login();
		final JVVideoMainActivity video = openCamera();
		click(video, R.id.iv_enable_sensor);
		View full = video.findViewById(R.id.ll_talk_full);
		// Tapping the sensor button switches to the landscape bar; the talk button has no size
		// until it is laid out, so touches wait for that.
		waitFor(() -> full.getWidth() > 0);
		int[] at = new int[2];
		full.getLocationOnScreen(at);
		touch(full, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
		// Jni.voiceCall answers 164 with 66 after 300 ms, which brings this toast; holding the
		// button then turns talking on, and releasing turns it off.
		waitFor(() -> "已开启对讲，请按住说话".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(true, camera("voiceCall"));
		touch(full, MotionEvent.ACTION_MOVE, at[0] + 6, at[1] + 5);
		waitFor(() -> Boolean.TRUE.equals(camera("talking")));
		touch(full, MotionEvent.ACTION_UP, at[0] + 6, at[1] + 5);
		waitFor(() -> Boolean.FALSE.equals(camera("talking")));
		video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// In landscape, back leaves the full-screen bar hidden and keeps the activity open.
		assertEquals(View.GONE, video.findViewById(R.id.ll_op_bar_full).getVisibility());
		assertFalse(video.isFinishing());

		// the call opened in landscape put the talk tab up; hold its button to talk
		assertEquals(1, video.getViewPager().getCurrentItem());
		View talk = video.findViewById(R.id.iv_talkback);
		talk.getLocationOnScreen(at);
		touch(talk, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
		waitFor(() -> Boolean.TRUE.equals(camera("talking")));
		touch(talk, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10);
		waitFor(() -> Boolean.FALSE.equals(camera("talking")));
		click(video, R.id.ll_tab1);
		assertEquals(0, video.getViewPager().getCurrentItem());
		// Leaving the talk tab for the first tab closes the voice call.
		assertEquals(false, camera("voiceCall"));
	}

	@Test
	public void mobileDataAsksFirstAndALostNetworkReconnectsWhenBack() throws Exception {
		login();
		network(false, true);
		row(CAMERA, false);
		final Activity video = openNext(list.get());
		// On mobile data the screen asks before connecting, so sn stays null until 继续播放 is chosen.
		assertTrue(dialogText().contains("当前为移动网络，是否继续播放？"));
		assertEquals("当前为移动数据网络，请注意流量使用情况", text(video, R.id.tv_connect_status));
		assertNull(camera("sn"));
		choose("继续播放");
		waitFor(() -> video.findViewById(R.id.ll_initHint).getVisibility() == View.GONE);
		assertEquals(9101, camera("sn"));

		// Losing the network drops the link and shows 网络未连接; once it returns the screen reconnects
		// and plays again.
		network(false, false);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		waitFor(() -> "网络未连接".equals(text(video, R.id.tv_connect_status)) && camera("sn") == null);
		network(true, false);
		assertEquals("网络已恢复", ShadowToast.getTextOfLatestToast());
		waitFor(() -> video.findViewById(R.id.ll_initHint).getVisibility() == View.GONE);
		assertEquals(9101, camera("sn"));
		assertEquals("停止", text(video, R.id.tv_play));
	}

	@Test
	public void aWrongPasswordStaysShownWithoutReconnectingUntilPlayIsTapped() throws Exception {
		login();
		network(true, false);
		// Jni.connect compares against this field and answers 161 with arg2 4 and "password is
		// wrong!" after 500 ms.
		Jni.password = "changed";
		try {
			row(CAMERA, false);
			final Activity video = openNext(list.get());
			waitFor(() -> "用户名或密码错误".equals(text(video, R.id.tv_connect_status)));
			// For 1.5 seconds the main looper is advanced in 50 ms steps; the status must stay on
			// the password error each time, which shows no automatic retry.
			long end = System.currentTimeMillis() + 1500;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				assertEquals("用户名或密码错误", text(video, R.id.tv_connect_status));
				Thread.sleep(20);
			}
			assertEquals("播放", text(video, R.id.tv_play));
			// The password goes back before play is tapped, so that tap is what makes the
			// connection succeed.
			Jni.password = Jni.PASSWORD;
			click(video, R.id.ll_play);
			waitFor(() -> video.findViewById(R.id.ll_initHint).getVisibility() == View.GONE);
			assertEquals(9101, camera("sn"));
		} finally {
			// Restores the shared password even when an assertion above fails.
			Jni.password = Jni.PASSWORD;
		}
	}

	@Test
	public void controlsWaitForTheConnectionAndTheListIsOneTapBack() throws Exception {
		login();
		network(false, true);
		row(CAMERA, false);
		Activity video = openNext(list.get());
		// Before 继续播放 is chosen nothing is connected, and each control answers with its own
		// waiting toast.
		click(video, R.id.ll_screenshots);
		assertEquals("视频连接失败，请重试", ShadowToast.getTextOfLatestToast());
		click(video, R.id.ll_tab2);
		assertEquals("视频连接中，请稍候", ShadowToast.getTextOfLatestToast());
		click(video, R.id.ll_tab3);
		assertEquals("请等待视频连接成功后重试", ShadowToast.getTextOfLatestToast());
		// Going back to the list from the mobile-data dialog finishes the screen without ever
		// connecting.
		choose("返回设备列表");
		assertTrue(video.isFinishing());
		assertNull(camera("sn"));
	}
}
