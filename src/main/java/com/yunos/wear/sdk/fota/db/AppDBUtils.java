/*
 * Stores and reads per-package processing records in the app_process_info table. Each public
 * method is synchronized on the instance, opens the database through the helper, runs one
 * statement and closes the cursor and database in a finally block, so no connection is kept
 * between calls. An insert first looks the package up, and an existing row turns it into an update
 * that keeps the stored failure count. Reads map columns by position in readProcessInfo, so every
 * select list and that mapping must keep the same column order.
 */
package com.yunos.wear.sdk.fota.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.yunos.fotasdk.util.UpdateLog;

import java.util.ArrayList;
import java.util.List;

public class AppDBUtils {

	/**
	 * Created once per instance; every method opens and closes its own database handle through it.
	 */
	private AppSQLiteHelper dbHelper;
	private String tableName = "app_process_info";

	public AppDBUtils(Context context) {
		dbHelper = new  AppSQLiteHelper(context);
	}

	/**
	 * 新增存储到本地数据库中
	 * */
	public synchronized void insertAppProcessInfo(AppProcessInfo processInfo) {
		// The lookup is by package name only, so any stored row for the package sends the record
		// to updateAppProcessInfo instead, which matches on package name and version code; no
		// second insert is made here for that package.
		AppProcessInfo existProcess = getAppProcessInfoByPkgName(processInfo.getPackageName());
		if(existProcess != null){
		    processInfo.setFailedTimes(existProcess.getFailedTimes());
		    updateAppProcessInfo(processInfo);
		    return;
		}
		// The twelve placeholders bind positionally, so the column list and the obj array below
		// must stay in the same order.
		StringBuilder sb = new StringBuilder();
		sb.append("insert into ").append(tableName)
		.append("(packageName, versionCode, version, name, releaseNote, downloadUrl, localFile, result, failedTimes, opType, operation, actionMethod")
		.append(") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		SQLiteDatabase db = null;
		try {
		    Object[] obj = new Object[]{processInfo.getPackageName(), processInfo.getVersionCode(),
                    processInfo.getVersion(), processInfo.getName(), processInfo.getReleaseNote(),
                    processInfo.getDownloadUrl(), processInfo.getLocalFile(), processInfo.getResult(),
                    processInfo.getFailedTimes(), processInfo.getOpType(), processInfo.getOperation(), processInfo.getActionMethod()};
		    db = dbHelper.getReadableDatabase();
		    db.execSQL(sb.toString(), obj);
		} catch (SQLException e) {
			UpdateLog.e("AppDBUtils.insertAppProcessInfo error:", e);
		} finally{
		    if(db != null) db.close();
		}
	}

	/**
	 * 更新本地数据库
	 * */
	public synchronized void updateAppProcessInfo(AppProcessInfo processInfo) {
	    // The first ten placeholders set fields and the last two are the where-clause keys, so obj
	    // must end with package name then version code; every listed field is overwritten with
	    // whatever processInfo holds.
	    StringBuilder sb = new StringBuilder();
		sb.append("update ").append(tableName)
		.append(" set version=?, name=?, releaseNote=?, downloadUrl=?, localFile=?, result=?, failedTimes=?, opType=?, operation=?, actionMethod=?")
		.append(" where packageName=? and versionCode=?");

		SQLiteDatabase db = null;
		try {
		    Object[] obj = new Object[]{processInfo.getVersion(), processInfo.getName(), processInfo.getReleaseNote(), processInfo.getDownloadUrl(),
                    processInfo.getLocalFile(), processInfo.getResult(), processInfo.getFailedTimes(), processInfo.getOpType(),
                    processInfo.getOperation(), processInfo.getActionMethod(), processInfo.getPackageName(), processInfo.getVersionCode()};
		    db = dbHelper.getReadableDatabase();
		    // A key that matches no row changes nothing and raises no error.
		    db.execSQL(sb.toString(), obj);
		} catch (SQLException e) {
			UpdateLog.e("AppDBUtils.updateAppProcessInfo error:", e);
		} finally{
		    if(db != null) db.close();
		}
	}

	/**
	 * 根据包名删除,删除所有版本
	 * */
	public synchronized void deleteAppProcessInfoByPkgName(String pkgName) {
		// Removes every row for the package, whatever its version code; there is no catch, so a
		// failure propagates after the database is closed.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			db.delete(tableName, "packageName=?", new String[] {pkgName });
		} finally{
		    if(db != null) db.close();
		}
	}

