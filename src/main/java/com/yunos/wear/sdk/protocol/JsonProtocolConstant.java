package com.yunos.wear.sdk.protocol;

/**
 * Values of the "mobileOS" field the cloud receives.
 */
public interface JsonProtocolConstant {
	String JSON_YUNOS = "yunos";
	String JSON_ANDROID = "android";
}
