/*
 * Static helpers over the "nowdatainfo" table that forward to one shared Table, with the caller's
 * CardDBAdapter passed on each call. A lookup by data_id builds a "data_id=?" clause. The other
 * methods hand their SQL fragments and values straight through.
 */
package com.yunos.lifecard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.NowDataField;
import com.yunos.lifecard.storage.Table;

/**
 * Now Data Info from Database.
 */
public class NowDataInfo {

    protected static final String TAG = NowDataInfo.class.getSimpleName();

    /**
     * Built once at class load from all NowDataField values and the local create and modify time
     * fields.
     */
    public static final Table table = new Table("nowdatainfo", NowDataField.values(), NowDataField.local_createtime, NowDataField.local_modifydate);

    // get cursor by where statement
    public static Cursor query(CardDBAdapter cardDBAdapter, String data_id) {
        // The id is bound through the placeholder rather than joined into the SQL; all columns are
        // requested with no order and limit 0.
        String selection = NowDataField.data_id.name() + "=?";
        String[] selectionArgs = {data_id};
        return table.query(null, selection, selectionArgs, null, 0, cardDBAdapter);
    }

    public static Cursor query(CardDBAdapter cardDBAdapter, String[] columns, String selection, String[] selectionArgs, String orderBy, int limit) {
        return table.query(columns, selection, selectionArgs, orderBy, limit, cardDBAdapter);
    }

    public static Cursor rawQuery(CardDBAdapter cardDBAdapter, String sql, String[] selectionArgs) {
        // The SQL string is forwarded untouched, so it may name any table the adapter can reach,
        // not only nowdatainfo.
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
