// Stand-in for the EZ Open SDK's LocalInfo (com.videogo.util), which no registry serves: the SDK's
// in-memory settings the video screen reads and writes (screen size, sound flag).
package com.videogo.util;

public class LocalInfo {
	private static LocalInfo instance;

	private int screenWidth;
	private int screenHeight;
	private int navigationBarHeight;
	private boolean soundOpen = true;

	public static synchronized LocalInfo getInstance() {
		if (instance == null) {
			instance = new LocalInfo();
		}
		return instance;
	}

	public void setScreenWidthHeight(int width, int height) {
		this.screenWidth = width;
		this.screenHeight = height;
	}

	public void setNavigationBarHeight(int navigationBarHeight) {
		this.navigationBarHeight = navigationBarHeight;
	}

	public boolean isSoundOpen() {
		return soundOpen;
	}

	public void setSoundOpen(boolean soundOpen) {
		this.soundOpen = soundOpen;
	}
}
