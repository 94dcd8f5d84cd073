/*
 * Holds one now-data record and moves it between three forms: a database cursor row, a JSON
 * object, and ContentValues for insertion. fromCursor reads each column at the index NowDataField
 * gives it, and fromJson reads each key named after a NowDataField constant. saveToDb writes
 * values under those same names through NowDataInfo.insert on the shared CardDBAdapter instance.
 * The numeric res_type becomes a DataType on the way in and goes back to its code on the way out.
 * Both factories return null for null input instead of throwing.
 */
package com.yunos.lifecard.now.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.yunos.lifecard.model.NowDataInfo;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.NowDataField;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.utils.Log;

import org.json.JSONObject;

public class NowData {
	private static final String TAG = NowData.class.getSimpleName();

	public String data_id; /* 数据id */
	public String rel_id; /* 关联id */
	/**
	 * Stored as its integer code; a code with no matching constant loads as UNKNOWN.
	 */
	public DataType res_type; /* 数据类型 */
	public String sub_type;
	public long start_time; /* 开始时间 */
	public long end_time; /* 结束时间 */
	public String content_type; /* 内容类型 */
	public String content; /* 内容相关信息 */
	public long score;
	public long gmt_create; /* 记录创建时间 */
	public long gmt_modify; /* 记录最后修改时间 */
	public int status; /* 状态 */
	public String ownerid;
	public long arg0;
	public String arg1;

	public long local_createtime;
	public long local_modifydate;

	/**
	 * Reads the row the cursor currently points at, so the caller must first move it onto a valid
	 * row; columns are reached by NowDataField index, not by looking up names in the cursor.
	 */
	private NowData(Cursor cursor) {
		data_id = cursor.getString(NowDataField.data_id.index());
		rel_id = cursor.getString(NowDataField.rel_id.index());
		res_type = DataType.fromInt(cursor.getInt(NowDataField.res_type
				.index()));
		sub_type = cursor.getString(NowDataField.sub_type.index());
		content_type = cursor.getString(NowDataField.content_type.index());
		content = cursor.getString(NowDataField.content.index());
		ownerid = cursor.getString(NowDataField.ownerid.index());
		start_time = cursor.getLong(NowDataField.start_time.index());
		end_time = cursor.getLong(NowDataField.end_time.index());
		score = cursor.getLong(NowDataField.score.index());
		status = cursor.getInt(NowDataField.status.index());
		gmt_create = cursor.getLong(NowDataField.gmt_create.index());
		gmt_modify = cursor.getLong(NowDataField.gmt_modify.index());
		local_createtime = cursor
				.getLong(NowDataField.local_createtime.index());
		local_modifydate = cursor
				.getLong(NowDataField.local_modifydate.index());

		arg0 = cursor.getLong(NowDataField.arg0.index());
		arg1 = cursor.getString(NowDataField.arg1.index());
	}

	/**
	 * Missing keys do not throw: optString yields an empty string and optInt/optLong yield 0, so
	 * an absent res_type becomes UNKNOWN and absent times become 0.
	 */
	private NowData(JSONObject object) {
		data_id = object.optString(NowDataField.data_id.name());
		rel_id = object.optString(NowDataField.rel_id.name());
		res_type = DataType.fromInt(object.optInt(NowDataField.res_type
				.name()));
		sub_type = object.optString(NowDataField.sub_type.name());

		content_type = object.optString(NowDataField.content_type.name());
		content = object.optString(NowDataField.content.name());
		ownerid = object.optString(NowDataField.ownerid.name());
		start_time = object.optLong(NowDataField.start_time.name());
		end_time = object.optLong(NowDataField.end_time.name());
		score = object.optLong(NowDataField.score.name());
		status = object.optInt(NowDataField.status.name());

		gmt_create = object.optLong(NowDataField.gmt_create.name());
		gmt_modify = object.optLong(NowDataField.gmt_modify.name());
		local_createtime = object.optLong(NowDataField.local_createtime.name());
		local_modifydate = object.optLong(NowDataField.local_modifydate.name());

		arg0 = object.optLong(NowDataField.arg0.name());
		arg1 = object.optString(NowDataField.arg1.name());
	}

	/**
	 * Leaves every field at its Java default, so res_type stays null until set.
	 */
	public NowData() {

	}

	public static NowData fromCursor(Cursor cursor) {
		return cursor != null ? new NowData(cursor) : null;
	}

	public static NowData fromJson(JSONObject object) {
		return object != null ? new NowData(object) : null;
	}

	/**
	 * Returns 1 when NowDataInfo.insert reports a non-negative result, and 0 when it reports a
	 * negative one or data is null, so callers can sum the returns to count inserted rows.
	 */
	public static int saveToDb(Context context, NowData data) {
		if (data != null) {
			ContentValues values = new ContentValues();
			CardDBAdapter mDB = CardDBAdapter.instance(context);

			values.put(NowDataField.data_id.name(), data.data_id);
			values.put(NowDataField.rel_id.name(), data.rel_id);
			// The enum is stored as its integer code, the same code that fromInt reads back.
			values.put(NowDataField.res_type.name(), data.res_type
					.getDataType());
			values.put(NowDataField.sub_type.name(), data.sub_type);

			values.put(NowDataField.content_type.name(), data.content_type);
			values.put(NowDataField.content.name(), data.content);
			values.put(NowDataField.ownerid.name(), data.ownerid);
			values.put(NowDataField.start_time.name(), data.start_time);
			values.put(NowDataField.end_time.name(), data.end_time);
			values.put(NowDataField.score.name(), data.score);
			values.put(NowDataField.status.name(), data.status);

			values.put(NowDataField.gmt_create.name(), data.gmt_create);
			values.put(NowDataField.gmt_modify.name(), data.gmt_modify);

			values.put(NowDataField.arg0.name(), data.arg0);
			values.put(NowDataField.arg1.name(), data.arg1);

			// Either outcome is logged only when SDK debug mode is on.
			if (NowDataInfo.insert(null, values, mDB) >= 0) {
				if (YunOSWearSDK.isDebugModeOn())
					Log.i(TAG, "insert to nowdata table success");
				return 1;
			} else {
				if (YunOSWearSDK.isDebugModeOn())
					Log.i(TAG, "insert to nowdata table failed");
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Builds a one-line summary of identity and time range, e.g.
	 * NowData,data_id:a1,rel_id:b2,res_type:TIPS,start_time:100,end_time:200; returns null for
	 * null input.
	 */
	public static String toSimpleString(NowData d) {
		if (d == null) {
			return null;
		} else {
			StringBuilder result = new StringBuilder();
			result.append("NowData");
			result.append(",data_id:" + d.data_id);
			result.append(",rel_id:" + d.rel_id);
			result.append(",res_type:" + d.res_type);
			result.append(",start_time:" + d.start_time);
			result.append(",end_time:" + d.end_time);
			return result.toString();
		}
	}

}
