/*
 * Keeps a description for each remote control, keyed by the integer sn column of
 * SaveTelecontrolDescriptionDB. Entries are added with saveBindingId, then found, listed, updated
 * and removed by sn. Errors are printed and give null, an empty list or no change.
 */
package com.veldetra.db.service.xutils;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.veldetra.db.model.SaveTelecontrolDescriptionDB;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @descriptions:《遥控器描述表数据库服务接口》
 *
 */
public class SaveTelecontrolDescriptionDBService extends BaseDBService<SaveTelecontrolDescriptionDB> {

    public SaveTelecontrolDescriptionDBService(Context context) {
        super(context);
    }
    /**
     *
     * 新增一条遥控器描述信息
     *
     * @param zoneDescriptionDB
     */
    public void saveTelecontrolDescription(SaveTelecontrolDescriptionDB zoneDescriptionDB) {
        try {
            // The generated id is written into the passed object. Nothing here stops a second row
            // with the same sn; if one exists, getZoneDescriptionBySN returns only the first one
            // found.
            getDbUtils().saveBindingId(zoneDescriptionDB);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 通过序列号来获取一条遥控器描述实体
     *
     * @param sn
     * @return SaveTelecontrolDescriptionDB
     */
    public SaveTelecontrolDescriptionDB getZoneDescriptionBySN(int sn) {
        SaveTelecontrolDescriptionDB zoneDescriptionDB = null;
        try {
            // Returns null when no row has this sn or when the query fails.
            zoneDescriptionDB = getDbUtils().findFirst(Selector.from(SaveTelecontrolDescriptionDB.class)
                    .where("sn", SYMBOL, sn));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return zoneDescriptionDB;
    }

    /**
     *
     * 获取遥控器描述列表
     *
     * @return List<SaveTelecontrolDescriptionDB>
     */
    public List<SaveTelecontrolDescriptionDB> getTelecontrolDescriptionList() {
        List<SaveTelecontrolDescriptionDB> list = new ArrayList<SaveTelecontrolDescriptionDB>();
        list.clear();
        try {
            // Lists every row in the table, with no filter by account or device. An exception
            // leaves the list empty.
            list.addAll(getDbUtils().findAll(SaveTelecontrolDescriptionDB.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     *
     * 通过设备编号删除一条遥控器描述信息
     *
     * @param sn
     */
    public void deleteTelecontrolDescriptionBySN(int sn) {
        try {
            // Removes every row with this sn, duplicates included.
            getDbUtils().delete(SaveTelecontrolDescriptionDB.class,
                    WhereBuilder.b("sn", SYMBOL, sn));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }



    /**
     *
     * 通过设备编号更新指定的一条遥控器描述信息
     *
     * @param sn
     * @param desc
     */
    public void updateTelecontrolDescriptionBySN(int sn, String desc) {
        // The new object carries only sn and the description. The row is found by sn through the
        // WhereBuilder, not by id.
        SaveTelecontrolDescriptionDB zoneDescriptionDB = new SaveTelecontrolDescriptionDB();
        zoneDescriptionDB.setSn(sn);
        zoneDescriptionDB.setDescription(desc);
        try {
            getDbUtils().update(zoneDescriptionDB, WhereBuilder.b("sn", SYMBOL, sn));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
