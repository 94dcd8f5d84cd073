/*
 * Declares what the update flow reads from its surroundings: network state, device and build
 * identifiers, battery levels of phone and watch, watch connection, system properties and wakelock
 * control.
 */
package com.yunos.wear.sdk.fota;

public interface IFotaLocalEnvironment {

	int getNetworkType();

	boolean isNetworkAvailable();

	String getPhoneType();

	String getProductType();

	String getBaseVersion();

	String getKernelVersion();

	String getDeviceId();

	String getSystemVersion();

	String getUUID();

	String getBspVersion();

	int getPhoneBatteryLevel();

	int getWatchBatteryLevel();

	boolean isWatchConnect();

	String getSystemProperty(String key, String defValue);

	void acquireWakelock();

	void releaseWakelock();

}
