package com.yunos.wear.sdk.protocol;

/**
 * Category codes ("catigory") of the records between phone and watch. Codes above 1000 belong to
 * third-party watch apps; an app adds its own in a subclass.
 */
public class WearServiceCategory {
	public static final String CATEGORY_NOTIFICATION = "0";
	public static final String CATEGORY_CONTACT = "1";
	public static final String CATEGORY_DIAL = "2";
	public static final String CATEGORY_SETTING = "6";
	public static final String CATEGORY_SYSTEM = "8";
	public static final String CATEGORY_WEATHER = "9";
	public static final String CATEGORY_CALENDAR = "10";
	public static final String CATEGORY_HEART_RATE = "11";
	public static final String CATEGORY_BIND = "15";
	public static final String CATEGORY_ALIPAY = "17";
	public static final String CATEGORY_WATER_DATA = "18";
	public static final String CATEGORY_CLOUD_CARD = "19";
	public static final int MAX_INNER_CATEGORY = 1000;
}
