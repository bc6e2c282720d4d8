package com.dratelor;

/**
 * Turns push-to-talk on (1) or off (0) on a channel; the call can block, so it runs on its own
 * thread.
 */
public class TalkThread extends Thread {

	private final int index;
	private final int onOff;

	public TalkThread(int index, int onOff) {
		this.index = index;
		this.onOff = onOff;
	}

	@Override
	public void run() {
		// Any value other than 1 turns talk off.
		Jni.talk(index, onOff == 1);
	}
}
