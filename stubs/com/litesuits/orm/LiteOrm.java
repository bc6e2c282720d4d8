// Stand-in for LiteOrm (com.litesuits.orm), which no registry serves: a single-table ORM over
// android.database.sqlite. Only @Column fields are stored; values go as bound parameters; entities
// without a no-arg constructor are allocated without one when read back.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {

	private static final String TAG = "LiteOrm";
	private static final HashMap<Class<?>, EntityTable> tableMap = new HashMap<Class<?>, EntityTable>();

	private final SQLiteDatabase database;
	private final Set<String> createdTables = new HashSet<String>();
	private boolean debugged;

	private LiteOrm(Context context, String dbName) {
		database = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	public static LiteOrm newSingleInstance(Context context, String dbName) {
		return new LiteOrm(context, dbName);
	}

	/** Logs every statement. */
	public void setDebugged(boolean debugged) {
		this.debugged = debugged;
	}

	/**
	 * Inserts the entity, replacing the row with the same primary key; returns the row id, or -1.
	 */
	public long save(Object entity) {
		EntityTable table = table(entity.getClass());
		ContentValues values = new ContentValues();
		boolean autoKey = false;
		if (table.key != null) {
			Object key = get(table.key, entity);
			autoKey = table.keyAssign == AssignType.AUTO_INCREMENT
					&& (key == null || (key instanceof Number && ((Number) key).longValue() == 0));
			if (!autoKey) {
				put(values, table.keyColumn, key);
			}
		}
		for (int i = 0; i < table.fields.size(); i++) {
			put(values, table.columns.get(i), get(table.fields.get(i), entity));
		}
		debug("INSERT OR REPLACE INTO " + table.name + " " + values);
		long rowId = database.insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		if (autoKey && rowId != -1) {
			set(table.key, entity, table.key.getType() == int.class || table.key.getType() == Integer.class
					? (Object) (int) rowId : (Object) rowId);
		}
		return rowId;
	}

	public <T> ArrayList<T> query(Class<T> claxx) {
		return query(new QueryBuilder<T>(claxx));
	}

	public <T> ArrayList<T> query(QueryBuilder<T> qb) {
		EntityTable table = table(qb.getQueryClass());
		WhereBuilder where = qb.getWhereBuilder();
		String selection = where == null || where.getWhereClause().isEmpty() ? null : where.getWhereClause();
		String[] args = selection == null ? null : where.getWhereArgs();
		debug("SELECT * FROM " + table.name + (selection == null ? "" : " WHERE " + selection));
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = database.query(table.name, null, selection, args, null, null, null);
		try {
			while (cursor.moveToNext()) {
				list.add(qb.getQueryClass().cast(table.read(cursor)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Sets the given columns in the rows the where clause matches; returns the number of rows. */
	public int update(WhereBuilder where, ColumnsValue cvs, ConflictAlgorithm conflictAlgorithm) {
		EntityTable table = table(where.getTableClass());
		ContentValues values = new ContentValues();
		for (int i = 0; i < cvs.columns.length; i++) {
			put(values, cvs.columns[i], cvs.getValue(i));
		}
		String selection = where.getWhereClause().isEmpty() ? null : where.getWhereClause();
		debug("UPDATE " + table.name + " SET " + values + (selection == null ? "" : " WHERE " + selection));
		return database.updateWithOnConflict(table.name, values, selection,
				selection == null ? null : where.getWhereArgs(), conflictAlgorithm.getSqliteValue());
	}

	/** Deletes the rows the where clause matches; returns their number. */
	public int delete(WhereBuilder where) {
		EntityTable table = table(where.getTableClass());
		String selection = where.getWhereClause().isEmpty() ? null : where.getWhereClause();
		debug("DELETE FROM " + table.name + (selection == null ? "" : " WHERE " + selection));
		return database.delete(table.name, selection, selection == null ? null : where.getWhereArgs());
	}

	/** The entity's table, created in the database on first use. */
	private EntityTable table(Class<?> claxx) {
		EntityTable table = EntityTable.get(claxx);
		synchronized (createdTables) {
			if (!createdTables.contains(table.name)) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
				if (table.key != null) {
					sql.append('"').append(table.keyColumn).append("\" ").append(sqlType(table.key.getType()))
							.append(table.keyAssign == AssignType.AUTO_INCREMENT ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
				for (int i = 0; i < table.fields.size(); i++) {
					if (i > 0 || table.key != null) {
						sql.append(", ");
					}
					sql.append('"').append(table.columns.get(i)).append("\" ").append(sqlType(table.fields.get(i).getType()));
				}
				sql.append(')');
				debug(sql.toString());
				database.execSQL(sql.toString());
				createdTables.add(table.name);
			}
		}
		return table;
	}

	private void debug(String sql) {
		if (debugged) {
			Log.d(TAG, sql);
		}
	}

	private static Object get(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Field field, Object entity, Object value) {
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			values.put(column, ((Number) value).intValue());
		} else if (value instanceof Long) {
			values.put(column, (Long) value);
		} else if (value instanceof Float || value instanceof Double) {
			values.put(column, ((Number) value).doubleValue());
		} else if (value instanceof byte[]) {
			values.put(column, (byte[]) value);
		} else {
			values.put(column, value.toString());
		}
	}

	private static String sqlType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		if (type == byte[].class) {
			return "BLOB";
		}
		return "TEXT";
	}

	/** What the annotations of one entity class say. */
	private static class EntityTable {
		Class<?> claxx;
		String name;
		Field key;
		String keyColumn;
		AssignType keyAssign;
		Constructor<?> constructor;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();

		static synchronized EntityTable get(Class<?> claxx) {
			EntityTable table = tableMap.get(claxx);
			if (table != null) {
				return table;
			}
			table = new EntityTable();
			table.claxx = claxx;
			Table t = claxx.getAnnotation(Table.class);
			// Without @Table this stub names the table after the class's simple name, while
			// LiteOrm uses the full class name with its dots turned into underscores, so the two
			// do not find the same table.
			table.name = t != null ? t.value() : claxx.getSimpleName();
			for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					Column column = field.getAnnotation(Column.class);
					PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
					// This stub stores only fields marked @Column or @PrimaryKey and skips every
					// other field. LiteOrm maps every non-static field by default and leaves out
					// only the fields marked @Ignore.
					if (Modifier.isStatic(field.getModifiers()) || (column == null && primaryKey == null)) {
						continue;
					}
					field.setAccessible(true);
					String columnName = column != null ? column.value() : field.getName();
					if (primaryKey != null) {
						table.key = field;
						table.keyColumn = columnName;
						table.keyAssign = primaryKey.value();
					} else {
						table.fields.add(field);
						table.columns.add(columnName);
					}
				}
			}
			try {
				table.constructor = claxx.getDeclaredConstructor();
				table.constructor.setAccessible(true);
			} catch (NoSuchMethodException e) {
				table.constructor = null;
			}
			tableMap.put(claxx, table);
			return table;
		}

		Object read(Cursor cursor) {
			Object entity = newInstance();
			if (key != null) {
				readField(cursor, key, keyColumn, entity);
			}
			for (int i = 0; i < fields.size(); i++) {
				readField(cursor, fields.get(i), columns.get(i), entity);
			}
			return entity;
		}

		/**
		 * Through the no-arg constructor when there is one; otherwise the object is allocated
		 * without running a constructor, so fields that are not columns keep their defaults.
		 */
		private Object newInstance() {
			try {
				if (constructor != null) {
					return constructor.newInstance();
				}
				Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
				Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
				theUnsafe.setAccessible(true);
				Method allocateInstance = unsafeClass.getMethod("allocateInstance", Class.class);
				return allocateInstance.invoke(theUnsafe.get(null), claxx);
			} catch (Exception e) {
				throw new IllegalStateException("can't create " + claxx, e);
			}
		}

		private static void readField(Cursor cursor, Field field, String column, Object entity) {
			int index = cursor.getColumnIndex(column);
			if (index < 0) {
				return;
			}
			Class<?> type = field.getType();
			Object value;
			if (cursor.isNull(index)) {
				if (type.isPrimitive()) {
					return;
				}
				value = null;
			} else if (type == int.class || type == Integer.class) {
				value = cursor.getInt(index);
			} else if (type == long.class || type == Long.class) {
				value = cursor.getLong(index);
			} else if (type == short.class || type == Short.class) {
				value = cursor.getShort(index);
			} else if (type == byte.class || type == Byte.class) {
				value = (byte) cursor.getInt(index);
			} else if (type == boolean.class || type == Boolean.class) {
				value = cursor.getInt(index) != 0;
			} else if (type == float.class || type == Float.class) {
				value = cursor.getFloat(index);
			} else if (type == double.class || type == Double.class) {
				value = cursor.getDouble(index);
			} else if (type == byte[].class) {
				value = cursor.getBlob(index);
			} else {
				value = cursor.getString(index);
			}
			set(field, entity, value);
		}
	}
}
