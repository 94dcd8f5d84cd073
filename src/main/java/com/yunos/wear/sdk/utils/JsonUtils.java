/*
 * Null-tolerant helpers over Android's org.json. Readers return null, an empty string or a caller
 * default instead of throwing. put skips null input, and the dump helpers merge one object or
 * array into another in place. getCardFromJSON maps a card's JSON into ContentValues keyed by
 * LifeCardField names. Failures go through the package Log: its e output needs debug mode or a
 * switch, and its w output needs the internal switch, so debug mode alone does not print the
 * warnings here.
 */
package com.yunos.wear.sdk.utils;

import android.content.ContentValues;

import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.wear.sdk.init.YunOSWearSDK;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils{
    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * get json obj
     * @param contentData
     * @param key
     * @return
     */
    public static Object getValueObj(JSONObject contentData, String key) {
        // A null object and an absent key both give null. A key that is present but holds JSON
        // null yields the JSONObject.NULL sentinel, not null.
        if(contentData == null){
            return null;
        }else if(!contentData.has(key)){
            return null;
        }else{
            try {
                return contentData.get(key);
            } catch (JSONException e) {
                Log.e(TAG, "json error.");
            }
        }
        return null;
    }
    
    /**
     * simple get string from json obj, will return empty string if not exist.
     * @param obj
     * @param key
     * @return
     */
    public static String getString(JSONObject obj, String key){
        return getString(obj, key, "");
    }
    
    /**
     * get jsonobject
     * @param jsonObject
     * @param key
     * @return
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject defaultValue){
    	// A null object, or a key that StringUtils.isEmpty rejects, returns defaultValue unchanged
    	// without any lookup.
    	if(jsonObject == null || StringUtils.isEmpty(key)){
    		return defaultValue;
    	}
    	try {
    		// If the key is missing or maps to a non-object, getJSONObject throws before the
    		// assignment, so defaultValue comes back as given. For example, {"a":5} with key "a"
    		// returns the default.
    		defaultValue = jsonObject.getJSONObject(key);
		} catch (JSONException e) {
			// This warning goes through Log.w, which writes only when its internal switch is on,
			// so debug mode alone does not print it.
			if(YunOSWearSDK.isDebugModeOn()){
				Log.w(TAG, "get JSON object error ", e);
			}
		}
    	return defaultValue;
    }
    
    /**
     * get string from json obj.
     * will return default value if have json exception, return default values if not exist.
     * @param obj json object
     * @param key string key
     * @param defValue default value that return if error occur or not exist
     * @return
     */
    public static String getString(JSONObject obj, String key, String defValue){
        if(obj == null){
            return defValue;
        }else if(!obj.has(key)){
            return defValue;
        }else{
            try {
                // Android's getString coerces non-string values, so a number 5 comes back as "5"
                // rather than falling through to defValue.
                return obj.getString(key);
            } catch (JSONException e) {
                Log.e(TAG, "json error.", e);
            }
        }
        return defValue;
    }
    
    /**
     * get simple object type from json obj.
     * will return null if error occur or not exist.
     * @param obj json object
     * @param key string key
     * @return
     */
    public static Object get(JSONObject obj, String key){
        // Same result as getValueObj; it differs only in passing the exception to the log.
        if(obj == null){
            return null;
        }else if(!obj.has(key)){
            return null;
        }else{
            try {
                return obj.get(key);
            } catch (JSONException e) {
                Log.e(TAG, "json error.", e);
            }
        }
        return null;
    }
    /**
     * get card fields
     * 
     * @param jsonObject
     * @return
     */
    public static ContentValues getCardFromJSON(JSONObject jsonObject)
            throws JSONException {
        // jsonObject must be non-null. Only keys present in the JSON are copied, each read as a
        // string, and an absent key leaves no column, except sync_status.
        ContentValues values = new ContentValues();
        if (jsonObject.has(LifeCardField.type.name())) {
            values.put(LifeCardField.type.name(),
                    jsonObject.getString(LifeCardField.type.name()));
        }
        if (jsonObject.has(LifeCardField.card_id.name())) {
            values.put(LifeCardField.card_id.name(),
                    jsonObject.getString(LifeCardField.card_id.name()));
        }
        if (jsonObject.has(LifeCardField.title.name())) {
            values.put(LifeCardField.title.name(),
                    jsonObject.getString(LifeCardField.title.name()));
        }
        if (jsonObject.has(LifeCardField.content.name())) {
            values.put(LifeCardField.content.name(),
                    jsonObject.getString(LifeCardField.content.name()));
        }
        // Here and for occurTime the JSON key is spelled differently from the LifeCardField column
        // it fills, so the source key is written out literally.
        if (jsonObject.has("logo_url")) {
            values.put(LifeCardField.logourl.name(),
                    jsonObject.getString("logo_url"));
        }
        if (jsonObject.has("occurTime")) {
            values.put(LifeCardField.occurtime.name(),
                    jsonObject.getString("occurTime"));
        }
        if (jsonObject.has(LifeCardField.service_id.name())) {
            values.put(LifeCardField.service_id.name(),
                    jsonObject.getString(LifeCardField.service_id.name()));
        }
        // onList is stored under its literal name, not under a LifeCardField entry.
        if (jsonObject.has("onList")) {
            values.put("onList",
                    jsonObject.getString("onList"));
        }
        if (jsonObject.has(LifeCardField.location.name())) {
            values.put(LifeCardField.location.name(),
                    jsonObject.getString(LifeCardField.location.name()));
        }
        if (jsonObject.has(LifeCardField.gmtexpired.name())) {
            values.put(LifeCardField.gmtexpired.name(),
                    jsonObject.getString(LifeCardField.gmtexpired.name()));
        }
        // This is checked after gmtexpired, so when both are present the gmt_expire value wins;
        // owner_id overrides ownerid in the same way. For example, {"ownerid":"3","owner_id":"7"}
        // stores ownerid = "7".
        if (jsonObject.has("gmt_expire")) {
            values.put(LifeCardField.gmtexpired.name(),
                    jsonObject.getString("gmt_expire"));
        }
        if (jsonObject.has(LifeCardField.gmt_modify.name())) {
            values.put(LifeCardField.gmt_modify.name(),
                    jsonObject.getString(LifeCardField.gmt_modify.name()));
        }
        if (jsonObject.has(LifeCardField.ownerid.name())) {
            values.put(LifeCardField.ownerid.name(),
                    jsonObject.getString(LifeCardField.ownerid.name()));
        }
        if (jsonObject.has("owner_id")) {
            values.put(LifeCardField.ownerid.name(),
                    jsonObject.getString("owner_id"));
        }
        if (jsonObject.has(LifeCardField.status.name())) {
            values.put(LifeCardField.status.name(),
                    jsonObject.getString(LifeCardField.status.name()));
        }
        if (jsonObject.has(LifeCardField.biz_status.name())) {
            values.put(LifeCardField.biz_status.name(),
                    jsonObject.getString(LifeCardField.biz_status.name()));
        }
        if (jsonObject.has(LifeCardField.tpl_id.name())) {
            values.put(LifeCardField.tpl_id.name(),
                    jsonObject.getString(LifeCardField.tpl_id.name()));
        }
        // A missing sync_status defaults to "n", so the result always carries this column, even
        // for an empty JSON object.
        if (jsonObject.has(LifeCardField.sync_status.name())) {
            values.put(LifeCardField.sync_status.name(),
                    jsonObject.getString(LifeCardField.sync_status.name()));
        } else {
            values.put(LifeCardField.sync_status.name(), "n");
        }
        return values;
    }

    /**
     * this method is use to valid json result data.
     * @param detailJson
     * @return
     */
    public static boolean isJsonResultValid(JSONObject detailJson) {
        // Returns true only when message is exactly "SUCCESS" (case-sensitive) and code reads as
        // "0". A missing field throws and leaves false. For example,
        // {"code":"0","message":"success"} gives false.
        boolean result = false;
        if (detailJson != null) {
            try {
                String code = detailJson.getString("code");
                if (detailJson.getString("message").equals("SUCCESS")
                        && code.equals("0")) {
                    result = true;
                }
            } catch (JSONException e) {
            	if(YunOSWearSDK.isDebugModeOn()){
            		Log.w(TAG, "json result valid exception", e);
            	}
            }
        }
        return result;
    }

    /**
     * get JSONObject or JSONArray, according to specify type.
     * @param jsonStr
     * @param type 0 JSONObject, otherwise JSONArray
     * @return
     */
    public static Object getJson(String jsonStr, int type){
        // A null string gives null. So does text that fails to parse as the requested kind, for
        // example "[1]" with type 0.
        if(jsonStr == null){
            return null;
        }
        try {
            // Only 0 selects an object; every other value, including negative ones, parses an
            // array.
            if(type == 0){
                return new JSONObject(jsonStr);
            }else{
                return new JSONArray(jsonStr);
            }
            
        } catch (JSONException e) {
        	if(YunOSWearSDK.isDebugModeOn()){
        		Log.w(TAG, "exception", e);
        	}
        }
        return null;
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        // getObject already turns a null array or an out-of-range index into null. The instanceof
        // check then rejects that null and any non-object element, such as a string at that index.
        Object object = getObject(array, index);
        JSONObject jsObject = null;
        if (object instanceof JSONObject) {
            jsObject = (JSONObject) object;
        }
        return jsObject;
    }

    public static Object getObject(JSONArray array, int index) {
        // Every Exception is caught, so a null array (NullPointerException) and a bad index both
        // end as null.
        try {
            return array.get(index);
        } catch (Exception e) {
        	if(YunOSWearSDK.isDebugModeOn()){
        		Log.w(TAG, "exception", e);
        	}
        }
        return null;
    }
    public static JSONArray getJSONArray(JSONObject obj, String name) {
        // Only JSONException is caught: a missing name or a non-array value gives null, but a null
        // obj throws to the caller.
        try {
            return obj.getJSONArray(name);
        } catch (JSONException e) {
        	if(YunOSWearSDK.isDebugModeOn()){
        		Log.w(TAG, "exception", e);
        	}
        }
        return null;
    }

    /**
     *  dump part of object to this object if part object not null.
     *  if super has key, will override.
     * @param obj
     * @param part
     * @return
     */
    public static JSONObject dumpToObj(JSONObject obj, JSONObject part){
        if(part != null){
            if(obj == null){
                // When obj is null, part itself is returned, so later changes to the result also
                // change part.
                return part;
            }else{
                try {
                    // Copies into obj in place, and a key present in both keeps part's value. For
                    // example, obj {"a":1,"b":2} with part {"b":3} becomes {"a":1,"b":3}.
                    Iterator<String> iter = part.keys();
                    while(iter.hasNext()){
                        String key = iter.next();
                        obj.putOpt(key, part.get(key));
                    }
                } catch (JSONException e) {
                	// A failure partway leaves the keys copied so far in obj, and obj is still
                	// returned.
                	if(YunOSWearSDK.isDebugModeOn()){
                		Log.w(TAG, "exception", e);
                	}
                }
            }
        }
        return obj;
    }
    /**
     * dump part array to this array if part was not null.
     * @param array this array
     * @param part part array
     * @return
     */
    public static JSONArray dumpToArray(JSONArray array, JSONArray part){
        if(part != null){
            if(array == null){
                // Same null rule as dumpToObj: a null array returns the part instance itself.
                return part;
            }else{
                try {
                    // Appends part's elements to the end of array in place, keeping their order,
                    // so the returned array is the changed argument.
                    int len = part.length();
                    for(int i = 0; i < len; i++){
                        Object obj = part.get(i);
                        array.put(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }
    /**
     * simple put obj method. 
     * @param obj object that will put to
     * @param name key value
     * @param value value obj.
     */
    public static void put(JSONObject obj, String name, Object value){
        // A null in any argument makes this a no-op, so a null value never removes an existing key
        // the way Android's JSONObject.put with null would.
        if(obj != null && name != null && value != null) {
            try {
                obj.put(name, value);
            } catch (JSONException e) {
            	e.printStackTrace();
            }
        }
    }

    /**
     * to join two json array
     * @param jsonArray1
     * @param jsonArray2
     * @return
     */
    public static JSONArray joinJSONArray(JSONArray jsonArray1, JSONArray jsonArray2) {
        // Builds the combined array as text and parses it again: each element's toString is joined
        // by commas and wrapped in brackets. For example, [{"a":1}] and [{"b":2}] produce the text
        // [{"a":1},{"b":2}].
        JSONArray comboArray = null;
        StringBuffer jsonBuf = new StringBuffer();
        try {
            int len = jsonArray1.length();
            JSONObject jsonObj = null;
            for (int i = 0; i < len; i++) {
                // Each element is cast to JSONObject, so an array holding any other kind of value
                // throws and the method returns null.
                jsonObj = (JSONObject) jsonArray1.get(i);
                if (i == (len - 1) && len > 0) {
                    jsonBuf.append(jsonObj.toString());
                } else {
                    jsonBuf.append(jsonObj.toString()).append(",");
                }
            }
            len = jsonArray2.length();
            // The separating comma is added only when both halves have content, so an empty first
            // or second array adds no stray comma, and two empty arrays give [].
            if (len > 0 && jsonBuf.length() > 0) {
                jsonBuf.append(",");
            }
            for (int i = 0; i < len; i++) {
                jsonObj = (JSONObject) jsonArray2.get(i);
                if (i == (len - 1)) {
                    jsonBuf.append(jsonObj.toString());
                } else {
                    jsonBuf.append(jsonObj.toString()).append(",");
                }
            }
            jsonBuf.insert(0, "[").append("]");
            comboArray = new JSONArray(jsonBuf.toString());
        } catch (Exception e) {
        }
        // comboArray stays null when anything fails, including a null argument or a non-object
        // element.
        return comboArray;
    }

}
