/*
 * Adds a single ZoneVo list, zoneInfos, to the RespBaseInfo fields; the list stays null until
 * setZoneInfos stores a given list.
 */
package com.veldetra.shikealarm.activity.operation;

import com.veldetra.shikealarm.http.protocol.RespBaseInfo;

import java.util.List;

public class RespZoneListVo extends RespBaseInfo {
	private List<ZoneVo> zoneInfos;

	public List<ZoneVo> getZoneInfos() {
		return zoneInfos;
	}

	public void setZoneInfos(List<ZoneVo> zoneInfos) {
		this.zoneInfos = zoneInfos;
	}

}
