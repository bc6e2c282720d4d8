// Stand-in for the EZ Open SDK's EZConstants (com.videogo.openapi), which no registry serves: the
// video levels, pan-tilt commands, Wi-Fi configuration stages and player message codes.
package com.videogo.openapi;

public class EZConstants {

	public enum EZVideoLevel {
		VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_BALANCED(1), VIDEO_LEVEL_HD(2);

		private final int level;

		EZVideoLevel(int level) {
			this.level = level;
		}

		public int getVideoLevel() {
			return level;
		}
	}

	public enum EZPTZCommand {
		EZPTZCommandLeft, EZPTZCommandRight, EZPTZCommandUp, EZPTZCommandDown
	}

	public enum EZPTZAction {
		EZPTZActionSTART, EZPTZActionSTOP
	}

	/** The stages a camera reports while it joins a Wi-Fi network and the cloud. */
	public enum EZWifiConfigStatus {
		DEVICE_WIFI_CONNECTING, DEVICE_WIFI_CONNECTED, DEVICE_PLATFORM_REGISTED
	}

	/** What EZPlayer sends to the Handler it is given (msg.what; msg.obj an ErrorInfo on failures). */
	public static class EZRealPlayConstants {
		public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
		public static final int MSG_REALPLAY_PLAY_FAIL = 103;
		public static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
		public static final int MSG_REALPLAY_VOICETALK_FAIL = 114;
		public static final int MSG_REALPLAY_VOICETALK_STOP = 115;
		public static final int MSG_REALPLAY_PLAY_START = 125;
		public static final int MSG_REALPLAY_CONNECTION_START = 126;
		public static final int MSG_REALPLAY_CONNECTION_SUCCESS = 127;
	}
}
