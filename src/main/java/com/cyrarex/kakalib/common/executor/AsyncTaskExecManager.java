package com.cyrarex.kakalib.common.executor;

import android.os.AsyncTask;

/**
 * Builds the executor the scan controller runs its decode tasks on: the shared AsyncTask thread pool,
 * so a slow decode does not hold up other AsyncTasks of the app.
 */
public class AsyncTaskExecManager {

    public AsyncTaskExecInterface build() {
        return new AsyncTaskExecInterface() {
            @Override
            public void execute(AsyncTask<Void, Exception, Object> task) {
                // Runs tasks in parallel on the pool rather than on the serial executor plain
                // execute() uses.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
    }
}
