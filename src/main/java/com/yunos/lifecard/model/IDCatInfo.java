/*
 * Static helpers for the "id_cat" table, each forwarding to a single shared Table together with
 * the caller's CardDBAdapter. There is no lookup by a single id, so callers give their own
 * selection or raw SQL.
 */
package com.yunos.lifecard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.IDCatField;
import com.yunos.lifecard.storage.Table;

/**
 * The ID to category Data Info
 */
public class IDCatInfo {
    protected static final String TAG = IDCatInfo.class.getSimpleName();

    /**
     * Built once at class load from all IDCatField values and the local create and modify time
     * fields.
     */
    public static final Table table = new Table("id_cat", IDCatField.values(), IDCatField.local_createtime, IDCatField.local_modifydate);

    public static Cursor query(CardDBAdapter cardDBAdapter, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // Unlike most query helpers in this package, this one takes no limit parameter and always
        // passes 0.
        return table.query(columns, selection, selectionArgs, orderBy, 0, cardDBAdapter);
    }

    public static Cursor rawQuery(CardDBAdapter cardDBAdapter, String sql, String[] selectionArgs) {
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
