/*
 * Plays the capture and record prompt sounds from one shared SoundPool: the first getInstance call
 * creates it and starts loading both raw files, and later calls return that same instance,
 * whatever Application they pass.
 */
package com.veldetra.shikealarm.activity.ezviz;

import android.app.Application;
import android.media.AudioManager;
import android.media.SoundPool;

import com.veldetra.shikealarm.R;

/**
 * 抓拍、录像的提示音
 */
public class AudioPlayUtil {

	public static final int CAPTURE_SOUND = 0;
	public static final int RECORD_SOUND = 1;

	private static AudioPlayUtil instance;

	private final SoundPool soundPool;
	private final int[] soundIds = new int[2];

	private AudioPlayUtil(Application application) {
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		soundIds[CAPTURE_SOUND] = soundPool.load(application, R.raw.ez_capture_sound, 1);
		soundIds[RECORD_SOUND] = soundPool.load(application, R.raw.ez_record_sound, 1);
	}

	public static synchronized AudioPlayUtil getInstance(Application application) {
		if (instance == null) {
			instance = new AudioPlayUtil(application);
		}
		return instance;
	}

	/**
	 * @param type CAPTURE_SOUND 或 RECORD_SOUND
	 */
	public void playAudioFile(int type) {
		// type is used as an index into soundIds, so only CAPTURE_SOUND and RECORD_SOUND work;
		// each sound plays once at full volume.
		soundPool.play(soundIds[type], 1f, 1f, 0, 0, 1f);
	}
}
