// Stand-in for LiteOrm (com.litesuits.orm), which no registry serves: the columns an update sets and
// their new values.
package com.litesuits.orm.db.model;

public class ColumnsValue {

	public final String[] columns;
	private final Object[] values;

	public ColumnsValue(String[] columns, Object[] values) {
		this.columns = columns;
		this.values = values;
	}

	public Object getValue(int index) {
		return values == null ? null : values[index];
	}
}
