// Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location), which no registry
// serves: a platform Location in the map's coordinates, with an error code (0 = a fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public static final int LOCATION_SUCCESS = 0;
	/** No provider had a last known fix. */
	public static final int ERROR_CODE_FAILURE_LOCATION = 6;
	/** The app may not read the phone's location. */
	public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

	private int errorCode = LOCATION_SUCCESS;
	private String errorInfo = "success";

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
}
