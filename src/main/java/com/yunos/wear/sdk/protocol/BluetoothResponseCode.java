/*
 * Integer codes for Bluetooth request failures: timeout, sending, connection and JSON errors.
 */
package com.yunos.wear.sdk.protocol;

public interface BluetoothResponseCode {
	static final int FAIL_TIME_OUT = 0;
	static final int FAIL_SENDING_BT_REQ = 1;
	static final int FAIL_BT_CONNECTION = 2;
	static final int FAIL_JSON = 5;
}
