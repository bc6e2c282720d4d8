// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: DbUtils over
// android.database.sqlite. Tables come from @Table/@Column/@Id; values always go as bound
// parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

	private static final String TAG = "DbUtils";
	/** One instance per database file, as every service opens the same database. */
	private static final HashMap<String, DbUtils> daoMap = new HashMap<String, DbUtils>();
	private static final HashMap<Class<?>, TableInfo> tableMap = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase database;
	private final Set<String> createdTables = new HashSet<String>();
	private boolean allowTransaction = false;
	private boolean debug = false;

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private DbUtils(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		database = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		int oldVersion = database.getVersion();
		if (oldVersion != dbVersion) {
			// When the stored version differs and no listener is given, this stub only records the
			// new version and keeps every table. xUtils 2 drops all tables in that case.
			if (oldVersion != 0 && listener != null) {
				listener.onUpgrade(this, oldVersion, dbVersion);
			}
			database.setVersion(dbVersion);
		}
	}

	public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener dbUpgradeListener) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils dao = daoMap.get(path);
		if (dao == null || !dao.database.isOpen()) {
			dao = new DbUtils(context, dbName, dbVersion, dbUpgradeListener);
			daoMap.put(path, dao);
		}
		return dao;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		TableInfo table = TableInfo.get(entityType);
		synchronized (createdTables) {
			if (createdTables.contains(table.name)) {
				return;
			}
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
			if (table.id != null) {
				sql.append('"').append(table.idColumn).append("\" ");
				sql.append(table.autoId ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(table.id.getType()) + " PRIMARY KEY");
			}
			for (int i = 0; i < table.fields.size(); i++) {
				if (i > 0 || table.id != null) {
					sql.append(", ");
				}
				sql.append('"').append(table.columns.get(i)).append("\" ").append(sqlType(table.fields.get(i).getType()));
			}
			sql.append(')');
			execSQL(sql.toString(), new Object[0]);
			createdTables.add(table.name);
		}
	}

	/** Inserts the entity; an auto-increment id is left to the database and not copied back. */
	public void save(Object entity) throws DbException {
		insert(entity);
	}

	/** Inserts the entity and writes the id the database gave it back into its @Id field. */
	public boolean saveBindingId(Object entity) throws DbException {
		long rowId = insert(entity);
		TableInfo table = TableInfo.get(entity.getClass());
		if (table.autoId) {
			setValue(table.id, entity, rowId);
		}
		// This stub always returns true, because a failed insert throws DbException from insert
		// instead. The false check in saveBindingIdAll therefore never fires here.
		return true;
	}

	public void saveBindingIdAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		beginTransaction();
		try {
			for (Object entity : entities) {
				if (!saveBindingId(entity)) {
					throw new DbException("saveBindingId error, transaction will not commit!");
				}
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/** Deletes the row with the entity's id. */
	public void delete(Object entity) throws DbException {
		TableInfo table = TableInfo.get(entity.getClass());
		// A missing table is created here before deleting. xUtils 2 instead returns without doing
		// anything when the table does not exist, and update and the find methods behave the same
		// way.
		createTableIfNotExist(entity.getClass());
		execSQL("DELETE FROM \"" + table.name + "\" WHERE \"" + table.idColumn + "\" = ?",
				new Object[]{idValue(table, entity)});
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		TableInfo table = TableInfo.get(entityType);
		createTableIfNotExist(entityType);
		String sql = "DELETE FROM \"" + table.name + "\"";
		Object[] args = new Object[0];
		if (whereBuilder != null) {
			sql += " WHERE " + whereBuilder.getWhereClause();
			args = whereBuilder.getBindArgs();
		}
		execSQL(sql, args);
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	/** Writes every column but the id into the row with the entity's id. */
	public void update(Object entity) throws DbException {
		TableInfo table = TableInfo.get(entity.getClass());
		update(entity, "\"" + table.idColumn + "\" = ?", new Object[]{idValue(table, entity)});
	}

	/** Writes every column but the id into all rows the where clause matches. */
	public void update(Object entity, WhereBuilder whereBuilder) throws DbException {
		update(entity, whereBuilder.getWhereClause(), whereBuilder.getBindArgs());
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		// This stub creates a missing table, so findFirst gives null only when no row matches.
		// xUtils 2 returns null at once for a table that does not exist, without creating it.
		List<Object> list = query(selector.getEntityType(), selector, 1);
		return list.isEmpty() ? null : (T) list.get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		// This stub always gives a list, empty when nothing matches, even for a table it had to
		// create. xUtils 2 gives null when the table does not exist.
		return (List<T>) query(selector.getEntityType(), selector, 0);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return (List<T>) query(entityType, null, 0);
	}

	private long insert(Object entity) throws DbException {
		TableInfo table = TableInfo.get(entity.getClass());
		createTableIfNotExist(entity.getClass());
		ContentValues values = new ContentValues();
		if (table.id != null && !table.autoId) {
			putValue(values, table.idColumn, getValue(table.id, entity));
		}
		for (int i = 0; i < table.fields.size(); i++) {
			putValue(values, table.columns.get(i), getValue(table.fields.get(i), entity));
		}
		debugSql("INSERT INTO " + table.name + " " + values);
		try {
			return database.insertOrThrow(table.name, null, values);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private void update(Object entity, String whereClause, Object[] whereArgs) throws DbException {
		TableInfo table = TableInfo.get(entity.getClass());
		createTableIfNotExist(entity.getClass());
		StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
		Object[] args = new Object[table.fields.size() + whereArgs.length];
		for (int i = 0; i < table.fields.size(); i++) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append('"').append(table.columns.get(i)).append("\" = ?");
			args[i] = getValue(table.fields.get(i), entity);
		}
		sql.append(" WHERE ").append(whereClause);
		System.arraycopy(whereArgs, 0, args, table.fields.size(), whereArgs.length);
		execSQL(sql.toString(), args);
	}

	private List<Object> query(Class<?> entityType, Selector selector, int limit) throws DbException {
		TableInfo table = TableInfo.get(entityType);
		createTableIfNotExist(entityType);
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(table.name).append('"');
		String[] args = new String[0];
		if (selector != null && selector.getWhereBuilder() != null) {
			sql.append(" WHERE ").append(selector.getWhereBuilder().getWhereClause());
			Object[] bindArgs = selector.getWhereBuilder().getBindArgs();
			args = new String[bindArgs.length];
			for (int i = 0; i < bindArgs.length; i++) {
				args[i] = String.valueOf(bindArgs[i]);
			}
		}
		if (selector != null && selector.getOrderBy().length() > 0) {
			sql.append(" ORDER BY ").append(selector.getOrderBy());
		}
		if (limit > 0) {
			sql.append(" LIMIT ").append(limit);
		}
		debugSql(sql.toString());
		List<Object> result = new ArrayList<Object>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql.toString(), args);
			while (cursor.moveToNext()) {
				result.add(table.fromCursor(cursor));
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private void execSQL(String sql, Object[] args) throws DbException {
		debugSql(sql);
		try {
			database.execSQL(sql, args);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private void beginTransaction() {
		if (allowTransaction) {
			database.beginTransaction();
		}
	}

	private void setTransactionSuccessful() {
		if (allowTransaction) {
			database.setTransactionSuccessful();
		}
	}

	private void endTransaction() {
		if (allowTransaction) {
			database.endTransaction();
		}
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	private static Object idValue(TableInfo table, Object entity) throws DbException {
		if (table.id == null) {
			throw new DbException("this entity[" + entity.getClass() + "]'s id field is not found");
		}
		return getValue(table.id, entity);
	}

	/** The field's value as SQLite stores it: booleans as 1/0, dates as millis. */
	private static Object getValue(Field field, Object entity) {
		try {
			Object value = field.get(entity);
			if (value instanceof Boolean) {
				return ((Boolean) value) ? 1 : 0;
			}
			if (value instanceof Date) {
				return ((Date) value).getTime();
			}
			if (value instanceof Character) {
				return value.toString();
			}
			return value;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setValue(Field field, Object entity, long value) {
		try {
			Class<?> type = field.getType();
			if (type == int.class || type == Integer.class) {
				field.set(entity, (int) value);
			} else {
				field.set(entity, value);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void putValue(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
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
				|| type == boolean.class || type == Boolean.class || type == Date.class) {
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

	/** What the annotations of one entity class say: table name, id and the other columns. */
	private static class TableInfo {
		String name;
		Field id;
		String idColumn;
		boolean autoId;
		Constructor<?> constructor;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();

		static synchronized TableInfo get(Class<?> entityType) {
			TableInfo table = tableMap.get(entityType);
			if (table != null) {
				return table;
			}
			table = new TableInfo();
			Table t = entityType.getAnnotation(Table.class);
			table.name = t != null && t.name().length() > 0 ? t.name() : entityType.getName().replace('.', '_');
			for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					Column column = field.getAnnotation(Column.class);
					boolean isId = field.isAnnotationPresent(Id.class);
					// Only fields marked @Column or @Id are stored in this stub. xUtils 2 stores
					// every non-static field of a supported type unless it is marked @Transient,
					// and also takes a field named id or _id as the key when no @Id is present.
					if ((column == null && !isId) || Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					field.setAccessible(true);
					String columnName = column != null ? column.column() : field.getName();
					if (isId) {
						table.id = field;
						table.idColumn = columnName;
						Class<?> type = field.getType();
						// Every int or long id is treated as auto-increment here. xUtils 2 lets
						// @NoAutoIncrement turn that off.
						table.autoId = type == int.class || type == Integer.class || type == long.class || type == Long.class;
					} else {
						table.fields.add(field);
						table.columns.add(columnName);
					}
				}
			}
			try {
				table.constructor = entityType.getDeclaredConstructor();
				table.constructor.setAccessible(true);
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException(entityType + " needs a no-arg constructor", e);
			}
			tableMap.put(entityType, table);
			return table;
		}

		Object fromCursor(Cursor cursor) {
			try {
				Object entity = constructor.newInstance();
				if (id != null) {
					readField(cursor, id, idColumn, entity);
				}
				for (int i = 0; i < fields.size(); i++) {
					readField(cursor, fields.get(i), columns.get(i), entity);
				}
				return entity;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		private static void readField(Cursor cursor, Field field, String column, Object entity) throws IllegalAccessException {
			int index = cursor.getColumnIndex(column);
			if (index < 0) {
				return;
			}
			Class<?> type = field.getType();
			if (cursor.isNull(index)) {
				if (!type.isPrimitive()) {
					field.set(entity, null);
				}
				return;
			}
			Object value;
			if (type == int.class || type == Integer.class) {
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
			} else if (type == Date.class) {
				value = new Date(cursor.getLong(index));
			} else if (type == byte[].class) {
				value = cursor.getBlob(index);
			} else if (type == char.class || type == Character.class) {
				String s = cursor.getString(index);
				value = s.isEmpty() ? '\0' : s.charAt(0);
			} else {
				value = cursor.getString(index);
			}
			field.set(entity, value);
		}
	}
}
