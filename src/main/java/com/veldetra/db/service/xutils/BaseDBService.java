/*
 * Opens the app's SQLite database through xUtils DbUtils, makes sure every model table exists, and
 * offers generic writes for one entity type T. Subclasses build their own queries on the object
 * returned by getDbUtils. Every operation catches DbException and only prints it, so a failed
 * write gives the caller no signal.
 */
package com.veldetra.db.service.xutils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.veldetra.db.model.AccountDB;
import com.veldetra.db.model.DeviceDB;
import com.veldetra.db.model.HistoryDB;
import com.veldetra.db.model.OperationFeedbackLogDB;
import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.model.SaveTelecontrolDescriptionDB;
import com.veldetra.db.model.SaveZoneDescriptionDB;
import com.veldetra.db.model.VideoChannelDB;

import java.util.List;

/**
 * 
 * @descriptions:数据库服务接口，关于一些基本操作
 * 
 */
public class BaseDBService<T> {

	/**
	 * The equality operator that subclasses pass to WhereBuilder and Selector.
	 */
	public static final String SYMBOL = "=";
	private DbUtils db;

	public BaseDBService(Context context) {
		// 初始化
		db = DbUtils.create(context, "ShiKeAlarm9", 9, new DbUtils.DbUpgradeListener() {
			@Override
			public void onUpgrade(DbUtils arg0, int arg1, int arg2) {
			}
		});
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			// 创建相应的表
			db.createTableIfNotExist(AccountDB.class);
			db.createTableIfNotExist(SaveAccountDB.class);
			db.createTableIfNotExist(DeviceDB.class);
			db.createTableIfNotExist(HistoryDB.class);
			db.createTableIfNotExist(VideoChannelDB.class);
			db.createTableIfNotExist(SaveZoneDescriptionDB.class);
			db.createTableIfNotExist(SaveTelecontrolDescriptionDB.class);
			db.createTableIfNotExist(OperationFeedbackLogDB.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void save(T t) {
		try {
			// Inserts a new row and writes the generated id back into t, so a later update or
			// delete of the same object reaches that row.
			db.saveBindingId(t);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	public void saveAll(List<T> list) {
		try {
			db.saveBindingIdAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The row is matched by the entity's id column, so the object must carry the id it was given
	 * when saved.
	 */
	public void delete(T t) {
		try {
			db.delete(t);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void update(T t) {
		try {
			db.update(t);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public DbUtils getDbUtils() {
		return db;
	}

}
