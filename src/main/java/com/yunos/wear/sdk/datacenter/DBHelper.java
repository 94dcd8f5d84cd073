/*
 * SQLite helper for the YunosWear.db database. On first creation it makes two tables: heartrate,
 * with one time text per reading, and sleep, with start and end times. Both tables store device id
 * and name as text and value and status as integers.
 */
package com.yunos.wear.sdk.datacenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "YunosWear.db";
    /**
     * onUpgrade runs when this number rises, and it makes no schema change.
     */
    private static final int DATABASE_VERSION = 1;


    // creat  table
    private static final String SQL_CREAT_HEARTRATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "heartrate"
            + "("
            + "_id"
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "device_id" + " VARCHAR, "
            + "device_name" + " VARCHAR, "
            + "time" + " VARCHAR, "
            + "value" + " INTEGER, "
            + "status" + " INTEGER" + ")";

    /**
     * Sleep rows keep a span in stime and etime, where heartrate rows have a single time.
     */
    private static final String SQL_CREAT_SLEEP_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "sleep"
            + "("
            + "_id"
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "device_id" + " VARCHAR, "
            + "device_name" + " VARCHAR, "
            + "stime" + " VARCHAR, "
            + "etime" + " VARCHAR, "
            + "value" + " INTEGER, "
            + "status" + " INTEGER" + ")";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREAT_HEARTRATE_TABLE);
        db.execSQL(SQL_CREAT_SLEEP_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
