// Stand-in for the EZ Open SDK's EZPlayer (com.videogo.openapi), the player of a cloud camera's
// stream, which no registry serves and which has no camera to reach here. It asks the stand-in
// cloud (EZOpenSDK) whether the camera may be watched and posts the SDK's message codes to the
// Handler it was given: 125, 126, 127 then 102 when playing, or 103 with an ErrorInfo; 113, 114
// (with an ErrorInfo) and 115 for talk. While playing it draws a frame a second (the camera's
// name, channel and time, sized by its video level) to the surface, and to the recording file as
// a run of JPEG frames; capturePicture returns such a frame.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZConstants.EZRealPlayConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EZPlayer {

	private static final int FRAME_INTERVAL_MS = 1000;

	private final EZOpenSDK sdk;
	private final String serial;
	private final int cameraNo;
	private final Handler frameHandler = new Handler(Looper.getMainLooper());

	private volatile Handler handler;
	private volatile SurfaceHolder surfaceHolder;
	private String verifyCode;
	private volatile boolean playing;
	private boolean talking;
	private Calendar playbackStart;
	private Calendar playbackEnd;
	private long playStartedAt;
	private OutputStream recordStream;

	private final Runnable frameTask = new Runnable() {
		@Override
		public void run() {
			if (!playing) {
				return;
			}
			Bitmap frame = renderFrame();
			drawToSurface(frame);
			writeFrame(frame);
			frame.recycle();
			frameHandler.postDelayed(this, FRAME_INTERVAL_MS);
		}
	};

	EZPlayer(EZOpenSDK sdk, String serial, int cameraNo) {
		this.sdk = sdk;
		this.serial = serial;
		this.cameraNo = cameraNo;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setSurfaceHold(SurfaceHolder holder) {
		this.surfaceHolder = holder;
	}

	/** The device's verify code, needed when it encrypts its video. */
	public void setPlayVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public boolean startRealPlay() {
		return start(null, null);
	}

	public boolean stopRealPlay() {
		stopPlay();
		return true;
	}

	/** Plays the camera's recording from start to end. */
	public boolean startPlayback(Calendar start, Calendar end) {
		return start(start, end);
	}

	public boolean stopPlayback() {
		stopPlay();
		return true;
	}

	private boolean start(Calendar start, Calendar end) {
		stopPlay();
		send(EZRealPlayConstants.MSG_REALPLAY_PLAY_START, null);
		int error = start == null ? sdk.checkPlay(serial, cameraNo, verifyCode)
				: sdk.checkPlayback(serial, cameraNo, verifyCode, start, end);
		send(EZRealPlayConstants.MSG_REALPLAY_CONNECTION_START, null);
		if (error != 0) {
			send(EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL, new ErrorInfo(error, "play failed"));
			return false;
		}
		send(EZRealPlayConstants.MSG_REALPLAY_CONNECTION_SUCCESS, null);
		playbackStart = start;
		playbackEnd = end;
		playStartedAt = System.currentTimeMillis();
		playing = true;
		send(EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS, null);
		frameHandler.post(frameTask);
		return true;
	}

	private void stopPlay() {
		playing = false;
		frameHandler.removeCallbacks(frameTask);
		closeRecord();
	}

	/** The time of the picture shown: now when live, the position in the recording on playback. */
	public Calendar getOSDTime() {
		if (!playing) {
			return null;
		}
		Calendar time = Calendar.getInstance();
		if (playbackStart != null) {
			long position = playbackStart.getTimeInMillis() + (System.currentTimeMillis() - playStartedAt);
			position = Math.min(position, Math.min(playbackEnd.getTimeInMillis(), System.currentTimeMillis()));
			time.setTimeInMillis(position);
		}
		return time;
	}

	/** The stand-in camera sends no sound: nothing to open or close. */
	public boolean openSound() {
		return true;
	}

	public boolean closeSound() {
		return true;
	}

	public boolean startVoiceTalk() {
		int error = sdk.startTalk(serial, this);
		if (error != 0) {
			send(EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL, new ErrorInfo(error, "talk failed"));
			return false;
		}
		talking = true;
		send(EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS, null);
		return true;
	}

	public boolean stopVoiceTalk() {
		if (!talking) {
			return false;
		}
		talking = false;
		sdk.stopTalk(serial, this);
		send(EZRealPlayConstants.MSG_REALPLAY_VOICETALK_STOP, null);
		return true;
	}

	/** The picture now shown, or null when not playing. */
	public Bitmap capturePicture() {
		return playing ? renderFrame() : null;
	}

	/** Records what plays into the file, as JPEG frames, until stopLocalRecord. */
	public synchronized boolean startLocalRecordWithFile(String path) {
		if (!playing || recordStream != null) {
			return false;
		}
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			recordStream = new BufferedOutputStream(new FileOutputStream(file));
		} catch (IOException e) {
			return false;
		}
		Bitmap frame = renderFrame();
		writeFrame(frame);
		frame.recycle();
		return true;
	}

	public synchronized boolean stopLocalRecord() {
		if (recordStream == null) {
			return false;
		}
		if (playing) {
			Bitmap frame = renderFrame();
			writeFrame(frame);
			frame.recycle();
		}
		closeRecord();
		return true;
	}

	public void release() {
		stopPlay();
		if (talking) {
			talking = false;
			sdk.stopTalk(serial, this);
		}
		handler = null;
		surfaceHolder = null;
	}

	private void send(int what, Object obj) {
		Handler target = handler;
		if (target != null) {
			target.obtainMessage(what, obj).sendToTarget();
		}
	}

	private Bitmap renderFrame() {
		int level = sdk.videoLevel(serial, cameraNo);
		int width = level >= 2 ? 1280 : level == 1 ? 640 : 320;
		int height = width * 9 / 16;
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		canvas.drawColor(0xff000000 | (serial.hashCode() & 0x7f7f7f));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(height / 12f);
		Calendar time = getOSDTime();
		if (time == null) {
			time = Calendar.getInstance();
		}
		canvas.drawText(sdk.cameraLabel(serial, cameraNo), width / 20f, height / 6f, paint);
		canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time.getTime()),
				width / 20f, height / 3f, paint);
		return frame;
	}

	private void drawToSurface(Bitmap frame) {
		SurfaceHolder holder = surfaceHolder;
		if (holder == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
			return;
		}
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	private synchronized void writeFrame(Bitmap frame) {
		if (recordStream != null) {
			frame.compress(Bitmap.CompressFormat.JPEG, 80, recordStream);
		}
	}

	private synchronized void closeRecord() {
		if (recordStream == null) {
			return;
		}
		try {
			recordStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		recordStream = null;
	}
}
