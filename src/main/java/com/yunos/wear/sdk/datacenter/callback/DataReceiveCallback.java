/*
 * Base class for a one-shot request callback. Each instance takes a fresh sequence id from
 * SeqIdGenerator when it is constructed, and carries a category and a timeout in seconds that
 * defaults to 15. AsyncDataTask stores it under that id and fails it once the timeout passes.
 * Subclasses supply the success and failure handlers.
 */
package com.yunos.wear.sdk.datacenter.callback;

import com.litesuits.android.async.Log;
import com.yunos.wear.sdk.protocol.ResponseCode;
import com.yunos.wear.sdk.utils.manager.ThreadManager;

public abstract class DataReceiveCallback implements ResponseCode {
    private static final String TAG = DataReceiveCallback.class.getSimpleName();

    /** the name of category */
    protected String            catigory;

    private long                seqId;

    public long getSeqId() {
        return seqId;
    }

    /**
     * 数据返回的超时时间，以秒为单位
     */
    protected int latencyTime  = 15;

    public DataReceiveCallback(String catigory) {
        this.catigory = catigory;
        setSeqId();
    }

    public DataReceiveCallback(String catigory, int latencyTime) {
        this(catigory);
        // Non-positive values are logged and ignored, so the default stays; for example, 0 or -5
        // leaves latencyTime at 15.
        if (latencyTime > 0) {
            this.latencyTime = latencyTime;
        } else {
            Log.e(TAG, "latencyTime must be positive int...,the param value is:" + latencyTime
                  + " ,now by default set value: 15");
        }
    }

    /**
     * 要保证对方返回的seqId不能与前面的数据冲突，在这里用随机产生数
     *
     */
    private void setSeqId() {
        seqId = SeqIdGenerator.getNextSeqId();
    }

    public String getCatigory() {
        return catigory;
    }

    public void setCatigory(String catigory) {
        this.catigory = catigory;
    }

    public int getLatencyTime() {
        return latencyTime;
    }

    public void setLatencyTime(int latencyTime) {
        this.latencyTime = latencyTime;
    }

    /**
     * 数据接收成功回调
     *
     * @param data
     *            数据字段
     */
    public abstract void onDataReceiveSuccessed(String data);

    /**
     * 数据接收失败回调
     *
     * @param failCode
     *            失败Code
     */
    public abstract void onDataReceiveFailed(int failCode);

    public void failAndRemove(final int failCode) {
        // 运行在主线程，完成回调
        ThreadManager.postToMainThread(new Runnable() {
            @Override
            public void run() {
                onDataReceiveFailed(failCode);
                if (seqId >= 0) {
                    AsyncDataTask.instance().remove(seqId);
                } else {
                    Log.d(TAG, "seqId < 0 , remove operation interrupt");
                }
            }
        });
    }
}
