/*
 * Computes an MD5 digest, either of a file streamed in 8 KB blocks or of a byte array, and
 * compares its lowercase hex form with the expected string, ignoring case and surrounding spaces.
 * Both entry points catch every exception, log it and answer false. A missing file, a read error
 * or a null expected value therefore all look the same to the caller as a mismatch.
 */
package com.yunos.fotasdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Checks a downloaded file or part against the MD5 the server gives (hex, any case).
 */
public class Md5Util {

    public static boolean checkFileMD5(File file, String md5) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    digest.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return matches(digest.digest(), md5);
        } catch (Exception e) {
            UpdateLog.e("checkFileMD5 " + file, e);
            return false;
        }
    }

    public static boolean checkFileMD5(byte[] data, String md5) {
        try {
            return matches(MessageDigest.getInstance("MD5").digest(data), md5);
        } catch (Exception e) {
            UpdateLog.e("checkFileMD5", e);
            return false;
        }
    }

    private static boolean matches(byte[] digest, String md5) {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff turns the signed byte into 0..255, so the byte -1 prints as ff rather than
            // a sign-extended value; %02x pads 10 to 0a.
            hex.append(String.format("%02x", b & 0xff));
        }
        UpdateLog.d("md5 " + hex + " expected " + md5);
        return md5 != null && hex.toString().equalsIgnoreCase(md5.trim());
    }
}
