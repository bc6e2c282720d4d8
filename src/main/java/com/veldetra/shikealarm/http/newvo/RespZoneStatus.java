/*
 * Response carrying a list of ZoneStatusVo zone entries on top of the RespBaseInfo fields; the
 * list is stored and returned as given, possibly null.
 */
package com.veldetra.shikealarm.http.newvo;

import com.veldetra.shikealarm.http.protocol.RespBaseInfo;
import com.veldetra.shikealarm.sk8208.entity.ZoneStatusVo;

import java.util.List;

/**
 * 防区信息
 * @ClassName: RespZoneStatus
 */
public class RespZoneStatus extends RespBaseInfo{
    private List<ZoneStatusVo> status;

    public List<ZoneStatusVo> getStatus() {
        return status;
    }

    public void setStatus(List<ZoneStatusVo> status) {
        this.status = status;
    }
}
