/*
 * Wraps one SQLite table described by an array of Field values; column names come from each
 * field's name() and types from type(), in array order. It builds DROP, DELETE and CREATE
 * statements and runs reads and writes through the database that a CardDBAdapter returns on every
 * call. Optional create and modify date fields get the current time on insert and update when the
 * caller left them unset. Only query() creates the table when SQLite reports it missing.
 */
package com.yunos.lifecard.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.StringUtils;

/**
 * This class is the base class of the table hierarchy. It has the following data members:
 * 
 * 1. The database table name object.
 * 
 * 2. The field objects of table.
 * 
 * 3. The date fields of creation and modification.
 * 
 */
public class Table {
	private static final String tag = Table.class.getSimpleName();

	private final Field createDate;
	private final Field modifyDate;
	private final String tableName;
	private final Field[]   fields;
	/**
	 * Built on the first columns() call and reused afterwards, so later changes to the fields
	 * array are not reflected.
	 */
	private String[] columns = null;

	/**
	 * The constructor.
	 * 
	 * @param tableName
	 *            The table name.
	 * @param fields
	 *            The fields of the table.
	 * @param createDate
	 *            The field holding the creation time, or null.
	 * @param modifyDate
	 *            The field holding the modification time, or null.
	 */
	public Table(String tableName, Field[] fields, Field createDate, Field modifyDate) {
		this.tableName = tableName;
		this.fields = fields;
		this.createDate = createDate;
		this.modifyDate = modifyDate;
	}
	
	public Table(String tableName, Field[] fields) {
        this.tableName = tableName;
        this.fields = fields;
        this.createDate = null;
        this.modifyDate = null;
    }

	/**
	 * Just return the field that passed in when construct this object.
	 */
	public Field[] fields() {
		return this.fields;
	}

	/**
	 * Just return the table name that passed in when construct this object.
	 */
	public String tableName() {
		return tableName;
	}
	
	 /**
     * The sql DROP TABLE of sqlite.
     * 
     */
	public String sql2Drop() {
		String sql = "DROP TABLE IF EXISTS " + this.tableName()+";";
		return sql;
	}

	public String sql2EraseData() {
        String sql = "delete from " + this.tableName() + " ;";
        return sql;
    }

	/**
     * Get the sql CREATE statement of sqlite.
     *  @return the sql CREATE statement.
     */
	public String sql2Create() {
		// Example: fields {id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT} on table t give CREATE
		// TABLE IF NOT EXISTS t (id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT); the first flag
		// keeps a comma off the front of the list.
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(this.tableName())
				.append(" (");
		boolean first = true;
		for (Field t : this.fields()) {
			if (!first)
				sb.append(",");
			first = false;
			sb.append(t.name()).append(" ").append(t.type());
		}
		sb.append(")");
		return sb.toString();
	}

	public String[] columns() {
		if (columns == null) {
			columns = new String[this.fields.length];
			for (int i = 0; i < fields.length; i++) {
				columns[i] = fields[i].name();
			}
		}

		return columns;
	}

	public void dropTable(SQLiteDatabase db) {
		db.execSQL(this.sql2Drop());
	}

	public void createTable(SQLiteDatabase db) {
		db.execSQL(sql2Create());
	}

	public void eraseData(SQLiteDatabase db) {
        db.execSQL(sql2EraseData());
    }
	
	/**
	 * Null columns selects every field, and a limit of 0 means no LIMIT clause. Returns null when
	 * SQLite fails for any reason other than a missing table.
	 */
	public Cursor query(String[] columns, String selection,
			String[] selectionArgs, String orderBy, int limit, CardDBAdapter dbHelper) {
		Cursor cur = null;
		if (columns == null) {
			columns = columns();
		}
		try {
			cur = dbHelper.getWritableDatabase().query(tableName() , columns, selection, selectionArgs, null, null,
					orderBy == null ? null : orderBy,
					limit == 0 ? null : String.valueOf(limit));
		} catch (SQLiteException sqlErr) {
		    if (YunOSWearSDK.isDebugModeOn()) {
		        Log.i(tag, "" + sqlErr.getMessage());
		    }
			// Missing table: create it and run the query again
			if (sqlErr.getMessage().indexOf("no such table") != -1) {
			    if (YunOSWearSDK.isDebugModeOn()) {
			        Log.i(tag, "create table.");
			    }
				createTable(dbHelper.getWritableDatabase());
				cur = query(columns, selection, selectionArgs, orderBy, limit, dbHelper);
			}
		}
		return cur;
	}

