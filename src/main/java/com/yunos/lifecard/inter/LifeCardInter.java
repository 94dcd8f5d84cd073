/*
 * Keeps life cards received as JSON in a local table and reads back the ones still waiting to be
 * synced. Incoming cards are converted by LifeCardInterUtil and marked with sync_status N. Each
 * card is then updated if its card_id already exists, or inserted if it does not. updatesync later
 * sets a card to Y. Every method shares one static adapter; insert, updatesync, the delete methods
 * and queryvalid open it once through initdb, while query and update do not.
 */
package com.yunos.lifecard.inter;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.wear.sdk.init.YunOSWearSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeCardInter {
	protected static final String TAG = LifeCardInter.class.getSimpleName();

	/**
	 * The SDK context is read when the class loads, not when it is first used.
	 */
	private static final CardDBAdapter dbHelper = new CardDBAdapter(YunOSWearSDK.getContext());

	private static boolean mInit = false;

	public static Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder,
			int limit) {
		return LifeCardInfo.query(dbHelper, projection, selection, selectionArgs, sortOrder, limit);
	}

	public static int update(ContentValues values, String cardid, CardDBAdapter dbHelper) {
		String selection = LifeCardField.card_id.name() + "=?";
		String[] selectionArgs = new String[] { cardid };
		return update(values, selection, selectionArgs, dbHelper);
	}

	public static int update(ContentValues values, String selection, String[] selectionArgs, CardDBAdapter dbAdapter) {

		return LifeCardInfo.update(values, selection, selectionArgs, dbAdapter);
	}

	/**
	 * A JSONException stops the loop, but entries already written stay. The method returns 0
	 * however many rows were written.
	 */
	public static long insert(JSONArray cardlist) {
		if (mInit == false) {
			initdb();
		}
		try {
			for (int i = 0; i < cardlist.length(); i++) {
				JSONObject jsonobj = cardlist.getJSONObject(i);
				ContentValues newvalues = LifeCardInterUtil.json2values(jsonobj);
				newvalues.put(LifeCardField.sync_status.name(), "N");
				insert(newvalues);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Upserts by card_id. An existing row with that id is updated, otherwise a new row is
	 * inserted; the result comes from whichever LifeCardInfo call ran.
	 */
	private static long insert(ContentValues newvalues) {
		String cardid = newvalues.getAsString(LifeCardField.card_id.name());
		long result = -1;
		Cursor cur = LifeCardInfo.query(dbHelper, cardid);
		// The cursor is closed on both the update path and the insert path.
		if (cur != null && cur.getCount() > 0) {
			cur.close();
			newvalues.put(LifeCardField.sync_status.name(), "N");
			result = LifeCardInfo.update(newvalues, cardid, dbHelper);
		} else {
			if (cur != null) {
				cur.close();
			}
			result = LifeCardInfo.insert(null, newvalues, dbHelper);
		}

		return result;
	}

	public static int updatesync(String cardid) {
		if (mInit == false) {
			initdb();
		}
		int result = 0;
		ContentValues newvalues = new ContentValues();
		newvalues.put(LifeCardField.sync_status.name(), "Y");
		result = LifeCardInfo.update(newvalues, cardid, dbHelper);
		return result;

	}

	public static int delete(String selection, String[] selectionArgs) {
		if (mInit == false) {
			initdb();
		}
		return LifeCardInfo.delete(selection, selectionArgs, dbHelper);
	}

	/**
	 * Deletes rows whose gmtexpired is below the current time in milliseconds; with now at 1000, a
	 * row expiring at 999 is removed and one at 1000 stays.
	 */
	public static int deleteexpired() {
		if (mInit == false) {
			initdb();
		}
		int result = 0;
		String selection = LifeCardField.gmtexpired.name() + " < " + System.currentTimeMillis();
		result = delete(selection, null);
		return result;
	}

	public static void deleteall() {
		if (mInit == false) {
			initdb();
		}
		delete(null, null);
	}

	public static JSONArray queryvalid() {
		if (mInit == false) {
			initdb();
		}
		// Selects unexpired cards still marked N. A row whose gmtexpired equals now exactly
		// matches neither this query nor deleteexpired.
		String selection = LifeCardField.gmtexpired.name() + " > " + System.currentTimeMillis() + " AND "
				+ LifeCardField.sync_status.name() + " = 'N'";
		Cursor cur = query(null, selection, null, null, 0);
		JSONArray result = null;
		try {
			// cursor2json gives null for a null or empty cursor, so null means no card qualified.
			result = LifeCardInterUtil.cursor2json(cur);
		} catch (JSONException e) {
			e.printStackTrace();
			cur.close();
			return null;
		}
		if (cur != null) {
			cur.close();
		}
		return result;
	}

	private static void initdb() {
		dbHelper.open().getWritableDatabase();

		mInit = true;
	}

}
