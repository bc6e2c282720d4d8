/*
 * Converts one GCJ-02 point to WGS-84 and shares no state between calls. delta tests the point
 * against a lon/lat rectangle. It feeds the point, shifted to a fixed origin, into transformLat
 * and transformLon to get northward and eastward offsets in metres. It then turns those offsets
 * into degrees with the ellipsoid's radii of curvature at that latitude, and returns the corrected
 * pair in a new map.
 */
package com.veldetra.shikealarm.util;

import java.util.HashMap;

/**
 * 坐标转换：GCJ-02（国测局坐标，国内地图定位给出的坐标）转为WGS-84（GPS坐标）
 * The GCJ-02 offset is computed at the point with the Krasovsky-ellipsoid formulas and
 * subtracted; points outside China carry no offset and are returned unchanged.
 */
public class GCJ2WGS {

	/** 克拉索夫斯基椭球长半轴 */
	private static final double A = 6378245.0;
	/** 克拉索夫斯基椭球第一偏心率的平方 */
	private static final double EE = 0.00669342162296594323;

	/**
	 * GCJ-02转WGS-84
	 * @param lat 纬度
	 * @param lon 经度
	 * @return 键"lat"为纬度，"lon"为经度
	 */
	public HashMap<String, Double> delta(double lat, double lon) {
		double dLat = 0;
		double dLon = 0;
		// Outside the rectangle both offsets stay 0, so lat 51, lon 0 comes back as 51, 0.
		if (!outOfChina(lat, lon)) {
			dLat = transformLat(lon - 105.0, lat - 35.0);
			dLon = transformLon(lon - 105.0, lat - 35.0);
			double radLat = lat / 180.0 * Math.PI;
			double magic = Math.sin(radLat);
			// magic becomes 1 − e²·sin²φ, which both radii below use.
			magic = 1 - EE * magic * magic;
			double sqrtMagic = Math.sqrt(magic);
			// Meridian radius M = a(1−e²)/magic^1.5; metres·180/(M·π) gives degrees of latitude.
			dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
			// The radius of the parallel, a/√magic·cos φ, turns the eastward metres into degrees
			// of longitude the same way.
			dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		}
		HashMap<String, Double> result = new HashMap<String, Double>();
		result.put("lat", lat - dLat);
		result.put("lon", lon - dLon);
		return result;
	}

	private boolean outOfChina(double lat, double lon) {
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
				+ 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y
				+ 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
