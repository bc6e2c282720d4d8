package com.veldetra.shikealarm.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 提示音播放（报警、布防、撤防、门铃、半布防等res/raw中的声音）
 * Each raw sound is loaded into one shared SoundPool on its first use; a play asked for before
 * the sound has finished loading is done when loading completes.
 */
public class SoundPoolUtil {

	/**
	 * 是否播放声音，为false时soundPlay不做处理
	 */
	public static boolean playSound = true;

	/**
	 * Created on the first play and set back to null by replease, which makes the next play build
	 * a new pool.
	 */
	private static SoundPool soundPool;
	/** raw资源id -> SoundPool中的声音id */
	private static final SparseIntArray soundIds = new SparseIntArray();
	/** 尚未加载完成的声音id -> 加载完成后播放的循环次数 */
	private static final SparseIntArray pendingLoops = new SparseIntArray();
	/** 正在播放的流，replease时停止 */
	private static final SparseIntArray streamIds = new SparseIntArray();

	/**
	 * 播放一次
	 * @param rawId 如R.raw.arm
	 */
	public static void soundPlay(Context context, int rawId) {
		soundPlay(context, rawId, 0);
	}

	/**
	 * 播放
	 * @param rawId 如R.raw.alarm
	 * @param loop 0播放一次，-1一直循环，n再重复n次
	 */
	public static synchronized void soundPlay(Context context, int rawId, int loop) {
		// With playSound false nothing is loaded either, so the first later play starts the load.
		if (!playSound) {
			return;
		}
		if (soundPool == null) {
			AudioAttributes attributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			// At most five sounds play at once across the whole app.
			soundPool = new SoundPool.Builder().setMaxStreams(5)
					.setAudioAttributes(attributes).build();
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					onLoaded(pool, sampleId, status);
				}
			});
		}
		// 0 means this raw id has not been loaded into the current pool.
		int soundId = soundIds.get(rawId);
		if (soundId == 0) {
			// Only the application context is passed to the pool, never the caller's Activity.
			soundId = soundPool.load(context.getApplicationContext(), rawId, 1);
			soundIds.put(rawId, soundId);
		}
		// play gives 0 while the sound is still loading
		if (!play(soundId, loop)) {
			// Keyed by sound id, so a second request before loading finishes replaces the loop
			// count of the first.
			pendingLoops.put(soundId, loop);
		}
	}

	private static synchronized void onLoaded(SoundPool pool, int sampleId, int status) {
		// Skips a completion from a pool that replease already released.
		if (pool != soundPool) {
			return;
		}
		int index = pendingLoops.indexOfKey(sampleId);
		if (index >= 0) {
			int loop = pendingLoops.valueAt(index);
			pendingLoops.removeAt(index);
			// 0 is a successful load; after a failed load the waiting play is dropped.
			if (status == 0) {
				play(sampleId, loop);
			}
		}
	}

	private static boolean play(int soundId, int loop) {
		int streamId = soundPool.play(soundId, 1f, 1f, 1, loop, 1f);
		if (streamId != 0) {
			// Keeps one stream per sound, so replease stops only the latest stream of each sound.
			streamIds.put(soundId, streamId);
			return true;
		}
		return false;
	}

	/**
	 * 停止播放并释放
	 */
	public static synchronized void replease() {
		if (soundPool != null) {
			for (int i = 0; i < streamIds.size(); i++) {
				// Stops the recorded streams first; release then frees the pool, and the null
				// makes the next play build a new one.
				soundPool.stop(streamIds.valueAt(i));
			}
			soundPool.release();
			soundPool = null;
		}
		// Cleared even when no pool exists, so ids from a released pool are never reused.
		soundIds.clear();
		pendingLoops.clear();
		streamIds.clear();
	}
}
