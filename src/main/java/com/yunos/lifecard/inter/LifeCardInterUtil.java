/*
 * Converts life cards between three forms: cursor rows, JSON objects keyed by LifeCardInterConst,
 * and ContentValues keyed by LifeCardField column names. cursor2json turns a whole cursor into a
 * JSON array. json2values turns one received JSON object into values for an insert or update.
 * cursor2value copies the cursor's current row into values. Columns are read at
 * LifeCardField.index() positions, so the cursor must carry the table's columns in that order.
 */
package com.yunos.lifecard.inter;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.lifecard.storage.LifeCardField;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeCardInterUtil {
	protected static final String TAG = LifeCardInter.class.getSimpleName();

	/**
	 * Returns null, not an empty array, when the cursor is null or has no rows. Rows are walked
	 * with moveToNext from the cursor's current position, so a fresh cursor yields every row,
	 * while a cursor that has already moved skips the rows before it. Each object gets twelve
	 * keys; status, tpl_id and the local, arg and tag columns are left out.
	 */
	public static JSONArray cursor2json(Cursor cur) throws JSONException {
		if (cur == null || cur.getCount() == 0) {
			return null;
		}

		JSONArray result = new JSONArray();

		while (cur.moveToNext()) {
			JSONObject onecard = new JSONObject();
			String cardid = cur.getString(LifeCardField.card_id.index());
			onecard.put(LifeCardInterConst.cardId, cardid);
			String content = cur.getString(LifeCardField.content.index());
			onecard.put(LifeCardInterConst.content, content);

			// The type column is published under the typeId key.
			String type = cur.getString(LifeCardField.type.index());
			onecard.put(LifeCardInterConst.typeId, type);

			String location = cur.getString(LifeCardField.location.index());
			onecard.put(LifeCardInterConst.location, location);

			String logourl = cur.getString(LifeCardField.logourl.index());
			onecard.put(LifeCardInterConst.logoUrl, logourl);

			String ocurtime = cur.getString(LifeCardField.occurtime.index());
			onecard.put(LifeCardInterConst.occurTime, ocurtime);

			String gmtcreate = cur.getString(LifeCardField.gmt_create.index());
			onecard.put(LifeCardInterConst.gmtCreate, gmtcreate);

			// Values are read with getString, so numeric columns come out as text; for example
			// 1000 becomes "1000".
			String gmtexper = cur.getString(LifeCardField.gmtexpired.index());
			onecard.put(LifeCardInterConst.gmtExpire, gmtexper);

			String gmtmodify = cur.getString(LifeCardField.gmt_modify.index());
			onecard.put(LifeCardInterConst.gmtModify, gmtmodify);

			String ownerid = cur.getString(LifeCardField.ownerid.index());
			onecard.put(LifeCardInterConst.ownerId, ownerid);

			String serviceid = cur.getString(LifeCardField.service_id.index());
			onecard.put(LifeCardInterConst.serviceId, serviceid);

			String title = cur.getString(LifeCardField.title.index());
			onecard.put(LifeCardInterConst.title, title);

			result.put(onecard);

		}
		return result;
	}

	/**
	 * Copies only the keys that are present, so a partial object gives partial values, and an
	 * update made with them leaves the other columns as they were. gmtCreate, tplId and othertxt
	 * are never copied. Every value goes through getString, so a JSON number such as 1000 is
	 * stored as the text "1000".
	 */
	public static ContentValues json2values(JSONObject jsonobj) throws JSONException {
		ContentValues newValues = new ContentValues();

		if (jsonobj.has(LifeCardInterConst.typeId)) {
			newValues.put(LifeCardField.type.name(), jsonobj.getString(LifeCardInterConst.typeId));
		}

		// card_id is the column LifeCardInter's upsert matches on; an object without cardId gives
		// values with no card_id.
		if (jsonobj.has(LifeCardInterConst.cardId)) {
			newValues.put(LifeCardField.card_id.name(), jsonobj.getString(LifeCardInterConst.cardId));
		}
		if (jsonobj.has(LifeCardInterConst.serviceId)) {
			newValues.put(LifeCardField.service_id.name(), jsonobj.getString(LifeCardInterConst.serviceId));
		}
		if (jsonobj.has(LifeCardInterConst.ownerId)) {
			newValues.put(LifeCardField.ownerid.name(), jsonobj.getString(LifeCardInterConst.ownerId));
		}

		if (jsonobj.has(LifeCardInterConst.title)) {
			newValues.put(LifeCardField.title.name(), jsonobj.getString(LifeCardInterConst.title));
		}
		if (jsonobj.has(LifeCardInterConst.logoUrl)) {
			newValues.put(LifeCardField.logourl.name(), jsonobj.getString(LifeCardInterConst.logoUrl));
		}

		if (jsonobj.has(LifeCardInterConst.content)) {
			newValues.put(LifeCardField.content.name(), jsonobj.getString(LifeCardInterConst.content));
		}
		if (jsonobj.has(LifeCardInterConst.location)) {
			newValues.put(LifeCardField.location.name(), jsonobj.getString(LifeCardInterConst.location));
		}

		if (jsonobj.has(LifeCardInterConst.occurTime)) {
			newValues.put(LifeCardField.occurtime.name(), jsonobj.getString(LifeCardInterConst.occurTime));
		}

		if (jsonobj.has(LifeCardInterConst.gmtExpire)) {
			newValues.put(LifeCardField.gmtexpired.name(), jsonobj.getString(LifeCardInterConst.gmtExpire));
		}
		if (jsonobj.has(LifeCardInterConst.gmtModify)) {
			newValues.put(LifeCardField.gmt_modify.name(), jsonobj.getString(LifeCardInterConst.gmtModify));
		}
		if (jsonobj.has(LifeCardInterConst.status)) {
			newValues.put(LifeCardField.status.name(), jsonobj.getString(LifeCardInterConst.status));
		}
		return newValues;
	}

	/**
	 * Expects the cursor to be positioned on a row. Copies 19 columns as strings; gmt_create is
	 * not among them, so the creation time is not carried into these values.
	 */
	public static ContentValues cursor2value(Cursor cursor) {
		ContentValues values = new ContentValues();

		values.put(LifeCardField.card_id.name(), cursor.getString(LifeCardField.card_id.index()));
		values.put(LifeCardField.ownerid.name(), cursor.getString(LifeCardField.ownerid.index()));
		values.put(LifeCardField.service_id.name(), cursor.getString(LifeCardField.service_id.index()));
		values.put(LifeCardField.title.name(), cursor.getString(LifeCardField.title.index()));
		values.put(LifeCardField.status.name(), cursor.getString(LifeCardField.status.index()));
		values.put(LifeCardField.location.name(), cursor.getString(LifeCardField.location.index()));
		values.put(LifeCardField.occurtime.name(), cursor.getString(LifeCardField.occurtime.index()));
		values.put(LifeCardField.gmt_modify.name(), cursor.getString(LifeCardField.gmt_modify.index()));
		values.put(LifeCardField.gmtexpired.name(), cursor.getString(LifeCardField.gmtexpired.index()));
		values.put(LifeCardField.type.name(), cursor.getString(LifeCardField.type.index()));
		values.put(LifeCardField.logourl.name(), cursor.getString(LifeCardField.logourl.index()));
		values.put(LifeCardField.content.name(), cursor.getString(LifeCardField.content.index()));
		// The local, arg0, tpl_id, privdata and tag columns appear only in this copy, not in
		// either JSON form.
		values.put(LifeCardField.local_modifydate.name(), cursor.getString(LifeCardField.local_modifydate.index()));
		values.put(LifeCardField.local_createtime.name(), cursor.getString(LifeCardField.local_createtime.index()));
		values.put(LifeCardField.arg0.name(), cursor.getString(LifeCardField.arg0.index()));
		values.put(LifeCardField.tpl_id.name(), cursor.getString(LifeCardField.tpl_id.index()));
		values.put(LifeCardField.privdata.name(), cursor.getString(LifeCardField.privdata.index()));
		values.put(LifeCardField.tag0.name(), cursor.getString(LifeCardField.tag0.index()));
		values.put(LifeCardField.tag1.name(), cursor.getString(LifeCardField.tag1.index()));

		return values;
	}

}
