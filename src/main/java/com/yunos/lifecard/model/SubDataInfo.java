/*
 * Static helpers over the "subdatainfo" table that forward to one shared Table, passing the
 * caller's CardDBAdapter on each call. Its lookup keys on data_id, the same column name
 * NowDataInfo uses, but it reads a different table.
 */
package com.yunos.lifecard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.SubDataField;
import com.yunos.lifecard.storage.Table;

/**
 * Sub Data Info from Database.
 */
public class SubDataInfo {

    protected static final String TAG = SubDataInfo.class.getSimpleName();

    /**
     * Built once at class load from all SubDataField values and the local create and modify time
     * fields.
     */
    public static final Table table = new Table("subdatainfo", SubDataField.values(), SubDataField.local_createtime, SubDataField.local_modifydate);

    // get cursor by where statement
    public static Cursor query(CardDBAdapter cardDBAdapter, String data_id) {
        // The data id is bound to the placeholder instead of being written into the SQL; all
        // columns, no ordering, limit 0.
        String selection = SubDataField.data_id.name() + "=?";
        String[] selectionArgs = {data_id};
        return table.query(null, selection, selectionArgs, null, 0, cardDBAdapter);
    }

    public static Cursor query(CardDBAdapter cardDBAdapter, String[] columns, String selection, String[] selectionArgs, String orderBy, int limit) {
        return table.query(columns, selection, selectionArgs, orderBy, limit, cardDBAdapter);
    }

    public static Cursor rawQuery(CardDBAdapter cardDBAdapter, String sql, String[] selectionArgs) {
        // Forwards raw SQL and its arguments unchanged; the statement is not tied to subdatainfo.
        return table.rawQuery(sql, selectionArgs, cardDBAdapter);
    }

    public static int update(ContentValues values, String whereClause, String[] whereArgs, CardDBAdapter cardDBAdapter) {
        return table.update(values, whereClause, whereArgs, cardDBAdapter);
    }

    public static long insert(String nullColumnHack, ContentValues values, CardDBAdapter cardDBAdapter) {
        return table.insert(nullColumnHack, values, cardDBAdapter);
    }

    public static int delete(String whereClause, String[] whereArgs, CardDBAdapter cardDBAdapter) {
        return table.delete(whereClause, whereArgs, cardDBAdapter);
    }
}
