package com.yunos.wear.sdk.datacenter.callback;

import com.yunos.wear.sdk.protocol.ResponseCode;

/**
 * 初始化过程回调
 *
 */
public interface RemoteInitCallback extends ResponseCode {

	/** 初始化失败，至于网络不能用 */
	int FAILCODE_NETWORK_UNAVAILABLE = 20000;
	
	/** 失败，除了网络不可用外的任何其他问题 */
    int FAILCODE_OTHER = Integer.MAX_VALUE;

	/**
	 * Failure codes are FAILCODE_NETWORK_UNAVAILABLE (20000) or FAILCODE_OTHER
	 * (Integer.MAX_VALUE).
	 */
	void onSuccess();

	/**
	 * 失败回调
	 * 
	 * @see #FAILCODE_NETWORK_UNAVAILABLE
	 *        FAILCODE_NETWORK_UNAVAILABLE，初始化失败，至于网络不能用
	 * @see #FAILCODE_OTHER 初始化失败，其他原因带来的失败
	 */
	void onFail(int code);
}
