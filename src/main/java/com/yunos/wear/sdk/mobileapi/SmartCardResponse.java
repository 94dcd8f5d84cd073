/*
 * Holds a parsed smart-cloud reply, together with the element and field names used to read it.
 */
package com.yunos.wear.sdk.mobileapi;

public class SmartCardResponse {
	public static final String RESPONSE_BIND = "yunos_smartcloud_device_bind_response";
	public static final String RESPONSE_UNBIND = "yunos_smartcloud_device_unbind_response";
	public static final String RESPONSE_ADD = "yunos_smartcloud_data_add_response";
	
	public static final String CODE = "result_code";
	public static final String MESSAGE = "message";
	public static final String ID = "request_id";
	
	/**
	 * Starting at -1 makes an unfilled response fail both the 0 and 200 success checks.
	 */
	public int code = -1;
	public String message = "";
	public String id = "";
}
