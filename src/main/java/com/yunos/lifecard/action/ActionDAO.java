/*
 * Records user actions on now-data items as rows of the action table, and wraps that table's
 * insert, update and delete calls. saveAction builds a complete row and passes it to
 * inserActToDataBase. The update and delete helpers find their row by the act_id column. Each of
 * the three write helpers catches exceptions and only logs failures, so callers never get a result
 * back.
 */
package com.yunos.lifecard.action;

import android.content.ContentValues;
import android.content.Context;

import com.yunos.lifecard.model.ActionInfo;
import com.yunos.lifecard.now.data.NowData;
import com.yunos.lifecard.storage.ActionField;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.UUIDUtils;

public class ActionDAO {
	private static final String TAG = ActionDAO.class.getSimpleName();

	/**
	 * Writes nothing when data is null. Each call gets a fresh UUID as act_id and the current time
	 * in milliseconds as stime, so repeated calls for the same item add separate rows.
	 */
	public static void saveAction(Context context,
			ActionType act_type, NowData data, String userid,String content) {
		if (data == null) {
			return;
		}
		long curr_time = System.currentTimeMillis();
		int type_id = act_type.getTypeValue();

		ContentValues values = new ContentValues();
		String act_id = UUIDUtils.newId();

		values.put(ActionField.act_id.name(), act_id);
		values.put(ActionField.act_type.name(), type_id);
		values.put(ActionField.stime.name(), curr_time);
		values.put(ActionField.content.name(), content);
		values.put(ActionField.ownerid.name(), userid);
		// tableid names the table that rel_id points into; here it is NOWDATAINFO (4), and rel_id
		// holds the item's data_id.
		values.put(ActionField.tableid.name(),
				TableId.NOWDATAINFO.getTypeValue());
		values.put(ActionField.rel_id.name(), data.data_id);

		CardDBAdapter dbAdapter = CardDBAdapter.instance(context);
		inserActToDataBase(dbAdapter, values);
	}

	/**
	 * The id is bound as a query argument; a result of zero means no row matched.
	 */
	public static void deleteActById(CardDBAdapter dbAdapter,String act_id) {
		if (YunOSWearSDK.isDebugModeOn()) {
			Log.d(TAG, "  to  delete act_id:" + act_id);
		}

		try {
			int result = ActionInfo.delete(ActionField.act_id + "=?",
					new String[] { act_id }, dbAdapter);
			if (result <= 0) {
				if (YunOSWearSDK.isDebugModeOn()) {
					Log.d(TAG, "actId:" + act_id + " fail  to  delete database");
				}
			} else {
				if (YunOSWearSDK.isDebugModeOn()) {
					Log.d(TAG, "actId:" + act_id
							+ " success  to  delete database");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  in  delete database", e);
		}
	}

	/**
	 * A negative result from ActionInfo.insert is logged as a failure.
	 */
	public static void inserActToDataBase(CardDBAdapter dbAdapter,
			ContentValues values) {
		if (YunOSWearSDK.isDebugModeOn()) {
			Log.d(TAG, "inserActToDataBase");
		}

		try {
			long result = ActionInfo.insert(null, values, dbAdapter);
			if (result < 0) {
				if (YunOSWearSDK.isDebugModeOn()) {
					Log.d(TAG, "act fail  to  insert database");
				}
			} else {
				if (YunOSWearSDK.isDebugModeOn()) {
					Log.d(TAG, "act success  to  insert database");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  in  insert database", e);
		}
	}

	/**
	 * values must carry act_id: it selects the row, and because it stays in values the key column
	 * is rewritten with the same value.
	 */
	public static void updateActToDataBase(CardDBAdapter dbAdapter,
 ContentValues values) {
		if (YunOSWearSDK.isDebugModeOn()) {
			Log.d(TAG, "updateActToDataBase");
		}

		try {
			String act_id = values.getAsString(ActionField.act_id.name());
			int result = ActionInfo.update(values, ActionField.act_id + "=?",
					new String[] { act_id }, dbAdapter);
			if (result <= 0) {
				if (YunOSWearSDK.isDebugModeOn()) {
					Log.d(TAG, "actId:" + act_id + " fail  to  update database");
				}
			} else {
				if (YunOSWearSDK.isDebugModeOn()) {
					Log.d(TAG, "actId:" + act_id
							+ " success  to  update database");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  in  update database", e);
		}
	}

}
