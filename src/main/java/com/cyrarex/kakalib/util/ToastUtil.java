/*
 * Shows a long toast from a string or a short toast from a string resource; with a null context
 * nothing is shown.
 */
package com.cyrarex.kakalib.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toastLongMsg(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    public static void toastShortMsg(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
