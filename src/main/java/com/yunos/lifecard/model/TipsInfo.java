/*
 * Static helpers for the "tipsinfo" table that forward to one shared Table with the caller's
 * CardDBAdapter. It offers a lookup by tip_id and generic query, update, insert and delete, with
 * no raw SQL helper.
 */
package com.yunos.lifecard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.Table;
import com.yunos.lifecard.storage.TipsField;

/**
 * The Tip Data Info
 */
public class TipsInfo {
    protected static final String TAG = TipsInfo.class.getSimpleName();

    /**
     * Built once from all TipsField values and the local create and modify time fields, and shared
     * by every helper here.
     */
    public static final Table table = new Table("tipsinfo", TipsField.values(), TipsField.local_createtime, TipsField.local_modifydate);

    // get cursor by where statement
    public static Cursor query(CardDBAdapter cardDBAdapter, String tip_id) {
        // The tip id is bound to the placeholder rather than concatenated; all columns, no
        // ordering and limit 0 are passed.
        String selection = TipsField.tip_id.name() + "=?";
        String[] selectionArgs = {tip_id};
        return table.query(null, selection, selectionArgs, null, 0, cardDBAdapter);
    }

    public static Cursor query(CardDBAdapter cardDBAdapter, String[] columns, String selection, String[] selectionArgs, String orderBy, int limit) {
        return table.query(columns, selection, selectionArgs, orderBy, limit, cardDBAdapter);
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
