// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location), a map
// provider's positioning service which no registry serves: it hands each request on to Android's
// LocationManager, takes the newest last known fix of the providers the option's mode allows,
// shifts it to the map's GCJ-02 coordinates inside China as the map service does, and calls the
// listener on the main thread with it, or with an error code when there is none.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private boolean started;

	private final Runnable locateTask = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			AMapLocation location = locate();
			if (option.isOnceLocation()) {
				started = false;
			}
			if (listener != null) {
				listener.onLocationChanged(location);
			}
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public boolean isStarted() {
		return started;
	}

	/** Answers one request: the fix (or failure) reaches the listener from the main looper. */
	public void startLocation() {
		started = true;
		// One call gives one last known fix, even when onceLocation is false. The AMap client
		// takes fresh fixes and keeps sending them at the option's interval until it is stopped.
		handler.post(locateTask);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(locateTask);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private AMapLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = new ArrayList<String>();
		switch (option.getLocationMode()) {
		case Battery_Saving:
			providers.add(LocationManager.NETWORK_PROVIDER);
			break;
		case Device_Sensors:
			providers.add(LocationManager.GPS_PROVIDER);
			break;
		default:
			providers.addAll(manager.getAllProviders());
			break;
		}
		Location best = null;
		try {
			for (String provider : providers) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			}
		} catch (SecurityException e) {
			AMapLocation failure = new AMapLocation("lbs");
			failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
			failure.setErrorInfo("no location permission");
			return failure;
		}
		if (best == null) {
			AMapLocation failure = new AMapLocation("lbs");
			failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
			failure.setErrorInfo("no last known location");
			return failure;
		}
		AMapLocation location = new AMapLocation(best);
		toGcj02(location);
		return location;
	}

	// WGS-84 to GCJ-02, the published offset formula of the Chinese map datum.
	private static final double AXIS = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	private static void toGcj02(Location location) {
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return;
		}
		double dLat = offsetLat(lon - 105.0, lat - 35.0);
		double dLon = offsetLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((AXIS * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);
		location.setLatitude(lat + dLat);
		location.setLongitude(lon + dLon);
	}

	private static double offsetLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double offsetLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
