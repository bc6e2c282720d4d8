/*
 * Writes and reads operation feedback log rows for an alarm host, keyed by the host's sn column.
 * Saving fills in a missing timestamp from the phone's clock. Reading returns every row for one
 * host, with no ordering applied.
 */
package com.veldetra.db.service.xutils;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.veldetra.db.model.OperationFeedbackLogDB;
import com.veldetra.util.QrDateUtil;

import java.util.Date;
import java.util.List;

public class OperationFeedbackLogDBService extends
		BaseDBService<OperationFeedbackLogDB> {

	public OperationFeedbackLogDBService(Context context) {
		super(context);
	}

	/**
	 * 
	 * 保存操作反馈日志
	 * 
	 * @param alarmHostSN
	 * @param description
	 * @param time
	 *            Time format is "yyyy-MM-dd HH:mm:ss".
	 * @param operator
	 *            帐号
	 */
	public void saveOperationFeedbackLog(String alarmHostSN, String description,
			String time, String operator) {
		// Only null triggers the local time; an empty string is stored as given. The fallback uses
		// the same yyyy-MM-dd HH:mm:ss pattern as the documented input, so stored times share one
		// format.
		if (time == null) {// 获取当前手机本地时间
			time = QrDateUtil.getStringByFormat(new Date(),
					"yyyy-MM-dd HH:mm:ss");
		}
		OperationFeedbackLogDB operationFeedbackLogDB = new OperationFeedbackLogDB(
				alarmHostSN, description, time, operator);
		try {
			// A plain save does not write the generated id back, which does not matter here
			// because the object is local.
			getDbUtils().save(operationFeedbackLogDB);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 查询指定设备的所有操作反馈日志
	 * 
	 * @param alarmHostSN
	 * @return List<OperationFeedbackLogDB> 列表，出错时为null
	 */
	public List<OperationFeedbackLogDB> getAllOperationFeedbackLog(
			String alarmHostSN) {
		List<OperationFeedbackLogDB> operationFeedbackLogDBs = null;
		try {
			operationFeedbackLogDBs = getDbUtils().findAll(
					Selector.from(OperationFeedbackLogDB.class).where("sn",
							SYMBOL, alarmHostSN));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return operationFeedbackLogDBs;
	}
}
