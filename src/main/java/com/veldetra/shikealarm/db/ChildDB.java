package com.veldetra.shikealarm.db;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.veldetra.global.Constant;

import java.io.Serializable;

/**
 * A device placed in a group, saved in child_table. group_id holds the GroupingDB id.
 */
@Table("child_table")
public class ChildDB implements Serializable {
    private static final long serialVersionUID = 3802475319648235501L;
    /**
     * Built like GroupingDB's id, account_number, so DBService.deleteChildBySN can tell the
     * current account's rows by it.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    private String id;
    /**
     * Holds the owning GroupingDB's id, which already carries the account prefix.
     */
    @Column("group_id")
    private String groupId;
    @Column("sn")
    private String sn;

    /**
     * Example: account "abc" and id 5 give the key "abc_5"; the same id under another account
     * gives a different key.
     */
    public ChildDB(long id, String groupId, String sn) {
        // Constant.appLoginVo must already be set, as for GroupingDB.
        this.id = Constant.appLoginVo.getAccount() + "_" + id;
        this.groupId = groupId;
        this.sn = sn;
    }

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getSn() {
        return sn;
    }

}
