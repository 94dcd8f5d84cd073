/*
 * Wraps the "gmtflaginfo" table with static query, update, insert and delete helpers that forward
 * to one shared Table and the caller's CardDBAdapter.
 */
package com.yunos.lifecard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.GmtFlagField;
import com.yunos.lifecard.storage.Table;

/**
 * Low level server gmt data Info.
 */
public class GmtFlagInfo {

    protected static final String TAG = GmtFlagInfo.class.getSimpleName();

    /**
     * Unlike the other tables in this package, the descriptor gets only the field values, with no
     * local create or modify time fields.
     */
    public static final Table table = new Table("gmtflaginfo", GmtFlagField.values());

    public static Cursor query(CardDBAdapter cardDBAdapter, String[] columns, String selection, String[] selectionArgs, String orderBy, int limit) {
        return table.query(columns, selection, selectionArgs, orderBy, limit, cardDBAdapter);
    }

    public static int update(ContentValues values, String whereClause, String[] whereArgs, CardDBAdapter cardDBAdapter) {
        return table.update(values, whereClause, whereArgs, cardDBAdapter);
    }

    public static long insert(ContentValues values, CardDBAdapter cardDBAdapter) {
        // The null column hack is fixed to null, so callers supply only the values to insert.
        return table.insert(null, values, cardDBAdapter);
    }

    public static int delete(String whereClause, String[] whereArgs, CardDBAdapter cardDBAdapter) {
        return table.delete(whereClause, whereArgs, cardDBAdapter);
    }
}