	/**
	 * Unlike query(), a missing table is not created here; any SQLiteException yields null, so
	 * callers must check the result.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs, CardDBAdapter dbHelper) {
		Cursor cur = null;
		try {
			cur = dbHelper.getWritableDatabase().rawQuery(sql, selectionArgs);
		} catch (SQLiteException sqlErr) {
			if (YunOSWearSDK.isDebugModeOn()) {
	            Log.i(tag, "" + sqlErr.getMessage());
			}
		}
		return cur;
	}


	/**
	 * With an empty id this counts the non-null values of field over the whole table, since SQL
	 * count(column) skips nulls; otherwise it counts rows whose field equals id, bound as a
	 * parameter. Example: values {a, a, b} with id a give 2.
	 */
	public int countRows(Field field, String id, CardDBAdapter dbHelper) {
		String conditions = "";
		String[] args = null;
		if (!StringUtils.isEmpty(id)) {
			conditions = " where " + field.name() + " = ?";
			args = new String[] { id };
		}
		String sqlStr = "SELECT count( " + field.name() + " ) as num from " + this.tableName() + conditions;
		int count = 0;
		Cursor cur = dbHelper.getWritableDatabase().rawQuery(sqlStr, args);
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				count = cur.getInt(cur.getColumnIndex("num"));
			} while (cur.moveToNext());
			cur.close();
		}
		return count;
	}

	/**
	 * An empty or null id removes every row of the table rather than none; otherwise id is bound
	 * to the single placeholder.
	 */
	public void deleteById(Field idField, String id, CardDBAdapter dbHelper) {
		String conditions = "";
		if (!StringUtils.isEmpty(id)) {
		    conditions = " where " + idField.name() + " = ?";
		}
		String sql = "DELETE from " + this.tableName() + conditions;
		if (StringUtils.isEmpty(id)) {
			dbHelper.getWritableDatabase().execSQL(sql);
		} else {
			dbHelper.getWritableDatabase().execSQL(sql, new Object[] { id });
		}
	}
	
	/**
	 * where goes into the SQL text as is, with no bound arguments; an empty where deletes nothing,
	 * unlike deleteById().
	 */
	public void delete(String where, CardDBAdapter dbHelper) {
        if (!StringUtils.isEmpty(where)) {
            String sql = "DELETE from " + this.tableName() + " where " + where;
            dbHelper.getWritableDatabase().execSQL(sql);
        }
    }

	/**
	 * Stamps the create and modify date columns with System.currentTimeMillis() only when values
	 * holds null for them, writing into the caller's ContentValues. Returns the new row id, or -1
	 * when the insert throws, for example on a UNIQUE conflict.
	 */
	public long insert(String nullColumnHack, ContentValues values,
			CardDBAdapter dbHelper) {
		if (createDate != null && values.get(createDate.name()) == null) {
			values.put(createDate.name(), System.currentTimeMillis());
		}
		if (modifyDate != null && values.get(modifyDate.name()) == null) {
			values.put(modifyDate.name(), System.currentTimeMillis());
		}
		long result = -1;
		try {
			result = dbHelper.getWritableDatabase().insertOrThrow(this.tableName(),
					nullColumnHack, values);
		} catch (Exception e) {
			if (YunOSWearSDK.isDebugModeOn()) {
	            Log.d(tag, "Exception:" + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Only the modify date is refreshed, and only when values lacks it. Returns the number of rows
	 * changed, or -1 when the update throws.
	 */
	public int update(ContentValues values, String where,
			String[] conditions, CardDBAdapter dbHelper) {
		if (modifyDate != null && values.get(modifyDate.name()) == null) {
            values.put(modifyDate.name(), System.currentTimeMillis());
		}
		int rows = -1;
		try {
			rows = dbHelper.getWritableDatabase().update(tableName, values, where, conditions);
		} catch (Exception e) {
			if (YunOSWearSDK.isDebugModeOn()) {
	            Log.d(tag, "Exception:" + e.getMessage());
			}
		}
		return rows;
	}

	/**
	 * Passes field as the where clause and conditions as its arguments, returning the number of
	 * rows deleted; exceptions are not caught here.
	 */
	public int delete(String field, String[] conditions, CardDBAdapter dbHelper) {
		return dbHelper.getWritableDatabase().delete(this.tableName(),
				field, conditions);
	}

	/**
	 * Deletes every row whose idField differs from id; id is bound as one value, so a
	 * comma-separated list matches as a single string. An empty id deletes every row.
	 */
	public void deleteExcludeId(Field idField, String id, CardDBAdapter dbHelper) {
		String conditions = "";
		if (!StringUtils.isEmpty(id)) {
			conditions = " where " + idField.name() + " not in( ? )";
		}
		String sql = "DELETE from " + this.tableName() + conditions;
		if (StringUtils.isEmpty(id)) {
			dbHelper.getWritableDatabase().execSQL(sql);
		} else {
			dbHelper.getWritableDatabase().execSQL(sql, new Object[] { id });
		}
	}

	/**
	 * Issues ALTER TABLE only when the column is absent, so repeating the call for the same field
	 * adds nothing.
	 */
	public void addColumn(Field idField, SQLiteDatabase db) {
		if (!isFieldExist(idField.name(), db))
		{
			String sql = "ALTER TABLE " + tableName() + " ADD " + idField.name()+" "+idField.type();
			db.execSQL(sql);
			
		}
	}
	
	 private boolean isFieldExist(String columnName, SQLiteDatabase db) {
	        boolean isExist = true;
	        // LIMIT 0 returns no rows, but the cursor still reports the table's column names, and
	        // getColumnIndex gives -1 for an absent one.
	        Cursor mCursor = db.rawQuery("SELECT * FROM " + tableName() + " LIMIT 0", null);
	        if (mCursor.getColumnIndex(columnName) == -1) {
	            isExist = false;
	        }
	        mCursor.close();
	        return isExist;
	    }

}
