/*
 * Offers one read-only query over the "category" table through a shared Table descriptor; no
 * insert, update or delete helper exists for it.
 */
package com.yunos.lifecard.model;

import android.database.Cursor;

import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.CategoryField;
import com.yunos.lifecard.storage.Table;

/**
 * The Category Data Info from Database.
 */
public class CategoryInfo {

    protected static final String TAG = CategoryInfo.class.getSimpleName();

    public static final Table table = new Table("category", CategoryField.values(), CategoryField.local_createtime, CategoryField.local_modifydate);

    public static Cursor query(CardDBAdapter dbHelper, String selection, String[] selectionArgs, String orderBy) {
        // Columns are always null and the limit always 0; only the filter, its values and the
        // ordering come from the caller.
        return table.query(null, selection, selectionArgs, orderBy, 0, dbHelper);
    }

}
