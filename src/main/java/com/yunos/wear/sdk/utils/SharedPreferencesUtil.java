/*
 * Persists SDK values in SharedPreferences, mostly one file per value where the file name equals
 * the key. The binding flag and both last-address entries share the IS_BIND file. Every write goes
 * through writeToLocal, which stores values as strings, so booleans and longs are parsed back on
 * read. Reads default to "" when nothing is stored. The synchronized static methods lock on the
 * class, which serialises reads and writes made through them within the process.
 */
package com.yunos.wear.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yunos.wear.sdk.init.DeviceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * sharedPreferences读取或写入数据
 * 
 */
public class SharedPreferencesUtil {
	private static final String TAG = SharedPreferencesUtil.class.getSimpleName();

	/**
	 * Used both as a file name and as the key of the binding flag inside that file.
	 */
	public static final String IS_BIND = "IS_BIND";
	/**
	 * LAST_ADDR and LAST_BINDED_ADDR are keys inside the IS_BIND file, stored next to the binding
	 * flag.
	 */
	private static final String LAST_ADDR = "LAST_ADDR";
	private static final String LAST_BINDED_ADDR = "LAST_BINDED_ADDR";
	/**
	 * 写入数据到sharedPreferences
	 * 
	 * @param spName
	 * @param params
	 * @param ctx
	 * @param mode
	 */
	public static void writeToLocal(String spName, Map<String, Object> params,
			Context ctx, int mode) {
		SharedPreferences sp = ctx.getSharedPreferences(spName, mode);
		SharedPreferences.Editor edit = sp.edit();
		// Only the given keys are written; other keys already in the file are kept.
		for (String key : params.keySet()) {
			// Each value is stored as text, so a null value is saved as the string "null". For
			// example, writeCuuidToLocal(ctx, null) makes getCuuid return "null", not "".
			String p = String.valueOf(params.get(key));
			// Log.s prints only when the internal log switch is on.
			Log.s(TAG, "key=" + key + ",value=" + p);
			edit.putString(key, p);
		}
		// commit writes before returning, on the calling thread; its boolean result is not
		// checked.
		edit.commit();
	}

