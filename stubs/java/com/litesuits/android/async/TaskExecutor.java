// Stand-in for LiteSuits android-lite-async (com.litesuits.android.async), which no registry serves.
package com.litesuits.android.async;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(AsyncTask.DAEMONS);

    /** Executes the task once the delay has passed. */
    public static void startDelayedTask(final AsyncTask<?, ?, ?> task, long delay, TimeUnit unit) {
        TIMER.schedule(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        }, delay, unit);
    }
}
