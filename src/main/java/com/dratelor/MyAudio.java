package com.dratelor;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dratelor.activity.JVVideoMainActivity;

/**
 * Microphone of the JV talk: records mono PCM frames of the channel's block size and sends them to
 * the device while JVVideoMainActivity.GATHER_AUDIO_DATA is on.
 */
public class MyAudio {

	private static MyAudio instance;

	private final int sampleRate;
	private RecordThread recordThread;

	private MyAudio(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	/**
	 * @param type       音频类型
	 * @param sampleRate 采样率，如8000
	 */
	public static synchronized MyAudio getIntance(int type, Context context, int sampleRate) {
		if (instance == null) {
			instance = new MyAudio(sampleRate);
		}
		return instance;
	}

	/**
	 * 开始录音并发送
	 *
	 * @param index        通道索引
	 * @param audioEncType 设备的音频编码类型
	 * @param audioByte    采样位数（8或16）
	 * @param audioBlock   每帧字节数
	 * @param send         是否发送给设备
	 */
	public synchronized void startRec(int index, int audioEncType, int audioByte, int audioBlock, boolean send) {
		// The old thread is told to stop, then joined, so it has stopped and released its
		// AudioRecord before a new recorder opens the microphone.
		RecordThread old = recordThread;
		stopRec();
		if (old != null) {
			try {
				old.join();
			} catch (InterruptedException e) {
				// This keeps the interrupt flag set for the caller; a new recorder is still
				// started.
				Thread.currentThread().interrupt();
			}
		}
		int encoding = audioByte == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
		// The buffer holds at least two frames even when the platform minimum is smaller, e.g.
		// audioBlock 640 gives at least 1280 bytes.
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, encoding), audioBlock * 2);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_MONO, encoding, bufferSize);
		recordThread = new RecordThread(audioRecord, index, audioBlock, send);
		recordThread.start();
	}

	/**
	 * 停止录音
	 */
	public synchronized void stopRec() {
		if (recordThread != null) {
			// The loop sees this on its next check, so the current read finishes first; the thread
			// then stops and releases its own recorder.
			recordThread.running = false;
			recordThread = null;
		}
	}

	private static class RecordThread extends Thread {
		private final AudioRecord record;
		private final int index;
		private final int block;
		private final boolean send;
		volatile boolean running = true;

		RecordThread(AudioRecord record, int index, int block, boolean send) {
			this.record = record;
			this.index = index;
			this.block = block;
			this.send = send;
		}

		@Override
		public void run() {
			byte[] buffer = new byte[block];
			try {
				record.startRecording();
				while (running) {
					int len = record.read(buffer, 0, block);
					// An error code (negative) or an empty read ends the recording.
					if (len <= 0) {
						break;
					}
					// While the flag is off, frames are still read and dropped, so the recorder
					// keeps being drained.
					if (send && JVVideoMainActivity.GATHER_AUDIO_DATA) {
						Jni.sendAudio(index, buffer, len);
					}
				}
				record.stop();
			} catch (IllegalStateException e) {
				// recorder could not be started or stopped
			} finally {
				// This runs even when startRecording threw, so the recorder is always released.
				record.release();
			}
		}
	}
}
