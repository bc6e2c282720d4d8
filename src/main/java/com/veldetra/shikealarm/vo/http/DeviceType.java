/*
 * Registry of device model names: each public constant holds a model string, and nine lists group
 * those strings by feature. The check methods look a model up with List.contains, which compares
 * with equals, so the match is exact and case-sensitive. The lists are independent, so one model
 * can pass one check and fail another. The lists are public, non-final and mutable, so adding or
 * removing an entry at run time changes the matching check for every caller.
 */
package com.veldetra.shikealarm.vo.http;

import java.util.ArrayList;
import java.util.List;

public class DeviceType {
	public static final String SK239G="SK239G";
	public static final String SK216G="SK216G";
	public static final String SK236G = "SK236G";
	public static final String SK239K="SK239K";
	public static final String SK236K="SK236K";
	public static final String SK216C = "SK216C";
	/**
	 * Some constant names differ from their values: SK968C_IP holds "SK968C-IP" and SK239B_C holds
	 * "SK239B/C". Lookups have to pass the value text, not the identifier.
	 */
	public static final String SK968C_IP = "SK968C-IP";
	public static final String SK239B_C = "SK239B/C";
	public static final String SK216D="SK216D";
	public static final String SK236IP = "SK236IP";
	public static final String SK8604 = "SK8604";
	public static final String SK7800_32 = "SK7800-32";
	public static final String SK7800_64 = "SK7800-64";
	public static final String SK7800_96 = "SK7800-96";
	public static final String SK5200 = "SK5200";
	public static final String SK5032 = "SK5032";
	public static final String SK370C = "SK370C";
	public static final String SK519V = "SK519V";
	public static final String SK8519V = "SK8519V";
	public static final String SK8519 = "SK8519";
	public static final String SK836 = "SK836";
	public static final String SK838 = "SK838";
	public static final String SK9236G = "SK9236G";
	public static final String SK9236W = "SK9236W";
	public static final String SK9236C = "SK9236C";
	public static final String SK969IP = "SK969IP";
	public static final String SK968G = "SK968G";
	public static final String SK919G = "SK919G";
	public static final String SK919W = "SK919W";
	public static final String SK9120G = "SK9120G";
	public static final String SK9120C = "SK9120C";
	public static final String SK9120W = "SK9120W";
	public static final String SK519G = "SK519G";
	public static final String SK5110G = "SK5110G";
	public static final String SK8208 = "SK8208";
	public static final String SK8201 = "SK8201";
	public static final String SK239D="SK239D";
	/**
	 * The plus sign and the hyphen are part of these values, so "SK236G+" and "SK236G" are
	 * separate models.
	 */
	public static final String SK236G_PLUS="SK236G+";
	public static final String SK236W_PLUS="SK236W+";
	public static final String SK236G_24="SK236G-24";
	/**
	 * SKGPS_LOT, SK5110G and SK838 are in none of the lists below, so every check method returns
	 * false for their values.
	 */
	public static final String SKGPS_LOT="SKGPS-LOT";

