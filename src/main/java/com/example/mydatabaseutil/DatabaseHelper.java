package com.example.mydatabaseutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Base of the app's ORMLite helpers: subclasses create and upgrade their tables in
 * onCreate(SQLiteDatabase, ConnectionSource) and onUpgrade(..., int, int), and GenericDaoImpl takes
 * its DAOs from here.
 */
public abstract class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Raising databaseVersion makes the helper call onUpgrade with the old and the new version.
	 */
	public DatabaseHelper(Context context, String databaseName, CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}
}
