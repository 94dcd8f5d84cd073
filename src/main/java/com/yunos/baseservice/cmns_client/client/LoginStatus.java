/*
 * Holds process-wide connection, login and device state in public static fields, which
 * EventsHandler reads and writes to coordinate connecting, screen reports, probing and retries.
 */
package com.yunos.baseservice.cmns_client.client;

import com.aliyun.mqtt.client.MQTTClient;

import java.util.Timer;

public class LoginStatus {
    public static String cacheFilePath;
    public static boolean isLogin = false;
    public static boolean isConnected = false;
    public static int connectCount = 0;
    public static boolean connectFirst = true;
    /**
     * The last screen state sent to the server, 1 for unlocked and 0 for locked. It starts at 1,
     * matching EventsHandler's initial currentScreen.
     */
    public static int screenFlag = 1;
    public static MQTTClient connection = null;
    public static int connectType = 0;
    public static boolean newUserLogin = true;
    public static boolean isConnecting = false;
    /**
     * Stays true from startToConnect until its attempt fails or finishes elsewhere; while true,
     * further startToConnect calls return early.
     */
    public static boolean connectingNow = false;
    public static boolean isInit = false;
    /**
     * The pending ping-probe timer; probeTimeOutTask sets it to null after it fires.
     */
    public static Timer probeTimeOut = null;
    public static String TAG = "cmns_client_sdk";
    /**
     * Counts consecutive retry failures; retry resets it to 0 when it reaches 6.
     */
    public static int failedCount = 0;
    public static int restartAlarm = 0;
    public static String deviceOpenUdid = null;
    public static String deviceToken = null;
    public static String packageName = null;
    public static String fingerPrint = null;
    public static String appSecret = null;
    public static EventsHandler eventsHandler = null;
    public static String AccountToken = "";
    public static int callingUid = 0;
}
