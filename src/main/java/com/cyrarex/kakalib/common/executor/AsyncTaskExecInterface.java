/*
 * Lets the caller decide how each decode AsyncTask is started.
 */
package com.cyrarex.kakalib.common.executor;

import android.os.AsyncTask;

/**
 * Runs decode tasks.
 */
public interface AsyncTaskExecInterface {
    void execute(AsyncTask<Void, Exception, Object> task);
}
