/*
 * Stores the logged-in account's device groups in a LiteOrm database named GroupingDB. GroupingDB
 * rows hold the groups, and each ChildDB row links a device serial number to a group id.
 * getGroupList keeps only groups whose id contains the account and attaches each one's links.
 * deleteGroup removes a group's links before the group itself. The account-based methods read
 * Constant.appLoginVo, which must be set before they are called.
 */
package com.veldetra.shikealarm.db;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.veldetra.global.Constant;

import java.util.ArrayList;

public class DBService {
    /**
     * Cached instance returned by get.
     */
    private static DBService dbService;
    private LiteOrm liteOrm;

    public DBService(Context context) {
        if (liteOrm == null) {
            liteOrm = LiteOrm.newSingleInstance(context, "GroupingDB");
            liteOrm.setDebugged(true);
        }
    }

    /**
     * After the first call, get returns the cached instance and ignores the context passed in.
     */
    public static DBService get(Context context) {
        if (dbService == null) {
            synchronized (DBService.class) {
                dbService = new DBService(context);
            }
        }
        return dbService;
    }

    /**
     * 增加分组
     *
     * @param groupingDB 分组
     */
    public void addGroup(GroupingDB groupingDB) {
        liteOrm.save(groupingDB);
    }

    /**
     * 获取当前登录账号的分组列表（分组和子设备）
     */
    public ArrayList<GroupingDB> getGroupList() {
        ArrayList<GroupingDB> dbs = liteOrm.query(GroupingDB.class);
        ArrayList<GroupingDB> groupingDBs = new ArrayList<GroupingDB>();
        for (GroupingDB groupingDB : dbs) {
            // Ids are built as account + "_" + number, so account "user1" matches
            // "user1_1700000000000". The match uses contains, not an exact prefix.
            if (groupingDB.getId().contains(Constant.appLoginVo.getAccount())) {
                groupingDBs.add(groupingDB);
            }
        }
        // Links are loaded only for the groups kept by the filter, at one query per group.
        for (GroupingDB e : groupingDBs) {
            e.setChilds(getChildList(e));
        }
        return groupingDBs;
    }

    /**
     * 获取分组的子设备
     *
     * @param groupingDB 分组
     * @return 子设备列表
     */
    private ArrayList<ChildDB> getChildList(GroupingDB groupingDB) {
        ArrayList<ChildDB> dbs = new ArrayList<>();
        QueryBuilder<ChildDB> queryBuilder = new QueryBuilder<ChildDB>(ChildDB.class)
                .where(WhereBuilder.create(ChildDB.class).equals("group_id", groupingDB.getId()));
        dbs.addAll(liteOrm.query(queryBuilder));
        return dbs;
    }

    /**
     * 修改分组
     *
     * @param groupId   分组id
     * @param groupName 分组名
     */
    public void updateGroup(String groupId, String groupName) {
        // Only the group_name column is written, for the row whose id equals groupId.
        ColumnsValue columnsValue = new ColumnsValue(new String[]{"group_name"}, new Object[]{groupName});
        liteOrm.update(WhereBuilder.create(GroupingDB.class).equals("id", groupId), columnsValue, ConflictAlgorithm.Replace);
    }

    /**
     * 根据分组id删除分组
     *
     * @param groupId groupId
     */
    public void deleteGroup(String groupId) {
        // Links are deleted before the group row, so none is left pointing at a removed group id.
        deleteChildList(groupId);
        liteOrm.delete(WhereBuilder.create(GroupingDB.class).equals("id", groupId));
    }

    /**
     * 删除某分组的设备列表
     *
     * @param groupId groupId
     */
    private void deleteChildList(String groupId) {
        // Every ChildDB row is loaded and compared in memory; each link to this group is then
        // deleted by its id, one delete per row.
        ArrayList<ChildDB> dbs = liteOrm.query(ChildDB.class);
        if (dbs != null && dbs.size() > 0) {
            for (ChildDB e : dbs) {
                if (groupId.equals(e.getGroupId())) {
                    liteOrm.delete(WhereBuilder.create(ChildDB.class).equals("id", e.getId()));
                }
            }
        } else {
            return;
        }
    }

    /**
     * 将设备移动到分组
     *
     * @param groupId groupId
     * @param sn      sn
     */
    public void moveToGroup(String groupId, String sn) {
        // The current time in milliseconds is passed as the first constructor value, so two calls
        // in the same millisecond pass the same value.
        ChildDB childDB = new ChildDB(System.currentTimeMillis(), groupId, sn);
        liteOrm.save(childDB);
    }

    /**
     * 根据子设备记录id删除设备
     *
     * @param deviceId deviceId
     */
    public void deleteChildByID(String deviceId) {
        liteOrm.delete(WhereBuilder.create(ChildDB.class).equals("id", deviceId));
    }

    /**
     * 根据设备SN删除设备
     *
     * @param sn sn
     */
    public void deleteChildBySN(String sn) {
        ArrayList<ChildDB> dbs = liteOrm.query(ChildDB.class);
        if (dbs != null && dbs.size() > 0) {
            for (ChildDB e : dbs) {
                // The loop stops at the first link for this account with that serial number, so
                // only one link is removed even when the device appears in several groups.
                if (e.getId().contains(Constant.appLoginVo.getAccount()) && sn.equals(e.getSn())) {
                    deleteChildByID(e.getId());
                    return;
                }
            }
        } else {
            return;
        }
    }


}
