/*
 * Single process-wide database helper that creates the seven OrmLite-mapped tables when the
 * database is first created. On a version change it drops all seven and creates them again.
 * getHelper builds the one instance lazily from the application context, and later calls return
 * that instance whatever context they pass. Any SQLException stops the remaining schema steps and
 * is only printed, not rethrown.
 */
package com.belbedor.fiiwatch.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.mydatabaseutil.DatabaseHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.belbedor.fiiwatch.db.table.AppNotificationStatus;
import com.belbedor.fiiwatch.db.table.CityWeatherStatus;
import com.belbedor.fiiwatch.db.table.DailyTarget;
import com.belbedor.fiiwatch.db.table.HeartRateDataInfo;
import com.belbedor.fiiwatch.db.table.Setting;
import com.belbedor.fiiwatch.db.table.SportData;
import com.belbedor.fiiwatch.db.table.SportModelData;

import java.sql.SQLException;

public class FiiWatchDatabaseHelper extends DatabaseHelper {

    private static final String TABLE_NAME = "fii_watch.db";

    /**
     * Passed to the parent helper as the schema version. When onUpgrade runs it drops all seven
     * tables, so every stored row is lost.
     */
    private static int DB_VERSION = 3;

    private static FiiWatchDatabaseHelper instance;


    private FiiWatchDatabaseHelper(Context context){
        super(context, TABLE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // create tables.
            TableUtils.createTable(connectionSource, AppNotificationStatus.class);
            TableUtils.createTable(connectionSource, Setting.class);
            TableUtils.createTable(connectionSource, CityWeatherStatus.class);
            TableUtils.createTable(connectionSource, HeartRateDataInfo.class);
            TableUtils.createTable(connectionSource, SportModelData.class);
            TableUtils.createTable(connectionSource, SportData.class);
            TableUtils.createTable(connectionSource, DailyTarget.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // With ignoreErrors set to true, dropping a table that does not exist does not throw.
            TableUtils.dropTable(connectionSource, AppNotificationStatus.class, true);
            TableUtils.dropTable(connectionSource, Setting.class, true);
            TableUtils.dropTable(connectionSource, CityWeatherStatus.class,true);
            TableUtils.dropTable(connectionSource, HeartRateDataInfo.class,true);
            TableUtils.dropTable(connectionSource, SportModelData.class,true);
            TableUtils.dropTable(connectionSource, SportData.class,true);
            TableUtils.dropTable(connectionSource, DailyTarget.class,true);
            // Recreates the now-empty schema. This call is skipped if any drop above threw.
            onCreate(sqLiteDatabase,connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static synchronized FiiWatchDatabaseHelper getHelper(Context context) {
        // Keeping only the application context stops the static instance from holding a
        // short-lived Activity.
        context = context.getApplicationContext();
        if (instance == null) {
            synchronized (FiiWatchDatabaseHelper.class) {
                if (instance == null)
                    instance = new FiiWatchDatabaseHelper(context);
            }
        }

        return instance;
    }

}
