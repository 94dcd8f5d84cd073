package com.cyrarex.kakalib.util;

/**
 * Picture addresses of the image CDN: a suffix names the size to serve.
 */
public class TbCdn {
    /** Side length in pixels for each size type. */
    private static final int[] SIDES = {16, 20, 24, 30, 40, 60, 70, 80, 90, 100, 110, 120, 160, 170, 180, 200, 250, 310};

    /** The address of the picture in the given size type, e.g. type 13 gives url + "_170x170.jpg". */
    public static String appendingCdnType(String url, int type) {
        // Null, an out-of-range type, or an address already ending in a size suffix such as
        // _80x80.jpg is returned unchanged.
        if (url == null || type < 0 || type >= SIDES.length || url.matches(".*_\\d+x\\d+\\.jpg$")) {
            return url;
        }
        return url + "_" + SIDES[type] + "x" + SIDES[type] + ".jpg";
    }
}
