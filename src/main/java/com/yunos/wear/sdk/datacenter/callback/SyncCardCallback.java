/*
 * Callback for syncing cards to a device; it adds a partial-success code to ResponseCode.
 */
package com.yunos.wear.sdk.datacenter.callback;

import com.yunos.wear.sdk.protocol.ResponseCode;

public interface SyncCardCallback extends ResponseCode {
	
	/** 同步了一部分*/
	int SUCCESS_PARTLY = 5001;
	
	/** 同步成功 */
	void onSyncCardSuccess(int code);
	
	/** 同步失败 */
	void onSyncCardFailed(int code);
}
