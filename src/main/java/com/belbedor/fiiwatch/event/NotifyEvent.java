/*
 * Integer codes that identify app events, used as the what of handler messages and as the flag of
 * Event objects sent over EventBus. Receivers such as HeartRateFragment switch on these values, so
 * each code has to stay unique: two constants with the same value cannot both be case labels in
 * one switch, and a shared value would send one event down the other's branch.
 */
package com.belbedor.fiiwatch.event;

/**
 * Holds only constants and is never instantiated in the code shown; codes are grouped by feature
 * and mostly come in error and success pairs.
 */
public class NotifyEvent {
	
	/**
	 * Codes 1000 to 1058 run in one unbroken sequence, so a new code placed inside that range
	 * would clash with an existing one.
	 */
	public static final int EVENT_SCAN_SUCCESS = 1000;
	public static final int EVENT_BLE_CONNECTED = 1001;
	public static final int EVENT_BLE_DISCONNECTED = 1002;
	public static final int EVENT_SYS_DATE_EQUES_CITY_DATE_ERROR = 1003;
	
	public static final int EVENT_GET_CITY_WEATHER_ERROR = 1004;
	public static final int EVENT_SET_CUR_CITY_ERROR = 1005;
	public static final int EVENT_SET_CUR_CITY_SUCCESS = 1006;
	public static final int EVENT_SYN_CITY_WEATHER_ERROR = 1007;
	public static final int EVENT_SYN_CITY_WEATHER_SUCCESS = 1008;
	public static final int EVENT_SET_WATCH_NAME_ERROR = 1009;
	public static final int EVENT_SET_WATCH_NAME_SUCCESS = 1010;
	public static final int EVENT_DEL_CITY_WEATHER_ERROR = 1011;
	public static final int EVENT_DEL_CITY_WEATHER_SUCCESS = 1012;
	public static final int EVENT_SET_FAVORITE_CITY_ERROR = 1013;
	public static final int EVENT_SET_FAVORITE_CITY_SUCCESS = 1014;
	public static final int EVENT_SYN_CALENDAR_ERROR = 1015;
	public static final int EVENT_SYN_CALENDAR_SUCCESS = 1016;
	
	/**
	 * The success and error codes for heart rate sync are what HeartRateFragment's handler waits
	 * for after it calls getWearHeartRate.
	 */
	public static final int EVENT_SYN_SPORT_DATA_ERROR = 1017;
	public static final int EVENT_SYN_SPORT_DATA_SUCCESS = 1018;
	
	public static final int EVENT_SYN_HEART_RATE_DATA_ERROR = 1019;
	public static final int EVENT_SYN_HEART_RATE_DATA_SUCCESS = 1020;
	
	public static final int EVENT_IS_ALIPAY_BINDED_YES = 1021;
	public static final int EVENT_IS_ALIPAY_BINDED_NO = 1022;
	
	public static final int EVENT_GET_IS_ALIPAY_BINDED_ERROR = 1023;
	
	public static final int EVENT_GET_WATCH_INFO_ERROR = 1024;
	public static final int EVENT_GET_WATCH_INFO_SUCCESS = 1025;
	
	public static final int EVENT_GET_CUR_CITY_ERROR = 1026;
	public static final int EVENT_GET_CUR_CITY_SUCCESS = 1027;
	
	public static final int EVENT_SYN_SPORT_MODEL_DATA_ERROR = 1028;
	public static final int EVENT_SYN_SPORT_MODEL_DATA_SUCCESS = 1029;
	
	public static final int EVENT_UNBIND_DEVICE_ERROR = 1030;
	public static final int EVENT_UNBIND_DEVICE_SUCCESS = 1031;
	
	/**
	 * Binding has three outcomes rather than a pair; HeartRateFragment reacts only to the success
	 * code, by reloading its chart and calendar.
	 */
	public static final int EVENT_BINDING_DEVICE_ERROR = 1032;
	public static final int EVENT_BINDED_BY_OTHER = 1033;
	public static final int EVENT_BINDING_DEVICE_SUCCESS = 1034;
	
	public static final int EVENT_GET_WEAR_HEALTH_PERSON_ERROR = 1035;
	public static final int EVENT_GET_WEAR_HEALTH_PERSON_SUCCESS = 1036;
	
	/**
	 * 同步运动模式状态上传数据中心
	 */
	public static final int EVENT_SYN_SPORT_MODEL_STATUS_SUCCESS = 1037;
	public static final int EVENT_SYN_SPORT_MODEL_STATUS_ERROR = 1038;
	
	/**
	 * 集团数据推送返回事件
	 */
	public static final int EVENT_INIT_CMNS_SUCCESS = 1039;
	public static final int EVENT_INIT_CMNS_ERROR = 1040;
	
	/**
	 * 初始化数据中心返回事件
	 */
	public static final int EVENT_INIT_SDK_SUCCESS = 1041;
	public static final int EVENT_INIT_SDK_ERROR = 1042;
	
	public static final int EVENT_BINDING_ALIPAY_SUCCESS = 1043;
	public static final int EVENT_BINDING_ALIPAY_ERROR = 1044;
	
	public static final int EVENT_FIND_PHONE = 1045;
	public static final int EVENT_CANCEL_FIND_PHONE = 1046;
	
	public static final int EVENT_GET_APP_VERSION_SUCCESS = 1047;
	public static final int EVENT_GET_APP_VERSION_ERROR = 1048;
	
	public static final int EVENT_DOWN_FILE_SUCCESS = 1049;
	public static final int EVENT_DOWN_FILE_ERROR = 1050;
	public static final int EVENT_DOWN_FILE_ING = 1051;
	
	public static final int EVENT_PAIR = 1052;
	
	/**
	 * 获取天气数据
	 */
	public static final int EVENT_GET_WEATHER_DATA = 1053;
	
	public static final int EVENT_SAVE_DATA_TO_CLOUD_SUCCESS = 1054;
	public static final int EVENT_SAVE_DATA_TO_CLOUD_ERROR = 1055;
	
	public static final int EVENT_GET_DATA_FORM_CLOUD_SUCCESS = 1056;
	public static final int EVENT_GET_DATA_FORM_CLOUD_ERROR = 1057;
	
	public static final int EVENT_NOT_LOGIN = 1058;
	/**
	 * Falls outside the 1000 to 1058 run; HeartRateFragment reacts to it by recomputing the
	 * weekday label, so a day that was labelled as today shows its weekday name once the date
	 * moves on.
	 */
	public static final int EVENT_ACTION_DATE_CHANGED = 1070;
	
	/**
	 * Its value lies far outside the other codes, so code that checks for a range of values
	 * instead of exact matches will not see it.
	 */
	public static final int EVENT_SYN_SPORT_DATA_EMPTY = 10171;
	
	
}