	/**
	 * Returns null when no row matches or the query throws.
	 */
	public synchronized AppProcessInfo getAppProcessInfoByPkgName(String pkgName) {
	    AppProcessInfo processInfo = null;
	    StringBuilder sb = new StringBuilder();
        sb.append("select packageName, versionCode, version, name, releaseNote, downloadUrl, localFile, result, failedTimes, opType, operation, actionMethod from ")
        .append(tableName).append(" where packageName=?");
		String[] params = new String[]{pkgName};
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sb.toString(), params);
			// The query has no ORDER BY, so when several rows share the package the query itself
			// does not fix which one comes first.
			if (cursor.moveToNext()) {// 只取第一条记录
			    processInfo = readProcessInfo(cursor);
			}
		} catch (Exception e) {
			UpdateLog.e("rawQuery error", e);
		} finally{
		    if(cursor != null) cursor.close();
		    if(db != null) db.close();
		}
		return processInfo;
	}

	/**
	 * Returns only rows whose stored result is FINISHED_OK or NEED_CONTINUE; the list is empty,
	 * never null, when nothing matches or the query fails.
	 */
	public synchronized List<AppProcessInfo> getAllAppProcessInfos() {
	    List<AppProcessInfo> datas = new ArrayList<AppProcessInfo>();
	    StringBuilder sb = new StringBuilder();
        sb.append("select packageName, versionCode, version, name, releaseNote, downloadUrl, localFile, result, failedTimes, opType, operation, actionMethod from ")
        .append(tableName).append(" where result=? or result=?");
		// The result column holds enum names as text, so the parameters are name() strings.
		String[] params = new String[]{AppProcessResult.FINISHED_OK.name(), AppProcessResult.NEED_CONTINUE.name()};
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sb.toString(), params);
			while (cursor.moveToNext()) {
			    datas.add(readProcessInfo(cursor));
			}
		} catch (Exception e) {
			UpdateLog.e("rawQuery error", e);
		} finally{
		    if(cursor != null) cursor.close();
		    if(db != null) db.close();
		}
		return datas;
	}

	/**packageName, versionCode, version, name, releaseNote, downloadUrl, localFile, result, failedTimes, opType, operation, actionMethod*/
    private AppProcessInfo readProcessInfo(Cursor cursor) {
        // Indices 0 to 11 follow the select lists above, in order.
        AppProcessInfo processInfo = new AppProcessInfo();
        processInfo.setPackageName(cursor.getString(0));
        processInfo.setVersionCode(cursor.getInt(1));
        processInfo.setVersion(cursor.getString(2));
        processInfo.setName(cursor.getString(3));
        processInfo.setReleaseNote(cursor.getString(4));
        processInfo.setDownloadUrl(cursor.getString(5));
        processInfo.setLocalFile(cursor.getString(6));
        // A null result leaves resultEnum unset; an unknown name is logged and the remaining
        // fields are still read.
        String enumResult = cursor.getString(7);
        if(enumResult != null){
            try {
                processInfo.setResultEnum(AppProcessResult.valueOf(enumResult));
            } catch (Exception e) {
                UpdateLog.e("error enum value:" + enumResult, e);
            }
        }
        processInfo.setFailedTimes(cursor.getInt(8));
        processInfo.setOpType(cursor.getInt(9));
        processInfo.setOperation(cursor.getInt(10));
        processInfo.setActionMethod(cursor.getString(11));
        return processInfo;
    }
}
