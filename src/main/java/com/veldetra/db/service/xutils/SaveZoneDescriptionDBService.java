/*
 * Keeps a description for each zone, keyed by the integer sn column of SaveZoneDescriptionDB. It
 * offers the same add, find, list, update and delete by sn as the remote-control description
 * service. Failures are only printed and give null, an empty list or no change.
 */
package com.veldetra.db.service.xutils;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.veldetra.db.model.SaveZoneDescriptionDB;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @descriptions:《防区描述表数据库服务接口》
 *
 */
public class SaveZoneDescriptionDBService extends BaseDBService<SaveZoneDescriptionDB> {

    public SaveZoneDescriptionDBService(Context context) {
        super(context);
    }
    /**
     *
     * 新增一条防区描述信息
     *
     * @param zoneDescriptionDB
     */
    public void saveZoneDescription(SaveZoneDescriptionDB zoneDescriptionDB) {
        try {
            // The generated id is written into the caller's object. Adding an entry with an sn
            // that already exists creates another row rather than replacing the first.
            getDbUtils().saveBindingId(zoneDescriptionDB);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 通过序列号来获取一条防区描述实体
     *
     * @param sn
     * @return SaveZoneDescriptionDB
     */
    public SaveZoneDescriptionDB getZoneDescriptionBySN(int sn) {
        SaveZoneDescriptionDB zoneDescriptionDB = null;
        try {
            // Null when nothing matches or the query throws. If several rows share the sn, only
            // the first one found is returned.
            zoneDescriptionDB = getDbUtils().findFirst(Selector.from(SaveZoneDescriptionDB.class)
                    .where("sn", SYMBOL, sn));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return zoneDescriptionDB;
    }

    /**
     *
     * 获取防区描述列表
     *
     * @return List<SaveZoneDescriptionDB>
     */
    public List<SaveZoneDescriptionDB> getZoneDescriptionList() {
        List<SaveZoneDescriptionDB> list = new ArrayList<SaveZoneDescriptionDB>();
        list.clear();
        try {
            // Returns every zone description in the table; on failure the empty list is returned.
            list.addAll(getDbUtils().findAll(SaveZoneDescriptionDB.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     *
     * 通过设备编号删除一条防区描述信息
     *
     * @param sn
     */
    public void deleteZoneDescriptionBySN(int sn) {
        try {
            getDbUtils().delete(SaveZoneDescriptionDB.class,
                    WhereBuilder.b("sn", SYMBOL, sn));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }



    /**
     *
     * 通过设备编号更新指定的一条防区描述信息
     *
     * @param sn
     * @param desc
     */
    public void updateZoneDescriptionBySN(int sn, String desc) {
        // Matches by sn, so every row with that sn gets desc. The id of this fresh object is not
        // used to find rows.
        SaveZoneDescriptionDB zoneDescriptionDB = new SaveZoneDescriptionDB();
        zoneDescriptionDB.setSn(sn);
        zoneDescriptionDB.setDescription(desc);
        try {
            getDbUtils().update(zoneDescriptionDB, WhereBuilder.b("sn", SYMBOL, sn));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
