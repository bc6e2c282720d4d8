/*
 * Reads the alarm history table to find the newest entry for one device under one account.
 */
package com.veldetra.db.service.xutils;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.veldetra.db.model.HistoryDB;

/**
 * 
 * @descriptions:数据库服务接口，关于对报警历史表的相关操作
 * 
 */
public class HistoryDBService extends BaseDBService<HistoryDB> {

	public HistoryDBService(Context context) {
		super(context);
	}

	/**
	 *
	 * 通过帐号和设备编号得到历史记录中按记录时间降序排列的第一条记录
	 *
	 */
	public HistoryDB getLeastLog(String account, String sn) {
		HistoryDB historyDB = null;
		try {
			// orderBy with true sorts time_mills in descending order, so findFirst returns the row
			// with the largest time_mills. The result is null when no row matches or the query
			// fails.
			historyDB = getDbUtils()
					.findFirst(
							Selector.from(HistoryDB.class)
									.where("sn", SYMBOL, sn)
									.and("account", SYMBOL, account)
									.orderBy("time_mills", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return historyDB;
	}

}
