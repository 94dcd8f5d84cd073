/*
 * Static helpers for the "templateinfo" table, each forwarding to one shared Table along with the
 * caller's CardDBAdapter. A lookup by tpl_id builds a "tpl_id=?" clause. The remaining methods
 * pass the caller's clauses, values and raw SQL straight through.
 */
package com.yunos.lifecard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.Table;
import com.yunos.lifecard.storage.TemplateField;

/**
 * The Template Data Info from Database.
 */
public class TemplateInfo {

    protected static final String TAG = TemplateInfo.class.getSimpleName();

    /**
     * Descriptor created once from every TemplateField value and the local create and modify time
     * fields.
     */
    public static final Table table = new Table("templateinfo", TemplateField.values(), TemplateField.local_createtime, TemplateField.local_modifydate);

    // get cursor by where statement
    public static Cursor query(CardDBAdapter cardDBAdapter, String tpl_id) {
        // The template id is bound through the placeholder; the query requests all columns, no
        // ordering and limit 0.
        String selection = TemplateField.tpl_id.name() + "=?";
        String[] selectionArgs = {tpl_id};
        return table.query(null, selection, selectionArgs, null, 0, cardDBAdapter);
    }

    public static Cursor query(CardDBAdapter cardDBAdapter, String[] columns, String selection, String[] selectionArgs, String orderBy, int limit) {
        return table.query(columns, selection, selectionArgs, orderBy, limit, cardDBAdapter);
    }

    public static Cursor rawQuery(CardDBAdapter cardDBAdapter, String sql, String[] selectionArgs) {
        // Caller-written SQL is forwarded as is, so it can read beyond templateinfo.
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
