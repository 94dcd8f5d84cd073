/*
 * A HandlerThread whose start also creates mHandler on its looper; getLooper waits for that
 * looper, so mHandler is ready when start returns.
 */
package com.yunos.wear.sdk.fota;

import android.os.Handler;
import android.os.HandlerThread;

public abstract class AbstractHandlerThread extends HandlerThread {
	protected Handler mHandler;
	
	public AbstractHandlerThread(String name) {
		super(name);
	}
	
    public synchronized void start() {
    	// Calling start again while the thread runs does nothing instead of throwing.
    	if(!isAlive()){
    		super.start();
    		mHandler = new Handler(getLooper());
    	}
    }
}
