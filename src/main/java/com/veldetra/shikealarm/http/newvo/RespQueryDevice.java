/*
 * Response for a device query: the RespBaseInfo fields plus one Page of AdminDevice records, held
 * through a plain getter and setter.
 */
package com.veldetra.shikealarm.http.newvo;

import com.veldetra.shikealarm.http.protocol.Page;
import com.veldetra.shikealarm.http.protocol.RespBaseInfo;

/**
 * @ClassName: RespQueryDevice
 * @Description: 查询设作信息返回
 */
public class RespQueryDevice extends RespBaseInfo {
    private Page<AdminDevice> page;

    public Page<AdminDevice> getPage() {
        return page;
    }

    public void setPage(Page<AdminDevice> page) {
        this.page = page;
    }
}
