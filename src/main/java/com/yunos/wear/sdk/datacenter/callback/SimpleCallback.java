package com.yunos.wear.sdk.datacenter.callback;

import com.yunos.wear.sdk.protocol.ResponseCode;

/**
 * 回调接口
 * 
 *
 */
public interface SimpleCallback extends ResponseCode{
	/**
	 * 成功回调
	 * 
	 * @param data json数据字段
	 */
	void onSuccess(String data);

	/**
	 * 失败回调
	 */
	
	void onFail(String errCode);
}
