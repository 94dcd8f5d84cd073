package com.yunos.wear.sdk.protocol;

/**
 * Result codes of the SDK's callbacks: the watch link's codes of BluetoothResponseCode, then the
 * cloud, account and binding codes.
 */
public interface ResponseCode extends BluetoothResponseCode {
	int FAIL_CATEGORY = 6;
	int FAIL_HTTP_REQ = 7;
	int FAIL_EMPTY_CALENDAR = 8;
	int FAIL_PARAM = 10;
	int FAIL_CMNS = 11;
	int FAIL_REMOTE_EXCEPTION = 12;
	int FAIL_BT_RESPONSE_ERROR = 13;
	int FAIL_CUUID_INIT = 15;
	int FAIL_CUUID = 16;
	int FAIL_DEVICE_INFO = 18;
	int FAIL_OTHER = 19;
	int FAIL_NOT_LOGIN = 25;
	int FAIL_DEVICE_TOKEN = 31;
	int FAIL_CLOUD_DEVICE_BIND = 32;
	int FAIL_BT_BIND = 33;
	int FAIL_USER_BIND = 34;
	int FAIL_REFRESH_SID = 35;
	int FAIL_UNBIND_EXCEPTION = 37;
	int FAIL_NETWORK = 20000;
	int SUCCESS_FINALLY = 5000;
	int SUCCESS_PARTLY = 5001;
}
