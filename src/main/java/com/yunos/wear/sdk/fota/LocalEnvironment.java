/*
 * Reports the device state that decides whether an update download may go ahead: phone and watch
 * battery, charging, network kind, version strings, system properties and a wake lock. The
 * constructor registers a receiver that records the phone battery level from the first battery
 * broadcast and then unregisters itself. The watch level is cached only when getBatteryLevelInfo
 * receives a reply. isDownloadingAcceptable combines both cached levels with charging state and
 * network kind into a permission code. The wake lock lives in a field between acquireWakelock and
 * releaseWakelock.
 */
package com.yunos.wear.sdk.fota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.yunos.wear.sdk.datacenter.WearSystemCommand;
import com.yunos.wear.sdk.datacenter.callback.DataReceiveCallback;
import com.yunos.wear.sdk.utils.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalEnvironment implements IFotaLocalEnvironment {
	private static String TAG = LocalEnvironment.class.getSimpleName();

	/**
	 * With a threshold of 0, every non-negative level passes. The -1 that getBatteryLevel returns
	 * on bad data fails the watch check.
	 */
	private final int LOWEST_WATCH_BATTERY = 0;
	private final int LOWEST_PHONE_BATTERY = 0;

	private Context mContext = null;
	private PowerManager.WakeLock wakelock = null;
	/**
	 * Stays 0 until the battery broadcast arrives, and then it is never refreshed.
	 */
	private int mBatteryLevel = 0;
	private int mWatchBatteryLevel = 0;
	private BatteryReceiver mBatteryReceiver = null;

	public LocalEnvironment(Context ctx) {
		this.mContext = ctx;
		this.init();
	}

	private void init() {
		IntentFilter batteryLevelFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		mBatteryReceiver = new BatteryReceiver();
		// Battery-changed broadcasts are sticky, so the current level is normally delivered soon
		// after registration.
		mContext.registerReceiver(mBatteryReceiver, batteryLevelFilter);
	}
	/**
	 * A successful reply updates the cached watch level before the raw reply is forwarded. A
	 * failed reply leaves the cached level unchanged.
	 */
	public void getBatteryLevelInfo(final DataReceiveCallback callback){
		WearSystemCommand.instance().getBatteryLevel(
				new DataReceiveCallback("6"){
					@Override
					public void onDataReceiveSuccessed(String value) {
						mWatchBatteryLevel = getBatteryLevel(value);
						callback.onDataReceiveSuccessed(value);
					}
					@Override
					public void onDataReceiveFailed(int errorCode) {
						callback.onDataReceiveFailed(errorCode);
					}
				});
	}
	/**
	 * Expects JSON with a "content" object holding "battery". Returns -1 on malformed JSON or a
	 * missing or non-numeric battery value.
	 */
	private int getBatteryLevel(String value){
		int result = -1;
		try {
			JSONObject json = new JSONObject(value);
			// optString returns an empty string for a missing key, and parseInt rejects that, so
			// result stays -1.
			result = Integer.parseInt(json.getJSONObject("content").optString("battery"));
		} catch (JSONException e) {
		} catch (NumberFormatException e) {
		}
		return result;
	}
	
	class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				// The level is scaled to a percentage with truncation. For example, level 45 on
				// scale 50 gives 90.
				int batteryLevel = level * 100 / scale;

				mBatteryLevel = batteryLevel;
				// Unregistering after the first matching broadcast makes mBatteryLevel a one-time
				// snapshot.
				mContext.unregisterReceiver(mBatteryReceiver);
			}
		}
	}

	public void clean() {
		// none
	}
	public boolean getChargingState() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver only returns the sticky battery intent, without subscribing.
		Intent batteryStatus = mContext.registerReceiver(null, ifilter);

		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		// Only the charging status counts. A full battery on the charger reads as not charging.
		return status == BatteryManager.BATTERY_STATUS_CHARGING;
	};

	@Override
	public boolean isNetworkAvailable() {
		NetworkInfo networkInfo = getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	public boolean isWifiAvailable() {
		NetworkInfo networkInfo = this.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected()
				&& (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
	}

	public int isDownloadingAcceptable() {
		Log.d(TAG, "Batteries: " + mWatchBatteryLevel + "--" + mBatteryLevel);
		// A low phone battery is excused while charging. The watch level has no such exemption.
		boolean isBatteryEnough = mWatchBatteryLevel >= LOWEST_WATCH_BATTERY
				&& (mBatteryLevel >= LOWEST_PHONE_BATTERY || getChargingState());
		if(isBatteryEnough){
			// Wi-Fi always gives permission. Otherwise the mobile network kind maps to codes 12 to
			// 15, and any other value falls through to prohibition.
			if(isWifiAvailable()){
				return FotaConfig.DOWNLOAD_PERMISSION;
			}
			int netWorkType = getNetworkType();
			switch(netWorkType){
			case FotaConfig.NETWORK_UNKNOWN:
				return 12;
			case FotaConfig.NETWORK_2G:
				return 13;
			case FotaConfig.NETWORK_3G:
				return 14;
			case FotaConfig.NETWORK_4G:
				return 15;
			}
		}
		return FotaConfig.DOWNLOAD_PROHIBITION;
	}

	public boolean isQuiteDownloadingAcceptable() {
		// Battery levels are not considered here, only Wi-Fi and charging.
		return isWifiAvailable() && getChargingState();
	}

	public NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service means no network information, which the callers treat as no
		// network.
		if(connManager == null) {
			return null;
		} else {
			return connManager.getActiveNetworkInfo();
		}
	}

	@Override
	public String getUUID() {
		// TODO 请实现该方法
		return "";
	}

	@Override
	public String getDeviceId() {
		// TODO 请实现该方法
		return "";
	}

	@Override
	public String getProductType() {
		return Build.MODEL;
	}

	@Override
	public String getPhoneType() {
		String phoneType = Build.MODEL;
		// Build.VERSION.SDK is a string, so it is parsed before comparing. The model gets the SDK
		// level appended, and then the second dash-separated part of the release string when there
		// is one.
		if (Integer.parseInt(Build.VERSION.SDK) >= 10) {
			phoneType = phoneType + Build.VERSION.SDK;
		}
		String[] strTemps = getSystemVersion().split("-");
		if (strTemps != null && strTemps.length > 1) {
			phoneType += strTemps[1];
		}
		return phoneType;
	}

	@Override
	public String getKernelVersion() {
		String strPattern = "\\w+\\s+\\w+\\s+([^\\s]+)\\s+\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+([^\\s]+)\\s+(?:PREEMPT\\s+)?(.+)";
		String result = "Unavailable";
		try {
			// Only the first line of /proc/version is read. Any read or match failure leaves
			// "Unavailable".
			BufferedReader reader = new BufferedReader(new FileReader(
					"/proc/version"), 256);
			String strOutmesg = "";
			try {
				strOutmesg = reader.readLine();
			} finally {
				reader.close();
			}
			Pattern pattern = Pattern.compile(strPattern);
			Matcher matcher = pattern.matcher(strOutmesg);
			if (!matcher.matches()) {
				Log.d(TAG, "Regex did not match on /proc/version: " + strOutmesg);
			} else if (matcher.groupCount() < 4) {
				Log.d(TAG, "Regex match on /proc/version only returned "
						+ matcher.groupCount() + " groups");
			} else {
				// Group 1 is cut at its last dash. For example, "3.4.5-g1a2b" gives "3.4.5".
				// Without a dash, or with one only at index 0, the whole group is kept.
				int endIndex = matcher.group(1).lastIndexOf("-");
				if (endIndex <= 0) {
					endIndex = matcher.group(1).length();
				}
				result = new StringBuilder(matcher.group(1).substring(0,
						endIndex)).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	@Override
	public String getBaseVersion() {
		return "unknown";
	}

	@Override
	public String getBspVersion() {
		return Build.DISPLAY;
	}

	@Override
	public String getSystemProperty(String name, String defaultValue) {
		String result = defaultValue;
		try {
			@SuppressWarnings("rawtypes")
			Class systemProperties = Class.forName("android.os.SystemProperties");
			Method getMethod = systemProperties.getMethod("get", new Class[] { String.class,String.class });
			result = (String) getMethod.invoke(systemProperties, new Object[] { name, defaultValue });
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void acquireWakelock() {
		// Only one lock is held at a time, so repeated calls are no-ops until it is released.
		if (wakelock == null) {
			Log.d(TAG, "Acquiring wake lock");
			PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,this.getClass().getCanonicalName());
			wakelock.acquire();
		}
	}

	@Override
	public void releaseWakelock() {
		if ((wakelock != null) && (wakelock.isHeld())) {
			wakelock.release();
			Log.d(TAG, "Release wake lock");
			// Clearing the field lets the next acquire create a fresh lock.
			wakelock = null;
		}
	}

	@Override
	public int getPhoneBatteryLevel() {
		return mBatteryLevel;
	}

	@Override
	public int getWatchBatteryLevel() {
		return mWatchBatteryLevel;
	}

	@Override
	public int getNetworkType() {
		// The result stays unknown when there is no network, when the network is not available, on
		// non-mobile networks such as Wi-Fi, and on unlisted mobile subtypes.
		int result = FotaConfig.NETWORK_UNKNOWN;//net error
		NetworkInfo net = getActiveNetworkInfo();
		if(net != null && net.isAvailable()){//network connection level
			if(net.getType() == ConnectivityManager.TYPE_MOBILE){
				int subType = net.getSubtype();
				switch(subType){
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					result = FotaConfig.NETWORK_2G;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					result = FotaConfig.NETWORK_3G;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					result = FotaConfig.NETWORK_4G;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public boolean isWatchConnect() {
		return false;
	}
}
