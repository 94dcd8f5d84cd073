/*
 * Static helpers for the push client. The device id comes from the telephony IMEI, then
 * ANDROID_ID, then a random id saved in the app's preferences. Other helpers read Android system
 * properties by reflection, check connectivity, arm and cancel a one-shot heartbeat alarm, and
 * sign JSON with an MD5 digest. Both alarm methods build their PendingIntent through the same
 * helper, so cancelPushAlarm matches what startPushAlarm set. The class keeps no fields, and the
 * fallback id is the only value it writes to storage.
 */
package com.yunos.baseservice.cmns_client.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.baseservice.cmns_client.client.CmnsService;
import com.yunos.baseservice.cmns_client.client.LoginStatus;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Device ids, network state, the heartbeat alarm, signing and logging for the push client.
 */
public class SystemTools {

    /**
     * Logs at info level under LoginStatus.TAG; DebugLog below uses debug level under the same
     * tag, so both show in one filtered log.
     */
    public static void userDebugLog(String msg) {
        Log.i(LoginStatus.TAG, msg);
    }

    public static void DebugLog(String msg) {
        Log.d(LoginStatus.TAG, msg);
    }

    /** ANDROID_ID, or a random id kept in the client's preferences where the system gives none. */
    public static String getOpenUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls through to the stored id; any non-empty value is
        // returned as is.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("cmns_client", Context.MODE_PRIVATE);
        id = sp.getString("open_udid", null);
        // The id is made once and committed synchronously, so later calls and later process starts
        // read the same value: a random UUID without dashes is 32 hex characters, and the first 16
        // are kept.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            sp.edit().putString("open_udid", id).commit();
        }
        return id;
    }

    /** The YunOS cloud uuid system property; empty on other systems. */
    public static String getCloudUUID() {
        return getSystemProperty("ro.aliyun.clouduuid", "");
    }

    /** An Android system property (not a Java one), or def where it is unset or cannot be read. */
    public static String getSystemProperty(String key, String def) {
        try {
            // android.os.SystemProperties is not in the public SDK, so it is reached by
            // reflection; a missing class or method, or any failure while invoking, returns def
            // instead of throwing.
            Class<?> sp = Class.forName("android.os.SystemProperties");
            return (String) sp.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static String getImei(Context context) {
        try {
            // getDeviceId can throw without the phone-state permission or give nothing on a device
            // without telephony; the exception is logged at debug level, and both cases fall back
            // to getOpenUdid.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (Exception e) {
            DebugLog("getImei: " + e);
        }
        return getOpenUdid(context);
    }

    /** certInfo is a JSON object {"packageName":..,"fingerprint":..}; a missing part gives "". */
    public static String getPackageName(String certInfo) {
        return certField(certInfo, "packageName");
    }

    public static String getFingerPrint(String certInfo) {
        return certField(certInfo, "fingerprint");
    }

    private static String certField(String certInfo, String name) {
        try {
            // optString gives "" for a missing key, and a string that is not JSON is caught here,
            // so callers get "" rather than an exception.
            return new JSONObject(certInfo).optString(name, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline; otherwise the
        // active network must also report connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static PendingIntent alarmIntent(Context context) {
        // setPackage keeps the broadcast inside this app. Request code 0 with FLAG_UPDATE_CURRENT
        // yields an equal PendingIntent on every call, which is what lets cancelPushAlarm find the
        // alarm startPushAlarm armed.
        Intent intent = new Intent(CmnsService.pushAlarm).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Broadcasts CmnsService.pushAlarm once, keepaliveSec seconds from now (restartAlarm sets the next). */
    public static void startPushAlarm(Context context, int keepaliveSec) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device.
        // set() fires once, so keepaliveSec 240 fires a single time 240000 ms later and must be
        // re-armed. The long multiplier keeps large values from overflowing int.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + keepaliveSec * 1000L,
                alarmIntent(context));
    }

    public static void cancelPushAlarm(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context));
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getFotaParam() {
        return Build.DISPLAY;
    }

    /** 1 when the user lets this app post notifications, else 0. */
    public static int isPushAllowed(Context context) {
        // The user's app-wide notification setting, turned into 1 or 0 instead of a boolean.
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    public static long getUnixTimestamp() {
        // Seconds, truncated by integer division: 12345678 ms gives 12345.
        return System.currentTimeMillis() / 1000;
    }

    /** MD5 hex of secret + the sorted key/value pairs + secret. */
    public static String signJson(JSONObject obj, String secret) {
        List<String> keys = new ArrayList<String>();
        for (Iterator<String> it = obj.keys(); it.hasNext();) {
            keys.add(it.next());
        }
        // Sorting makes the signature independent of the JSONObject's key order: {b:2,a:1} with
        // secret s hashes "sa1b2s".
        Collections.sort(keys);
        // A null secret is treated as empty, so the digest then covers the pairs alone.
        String s = secret == null ? "" : secret;
        StringBuilder sb = new StringBuilder(s);
        for (String k : keys) {
            // opt returns the value object, which is appended through its toString, so nested
            // objects and arrays add their JSON text.
            sb.append(k).append(obj.opt(k));
        }
        sb.append(s);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                // %02x prints each byte, negative ones included, as two lowercase hex digits, so
                // the 16-byte digest becomes 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // The platform guarantees MD5 and UTF-8, so the checked exceptions are rethrown
            // unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }

    /** MCC+MNC of the registered network, "" without one. */
    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager gives "" instead of a NullPointerException.
        return tm == null ? "" : tm.getNetworkOperator();
    }

    /** The id of R.type.name in package pkg, 0 if there is none. */
    public static int getResourseIdByName(String pkg, String type, String name) {
        try {
            // Reads a static int field of the generated R inner class: pkg com.x, type drawable
            // and name icon look up com.x.R$drawable.icon. A missing class or field is logged and
            // gives 0, which is never a valid resource id.
            return Class.forName(pkg + ".R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            DebugLog("no resource " + type + "/" + name + " in " + pkg);
            return 0;
        }
    }
}
