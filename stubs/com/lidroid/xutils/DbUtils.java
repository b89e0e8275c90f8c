// Stand-in for xUtils 2's DbUtils: keeps entities in the SQLite file xUtils.db, one table per
// class and one column per declared String/int/long field (named as the field); a field named
// id is the integer primary key, and an id of 0 lets SQLite choose one. saveAll replaces a row
// with the same id. Values always go in as SQL parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		try {
			Class<?> type = selector.entityType;
			createTableIfNotExist(type);
			WhereBuilder w = selector.whereBuilder;
			Cursor c = db.rawQuery("SELECT * FROM " + tableName(type)
					+ (w == null ? "" : " WHERE " + whereSql(w)) + " LIMIT 1",
					w == null ? null : whereArgs(w));
			try {
				if (!c.moveToFirst())
					return null;
				Constructor<?> ctor = type.getDeclaredConstructor();
				ctor.setAccessible(true);
				Object entity = ctor.newInstance();
				for (Field f : columns(type)) {
					int i = c.getColumnIndex(f.getName());
					if (c.isNull(i))
						continue;
					Class<?> t = f.getType();
					if (t == String.class)
						f.set(entity, c.getString(i));
					else if (t == int.class || t == Integer.class)
						f.set(entity, c.getInt(i));
					else
						f.set(entity, c.getLong(i));
				}
				return (T) entity;
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		try {
			createTableIfNotExist(entityType);
			db.delete(tableName(entityType), whereSql(whereBuilder), whereArgs(whereBuilder));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				Class<?> type = entity.getClass();
				createTableIfNotExist(type);
				ContentValues values = new ContentValues();
				for (Field f : columns(type)) {
					Object v = f.get(entity);
					if (v == null)
						values.putNull(f.getName());
					else if (v instanceof String)
						values.put(f.getName(), (String) v);
					else if (f.getName().equals("id") && ((Number) v).longValue() == 0)
						continue;
					else
						values.put(f.getName(), ((Number) v).longValue());
				}
				// A row with the same id is replaced here, whereas xUtils's saveAll does a plain
				// insert that fails on such a row and keeps replacing for replaceAll.
				db.insertWithOnConflict(tableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			db.endTransaction();
		}
	}

	private static String tableName(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static String whereSql(WhereBuilder w) {
		return "\"" + w.columnName + "\" " + w.op + " ?";
	}

	private static String[] whereArgs(WhereBuilder w) {
		return new String[] { String.valueOf(w.value) };
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> result = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			Class<?> t = f.getType();
			if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic())
				continue;
			// Fields of any other type, such as boolean or Date, are neither stored nor read in
			// this stub, whereas xUtils maps those too.
			if (t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class) {
				f.setAccessible(true);
				result.add(f);
			}
		}
		return result;
	}

	private void createTableIfNotExist(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(type) + " (");
		String sep = "";
		for (Field f : columns(type)) {
			sql.append(sep).append('"').append(f.getName()).append('"');
			// Only a field named id becomes the key here, whereas xUtils also takes _id or a field
			// marked @Id.
			if (f.getName().equals("id"))
				sql.append(" INTEGER PRIMARY KEY");
			else
				sql.append(f.getType() == String.class ? " TEXT" : " INTEGER");
			sep = ", ";
		}
		db.execSQL(sql.append(")").toString());
	}
}
