/*
 * Shows messages through one shared Toast, so a new message replaces the text rather than stacking
 * new toasts. show can be called from any thread because it posts the work to the main looper.
 */
package com.yunos.wear.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class SingleToast {

    private SingleToast() {
    }

    /**
     * Created on first use with that caller's Context, then reused for all later messages.
     */
    private static Toast sToast = null;
    private static byte[] lock = new byte[0];

    private static Handler mHandler = new Handler(
            Looper.getMainLooper());

    public static void show(final Context ctx, final String msg) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // The lock guards only the null check and creation; the work already runs on the
                // main thread.
                synchronized (lock) {
                    if (sToast == null) {
                        sToast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
                    }
                }
                sToast.setText(msg);
                sToast.show();
            }
        });
    }
}
