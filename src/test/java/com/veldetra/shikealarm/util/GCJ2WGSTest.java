package com.veldetra.shikealarm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

/**
 * GCJ-02 -> WGS-84 on known points: in Beijing the map coordinate lies about 0.006 degrees east
 * and 0.0014 degrees north of the GPS one, so the conversion moves the point west and south by
 * some 500 metres; outside China nothing moves.
 */
public class GCJ2WGSTest {

	/**
	 * A flat-earth approximation on a 6371 km radius, close enough over a few hundred metres. For
	 * the Beijing test, 0.0014° north is about 156 m and 0.0062° east at 39.9° is about 529 m,
	 * about 551 m in all.
	 */
	private static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		return 6371000 * Math.sqrt(dLat * dLat + dLon * dLon);
	}

	@Test
	public void beijingMovesWestAndSouthByAFewHundredMetres() {
		double lat = 39.908692, lon = 116.397477; // Tiananmen on a GCJ-02 map
		HashMap<String, Double> wgs = new GCJ2WGS().delta(lat, lon);

		assertEquals(lat - 0.0014, wgs.get("lat"), 0.0005);
		assertEquals(lon - 0.0062, wgs.get("lon"), 0.0005);
		double d = metres(lat, lon, wgs.get("lat"), wgs.get("lon"));
		assertTrue("moved " + d + " m", d > 400 && d < 700);
	}

	@Test
	public void pointOutsideChinaIsUnchanged() {
		HashMap<String, Double> wgs = new GCJ2WGS().delta(48.858370, 2.294481); // Paris
		// The tolerance is zero: outside China both values must come back exactly.
		assertEquals(48.858370, wgs.get("lat"), 0);
		assertEquals(2.294481, wgs.get("lon"), 0);
	}
}
