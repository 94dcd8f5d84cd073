/*
 * Extends the SDK service category with two string category codes for sport data and two integer
 * type codes.
 */
package com.belbedor.fiiwatch.control;

import com.yunos.wear.sdk.protocol.WearServiceCategory;

public class MyWearServiceCategory extends WearServiceCategory {
    public static final String CATEGORY_GET_SPORT_DATA = "1021";
    public static final String CATEGORY_GET_SPORT_MODEL_DATA = "1022";
	public static final int TYPE_SPORT = 1000000;
	public static final int TYPE_HEART_RATE = 1000001;
}
