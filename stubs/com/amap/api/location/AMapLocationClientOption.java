// Stand-in for the AMap location SDK's AMapLocationClientOption (com.amap.api.location), which no
// registry serves: which providers a location request reads and whether it answers once.
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		/** Network positioning only. */
		Battery_Saving,
		/** GPS only. */
		Device_Sensors,
		/** Every provider the phone has. */
		Hight_Accuracy
	}

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private boolean onceLocation;

	public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
		this.locationMode = locationMode;
		return this;
	}

	public AMapLocationMode getLocationMode() {
		return locationMode;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	public boolean isOnceLocation() {
		return onceLocation;
	}
}
