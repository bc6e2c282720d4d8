/*
 * Maps a device group to the grouping_table table, with id and group_name bound to named columns.
 * The id is built from the logged-in account and a number, which is how DBService tells one
 * account's groups from another's. childs, deviceVos and count hold data set by callers, such as
 * the links DBService.getGroupList attaches. The class is Serializable so a group can be passed
 * whole.
 */
package com.veldetra.shikealarm.db;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.veldetra.global.Constant;
import com.veldetra.shikealarm.vo.http.DeviceVo;

import java.io.Serializable;
import java.util.ArrayList;

@Table("grouping_table")
public class GroupingDB implements Serializable {
    private static final long serialVersionUID = -5444241945082724298L;
    /**
     * The key is assigned by this code rather than generated, so it must be set before saving; the
     * constructor does this.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    private String id;
    @Column("group_name")
    private String groupName;
    private ArrayList<ChildDB> childs;
    private ArrayList<DeviceVo> deviceVos;
    private String count;

    public GroupingDB(long id, String groupName) {
        // The account prefix ties each group to one login; for example, account "user1" and id 42
        // give "user1_42". Constant.appLoginVo must be non-null here.
        this.id = Constant.appLoginVo.getAccount() + "_" + id;
        this.groupName = groupName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<ChildDB> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<ChildDB> childs) {
        this.childs = childs;
    }

    public ArrayList<DeviceVo> getDeviceVos() {
        return deviceVos;
    }

    public void setDeviceVos(ArrayList<DeviceVo> deviceVos) {
        this.deviceVos = deviceVos;
    }

    /**
     * The count is kept as a String, not a number.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }


}
