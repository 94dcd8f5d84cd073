package com.yunos.wear.sdk.datacenter.callback;

import com.yunos.wear.sdk.protocol.ResponseCode;

/**
 * 云相关的回调
 *
 */
public interface CloudListener extends ResponseCode {

	/**
	 * Failure codes passed to onFail alongside those inherited from ResponseCode.
	 */
	public static final int FAIL_PARAM = 10;

	public static final int FAIL_GET_CLOUD_DATA = 40;

	/**
	 * 成功回调
	 * 
	 * @param responseCode
	 *            回调信息
	 * @param data
	 *            指定回调字段的值
	 */
	public void onSuccess(int responseCode, String data);

	/**
	 * 失败回调
	 * 
	 * @param responseCode
	 *            回调信息
	 */
	public void onFail(int responseCode);

}
