/*
 * Gives the AccountDB table the generic save, saveAll, delete and update of BaseDBService, with no
 * queries of its own.
 */
package com.veldetra.db.service.xutils;

import android.content.Context;

import com.veldetra.db.model.AccountDB;

/**
 * 
 * @descriptions:数据库服务接口，关于对用户帐号表的相关操作
 * 
 */
public class AccountDBService extends BaseDBService<AccountDB> {

	public AccountDBService(Context context) {
		super(context);
	}
}
