/*
 * These tests check DeviceType's static type predicates. A null or empty type still counts as
 * arm-capable and as having a zone list, but not as video or half-arm. Matching is exact and
 * case-sensitive, so a lowercase model or a shorter name such as SK239B fails.
 */
package com.veldetra.shikealarm.vo.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The type checks decide which screen a device row opens and which commands it offers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTypeTest {

	@Test
	public void aDeviceWithNoTypeStillGetsZonesAndArmingButNothingElse() {
		assertTrue(DeviceType.checkIsArm(null));
		assertTrue(DeviceType.checkIsZoneList(""));
		assertFalse(DeviceType.checkIsVideo(null));
		assertFalse(DeviceType.checkIsHalfArm(""));
	}

	@Test
	public void typesAreMatchedExactly() {
		assertTrue(DeviceType.checkIsVideo(DeviceType.SK8604));
		assertFalse(DeviceType.checkIsVideo("sk8604"));
		assertTrue(DeviceType.checkIsZoneList("SK239B/C"));
		assertFalse(DeviceType.checkIsArm("SK239B"));
	}
}
