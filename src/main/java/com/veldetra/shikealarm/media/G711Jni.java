package com.veldetra.shikealarm.media;

/**
 * Loading the native g711 library in the static block makes the first use fail if the library is
 * absent.
 */
public class G711Jni {
	static {
		System.loadLibrary("g711");
	}

	public G711Jni() {
	}

	/**
	 * 参数1：PCM数据   参数2：g711 参数3：pcm数据的长度
	 * 必须将返回值用作这次g711编码产生的数组的长度
	 * @param lin
	 * @param output
	 * @param len
	 * @return 编码后g711码的长度
	 */
	public native int voiceEncode(byte[] lin, byte[] output, int len);
	/**
	 *
	 * @param g711 g711
	 * @param lin 解码后pcm
	 * @param len g711数组的长度
	 * @return 解码后pcm的长度
	 */
	public native int voiceDecode(byte[] g711, byte[] lin, int len);
}
