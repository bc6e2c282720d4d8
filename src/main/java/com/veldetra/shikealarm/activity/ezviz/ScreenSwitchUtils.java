package com.veldetra.shikealarm.activity.ezviz;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * 横竖屏切换。isPortrait() is the state this class sets, and every switch ends in the activity's
 * onConfigurationChanged, whose layout code reads isPortrait(). The change is delivered here at
 * once, because a host that keeps the requested orientation without rotating (Robolectric) never
 * calls it; on a phone the platform's own call after the rotation finds the same state.
 */
public class ScreenSwitchUtils {

	private static ScreenSwitchUtils instance;

	private final Context context;
	private Activity activity;
	private boolean usedSensor;
	private boolean portrait = true;
	private OrientationEventListener orientationListener;

	private ScreenSwitchUtils(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call's context counts. The application context is kept for the orientation
	 * listener.
	 */
	public static ScreenSwitchUtils init(Context context) {
		if (instance == null) {
			instance = new ScreenSwitchUtils(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 是否随手机方向（重力感应）自动切换
	 */
	public void setUsedSensor(boolean usedSensor) {
		this.usedSensor = usedSensor;
	}

	public void start(Activity activity) {
		this.activity = activity;
		// Every requested orientation other than landscape, including unspecified, counts as
		// portrait.
		portrait = activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		if (usedSensor) {
			if (orientationListener == null) {
				// The listener is created once and reused by later start calls.
				orientationListener = new OrientationEventListener(context) {
					@Override
					public void onOrientationChanged(int degrees) {
						if (degrees == ORIENTATION_UNKNOWN) {
							return;
						}
						// Portrait is within 30° of 0 or 180, landscape within 30° of 90 or 270.
						// Angles in the gaps, such as 45, change nothing, so the screen does not
						// flip near a boundary.
						boolean nowPortrait = degrees < 30 || degrees > 330 || (degrees > 150 && degrees < 210);
						boolean nowLandscape = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
						if ((nowPortrait && !portrait) || (nowLandscape && portrait)) {
							toggleScreen();
						}
					}
				};
			}
			orientationListener.enable();
		}
	}

	public void stop() {
		if (orientationListener != null) {
			// Only the listener is disabled; the activity reference stays until the next start.
			orientationListener.disable();
		}
	}

	public boolean isPortrait() {
		return portrait;
	}

	/**
	 * 切换横竖屏
	 */
	public void toggleScreen() {
		// start must have been called first, because activity is null until then.
		portrait = !portrait;
		activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = portrait ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
		activity.onConfigurationChanged(config);
	}
}
