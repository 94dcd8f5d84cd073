package com.yunos.fotasdk.util;

/**
 * Helpers on the update manifest's values.
 */
public class FotaUtils {

    /**
     * The local file name of a download: the URL's last path part, without query or fragment.
     */
    public static String getFileName(String url) {
        String path = url.split("[?#]", 2)[0];
        // With no slash the whole path is returned; a path ending in a slash gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The manifest's size in bytes; a plain byte count, or a number with a K, M or G (B) unit.
     * 0 when it cannot be read.
     */
    public static long computeFileSize(String size) {
        if (size == null) {
            return 0;
        }
        String s = size.trim().toUpperCase();
        if (s.endsWith("B")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        long unit = 1;
        // An empty string maps to ' ' so charAt is never called on it; parseDouble then fails and
        // 0 is returned.
        int i = "KMG".indexOf(s.isEmpty() ? ' ' : s.charAt(s.length() - 1));
        if (i >= 0) {
            // K, M, G are powers of 1024, e.g. "1.5M" gives 1572864.
            unit = 1L << (10 * (i + 1));
            s = s.substring(0, s.length() - 1).trim();
        }
        try {
            // Fractions of a byte are cut off.
            return (long) (Double.parseDouble(s) * unit);
        } catch (NumberFormatException e) {
            UpdateLog.e("computeFileSize: bad size " + size);
            return 0;
        }
    }
}
