/*
 * Holds a numeric error code that marks an invalid base URL.
 */
package com.yunos.wear.sdk.datacenter.plugin;

public class PluginMessageConstants {
	/** 非法的url */
	public static final int INVALID_BASE_URL_EXCEPTION = 99999;
}
