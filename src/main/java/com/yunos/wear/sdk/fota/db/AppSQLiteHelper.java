/*
 * Opens osupdate.db at schema version 11 and defines the single app_process_info table that
 * AppDBUtils reads and writes. Any version change drops that table and recreates it, so stored
 * records are discarded on every upgrade.
 */
package com.yunos.wear.sdk.fota.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yunos.fotasdk.util.UpdateLog;

public class AppSQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "osupdate.db";
	private static final int DATABASE_VERSION = 11;
	private static final String _ID = "_id";

	public AppSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		UpdateLog.d("SQLiteHelper onCreate");
		// The _id key is never named by AppDBUtils; rows are found by packageName and versionCode,
		// which carry no unique constraint.
		db.execSQL("CREATE TABLE IF NOT EXISTS app_process_info ("
						+ _ID
						+ " integer PRIMARY KEY AUTOINCREMENT,"
						+ "packageName char,"
						+ "versionCode integer,"
						+ "version char,"
						+ "name char,"
						+ "releaseNote char,"
						+ "downloadUrl char,"
						+ "localFile char,"
						+ "result char,"
						+ "failedTimes integer,"
						+ "opType integer,"
						+ "operation integer,"
			            + "actionMethod char)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		UpdateLog.d("SQLiteHelper onUpgrade");
		db.execSQL("DROP TABLE IF EXISTS app_process_info");
		onCreate(db);
	}
}
