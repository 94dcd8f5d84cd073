package com.cyrarex.kakalib.util;

import android.content.Context;

/**
 * Ids of the buttons of the library's title bar (layout kakalib_titile_bar).
 */
public class KakaLibTitleBarHelper {

    /**
     * Looked up by resource name at run time; the layout must use these names.
     */
    public static int getLeftButtonId(Context context) {
        return KakaLibResourceUtil.getIdByName(context, "kakalib_button_nav_left");
    }

    public static int getRightImageButtonId(Context context) {
        return KakaLibResourceUtil.getIdByName(context, "kakalib_button_nav_right");
    }
}
