// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the query DbUtils.findFirst
// and findAll run (table, WHERE, ORDER BY).
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> entityType;
	private WhereBuilder whereBuilder;
	private final StringBuilder orderBy = new StringBuilder();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder whereBuilder) {
		this.whereBuilder = whereBuilder;
		return this;
	}

	public Selector where(String columnName, String op, Object value) {
		this.whereBuilder = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		if (whereBuilder == null) {
			return where(columnName, op, value);
		}
		whereBuilder.and(columnName, op, value);
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		if (orderBy.length() > 0) {
			orderBy.append(", ");
		}
		orderBy.append('"').append(columnName).append('"').append(desc ? " DESC" : " ASC");
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** May be null: no WHERE. */
	public WhereBuilder getWhereBuilder() {
		return whereBuilder;
	}

	/** The ORDER BY list without the keywords, empty when none. */
	public String getOrderBy() {
		return orderBy.toString();
	}
}
