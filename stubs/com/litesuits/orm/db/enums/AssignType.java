// Stand-in for LiteOrm (com.litesuits.orm), which no registry serves: who gives a primary key its
// value.
package com.litesuits.orm.db.enums;

public enum AssignType {
	/** The entity carries its key; saving a key that exists replaces that row. */
	BY_MYSELF,
	/** The database numbers the rows; an unset (0 or null) key is filled in on save. */
	AUTO_INCREMENT
}
