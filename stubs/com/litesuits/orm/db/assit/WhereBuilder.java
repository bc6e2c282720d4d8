// Stand-in for LiteOrm (com.litesuits.orm), which no registry serves: a WHERE clause on one entity's
// table; values go to SQLite as bound parameters.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

	private final Class<?> tableClass;
	private final StringBuilder clause = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder(Class<?> tableClass) {
		this.tableClass = tableClass;
	}

	public static WhereBuilder create(Class<?> tableClass) {
		return new WhereBuilder(tableClass);
	}

	/** Further conditions are joined with AND. */
	public WhereBuilder equals(String column, Object value) {
		if (clause.length() > 0) {
			clause.append(" AND ");
		}
		clause.append('"').append(column).append('"');
		if (value == null) {
			clause.append(" IS NULL");
		} else {
			clause.append(" = ?");
			args.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
		}
		return this;
	}

	public Class<?> getTableClass() {
		return tableClass;
	}

	/** The clause with a "?" per value, without the WHERE keyword; empty when no condition. */
	public String getWhereClause() {
		return clause.toString();
	}

	public String[] getWhereArgs() {
		return args.toArray(new String[args.size()]);
	}
}
