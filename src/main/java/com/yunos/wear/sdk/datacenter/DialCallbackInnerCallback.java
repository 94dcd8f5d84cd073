/*
 * Adapts a WearSystemCommand.DialCallabck to DeviceInnerCommand.InnerCallback, so each send result
 * is logged and passed with that callback to WearSystemCommand.startTask.
 */
package com.yunos.wear.sdk.datacenter;

import com.yunos.wear.sdk.utils.Log;

class DialCallbackInnerCallback implements DeviceInnerCommand.InnerCallback{
	final private WearSystemCommand.DialCallabck owner;
	
	DialCallbackInnerCallback(WearSystemCommand.DialCallabck callback){
		this.owner = callback;
	}
	
	@Override
	public void onResult(boolean result, String msg) {
		Log.d("WearSystemCommand", "msg = " + msg);
		
		WearSystemCommand.instance().startTask(owner, result);
	}
}
