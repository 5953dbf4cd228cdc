/* Stand-in for the afinal library's FinalDb: maps bean classes to SQLite tables.
 * One table per class (named after the class, dots as underscores), created when first used; a column
 * per non-static, non-transient field of a simple type (superclasses included); an int field "id" is
 * the INTEGER PRIMARY KEY AUTOINCREMENT and is set on the bean after save. */
package net.tsz.afinal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FinalDb {

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private static final String TAG = "FinalDb";
	private static final HashMap<String, FinalDb> daoMap = new HashMap<String, FinalDb>();

	private final Context appContext;
	private final SQLiteDatabase db;
	private final boolean isDebug;
	private final HashSet<String> checkedTables = new HashSet<String>();

	private FinalDb(Context appContext, String dbName, boolean isDebug, int dbVersion,
			final DbUpdateListener listener) {
		this.appContext = appContext;
		this.isDebug = isDebug;
		this.db = new SQLiteOpenHelper(appContext, dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Without a listener, an upgrade here leaves the old tables as they are, whereas
				// afinal drops all tables in that case.
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, newVersion);
				}
			}
		}.getWritableDatabase();
	}

	/** One instance per database name, so every caller sees the same tables. */
	public static synchronized FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener dbUpdateListener) {
		Context appContext = context.getApplicationContext();
		FinalDb dao = daoMap.get(dbName);
		if (dao == null || dao.appContext != appContext) {
			dao = new FinalDb(appContext, dbName, isDebug, dbVersion, dbUpdateListener);
			daoMap.put(dbName, dao);
		}
		return dao;
	}

	public void save(Object entity) {
		String table = checkTable(entity.getClass());
		ContentValues values = new ContentValues();
		Field idField = null;
		try {
			for (Field f : getColumns(entity.getClass())) {
				if (isId(f)) {
					idField = f;
					continue;
				}
				String key = "\"" + f.getName() + "\"";
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(key);
				} else if (v instanceof String) {
					values.put(key, (String) v);
				} else if (v instanceof Integer) {
					values.put(key, (Integer) v);
				} else if (v instanceof Long) {
					values.put(key, (Long) v);
				} else if (v instanceof Boolean) {
					values.put(key, ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Float) {
					values.put(key, (Float) v);
				} else {
					values.put(key, (Double) v);
				}
			}
			debug("INSERT INTO " + table + " " + values);
			long rowId = db.insert(table, null, values);
			// In this stub save sets the new row id on the bean, whereas afinal's save leaves it
			// and only saveBindId sets it.
			if (idField != null && rowId != -1) {
				idField.set(entity, (int) rowId);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		String sql = "SELECT * FROM " + checkTable(clazz) + (strWhere == null ? "" : " WHERE " + strWhere);
		debug(sql);
		List<T> list = new ArrayList<T>();
		List<Field> fields = getColumns(clazz);
		Cursor cursor = db.rawQuery(sql, null);
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field f : fields) {
					int i = cursor.getColumnIndex(f.getName());
					if (i != -1 && !cursor.isNull(i)) {
						f.set(entity, readColumn(cursor, i, f.getType()));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		String table = checkTable(clazz);
		debug("DELETE FROM " + table + (strWhere == null ? "" : " WHERE " + strWhere));
		db.delete(table, strWhere, null);
	}

	private static Object readColumn(Cursor cursor, int i, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		} else if (type == boolean.class) {
			return cursor.getInt(i) != 0;
		} else if (type == float.class) {
			return cursor.getFloat(i);
		}
		return cursor.getDouble(i);
	}

	/** Creates the class's table if it is missing and returns its name. */
	private synchronized String checkTable(Class<?> clazz) {
		String table = clazz.getName().replace('.', '_');
		if (checkedTables.add(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
			boolean first = true;
			for (Field f : getColumns(clazz)) {
				if (!first) {
					sql.append(", ");
				}
				first = false;
				sql.append('"').append(f.getName()).append("\" ");
				Class<?> type = f.getType();
				if (isId(f)) {
					sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
				} else if (type == String.class) {
					sql.append("TEXT");
				} else if (type == float.class || type == double.class) {
					sql.append("REAL");
				} else {
					sql.append("INTEGER");
				}
			}
			sql.append(')');
			debug(sql.toString());
			db.execSQL(sql.toString());
		}
		return table;
	}

	private static boolean isId(Field f) {
		// Only an int or Integer field named "id" becomes the key here, whereas afinal also takes
		// an @Id field or one named "_id".
		return f.getName().equals("id") && (f.getType() == int.class || f.getType() == Integer.class);
	}

	private static List<Field> getColumns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				Class<?> t = f.getType();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
					continue;
				}
				// Fields of other types, such as java.util.Date, get no column in this stub,
				// whereas afinal stores dates too.
				if (t == String.class || t == int.class || t == Integer.class || t == long.class
						|| t == Long.class || t == boolean.class || t == float.class || t == double.class) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private void debug(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}
}
