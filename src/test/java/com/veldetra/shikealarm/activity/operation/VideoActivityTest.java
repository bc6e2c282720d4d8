/*
 * Drives the live video screen from login through the device list row and the panel screen's video
 * button, then builds VideoActivity from the intent that screen starts. Results are checked
 * through the debug text the application reports for the video library, the screen's views, the
 * toasts and the server's device record. The tests cover channel switching, pause and resume, a
 * refused library start, talk, speak and listen audio, PTZ from a popup pad and by swiping over
 * the video, panel commands with status pushes, and the debug dialog after quick title taps. The
 * activity and push service are kept in fields so close() ends both after each test.
 */
package com.veldetra.shikealarm.activity.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.push.DDClientService;
import com.veldetra.shikealarm.AppTestBase;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.media.AudioUtil;
import com.veldetra.shikealarm.view.VideoView;
import com.veldetra.shikealarm.vo.http.DeviceVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.server.CloudState;

/** Live video of the server's cameras: from the device list through the control screen's video button. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest extends AppTestBase {
	/**
	 * The SK8604's name on the device list; openVideo matches rows by name, not by serial.
	 */
	private static final String SK8604 = "店铺视频主机";
	/**
	 * Set by openVideo. close() pauses, stops and destroys it so the video is shut down with each
	 * test.
	 */
	private ActivityController<VideoActivity> video;
	/**
	 * Built from the push service start request found in the app's queue; it stays null if no such
	 * request was queued.
	 */
	private ServiceController<DDClientService> push;

	@After
	public void close() {
		if (video != null) {
			video.pause().stop().destroy();
		}
		if (push != null) {
			push.destroy();
		}
	}

	/** Logged in: taps the device's row, then the control screen's video button; the phone runs the push service. */
	private VideoActivity openVideo(Activity main, String deviceName) throws Exception {
		// Only DeviceVo rows whose name matches are clicked. The toolitem click starts the panel
		// screen, which openNext then returns.
		ListView list = (ListView) main.findViewById(R.id.device_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof DeviceVo && deviceName.equals(((DeviceVo) row).getDeviceName())) {
				list.getAdapter().getView(i, null, list).findViewById(R.id.toolitem).performClick();
			}
		}
		Activity ctrl = openNext(main);
		click(ctrl, R.id.ll_look_video);
		Intent service;
		// Drains every queued service start so the queue is empty afterwards. Only
		// DDClientService's request is built, created and given a start command.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			if (DDClientService.class.getName().equals(service.getComponent().getClassName())) {
				push = Robolectric.buildService(DDClientService.class, service).create().startCommand(0, 1);
			}
		}
		// The activity that the panel screen's video button asked for is built from its intent.
		// setup() takes it through create, start and resume.
		video = Robolectric.buildActivity(VideoActivity.class, shadowOf(ctrl).getNextStartedActivity()).setup();
		return video.get();
	}

	private VideoActivity openVideo(String deviceName) throws Exception {
		return openVideo(loginFromStart("demo01", "123456"), deviceName);
	}

	/** What the stand-in video library reports it was asked (server, device, stream, audio, PTZ). */
	private String device() {
		// The tests match fixed substrings of this text, such as "video: on, channel 1" or "ptz:
		// still".
		return ((MyApplication) app).getDeviceDebugInfo();
	}

	/** The phone's display: the live view's surface comes up and its canvas paints a bitmap. */
	private void showSurface(Activity a) throws Exception {
		// A 480 by 800 bitmap serves as the display, so lockCanvas returns a canvas that frames
		// can really be drawn on.
		final Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		SurfaceHolder display = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(screen);
			}
		};
		ViewGroup rlVideo = (ViewGroup) a.findViewById(R.id.rl_video);
		for (int i = 0; i < rlVideo.getChildCount(); i++) {
			if (rlVideo.getChildAt(i) instanceof VideoView) {
				// Calls surfaceCreated on each callback registered with the VideoView's fake
				// holder, passing the bitmap-backed holder, as the system does when a surface
				// comes up.
				for (SurfaceHolder.Callback cb : shadowOf((VideoView) rlVideo.getChildAt(i)).getFakeSurfaceHolder().getCallbacks()) {
					cb.surfaceCreated(display);
				}
			}
		}
		// The background view goes only when a frame has been drawn, so this wait ends once video
		// is on the display.
		waitUntil(() -> a.findViewById(R.id.view_bg).getVisibility() == View.GONE);
	}

	private static void touch(View v, int action, float x, float y) {
		// The down time and the event time are the same instant; the event carries a single point
		// at x, y and no meta state.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static CheckBox channel(Activity a, int i) {
		// The channel checkboxes are the children of ll_chn in order, so i is the zero-based
		// channel.
		return (CheckBox) ((ViewGroup) a.findViewById(R.id.ll_chn)).getChildAt(i);
	}

	@Test
	public void channelsPlayStopAndFramesDrawn() throws Exception {
		final VideoActivity a = openVideo(SK8604);
		ViewGroup chn = (ViewGroup) a.findViewById(R.id.ll_chn);
		// The SK8604 opens with four channels and the first one checked and playing. The left
		// arrow is hidden because there is no channel before 0.
		assertEquals(4, chn.getChildCount());
		assertEquals("模拟4", channel(a, 3).getText().toString());
		assertTrue(channel(a, 0).isChecked());
		assertEquals("切换至 [ 模拟1 ]", text(a, R.id.tv_flowHint));
		assertTrue(device().contains("device: 6204A1B2C3D40003"));
		assertTrue(device().contains("video: on, channel 0"));
		assertEquals(View.GONE, a.findViewById(R.id.iv_left).getVisibility());

		showSurface(a);
		assertEquals(View.GONE, a.findViewById(R.id.rl_progress).getVisibility());
		// Once frames are drawn, the hint changes from the switch message to a buffering rate in
		// KB/s.
		waitUntil(() -> text(a, R.id.tv_flowHint).matches("正在缓冲 \\d+KB/s"));

		// Stepping right checks the next box, plays channel 1 and shows the left arrow.
		click(a, R.id.iv_right);
		assertTrue(channel(a, 1).isChecked() && !channel(a, 0).isChecked());
		assertEquals("切换至 [ 模拟2 ]", text(a, R.id.tv_flowHint));
		assertTrue(device().contains("video: on, channel 1"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_left).getVisibility());
		// the new channel's first frame hides the background (reported from the draw thread)
		waitUntil(() -> a.findViewById(R.id.view_bg).getVisibility() == View.GONE);

		click(a, R.id.btn_play);
		// btn_play toggles. Off turns the video off and shows the background again; on plays the
		// channel that was checked, not channel 0.
		assertTrue(device().contains("video: off"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_bg).getVisibility());
		click(a, R.id.btn_play);
		assertTrue(device().contains("video: on, channel 1"));

		// back from the background the last used channel plays again
		video.pause();
		// Pausing the activity takes the video library down entirely. Resuming restarts it on
		// channel 1, the last one chosen.
		assertEquals("视频未初始化", device());
		video.resume();
		assertTrue(channel(a, 1).isChecked());
		assertTrue(device().contains("video: on, channel 1"));

		click(a, R.id.iv_right);
		click(a, R.id.iv_right);
		click(a, R.id.iv_right);
		assertTrue(channel(a, 3).isChecked());
		// Three clicks right from channel 1 end on channel 3, the last, where the right arrow is
		// hidden. One click left then plays channel 2.
		assertEquals(View.GONE, a.findViewById(R.id.iv_right).getVisibility());
		click(a, R.id.iv_left);
		assertTrue(device().contains("video: on, channel 2"));
	}

	@Test
	public void videoLibraryNotReadyGivesInitialisingHint() throws Exception {
		// a control port of 0 typed into the server settings: the video library refuses to start
		Activity config = openNext(launch());
		// With 0 in the second video port field the library refuses to start, so opening the
		// screen and switching channels only toast the initialising hint.
		type(config, R.id.et_video_port2, "0");
		final Activity login = configureServer(config);
		type(login, R.id.et_account, "demo01");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		waitUntil(() -> login.isFinishing());
		Activity main = openNext(login);
		// Waits until the local device list has as many devices as the server holds for demo01
		// before a row is looked up.
		waitUntil(() -> Constant.listDeviceDB.size() == server.state().devicesOf("demo01").size());
		VideoActivity a = openVideo(main, SK8604);
		assertEquals("视频初始化中", ShadowToast.getTextOfLatestToast());
		assertTrue(channel(a, 0).isChecked());
		assertEquals("视频未初始化", device());
		// Cleared so the next assertion sees the toast from the channel click, not the one left
		// over from opening.
		ShadowToast.reset();
		click(a, R.id.iv_right);
		assertEquals("视频初始化中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void talkSpeakListenStartSwitchAndStop() throws Exception {
		// each test has its own application; the process-wide audio helper must not keep an earlier one
		ReflectionHelpers.setStaticField(AudioUtil.class, "audioUtil", null);
		final int[] played = new int[1];
		// Adds up the bytes written to any AudioTrack, showing that sound from the device is
		// played on the phone.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played[0] += data.length);
		VideoActivity a = openVideo(SK8604);
		AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);

		click(a, R.id.ll_talk);
		assertEquals("对讲模式【切换至听筒】", ShadowToast.getTextOfLatestToast());
		// Talk puts the phone in call mode and sends audio on channel 0 with mode 1.
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		assertTrue(device().contains("audio: on, channel 0, mode 1"));
		// the phone's voice goes to the device as G.711 and the device's tone is played back
		waitUntil(() -> played[0] > 0 && !device().contains("received 0 bytes"));

		click(a, R.id.ll_speak);
		assertEquals("喊话模式", ShadowToast.getTextOfLatestToast());
		// Speak sends mode 2. A second tap on speak ends it and turns audio off with mode 0.
		assertTrue(device().contains("mode 2"));
		click(a, R.id.ll_speak);
		assertEquals("喊话结束", ShadowToast.getTextOfLatestToast());
		assertTrue(device().contains("audio: off, channel 0, mode 0"));

		click(a, R.id.ll_talk);
		// Talk is started again, then listen takes over: mode 3, and the phone back in normal
		// audio mode.
		click(a, R.id.ll_listen);
		assertEquals("监听模式【切换至扩音】", ShadowToast.getTextOfLatestToast());
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertTrue(device().contains("audio: on, channel 0, mode 3"));
		// listening: the device is heard, the phone's microphone no longer sent
		Thread.sleep(200);
		// Pulls the received byte count out of the debug text; (?s) lets .* run across its line
		// breaks.
		String heard = device().replaceAll("(?s).*received (\\d+) bytes.*", "$1");
		int before = played[0];
		Thread.sleep(500);
		// Over half a second the device's received count stays the same while the played bytes
		// grow. So the device is heard and nothing is sent from the phone.
		assertEquals(heard, device().replaceAll("(?s).*received (\\d+) bytes.*", "$1"));
		assertTrue(played[0] > before);

		click(a, R.id.ll_listen);
		assertEquals("监听结束", ShadowToast.getTextOfLatestToast());
		click(a, R.id.ll_talk);
		// Two taps on talk start it and end it; the end toast and audio off confirm the stop.
		click(a, R.id.ll_talk);
		assertEquals("对讲结束", ShadowToast.getTextOfLatestToast());
		assertTrue(device().contains("audio: off"));
	}

	@Test
	public void ptzFromPopupJoystickAndSwipeOnSK8201() throws Exception {
		// Adds an SK8201 owned by demo01 to the server before login so it appears on the device
		// list; its camera serial is its own serial.
		CloudState.Device pan = new CloudState.Device();
		pan.sn = "8201A1B2C3D40007";
		pan.type = "SK8201";
		pan.name = "云台摄像机";
		pan.owner = "demo01";
		pan.cameraSN = pan.sn;
		server.state().addDevice(pan);
		VideoActivity a = openVideo(pan.name);
		// For this SK8201 the camera control button is visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_control_camera).getVisibility());

		click(a, R.id.ll_control_camera);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The top bar is hidden while the popup shows, and dismissing the popup brings it back.
		assertEquals(View.GONE, a.findViewById(R.id.rl_top).getVisibility());
		View pad = popup.getContentView().findViewById(R.id.mJoystickView);
		// The pad is drawn once on a bitmap of its own size before it is touched; touches are
		// placed from its width and height.
		pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
		touch(pad, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, 10);
		// A press near the top centre gives cmd 2 and a drag to the right edge gives cmd 3, both
		// at speed 155. Lifting the finger stops the motion.
		assertTrue(device().contains("ptz: moving (cmd 2, speed 155)"));
		touch(pad, MotionEvent.ACTION_MOVE, pad.getWidth() - 10, pad.getHeight() / 2f);
		assertTrue(device().contains("ptz: moving (cmd 3, speed 155)"));
		touch(pad, MotionEvent.ACTION_UP, pad.getWidth() - 10, pad.getHeight() / 2f);
		assertTrue(device().contains("ptz: still"));
		popup.getContentView().findViewById(R.id.btn_dismiss).performClick();
		assertFalse(popup.isShowing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_top).getVisibility());

		showSurface(a);
		View area = a.findViewById(R.id.rl_video);
		// Swiping over the video: moving 100 pixels down gives cmd 1, and moving left of the start
		// gives cmd 4. Coming back to within 5 pixels of the start stops but keeps cmd 4, and
		// moving up gives cmd 2, as on the pad.
		touch(area, MotionEvent.ACTION_DOWN, 200, 200);
		touch(area, MotionEvent.ACTION_MOVE, 200, 300);
		assertTrue(device().contains("ptz: moving (cmd 1, speed 155)"));
		// A swipe also shows the joystick overlay in its own window; after the finger lifts it
		// goes away.
		assertTrue(joystickOverlayShown());
		touch(area, MotionEvent.ACTION_MOVE, 80, 220);
		assertTrue(device().contains("ptz: moving (cmd 4, speed 155)"));
		touch(area, MotionEvent.ACTION_MOVE, 205, 205);
		assertTrue(device().contains("ptz: still (cmd 4"));
		touch(area, MotionEvent.ACTION_MOVE, 200, 80);
		assertTrue(device().contains("ptz: moving (cmd 2"));
		touch(area, MotionEvent.ACTION_UP, 200, 80);
		assertTrue(device().contains("ptz: still (cmd 2"));
		waitUntil(() -> !joystickOverlayShown());
	}

	private boolean joystickOverlayShown() {
		// Scans the views added to the application's window manager for one whose first child is
		// iv_icon.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(MyApplication.getWindowManager())).getViews()) {
			// the overlay's own window: view_joystick, the arrow icon at its root
			if (v instanceof ViewGroup && ((ViewGroup) v).getChildAt(0).getId() == R.id.iv_icon) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void panelCommandsAndStatusPushesUpdateTheBars() throws Exception {
		final VideoActivity a = openVideo(SK8604);
		CloudState.Device panel = server.state().device("6204A1B2C3D40003");
		assertEquals("设备布防", text(a, R.id.tv_arm_status));
		// already armed: arming offers nothing
		ShadowDialog.reset();
		click(a, R.id.ll_arm);
		assertNull(ShadowDialog.getLatestDialog());

		String[][] commands = {{"撤防", "撤防命令已发送", "设备撤防"}, {"半布防", "半布防命令已发送", "设备半布防"},
				{"布防", "布防命令已发送", "设备布防"}, {"解除警号", "解除警号命令已发送", null}, {"开锁", "开锁命令已发送", null}};
		// Each button pairs with one row of commands: the name in the confirm question, the toast
		// after sending, and the arm status that follows, or null where the status does not
		// change.
		int[] buttons = {R.id.ll_disarm, R.id.ll_half_arm, R.id.ll_arm, R.id.ll_rec, R.id.ll_relay};
		for (int i = 0; i < buttons.length; i++) {
			final String[] c = commands[i];
			click(a, buttons[i]);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("确认发送," + c[0] + "?", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
			// btn_pos confirms. ShadowDialog is reset after each round so the next lookup cannot
			// return an earlier dialog.
			dialog.findViewById(R.id.btn_pos).performClick();
			waitUntil(() -> ShadowToast.showedToast(c[1]));
			if (c[2] != null) {
				waitUntil(() -> c[2].equals(text(a, R.id.tv_arm_status)));
			}
			ShadowDialog.reset();
		}
		// Disarm, half-arm and arm leave the panel armed (state 1), and the unlock left the relay
		// at 1.
		assertEquals(1, panel.defenceState);
		assertEquals(1, panel.relayState);

		click(a, R.id.ll_refresh);
		waitUntil(() -> ShadowToast.showedToast("状态查询已发送"));

		// the panel reports a mains failure, then goes offline
		panel.powerState = 1;
		// pushStatus sends the changed record to the app. The mains failure shows first. Going
		// offline then sets the AC text to unknown and hides the arm button.
		server.state().pushStatus(panel);
		waitUntil(() -> "市电断电".equals(text(a, R.id.tv_ac)));
		panel.online = false;
		server.state().pushStatus(panel);
		waitUntil(() -> "设备离线".equals(text(a, R.id.tv_online)));
		assertEquals("交流电未知", text(a, R.id.tv_ac));
		assertEquals(View.GONE, a.findViewById(R.id.ll_arm).getVisibility());
		click(a, R.id.btn_play);
		// Offline, both play and talk are refused with the offline toast.
		assertEquals("设备离线", ShadowToast.getTextOfLatestToast());
		click(a, R.id.ll_talk);
		assertEquals("设备离线", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void debugInfoAfterFiveQuickTitleTapsAndRecordListLink() throws Exception {
		VideoActivity a = openVideo(SK8604);
		ShadowDialog.reset();
		// Four taps, a pause of over a second, then a fifth: the count restarts, so no dialog
		// appears.
		for (int i = 0; i < 4; i++) {
			click(a, R.id.tv_title_marquee);
		}
		// a pause of over a second starts the count again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		click(a, R.id.tv_title_marquee);
		assertNull(ShadowDialog.getLatestDialog());
		for (int i = 0; i < 4; i++) {
			// The restarted count already holds one tap, so four more taps 800 ms apart make five
			// and open the debug dialog.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
			click(a, R.id.tv_title_marquee);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("调试信息", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
		String info = ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
		// The debug text names the server address and port the test logged in with and the channel
		// playing.
		assertTrue(info, info.contains("server: 127.0.0.1:9000") && info.contains("video: on, channel 0"));

		click(a, R.id.ll_record);
		// ll_record starts the history screen and passes the device as the serializable DeviceVo
		// extra.
		Intent history = shadowOf(a).getNextStartedActivity();
		assertEquals(HistoryRecordActivity.class.getName(), history.getComponent().getClassName());
		assertEquals("6204A1B2C3D40003", ((DeviceVo) history.getSerializableExtra("DeviceVo")).getSn());
	}
}
