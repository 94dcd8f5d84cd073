/*
 * Keeps pending DataReceiveCallback objects in the shared DataReceiveCallbackMap, keyed by
 * sequence id, and arms a timeout for each one as it is added. When the callback's latency in
 * seconds has passed, the background step removes the entry. If the entry was still there, the
 * callback gets onDataReceiveFailed(0) in onPostExecute. A response path that calls remove first
 * wins, and the timer then finds nothing and stays silent.
 */
package com.yunos.wear.sdk.datacenter.callback;

import com.litesuits.android.async.AsyncTask;
import com.litesuits.android.async.TaskExecutor;

import java.util.concurrent.TimeUnit;

public class AsyncDataTask {
    private static final String          TAG              = "AsyncDataTask";
    private static AsyncDataTask         mAsyncDataTask   = new AsyncDataTask();
    private DataReceiveCallbackMap       map              = DataReceiveCallbackMap.instance();
    private static final int             DEAL_WITH_CALLBACK = 0;

    private AsyncDataTask() {

    }

    public static AsyncDataTask instance() {
        return mAsyncDataTask;
    }

    // ======================utils============================
    public boolean isRunning(String category) {
        return map.isCallbackValid(category);
    }

    public void add(DataReceiveCallback b) {
        // The entry is stored before the timer is armed, so the timeout's remove can find it.
        map.put(b.getSeqId(), b);
        setTimer(b);
    }
    
    public DataReceiveCallback remove(long seqId){
        DataReceiveCallback callback = map.remove(seqId);
        return callback;
    }
    

    // timer: 超时后若callback仍未被移除，则移除并回调失败
    private void setTimer(final DataReceiveCallback b) {
        // 跨线程操作 注意共享变量同步
        AsyncTask<Object, Void, DataReceiveCallback> task = new AsyncTask<Object, Void, DataReceiveCallback>() {

            @Override
            protected void onPostExecute(DataReceiveCallback result) {

                if (result != null) {
                    result.onDataReceiveFailed(0);
                }
            }

            @Override
            protected DataReceiveCallback doInBackground(Object... params) {
                // This returns null when the entry was already removed, and a null result skips
                // the failure callback.
                DataReceiveCallback result = mAsyncDataTask.remove(b.getSeqId());
                return result;
            }
            
        };
        TaskExecutor.startDelayedTask(task, b.getLatencyTime(), TimeUnit.SECONDS);

    }

}
