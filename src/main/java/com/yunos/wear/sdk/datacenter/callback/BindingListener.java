package com.yunos.wear.sdk.datacenter.callback;

import com.yunos.wear.sdk.protocol.ResponseCode;

/**
 * Result of binding or unbinding an account or a watch: 5000 on success, else a code of
 * ResponseCode.
 */
public interface BindingListener extends ResponseCode {
	void onSuccess(int responseCode);

	void onFail(int responseCode);
}
