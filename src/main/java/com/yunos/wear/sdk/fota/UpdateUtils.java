/*
 * Finds ROM zip packages under two fixed storage roots, deletes directory trees, signs strings
 * with HMAC-SHA1, and moves files. Lookups match a package by the part of its name after the last
 * "-", searching depth-first and returning "" rather than null when nothing matches.
 * getFilesInThreeLocation collects every .zip path under both roots for the picker dialog in
 * UpdateTestActivity.
 */
package com.yunos.wear.sdk.fota;

import android.os.Environment;

import com.yunos.fotasdk.util.UpdateLog;
import com.yunos.wear.sdk.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UpdateUtils {
    /**
     * Two roots, each with an "osupdate" folder: the download cache directory, then external
     * storage; both paths are computed when the class loads.
     */
    public static String[] TARGET_LOCATION = { Environment
            .getDownloadCacheDirectory().getPath() + File.separator + "osupdate",
            Environment.getExternalStorageDirectory().getPath() + File.separator + "osupdate"

    };

    public static String getFileLocation(String rLocation, String rName) {

        // The last "-" piece is the match key; "rom-abc-123" gives "123", and a name with no "-"
        // is used whole.
        String[] split = rName.split("-");
        String uploadTime = split[split.length - 1];

        File[] rArray = new File(rLocation).listFiles();
        if (rArray != null) {
            for (int i = 0; i < rArray.length; i++) {
                // Only the top level of rLocation is scanned, and any entry whose path contains
                // the key matches, zip or not.
                if (rArray[i].getAbsolutePath().contains(uploadTime)) {
                    return rArray[i].getAbsolutePath();
                }
            }

        }
        return "";
    }

    public static String getFileLocation(String name) {
        // 时间
        String[] split = name.split("-");
        String uploadTime = split[split.length - 1];

        // The first root is searched completely before the second; a match in the first wins.
        File[] rArray = new File(TARGET_LOCATION[0]).listFiles();
        String result = searchFile(rArray, uploadTime);
        if (result == null || result.equals("")) {
            rArray = new File(TARGET_LOCATION[1]).listFiles();
            result = searchFile(rArray, uploadTime);
            if (result == null || result.equals("")) {
                return "";
            }
        }

        return result;
    }

    /**
     * Depth-first search that returns the first path containing both ".zip" and name, or "" for a
     * null or empty array.
     */
    private static String searchFile(File[] rArray, String name) {
        if (rArray == null || rArray.length == 0) {
            return "";
        }

        for (int i = 0; i < rArray.length; i++) {
            File temp = rArray[i];
            if (temp.getAbsolutePath().contains(".zip")) {
                if (temp.getAbsolutePath().contains(name))
                    return temp.getAbsolutePath();
            }
            // Also runs for a zip entry whose path does not match; for a plain file, listFiles
            // gives null and the branch is skipped.
            File[] files = temp.listFiles();
            if (files != null && files.length > 0) {
                String found = searchFile(files, name);
                if (!found.equals("")) {
                    return found;
                }
            }
        }
        return "";
    }

    public static String[] getFilesInThreeLocation() {
        ArrayList<String> r = new ArrayList<String>();

        // A root that does not exist or cannot be listed gives null and is skipped.
        for (int i = 0; i < TARGET_LOCATION.length; i++) {
            Log.e("Utils", TARGET_LOCATION[i]);
            File[] romArray = new File(TARGET_LOCATION[i]).listFiles();
            if (romArray != null) {
                searchRomFiles(romArray, r);
            }
        }

        String[] result = new String[r.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = r.get(i);
        }
        return result;
    }

    private static void searchRomFiles(File[] rArray, ArrayList<String> r) {

        for (int i = 0; i < rArray.length; i++) {
            File temp = rArray[i];
            // A path containing ".zip" is collected and not descended into, even when it is a
            // directory.
            if (temp.getAbsolutePath().contains(".zip")) {
                r.add(temp.getAbsolutePath());
            } else {
                File[] files = temp.listFiles();
                if (files != null && files.length > 0) {
                    searchRomFiles(files, r);
                }
            }
        }
    }

    /**
     * Does nothing unless rLocation exists and is a directory; delSelf also removes the emptied
     * root afterwards.
     */
    public static void deleteDir(String rLocation, boolean delSelf) {

        File root = new File(rLocation);
        if (root.exists() && root.isDirectory()) {

            doDeleteDir(root);
            if (delSelf) {
                root.delete();
            }
        }
    }

    private static void doDeleteDir(File target) {
        if (target.exists() && target.isDirectory()) {
            File[] temp = target.listFiles();
            if (temp == null) {
                return;
            }
            for (File f : temp) {
                if (f.isFile()) {
                    f.delete();
                }

                // Children are removed before their directory, because File.delete fails on a
                // non-empty directory; delete results are not checked.
                if (f.isDirectory()) {
                    doDeleteDir(f);
                    f.delete();
                }
            }
        }
    }

    /**
     * Returns the HMAC-SHA1 of the platform-default bytes of input, keyed by secretKey, as
     * lowercase hex.
     */
    public static String getSignature(String input, String secretKey) throws NoSuchAlgorithmException,
            InvalidKeyException {

        SecretKeySpec signingKey = new SecretKeySpec(secretKey.getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);

        // compute the hmac on input data bytes
        byte[] rawHmac = mac.doFinal(input.getBytes());

        // hex-encode the hmac
        String hmac = new BigInteger(1, rawHmac).toString(16);

        // BigInteger drops leading zero digits; a digest starting with byte 0x0a prints 39 digits
        // and is padded here to 40.
        if (hmac.length() % 2 != 0) {
            hmac = "0" + hmac;
        }

        return hmac;
    }

    public static boolean copyFile(File src, File des) {
        // Copies in chunks of 10280 bytes until read returns -1.
        final int BUFFER = 10280;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        boolean copied = false;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(des);

            byte[] buffer = new byte[BUFFER];
            int length;

            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }

            copied = true;
            return true;
        } catch (Exception e) {
            UpdateLog.e("copyFile", e);
            return false;
        } finally {

            try {
                fis.close();
                fos.close();
            } catch (Exception e) {
            }

            // Runs only after a successful copy, so the source is removed then, making this a
            // move rather than a copy.
            if (copied) {
                src.delete();
            }
        }
    }
}
