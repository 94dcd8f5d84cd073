/*
 * Decides whether an update firmware version is newer than the local one, and tells whether a
 * version name has a dash-separated tail. isHigherRomVersion splits both versions on "-" and
 * compares the leading parts through compNumbers. Only when the leading parts tie does it compare
 * the last dash-separated parts. compNumbers splits on dots and hands the first differing segment
 * to compNumber. compNumber compares numerically when both segments are all digits, and character
 * by character otherwise.
 */
package com.yunos.wear.sdk.fota;

import com.yunos.wear.sdk.utils.Log;

import java.util.regex.Pattern;

public class Items {
    private static String TAG = "FOTA";
    /**
     * The pattern also matches the empty string, so an empty segment counts as a number.
     * Long.parseLong("") then throws, and compNumber returns 0.
     */
    private static boolean isNumber(String words) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(words).matches();
    }
    private static long compNumber(String up, String down) {
        try {
            if (isNumber(up) && isNumber(down)) {
                // Digit-only segments compare by value, so "10" against "9" gives 1, not the
                // result of comparing the characters '1' and '9'. Digit strings too long for a
                // long throw and end in the catch, which returns 0.
                return Long.parseLong(up) - Long.parseLong(down);
            } else {
                // For mixed segments the first differing character decides. For example, "12a"
                // against "12b" gives 'a' - 'b' = -1.
                for (int i = 0; i < (up.length() < down.length() ? up.length() : down.length()); i++) {
                    if (up.charAt(i) != down.charAt(i)) {
                        return (up.charAt(i) - down.charAt(i));
                    }
                }
            }
            // When one segment is a prefix of the other, the longer one ranks higher. For example,
            // "RC" against "RC1" gives -1.
            return up.length() - down.length();
        } catch(Exception e) {
            Log.d(TAG, "parse number error!!");
            return 0;
        }
    }
    private static long compNumbers(String up, String down) {
        String separator = "\\.";
        String[] upNumbers = up.split(separator);
        String[] downNumbers = down.split(separator);
        if ((upNumbers == null) || (downNumbers == null)) {
            return compNumber(up, down);
        } else {
            // The first unequal dot segment decides. For example, "1.5.10" against "1.5.9" sends
            // "10" and "9" to compNumber, which returns 1.
            for (int i = 0; i < (upNumbers.length < downNumbers.length ? upNumbers.length : downNumbers.length); i++) {
                if (!upNumbers[i].equals(downNumbers[i])) {
                    return compNumber(upNumbers[i], downNumbers[i]);
                }
            }
            // When all shared segments are equal, more segments wins. For example, "1.5.1" against
            // "1.5" gives 1.
            return ((upNumbers.length - downNumbers.length));
        }
    }

    /**
     * Returns true only when the update is strictly newer. Null input or identical strings give
     * false.
     */
    public static boolean isHigherRomVersion(String update_version, String local_version){
        if ((update_version == null) || (local_version == null)) {
            Log.d(TAG, "parameter error: update rom = " + update_version + "; local rom = " + local_version);
            return false;
        } else if (update_version.equals(local_version)) {
            Log.d(TAG, "update version is equal local version");
            return false;
        } else {
            String separator = "-";
            String[] updateTails = update_version.split(separator);
            String[] localTails = local_version.split(separator);
            if ((updateTails == null) || (localTails == null)) {
                long result = compNumbers(update_version, local_version);
                return (result > 0) ? true : false;
            } else {
                // The head is the text before the first "-". For example, "1.5.0-R-20131231.1040"
                // against "1.5.0-R-20131213.1612" has equal heads, so the tails decide.
                long result = compNumbers(updateTails[0], localTails[0]);
                if (result > 0) {
                    return true;
                } else if (result < 0) {
                    return false;
                } else if (updateTails.length <= 1) {
                    Log.d(TAG, "update version is equal local version");
                    return false;
                } else {
                    // Only the last pieces are compared, and middle pieces are ignored. A version
                    // with no dash contributes its whole string here. Tracing the example:
                    // "20131231.1040" against "20131213.1612" compares 20131231 with 20131213,
                    // gives 18, so the result is true.
                    update_version = updateTails[updateTails.length - 1];
                    local_version = localTails[localTails.length - 1];
                    result = compNumbers(update_version, local_version);
                    return (result > 0) ? true : false;
                }
            }
        }
    }
    /**
     * split drops trailing empty strings, so "1.0-" yields one element and counts as common.
     */
    public static boolean isCommonFotaVersion(String VersionName) {
        if(VersionName == null) {
            Log.e(TAG, "parameter error: VersionName = " + VersionName) ;
            return false;
        } else {
            String separator = "-";
            String[] updateTails = VersionName.split(separator);
            if(updateTails.length>1) {
                Log.d(TAG, "input version" + VersionName + "is Fota version");
                return false;
            } else {
                Log.d(TAG, "input version" + VersionName + "is common Fota version");
                return true;
            }
        }
    }
}