	public synchronized static String getDeviceToken(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"deviceToken", 0);
		return sp.getString("deviceToken", "");
	}

	public synchronized static String getCuuid(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("cuuid", 0);
		return sp.getString("cuuid", "");
	}
	
	public synchronized static String getKp(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("kp", 0);
		return sp.getString("kp", "");
	}
	
	/**
	 * Reads the same file and key that writeDeviceId fills and getCMNSDeviceId reads.
	 */
	public synchronized static String getDeviceId(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"cmns_device_id", 0);
		return sp.getString("cmns_device_id", "");
	}

	public synchronized static DeviceInfo getDeviceInfo(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("deviceInfo", 0);
		final String type = sp.getString("deviceType", "");
		final String manufacturer = sp.getString("manufacturer", "");
		final String model = sp.getString("model", "");
		final String deviceModel = sp.getString("deviceModel", "");
		final String watchVer = sp.getString("watch_version", "");
		final String osType = sp.getString("osType", "");
		final String internalVersion = sp.getString("internal_version", "");
		final String internalName = sp.getString("internal_name", "");
		final String detail = sp.getString("detail", "");
		Log.s(TAG, "getDeviceInfo:"
				+ "type=" + type
				+ ",manufacturer=" + manufacturer 
				+ ",model=" + model
				+ ",deviceModel=" + deviceModel
				+ ",watchVer=" + watchVer
				);
		// detail is left out of this check, so it may be empty while the other eight fields decide
		// whether null is returned.
		if(StringUtils.isOneParamEmpty("in SharedPreferencesUtil getDeviceInfo", type,manufacturer, model,deviceModel,watchVer,osType, internalVersion,internalName)){
			Log.e(TAG, "one of deviceInfo's variable is null or empty...");
			return null;
		}
		return new DeviceInfo(type, manufacturer, model,deviceModel,watchVer,osType, internalVersion,internalName,detail);
	}
	
	public synchronized static String getCMNSDeviceId(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"cmns_device_id", 0);
		final String val = sp.getString("cmns_device_id", "");
		return val;
	}

	public synchronized static void writeCuuidToLocal(Context ctx, String cuuid) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String spName = "cuuid";
		params.put("cuuid", cuuid);
		SharedPreferencesUtil
				.writeToLocal(spName, params, ctx, Context.MODE_PRIVATE);
	}

	public synchronized static void writeDeviceInfoToLocal(Context ctx,
			DeviceInfo deviceinfo) {
		if(deviceinfo==null){
			// A null argument stores empty strings for all nine fields rather than clearing the
			// file.
			deviceinfo = new DeviceInfo("", "", "", "", "","","","","");
		}
		String spName = "deviceInfo";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceType", deviceinfo.getType());
		params.put("osType", deviceinfo.getOsType());
		params.put("manufacturer", deviceinfo.getManufacturer());
		params.put("model", deviceinfo.getModel());
		params.put("deviceModel", deviceinfo.getDeviceModel());
		params.put("watch_version", deviceinfo.getWatchVersion());
		params.put("internal_version", deviceinfo.getInternalVersion());
		params.put("internal_name", deviceinfo.getInternalName());
		params.put("detail", deviceinfo.getDetail());
		SharedPreferencesUtil
		.writeToLocal(spName, params, ctx, Context.MODE_PRIVATE);
	}

	public synchronized static void writeKpToLocal(Context ctx, String kp) {
		//测试日志
		Log.s(TAG, "writeKpToLocal kp=" + kp);
		HashMap<String, Object> kpParam = new HashMap<String, Object>();
		String spName = "kp";
		kpParam.put("kp", kp);
		SharedPreferencesUtil
				.writeToLocal(spName, kpParam, ctx, Context.MODE_PRIVATE);
	}
	
	public synchronized static void writeDeviceTokenToLocal(Context ctx,
			String deviceToken) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String spName = "deviceToken";
		params.put("deviceToken", deviceToken);
		SharedPreferencesUtil
				.writeToLocal(spName, params, ctx, Context.MODE_PRIVATE);
	}

	/**
	 * Writes into the "device_id" file, which is separate from the "cmns_device_id" file used by
	 * writeDeviceId.
	 */
	public synchronized static void writePhoneUuidToLocal(Context ctx, String phoneUuid) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String spName = "device_id";
		params.put("device_id", phoneUuid);
		SharedPreferencesUtil.writeToLocal(spName, params, ctx, Context.MODE_PRIVATE);
	}

	public synchronized static void writeDeviceId(Context ctx, String deviceId) {
		Log.s(TAG, "writeDeviceId:"+deviceId);
		// 测试打印
		HashMap<String, Object> params = new HashMap<String, Object>();
		String spName = "cmns_device_id";
		params.put("cmns_device_id", deviceId);
		SharedPreferencesUtil
				.writeToLocal(spName, params, ctx, Context.MODE_PRIVATE);
	}

	public synchronized static void writeSessionid( Context ctx, String sessionid) {
		Map<String, Object> params = new HashMap<String, Object>();
		String spName = "sessionId";
		params.put("sessionId", sessionid);
		SharedPreferencesUtil
				.writeToLocal(spName, params, ctx, Context.MODE_PRIVATE);
	}
	
	public synchronized static String getSessionid( Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("sessionId", 0);
		return sp.getString("sessionId", "");
		
	}
	
	public synchronized static void writeLastRefreshTimeStamp(Context ctx, long lastRefreshTimeStamp) {
		//保存上次刷新成功的时间戳
		Map<String, Object> params = new HashMap<String, Object>();
		String spName = "last_uptime";
		// The long is stored as its decimal text; for example, 1500 is saved as "1500".
		params.put("last_uptime", lastRefreshTimeStamp);
		SharedPreferencesUtil
				.writeToLocal(spName, params, ctx, Context.MODE_PRIVATE);
	}
	
	public synchronized static long getLastRefreshTimeStamp(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("last_uptime", 0);
		// With nothing stored, the default is the current time, so a first call returns now. Text
		// that is not a valid long makes Long.valueOf throw NumberFormatException.
		return Long.valueOf(sp.getString("last_uptime", ""+System.currentTimeMillis()));
	}
	
	/**
	 * 写入绑定状态
	 * @param ctx
	 * @param isBinded
	 */
	public synchronized static void writeBindingState(Context ctx, boolean isBinded){
		Map<String, Object> params = new HashMap<String, Object>();
		String spName = SharedPreferencesUtil.IS_BIND;
		// The boolean is saved as "true" or "false" by writeToLocal.
		params.put(spName, isBinded);
		SharedPreferencesUtil
				.writeToLocal(spName, params, ctx, Context.MODE_PRIVATE);
	}

	
	/**
	 * 读取绑定状态
	 * @param ctx
	 * @return
	 */
	public synchronized static boolean getBindingState(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(SharedPreferencesUtil.IS_BIND, 0);
		String value = sp.getString(SharedPreferencesUtil.IS_BIND, "false");
		// Compared case-insensitively, and a missing value defaults to "false".
		if(value.equalsIgnoreCase("true")){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Not synchronized; it deletes the files behind every preference name, including those written
	 * by the other methods here.
	 */
	public static void cleanSharedPreference(Context context) {
		// shared_prefs lives next to the files directory, not inside it
		String packageName = context.getFilesDir().getParent();
		String name = packageName + "/shared_prefs";
		File spDir = new File(name);
		deleteFilesByDirectory(spDir);
	}
	
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			// Only direct children are deleted, and delete results are ignored, so a non-empty
			// subdirectory would remain.
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}
	
	/**
	 * 存储上次连接过的设备地址
	 * @param address
	 */
	public synchronized static void writeLastAddr(String address,Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Saved in the IS_BIND file under LAST_ADDR; writeToLocal leaves the binding flag and
		// LAST_BINDED_ADDR untouched.
		String spName = SharedPreferencesUtil.IS_BIND;
		params.put(LAST_ADDR, address);
		SharedPreferencesUtil
				.writeToLocal(spName, params, context, Context.MODE_PRIVATE);		
	}
	
	/**
	 * 获取上次连接过的设备地址
	 * @return
	 */
	public synchronized static String getLastAddr(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(SharedPreferencesUtil.IS_BIND, 0);
		String result = sp.getString(LAST_ADDR,"");
		return result;
	}
	
	
	
	/**
	 * 存储上次绑定过的设备地址
	 * @param address
	 */
	public synchronized static void writeLastBindedAddr(String address,Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Shares the IS_BIND file with the binding flag and LAST_ADDR, each kept under its own
		// key.
		String spName = SharedPreferencesUtil.IS_BIND;
		params.put(LAST_BINDED_ADDR, address);
		SharedPreferencesUtil
				.writeToLocal(spName, params, context, Context.MODE_PRIVATE);		
	}
	
	/**
	 * 获取上次绑定过的设备地址
	 * @return
	 */
	public synchronized static String getLastBindedAddr(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(SharedPreferencesUtil.IS_BIND, 0);
		String result = sp.getString(LAST_BINDED_ADDR,"");
		return result;
	}
}
