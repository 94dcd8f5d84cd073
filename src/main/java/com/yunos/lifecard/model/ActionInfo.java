/*
 * Exposes static helpers for the "actioninfo" table, each forwarding to one shared Table instance
 * along with the CardDBAdapter the caller passes in. The lookup by act_id builds its own clause.
 * Every other method passes the caller's SQL fragments, values and limits straight through, so no
 * state is held beyond the table descriptor.
 */
package com.yunos.lifecard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.ActionField;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.Table;

/**
 * The Action Data Info
 */
public class ActionInfo {
    protected static final String TAG = ActionInfo.class.getSimpleName();

    /**
     * Built once at class load from every ActionField value plus the local create and modify time
     * fields; all helpers below go through this instance.
     */
    public static final Table table = new Table("actioninfo", ActionField.values(), ActionField.local_createtime, ActionField.local_modifydate);

    public static Cursor query(CardDBAdapter cardDBAdapter, String act_id) {
        // The action id is bound through the "?" placeholder rather than spliced into the SQL
        // text.
        String selection = ActionField.act_id.name() + "=?";
        String[] selectionArgs = {act_id};
        // All columns, no ordering and a limit of 0 are passed, so any rows with this act_id come
        // back in one cursor.
        return table.query(null, selection, selectionArgs, null, 0, cardDBAdapter);
    }

    public static Cursor query(CardDBAdapter cardDBAdapter, String[] columns, String selection, String[] selectionArgs, String orderBy, int limit) {
        return table.query(columns, selection, selectionArgs, orderBy, limit, cardDBAdapter);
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
