// Stand-in for LiteOrm (com.litesuits.orm), which no registry serves: a query of one entity's table.
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {

	private final Class<T> queryClass;
	private WhereBuilder whereBuilder;

	public QueryBuilder(Class<T> queryClass) {
		this.queryClass = queryClass;
	}

	public QueryBuilder<T> where(WhereBuilder whereBuilder) {
		this.whereBuilder = whereBuilder;
		return this;
	}

	public Class<T> getQueryClass() {
		return queryClass;
	}

	/** May be null: all rows. */
	public WhereBuilder getWhereBuilder() {
		return whereBuilder;
	}
}
