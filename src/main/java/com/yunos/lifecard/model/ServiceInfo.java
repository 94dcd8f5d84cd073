/*
 * Static helpers over the "serviceinfo" table, forwarding to one shared Table with the caller's
 * CardDBAdapter. It has a lookup by service_id and generic query, update, insert and delete, but
 * no raw SQL helper.
 */
package com.yunos.lifecard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.ServiceField;
import com.yunos.lifecard.storage.Table;

/**
 * The Service Data Info from Database.
 */
public class ServiceInfo {

    protected static final String TAG = ServiceInfo.class.getSimpleName();

    /**
     * Descriptor built once from all ServiceField values and the local create and modify time
     * fields.
     */
    public static final Table table = new Table("serviceinfo", ServiceField.values(), ServiceField.local_createtime, ServiceField.local_modifydate);

    // get cursor by where statement
    public static Cursor query(CardDBAdapter cardDBAdapter, String service_id) {
        // Matches one service by service_id bound through the placeholder; all columns, no
        // ordering, limit 0.
        String selection = ServiceField.service_id.name() + "=?";
        String[] selectionArgs = {service_id};
        return table.query(null, selection, selectionArgs, null, 0, cardDBAdapter);
    }

    public static Cursor query(CardDBAdapter cardDBAdapter, String[] columns, String selection, String[] selectionArgs, String orderBy, int limit) {
        // Generic form for any filter, column list, ordering or limit the caller needs.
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
