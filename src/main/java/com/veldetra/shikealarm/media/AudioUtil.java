/*
 * Runs two-way voice as one shared instance. RecordThread reads 8000 Hz 16-bit mono PCM from the
 * microphone, lowers its volume, encodes it to G.711 through G711Jni and passes it to
 * MyApplication.audioIn. Meanwhile putData queues incoming G.711 frames that PlayThread decodes,
 * scales and writes to an AudioTrack. play(mode) starts one or both threads and stop() ends them.
 * The AudioTrack, AudioRecord and queue are built once in the constructor and reused for every
 * session. Each thread loops only while isStart is true and its own field still refers to it, so
 * clearing the flag or replacing the field makes it exit.
 */
package com.veldetra.shikealarm.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.veldetra.global.MyApplication;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class AudioUtil {
    //当前AudioUtil处于何种状态
    public static final int TALK_MODE = 1;
    public static final int SPEAK_MODE = 2;
    public static final int LISTEN_MODE = 3;


    class AudioData {
        byte[] data;
        int length;
    }

    private static AudioUtil audioUtil;
    private MyApplication application;
    private AudioTrack player;//声明一个成员变量，播放用
    private int audioBufSize = 0;
    private boolean isStart = false;
    private RecordThread recordThread;
    private PlayThread playThread;
    /**
     * Hands frames from putData to PlayThread; capacity is 10, and offer drops any frame that
     * arrives while it is full, so a burst never blocks the caller.
     */
    private BlockingQueue<AudioData> catchDatas;
    private G711Jni g711Jni;
    /**
     * At 8000 samples per second of 16-bit mono audio, the 640-byte buffers used by both threads
     * hold 320 samples, or 40 ms.
     */
    private final int frequency = 8000;
    private final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private int recordBufSize;//声明recoordBufffer的大小字段
    private AudioRecord audioRecord;
    /**
     * Set only when play starts a session; both threads read it on every frame to pick the volume
     * factor.
     */
    private int mode;//当前AudioUtil处于何种状态

    private AudioUtil(MyApplication application) {
        playThread = null;
        catchDatas = new ArrayBlockingQueue<>(10);
        this.application = application;
        g711Jni = new G711Jni();
        audioBufSize = AudioTrack.getMinBufferSize(
                frequency, channelConfiguration, audioEncoding);
        recordBufSize = AudioRecord.getMinBufferSize(frequency,
                AudioFormat.CHANNEL_IN_DEFAULT, audioEncoding);

        // Both objects are built once here and are only stopped by stop(), never released, so
        // later play calls reuse them.
        player = new AudioTrack(AudioManager.STREAM_MUSIC, frequency,
                channelConfiguration, audioEncoding, audioBufSize, AudioTrack.MODE_STREAM);

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                frequency, channelConfiguration, audioEncoding,
                recordBufSize);

    }

    /**
     * Synchronized: the native audio callback may ask for the first instance while the screen does.
     * Later calls ignore the argument.
     */
    public static synchronized AudioUtil getInstance(MyApplication context) {
        if (audioUtil == null)
            audioUtil = new AudioUtil(context);
        return audioUtil;
    }

    /**
     * Does nothing while a session runs, so the mode can change only after stop(); TALK_MODE
     * starts playback and recording, SPEAK_MODE recording only, LISTEN_MODE playback only.
     */
    public void play(int mode) {
        if (isStart == false) {
            isStart = true;
            this.mode = mode;
            switch (this.mode) {
                case TALK_MODE:
                    player.play();
                    playThread = new PlayThread();
                    playThread.start();
                    recordThread = new RecordThread();
                    recordThread.start();

                    break;
                case SPEAK_MODE:
                    recordThread = new RecordThread();
                    recordThread.start();
                    break;
                case LISTEN_MODE:
                    player.play();
                    playThread = new PlayThread();
                    playThread.start();
                    break;
            }
        }
    }

    /**
     * Stops what the current mode started and nulls the thread fields without waiting for the
     * threads; each leaves its loop after its current read or sleep.
     */
    public void stop() {
        if (isStart) {
            isStart = false;
            switch (mode) {
                case TALK_MODE:
                    player.stop();
                    playThread = null;
                    catchDatas.clear();
                    audioRecord.stop();
                    recordThread = null;
                    break;

                case SPEAK_MODE:

                    audioRecord.stop();
                    recordThread = null;
                    break;

                case LISTEN_MODE:

                    player.stop();
                    playThread = null;
                    catchDatas.clear();
                    break;

            }
        }
    }

    /**
     * Frames arriving while no session runs are discarded; the array is queued by reference, so
     * the caller must not refill it before PlayThread decodes it.
     */
    public void putData(byte[] data, int length) {
        if (isStart == true) {
            AudioData audioData = new AudioData();
            audioData.data = data;
            audioData.length = data.length;
            catchDatas.offer(audioData);
        }
    }




    /* 把数组中指定范围内的每个16位采样右移两位，用于降低录音的音量 */
    void calc1(byte[] lin, int off, int len) {

        // Works on little-endian 16-bit samples, so each sample is shifted as a whole.
        int i, j;
        // Stepping by two with i + 1 < len leaves a trailing odd byte untouched.
        for (i = 0; i + 1 < len; i += 2) {
            // The low byte is masked to stop sign extension and the short cast restores the sign,
            // e.g. bytes 0x00, 0x10 give 4096, shifted to 1024 and stored back as 0x00, 0x04; -8
            // becomes -2 because >> keeps the sign.
            j = (short) ((lin[i + off] & 0xff) | (lin[i + off + 1] << 8));
            j = j >> 2;
            lin[i + off] = (byte) j;
            lin[i + off + 1] = (byte) (j >> 8);
        }
        return;
    }



    class RecordThread extends Thread {
        @Override
        public void run() {
            super.run();
            audioRecord.startRecording();
            int bufferSize = 320 * 2;//640，跟g711一样，一次多转换一些数据
            byte g711Buf[] = new byte[bufferSize];//存放g711码
            byte buffer[] = new byte[bufferSize];


            // Comparing recordThread with this makes an old thread exit once stop() nulls the
            // field or a new play call installs another thread.
            while (isStart == true && recordThread == this) {
                int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
                if (bufferReadResult > 0) {
                    double vol = 1.0;
                    // In TALK_MODE the factor is 0.3 and calc1 then divides by 4, so a sample of
                    // 4000 becomes 1200 and then 300; other modes keep only the divide by 4.
                    if (mode == TALK_MODE) {
                        vol = 0.3 * vol;
                    } else {
                        vol = vol * 1.0;
                    }
                    // Scales the whole buffer, not just bufferReadResult bytes; in TALK_MODE each
                    // sample is scaled by 0.3 before calc1 scales it again.
                    for (int i = 0; i + 1 < buffer.length; i += 2) {
                        short s = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                        s = (short) (s * vol);
                        buffer[i] = (byte) s;
                        buffer[i + 1] = (byte) (s >> 8);
                    }
                    calc1(buffer, 0, buffer.length);
                    // Only the bufferReadResult bytes actually read are encoded, and the returned
                    // length tells audioIn how many bytes of g711Buf are valid.
                    int len = g711Jni.voiceEncode(buffer, g711Buf, bufferReadResult);
                    //把编码好的g711数据传给MyApplication发送出去
                    application.audioIn(g711Buf, len);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class PlayThread extends Thread {
        @Override
        public void run() {
            catchDatas.clear();
            int bufferSize = 640;
            byte temp[] = new byte[bufferSize];
            byte buffer[] = null;
            while (isStart == true && playThread == this) {
                // The queue is checked without blocking, so each pass handles at most one frame
                // and then sleeps 20 ms.
                if (catchDatas.size() > 0) {
                    AudioData data = catchDatas.poll();
                    if (data != null && data.data != null && data.data.length > 0) {
                        // temp is reused for every frame, and pcmLen, the decoded byte count,
                        // limits what is written to the AudioTrack.
                        int pcmLen = g711Jni.voiceDecode(data.data, temp, data.length);
                        buffer = temp;
                        double vol = 1.0;
                        if (mode == TALK_MODE) {
                            vol = 0.3 * vol;
                        } else {
                            vol = vol * 1.0;
                        }
                        // Scales all 640 bytes of temp, including any beyond pcmLen, per 16-bit
                        // sample.
                        for (int i = 0; i + 1 < buffer.length; i += 2) {
                            short s = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                            s = (short) (s * vol);
                            buffer[i] = (byte) s;
                            buffer[i + 1] = (byte) (s >> 8);
                        }
                        player.write(buffer, 0, pcmLen);
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
