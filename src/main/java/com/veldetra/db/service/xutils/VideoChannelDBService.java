/*
 * Reads, renames and deletes video channel rows for one device under one account, matching on the
 * sn and account columns. Failed queries are printed and leave an empty list or no change.
 */
package com.veldetra.db.service.xutils;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.veldetra.db.model.VideoChannelDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @descriptions:数据库服务接口，关于对视频频道表的相关操作
 * 
 */
public class VideoChannelDBService extends BaseDBService<VideoChannelDB> {

	public VideoChannelDBService(Context context) {
		super(context);
	}

	/**
	 * 通过摄像头编号和帐号来删除该摄像头下的所有频道信息
	 * 
	 * @param sn
	 * @param account
	 */
	public void deleteBySn(String sn, String account) {
		try {
			// Both sn and account must match, so the same device's channels under another account
			// stay.
			getDbUtils()
					.delete(VideoChannelDB.class,
							WhereBuilder.b("sn", SYMBOL, sn).and("account",
									SYMBOL, account));
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 通过摄像头编号来获取该摄像头底下的所有频道信息列表
	 * 
	 * @param sn
	 * @param account
	 * @return List<VideoChannelDB>
	 */
	public List<VideoChannelDB> getListBySn(String sn, String account) {
		List<VideoChannelDB> aList = new ArrayList<VideoChannelDB>();
		try {
			// Returned as created if findAll throws, so a failure gives an empty list.
			aList = getDbUtils().findAll(
					Selector.from(VideoChannelDB.class).where(
							WhereBuilder.b("sn", SYMBOL, sn).and("account",
									SYMBOL, account)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return aList;
	}

	/**
	 *
	 * 更新摄像头下的一个频道名称
	 *
	 * @param account
	 * @param sn
	 * @param chn
	 * @param chnName
	 */
	public void update(String account, String sn, int chn, String chnName) {
		// The new object carries account, sn and chn equal to the match values, so whichever
		// columns the update writes keep their values. Rows are found by account, sn and chn
		// together: account a, sn s and chn 2 renames only channel 2 of device s under a.
		VideoChannelDB videoChannelDB = new VideoChannelDB();
		videoChannelDB.setSn(sn);
		videoChannelDB.setChn(chn);
		videoChannelDB.setChnName(chnName);
		videoChannelDB.setAccount(account);
		try {
			getDbUtils().update(
					videoChannelDB,
					WhereBuilder.b("account", SYMBOL, account).and("sn",
							SYMBOL, sn).and("chn", SYMBOL, chn));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void deleteAll() {
		try {
			// Clears the whole table for every account, unlike deleteBySn.
			getDbUtils().deleteAll(VideoChannelDB.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
