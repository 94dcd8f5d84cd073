package com.yunos.wear.sdk.init;

import android.content.Context;

import com.ut.mini.IUTRequestAuthentication;

/**
 * Authenticates the SDK's analytics requests under its UT app key.
 */
public class AdvancedUTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {
	private final String appKey;

	public AdvancedUTSecuritySDKRequestAuthentication(String appKey, Context context) {
		this.appKey = appKey;
	}

	@Override
	public String getAppkey() {
		return appKey;
	}
}
