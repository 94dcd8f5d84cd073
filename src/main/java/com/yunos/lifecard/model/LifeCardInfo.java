/*
 * Static helpers over the "lifecardinfo" table, all forwarding to one shared Table with the
 * caller's CardDBAdapter. Besides the generic query, raw query, update, insert and delete, it
 * offers a lookup and an update keyed by card_id. Both build the same "card_id=?" clause, so the
 * id is bound as an argument.
 */
package com.yunos.lifecard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.storage.Table;

/**
 * The Card Data Info from Database.
 */
public class LifeCardInfo {

    protected static final String TAG = LifeCardInfo.class.getSimpleName();

    /**
     * Descriptor created once from every LifeCardField value and the local create and modify time
     * fields.
     */
    public static final Table table = new Table("lifecardinfo", LifeCardField.values(), LifeCardField.local_createtime, LifeCardField.local_modifydate);

    // get cursor by where statement
    public static Cursor query(CardDBAdapter cardDBAdapter, String card_id) {
        // Selects all columns of rows whose card_id equals the given id, with no ordering and
        // limit 0.
        String selection = LifeCardField.card_id.name() + "=?";
        String[] selectionArgs = {card_id};
        return table.query(null, selection, selectionArgs, null, 0, cardDBAdapter);
    }

    public static Cursor query(CardDBAdapter cardDBAdapter, String[] columns, String selection, String[] selectionArgs, String orderBy, int limit) {
        return table.query(columns, selection, selectionArgs, orderBy, limit, cardDBAdapter);
    }

    public static Cursor rawQuery(CardDBAdapter cardDBAdapter, String sql, String[] selectionArgs) {
        return table.rawQuery(sql, selectionArgs, cardDBAdapter);
    }

    public static int update(ContentValues values, String cardId, CardDBAdapter cardDBAdapter) {
        // Limits the update to rows with this card_id, using the same clause shape as the
        // single-id query above.
        String whereClause = LifeCardField.card_id.name() + "=?";
        String[] whereArgs = {cardId};
        return table.update(values, whereClause, whereArgs, cardDBAdapter);
    }

    public static int update(ContentValues values, String whereClause, String[] whereArgs, CardDBAdapter cardDBAdapter) {
        // Generic form for updates that match on something other than card_id; the caller owns
        // both clause and arguments.
        return table.update(values, whereClause, whereArgs, cardDBAdapter);
    }

    public static long insert(String nullColumnHack, ContentValues values, CardDBAdapter cardDBAdapter) {
        return table.insert(nullColumnHack, values, cardDBAdapter);
    }

    public static int delete(String whereClause, String[] whereArgs, CardDBAdapter cardDBAdapter) {
        return table.delete(whereClause, whereArgs, cardDBAdapter);
    }
}
