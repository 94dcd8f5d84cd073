/*
 * Sends content for a third-party app to the connected wearables through
 * DeviceInnerCommand.setWearInfo, using the callback's category as the envelope category, and
 * passes each send result to WearSystemCommand.startTask.
 */
package com.yunos.wear.sdk.datacenter;

import com.yunos.wear.sdk.datacenter.callback.DataReceiveCallback;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.StringUtils;

import org.json.JSONObject;

public class WearThirdPartyAppCommand {
	protected static final String TAG = WearThirdPartyAppCommand.class.getSimpleName();
	
	private static WearThirdPartyAppCommand sInstance = null;
	
	private WearThirdPartyAppCommand() {
		
	}
	
	public static synchronized WearThirdPartyAppCommand instance() {
		if (sInstance == null) {
			sInstance = new WearThirdPartyAppCommand();
		}
		
		return YunOSWearSDK.hasInit() ? sInstance : null;
	}
	
	/**
	 * Category numbers at or below this bound are rejected by sendThirdPartyAppInfo.
	 */
	private static final int MAX_INNER_APP_COUNT = 1000;
	
	public static void sendThirdPartyAppInfo(JSONObject content, final DataReceiveCallback callback) {
		String c = callback.getCatigory();
		// Example: "1001" passes; "1000", "15" or a non-numeric string throws
		// IllegalArgumentException before anything is sent.
		if(!StringUtils.isNumber(c) || Integer.valueOf(c) <= MAX_INNER_APP_COUNT){
			throw new IllegalArgumentException("illegal category!");
		}
		DeviceInnerCommand.instance().setWearInfo(content, callback.getCatigory(), callback, new DeviceInnerCommand.InnerCallback() {
			
			@Override
			public void onResult(boolean result, String msg) {
				Log.s(TAG, "msg = " + msg);

				WearSystemCommand.instance().startTask(callback, result);
			}
		});
	}
}
