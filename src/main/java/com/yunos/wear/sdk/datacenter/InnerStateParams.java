/*
 * Caches five string values in static fields and persists them through SharedPreferencesUtil using
 * the SDK context. Each value has its own lock object, so different values can be read and written
 * at once. Getters return the cached value and reload it from shared preferences when it is null
 * or empty. Setters update the field and write through under the same lock, so a get of one value
 * waits for a set of it to finish.
 */
package com.yunos.wear.sdk.datacenter;

import android.text.TextUtils;

import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.SharedPreferencesUtil;

public final class InnerStateParams {
	private final static String TAG = InnerStateParams.class.getSimpleName();
	
	private static String mCuuid = "";
	private static String kp = "";
	private static String sessionid = "";
	private static String deviceid = "";
	private static String deviceToken = "";
	
	/**
	 * Zero-length arrays serve only as monitors, one per value, so a preference read for one value
	 * never blocks another.
	 */
	private static byte[] cuuidLock = new byte[0];
	private static byte[] kpLock = new byte[0];
	private static byte[] sIdLock = new byte[0];
	private static byte[] sDeviceLock=new byte[0];
	private static byte[] deviceTokenLock=new byte[0];
	
	static String getSessionid() {
		synchronized (sIdLock) {
			Log.s(TAG, "getSessionid");
			// An empty value also triggers the reload, so a value set to "" is read back from
			// preferences on the next get.
			if (TextUtils.isEmpty(sessionid)) {
				sessionid = SharedPreferencesUtil.getSessionid(YunOSWearSDK.getContext());
			}

			return sessionid;
		}
	}
	
	
	
	/**
	 * The field and the stored copy are both written under sDeviceLock, so a concurrent
	 * getDeviceId waits until both are done.
	 */
	public static void setDeviceId(String deviceid){
		Log.s(TAG,"in InnerStateParams setDeviceId:"+deviceid);
		synchronized(sDeviceLock){
			
			InnerStateParams.deviceid=deviceid;
			SharedPreferencesUtil.writeDeviceId(YunOSWearSDK.getContext(), deviceid);
		}
	}
	
	public static String getDeviceId(){
		synchronized(sDeviceLock){
			Log.s(TAG,"in InnerStateParams getDeviceId:"+InnerStateParams.deviceid);
			if(TextUtils.isEmpty(InnerStateParams.deviceid)){
				Log.s(TAG,"in InnerStateParams getDeviceId get null, prepare get deviceid from sharedpreference...");
				InnerStateParams.deviceid=SharedPreferencesUtil.getDeviceId(YunOSWearSDK.getContext());
				Log.s(TAG,"in InnerStateParams getDeviceId from sharedpreference...getdeviceid="+InnerStateParams.deviceid);
			}
			
			return InnerStateParams.deviceid;
		}
	}


	public static void setSessionid(String sessionid) {
		Log.s(TAG, "setSessionid");
		
		synchronized(sIdLock){
			InnerStateParams.sessionid=sessionid;
			SharedPreferencesUtil.writeSessionid(YunOSWearSDK.getContext(), 
					sessionid);
		}
	}

	/**
	 * Same lazy-load pattern as getSessionid, applied to kp under kpLock.
	 */
	static String getKp() {
		synchronized(kpLock){
			if (TextUtils.isEmpty(kp)) {
				kp = SharedPreferencesUtil.getKp(YunOSWearSDK.getContext());
			}

			return kp;
		}
	}

	public static void setKp(String kp) {
		Log.s(TAG, "setKp");
		
		synchronized(kpLock){
			InnerStateParams.kp=kp;
			SharedPreferencesUtil.writeKpToLocal(YunOSWearSDK.getContext(), 
					kp);
		}	
	}

	static String getCuuid() {
		synchronized(cuuidLock){
			if (TextUtils.isEmpty(mCuuid)) {
				mCuuid = SharedPreferencesUtil.getCuuid(YunOSWearSDK.getContext());
			}

			return mCuuid;
		}
	}

	public static void setCuuid(String cuuid) {
		
		Log.s(TAG, "setCuuid:"+cuuid);
		
		synchronized(cuuidLock){
			mCuuid = cuuid;
			SharedPreferencesUtil.writeCuuidToLocal(YunOSWearSDK.getContext(), 
					cuuid);
		}
	}

	static String getDeviceToken() {
		synchronized(deviceTokenLock){
			if (TextUtils.isEmpty(deviceToken)) {
				deviceToken = SharedPreferencesUtil.getDeviceToken(YunOSWearSDK.getContext());
			}

			return deviceToken;
		}
	}

	public static void setDeviceToken(String deviceToken) {
		synchronized(deviceTokenLock){
			Log.s(TAG, "set devicetoken");
			InnerStateParams.deviceToken = deviceToken;
			SharedPreferencesUtil.writeDeviceTokenToLocal(YunOSWearSDK.getContext(), deviceToken);
		}
	}
	
}
