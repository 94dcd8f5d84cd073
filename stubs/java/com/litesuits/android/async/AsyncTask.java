// Stand-in for LiteSuits android-lite-async (com.litesuits.android.async), which no registry serves.
package com.litesuits.android.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** doInBackground runs on a worker thread, then onPostExecute on the main thread. */
public abstract class AsyncTask<Params, Progress, Result> {
    static final ThreadFactory DAEMONS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "lite-async");
            t.setDaemon(true);
            return t;
        }
    };
    private static final ExecutorService POOL = Executors.newCachedThreadPool(DAEMONS);

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
