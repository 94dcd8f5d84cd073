/*
 * Maps the active network to a short type name in two steps: the connection type first, then, for
 * mobile connections only, the radio subtype. The names must match the keys of the heartbeat
 * table, because HeartBeatAlgorithm gives any name it lacks the shortest interval.
 */
package com.yunos.baseservice.cmns_client.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Names the active network as the heartbeat table keys it (wifi, lte, hspa, edge, evdo, cdma,
 * ethernet); "none" without a network, "other" for anything else. Never null.
 */
public class NetworkType {

    public static String getActiveNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, no active network, or one not yet connected all give
        // "none".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_MOBILE:
                // Only mobile falls through to the subtype switch; for example, TYPE_MOBILE with
                // NETWORK_TYPE_HSPAP gives "hspa".
                break;
            default:
                return "other";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "lte";
            // UMTS and the HSPA variants share one name, as do GPRS with EDGE and EHRPD with the
            // EVDO revisions.
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "hspa";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "edge";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "evdo";
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "cdma";
            // Unlisted subtypes, NETWORK_TYPE_UNKNOWN included, give "other".
            default:
                return "other";
        }
    }
}
