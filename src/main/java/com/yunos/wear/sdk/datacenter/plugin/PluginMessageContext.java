/*
 * Holds one static AppContext that any code can set or read.
 */
package com.yunos.wear.sdk.datacenter.plugin;

import com.alibaba.sdk.android.app.AppContext;

public class PluginMessageContext {
	public static AppContext appContext;

}
