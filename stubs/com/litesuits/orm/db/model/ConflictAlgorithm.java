// Stand-in for LiteOrm (com.litesuits.orm), which no registry serves: what an update does when it
// would break a uniqueness constraint.
package com.litesuits.orm.db.model;

import android.database.sqlite.SQLiteDatabase;

public enum ConflictAlgorithm {
	/**
	 * Only Replace exists in this stub; LiteOrm also has None, Rollback, Abort, Fail and Ignore.
	 */
	Replace(SQLiteDatabase.CONFLICT_REPLACE);

	private final int sqliteValue;

	ConflictAlgorithm(int sqliteValue) {
		this.sqliteValue = sqliteValue;
	}

	/** The matching SQLiteDatabase.CONFLICT_* constant. */
	public int getSqliteValue() {
		return sqliteValue;
	}
}
