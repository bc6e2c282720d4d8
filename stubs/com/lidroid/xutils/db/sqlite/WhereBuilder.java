// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: builds a WHERE clause whose
// values go to SQLite as bound parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

	private final StringBuilder clause = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	private WhereBuilder() {
	}

	/**
	 * @param op "=", "!=", "<>", "<", ">", "<=", ">=" or "LIKE"; a null value with "=" or "!="
	 *           becomes IS NULL / IS NOT NULL
	 */
	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().and(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		if (clause.length() > 0) {
			clause.append(" AND ");
		}
		clause.append('"').append(columnName).append('"');
		if (value == null) {
			clause.append("=".equals(op.trim()) ? " IS NULL" : " IS NOT NULL");
		} else {
			clause.append(' ').append(op.trim()).append(" ?");
			args.add(toSqlValue(value));
		}
		return this;
	}

	/** The clause with a "?" for each value, without the WHERE keyword. */
	public String getWhereClause() {
		return clause.toString();
	}

	/** The values in clause order, as SQLite stores them (booleans as 1/0, dates as millis). */
	public Object[] getBindArgs() {
		return args.toArray();
	}

	static Object toSqlValue(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		return value;
	}

	@Override
	public String toString() {
		return clause + " " + args;
	}
}
