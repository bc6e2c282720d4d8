/*
 * Queries and deletes rows of the device table, mostly limited to one account through the account
 * column. When a query fails, the error is printed and the caller gets null or an empty list
 * instead of an exception.
 */
package com.veldetra.db.service.xutils;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.veldetra.db.model.DeviceDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @descriptions:数据库服务接口，关于对已添加设备表的相关操作
 * 
 */
public class DeviceDBService extends BaseDBService<DeviceDB> {

	public DeviceDBService(Context context) {
		super(context);
	}

	/**
	 * 通过“帐号”和“设备编号”确定唯一一个设备实体
	 * 
	 * @param account
	 * @param sn
	 * @return DeviceDB
	 */
	public DeviceDB getOneByAccountSn(String account, String sn) {
		// Stays null when no row matches both account and sn, or when the query throws.
		DeviceDB deviceDB = null;
		try {
			deviceDB = getDbUtils().findFirst(
					Selector.from(DeviceDB.class).where(
							WhereBuilder.b("account", SYMBOL, account).and(
									"sn", SYMBOL, sn)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return deviceDB;
	}

	/**
	 * 通过“帐号”确定属于该帐号底下的所有设备信息列表
	 * 
	 * @param account
	 * @return List<DeviceDB>
	 */
	public List<DeviceDB> getListByAccount(String account) {
		// Returned unchanged if findAll throws, so to the caller a failed query looks the same as
		// an account with no devices.
		List<DeviceDB> aList = new ArrayList<DeviceDB>();
		try {
			aList = getDbUtils().findAll(
					Selector.from(DeviceDB.class).where(
							WhereBuilder.b("account", SYMBOL, account)));
			return aList;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return aList;
	}

	/**
	 * 通过帐号删除某一帐户底下的所有设备
	 * 
	 * @param account
	 */
	public void deleteAllByAccount(String account) {
		try {
			// Removes only this account's rows; devices with the same sn under other accounts
			// stay.
			getDbUtils().delete(DeviceDB.class,
					WhereBuilder.b("account", SYMBOL, account));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 获取自有设备信息列表
	 * 
	 */
	public List<DeviceDB> getDeviceListByOwnAccount(String account) {
		List<DeviceDB> aList = new ArrayList<DeviceDB>();
		try {
			// Adds the owner_device condition to the account filter, so rows whose flag is false
			// are left out.
			aList = getDbUtils().findAll(
					Selector.from(DeviceDB.class).where(
							WhereBuilder.b("account", SYMBOL, account).and(
									"owner_device", SYMBOL, true)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return aList;
	}

	public void deleteBySn(String sn) {
		try {
			// Filters on sn alone, unlike getOneByAccountSn, so the device is removed from every
			// account that stored it.
			getDbUtils()
					.delete(DeviceDB.class,
							WhereBuilder.b("sn", SYMBOL, sn));
		} catch (DbException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 清除已添加设备表
	 */
	public void deleteAll() {
		try {
			getDbUtils().deleteAll(DeviceDB.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
