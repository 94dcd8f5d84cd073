/*
 * Pairs fields for one card row with static helpers over the "cardinfo" table. The helpers forward
 * to one shared Table and take the CardDBAdapter on every call. None of the helpers read or write
 * the instance fields, so the class works both as a plain holder and as a table gateway.
 */
package com.yunos.lifecard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.CardField;
import com.yunos.lifecard.storage.Table;

public class CardInfo {

    protected static final String TAG = CardInfo.class.getSimpleName();

    /**
     * Created once from all CardField values and the local create and modify time fields, and
     * shared by every helper in this class.
     */
    public static final Table table = new Table("cardinfo", CardField.values(), CardField.local_createtime, CardField.local_modifydate);

    private String id;
    private String ownerId;
    private String type;
    private String status;
    private String occurTime;

    public String cardId;
    public String serviceId;
    public String title;
    public String logoUrl;
    public String content;
    public String location;

    /**
     * A primitive long, so it reads 0 rather than null when never assigned; gmtModify and the two
     * local times behave the same way.
     */
    public long gmtExpired;
    private long gmtModify;

    private long localCreatetime;
    private long localModifydate;

    // get cursor by where statement
    public static Cursor query(CardDBAdapter cardDBAdapter, String card_id) {
        // Looks up a card by card_id bound through the placeholder; null columns, null ordering
        // and limit 0 are passed to Table.query as they stand.
        String selection = CardField.card_id.name() + "=?";
        String[] selectionArgs = {card_id};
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
