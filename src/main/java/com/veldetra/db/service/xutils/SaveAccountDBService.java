/*
 * Stores each account that has logged in, together with its password and login flags. The password
 * is encrypted on every write and decrypted on every read. Writes build a fresh SaveAccountDB, so
 * the caller's object is never changed. Reads also return new objects, so ids are not handed back.
 */
package com.veldetra.db.service.xutils;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.util.EncryptionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @descriptions:数据库服务接口，关于对已保存帐号信息表的相关操作
 * 
 */
public class SaveAccountDBService extends BaseDBService<SaveAccountDB> {

	public SaveAccountDBService(Context context) {
		super(context);
	}

	/**
	 *
	 * 保存登录的帐号密码
	 *
	 * @param saveAccountDB
	 */
	public void saveLoginParams(SaveAccountDB saveAccountDB) {
		// Copying into a new object keeps the caller's plaintext password as it is. saveBindingId
		// sets the id only on this copy.
		SaveAccountDB ad = new SaveAccountDB();
		ad.setAccount(saveAccountDB.getAccount());
		ad.setPassword(EncryptionUtil.encrypt(saveAccountDB.getPassword()));
		ad.setRemember(saveAccountDB.isRemember());
		ad.setAutoLogin(saveAccountDB.isAutoLogin());
		ad.setLately(saveAccountDB.isLately());
		try {
			getDbUtils().saveBindingId(ad);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 获取保存的帐号密码列表
	 * 
	 */
	public List<SaveAccountDB> getLoginParamsList() {
		List<SaveAccountDB> aList = new ArrayList<SaveAccountDB>();
		List<SaveAccountDB> list = new ArrayList<SaveAccountDB>();
		aList.clear();
		list.clear();
		try {
			// If findAll throws, list stays empty and the method returns an empty list.
			list.addAll(getDbUtils().findAll(SaveAccountDB.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Walks the rows from last to first, so rows returned as A, B, C come back as C, B, A,
		// each with its password decrypted and its id left at 0.
		for (int i = list.size() - 1; i > -1; i--) {
			SaveAccountDB a = list.get(i);
			SaveAccountDB ad = new SaveAccountDB();
			ad.setAccount(a.getAccount());
			ad.setPassword(EncryptionUtil.decrypt(a.getPassword()));
			ad.setRemember(a.isRemember());
			ad.setAutoLogin(a.isAutoLogin());
			ad.setLately(a.isLately());
			aList.add(ad);
		}
		return aList;
	}

	/**
	 * 通过登录帐号来确定要从表中删除哪一个帐号、密码信息
	 * 
	 * @param account
	 */
	public void deleteLoginParamsByAccount(String account) {
		try {
			getDbUtils().delete(SaveAccountDB.class,
					WhereBuilder.b("account", SYMBOL, account));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 更具帐号或从新编辑帐户信息
	 * 
	 * @param account
	 * @param password
	 * @param isRemember
	 * @param isAutoLogin
	 * @param isLately
	 */
	public void updateLoginParams(String account, String password,
			boolean isRemember, boolean isAutoLogin, boolean isLately) {
		SaveAccountDB saveAccountDB = new SaveAccountDB();
		saveAccountDB.setAccount(account);
		saveAccountDB.setPassword(EncryptionUtil.encrypt(password));
		saveAccountDB.setRemember(isRemember);
		saveAccountDB.setAutoLogin(isAutoLogin);
		saveAccountDB.setLately(isLately);
		try {
			// Matched by account rather than id, so every stored row for that account gets the new
			// password and flags.
			getDbUtils().update(saveAccountDB,
					WhereBuilder.b("account", SYMBOL, account));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