	/**
	 * Each list is filled by an instance initializer in an anonymous ArrayList subclass. The
	 * serialVersionUID is there because ArrayList is Serializable.
	 */
	public static List<String> videoList = new ArrayList<String>() {
		private static final long serialVersionUID = -5257890188808807403L;
		{
			add(SK8604);
			add(SK519V);
			add(SK8519);
			add(SK836);
			add(SK8201);
			add(SK8208);
		}
	};
	/**
	 * Holds 34 models, including every entry of addZoneList, halfList and partitionList.
	 */
	public static List<String> armList = new ArrayList<String>() {
		private static final long serialVersionUID = -8883220549290067939L;
		{
			add(SK239B_C);
			add(SK239G);
			add(SK239D);
			add(SK216C);
			add(SK216D);
			add(SK216G);
			add(SK236K);
			add(SK239K);
			add(SK236G);
			add(SK969IP);
			add(SK968G);
			add(SK919G);
			add(SK919W);
			add(SK9236G);
			add(SK9236W);
			add(SK9236C);
			add(SK236IP);
			add(SK519G);
			add(SK236G_PLUS);
			add(SK236W_PLUS);
			add(SK236G_24);
			add(SK968C_IP);
			add(SK7800_32);
			add(SK7800_64);
			add(SK7800_96);
			add(SK5200);
			add(SK5032);
			add(SK370C);
			add(SK8604);
			add(SK8201);
			add(SK8208);
			add(SK9120G);
			add(SK9120W);
			add(SK9120C);
		}
	};
	/**
	 * Read by checkIsZoneList, not by checkIsZoneArm, which uses zoneList below.
	 */
	public static List<String> addZoneList = new ArrayList<String>() {
		private static final long serialVersionUID = -5257890188808807403L;
		{
			add(SK239B_C);
			add(SK239D);
			add(SK239G);
			add(SK239K);
			add(SK236K);
			add(SK236G);
			add(SK236IP);
			add(SK236G_24);
			add(SK968C_IP);
			add(SK969IP);
			add(SK968G);
			add(SK216C);
			add(SK216D);
			add(SK216G);
			add(SK7800_32);
			add(SK7800_64);
			add(SK7800_96);
		}
	};
	public static List<String> halfList = new ArrayList<String>() {
		private static final long serialVersionUID = -2836285850465415416L;
		{
			add(SK919G);
			add(SK919W);
			add(SK9236G);
			add(SK9236W);
			add(SK9236C);
			add(SK236G_PLUS);
			add(SK236W_PLUS);
			add(SK8604);
			add(SK8201);
			add(SK8208);
			add(SK9120G);
			add(SK9120W);
			add(SK9120C);
		}
	};
	/**
	 * Unlike armList, it holds SK519V, SK8519V and SK836 and lacks the SK7800 models. So
	 * checkIsZoneArm("SK836") is true while checkIsArm("SK836") is false.
	 */
	public static List<String> zoneList = new ArrayList<String>() {
		private static final long serialVersionUID = -2836285850465415416L;
		{
			add(SK239B_C);
			add(SK239G);
			add(SK239D);
			add(SK216C);
			add(SK216D);
			add(SK216G);
			add(SK236K);
			add(SK239K);
			add(SK236G);
			add(SK969IP);
			add(SK968G);
			add(SK236IP);
			add(SK519G);
			add(SK236G_24);
			add(SK968C_IP);
			add(SK5200);
			add(SK5032);
			add(SK370C);
			add(SK519V);
			add(SK8519V);
			add(SK836);
		}
	};
	public static List<String> partitionList = new ArrayList<String>() {
		private static final long serialVersionUID = -2836285850465415416L;
		{
			add(SK7800_32);
			add(SK7800_64);
			add(SK7800_96);
		}
	};
	/**
	 * This is videoList without SK836, so checkIsVideo("SK836") is true but checkIsVoice("SK836")
	 * is false.
	 */
	public static List<String> voiceList = new ArrayList<String>() {
		private static final long serialVersionUID = -8573855071517493308L;

		{
			add(SK8604);
			add(SK519V);
			add(SK8519);
			add(SK8201);
			add(SK8208);
		}
	};
	/**
	 * The same 33 models as armList, except SK968G.
	 */
	public static List<String> removeAlarmList = new ArrayList<String>() {
		private static final long serialVersionUID = 7754940119255505207L;
		{
			add(SK239B_C);
			add(SK239G);
			add(SK239D);
			add(SK216C);
			add(SK216D);
			add(SK216G);
			add(SK236K);
			add(SK239K);
			add(SK236G);
			add(SK969IP);
			add(SK919G);
			add(SK919W);
			add(SK9236G);
			add(SK9236W);
			add(SK9236C);
			add(SK236IP);
			add(SK519G);
			add(SK236G_PLUS);
			add(SK236W_PLUS);
			add(SK236G_24);
			add(SK968C_IP);
			add(SK7800_32);
			add(SK7800_64);
			add(SK7800_96);
			add(SK5200);
			add(SK5032);
			add(SK370C);
			add(SK8604);
			add(SK8201);
			add(SK8208);
			add(SK9120G);
			add(SK9120W);
			add(SK9120C);
		}
	};
	/**
	 * Holds only SK8604, which is also in videoList, armList, halfList, voiceList and
	 * removeAlarmList.
	 */
	public static List<String> lockList = new ArrayList<String>() {
		private static final long serialVersionUID = 5900659664211861766L;

		{
			add(SK8604);
		}
	};
	public static boolean checkIsVideo(String deviceType) {
		return videoList.contains(deviceType);
	}
	/**
	 * A null or empty type returns true before any list is read. Otherwise addZoneList decides:
	 * "SK7800-32" gives true and "SK919G" gives false.
	 */
	public static boolean checkIsZoneList(String deviceType) {
		if(deviceType == null || deviceType.isEmpty()) return true;
		return addZoneList.contains(deviceType);
	}
	/**
	 * Uses the same null-or-empty shortcut to true. Any other value has to be in armList, so
	 * "SK836" gives false.
	 */
	public static boolean checkIsArm(String deviceType) {
		
		if(deviceType == null || deviceType.isEmpty()) return true;
		return armList.contains(deviceType);
	}
	/**
	 * This check and those after it have no null shortcut. A null type is simply not found in the
	 * list and gives false.
	 */
	public static boolean checkIsHalfArm(String deviceType) {
		return halfList.contains(deviceType);
	}
	public static boolean checkIsZoneArm(String deviceType) {
		return zoneList.contains(deviceType);
	}
	public static boolean checkIsPartitionArm(String deviceType) {
		return partitionList.contains(deviceType);
	}
	public static boolean checkIsVoice(String deviceType) {
		return voiceList.contains(deviceType);
	}
	public static boolean checkIsRemoveAlarm(String deviceType) {
		return removeAlarmList.contains(deviceType);
	}
	public static boolean checkIsLock(String deviceType) {
		return lockList.contains(deviceType);
	}
}
