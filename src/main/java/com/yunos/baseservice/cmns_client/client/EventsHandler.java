/*
 * Runs the push client's connection lifecycle, keeping all shared state in LoginStatus static
 * fields. startToConnect guards on those fields, then starts a thread. That thread reads an
 * optional test host from manifest meta-data, authenticates, and configures MqttClient before
 * connectInit. Each failure on the way clears connectingNow and sends a broadcast. Screen lock and
 * unlock events start delayed timers, which report a state change to the server by pong or ping;
 * the ping is backed by a 10-second probe timeout. retry schedules reconnects at random delays and
 * gives up on the sixth failure.
 */
package com.yunos.baseservice.cmns_client.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yunos.baseservice.cmns_client.config.Config;
import com.yunos.baseservice.cmns_client.heartbeat.HeartBeatAlgorithm;
import com.yunos.baseservice.cmns_client.utils.NetworkType;
import com.yunos.baseservice.cmns_client.utils.SystemTools;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsHandler {


    private MqttClient mMqttClient = null;
    private UserAuthen mAuth;

    private Context mContext = null;
    //记录当前屏幕状态,初始默认为亮的状态1
    private int currentScreen = 1;
    private JSONObject mqttObj = null;
    /**
     * These are pending timers for lock and unlock reports and for the next reconnect; each is
     * cancelled and set to null when superseded.
     */
    private Timer LockedTimer = null;
    private Timer unLockedTimer = null;
    private Timer retryTimer = null;
    private StartThead startThead = null;
    private HeartBeatAlgorithm mHeartBeat = null;
    /**
     * Gives the random part of the retry delay.
     */
    private Random randTime = new Random();

    public UserAuthen getmAuth() {
        return mAuth;
    }

    public MqttClient getmMqttClient() {
        return mMqttClient;
    }

    public EventsHandler(Context context) {
        mHeartBeat = new HeartBeatAlgorithm(initHeartBeat());
        mMqttClient = new MqttClient(context);
        mAuth = new UserAuthen();
        mContext = context;
    }

    /**
     * Synchronized on this instance, so the check and set of connectingNow below cannot interleave
     * between two callers.
     */
    public synchronized void startToConnect() {
        SystemTools.DebugLog("LoginStatus.isConnected = " + LoginStatus.isConnected + ",LoginStatus.connectingNow = " + LoginStatus.connectingNow);

        if (LoginStatus.isConnected || LoginStatus.connectingNow) {
            SystemTools.DebugLog("You hava already connected or connecting now ,return......");
            return;
        } else {
            // connectingNow is set before any work starts, so later callers return early. Every
            // failure path below and in createConnect and createMqttClient resets it to false.
            LoginStatus.connectingNow = true;
        }

        if (!SystemTools.isNetworkAvailable(mContext)) {
            SystemTools.DebugLog("Network is not available,return......");
            LoginStatus.connectingNow = false;
            // This is the same broadcast code used by the other failure paths before connectInit.
            mMqttClient.sendConnectedBroadcast(20000);
            return;
        }

        // Replaces any earlier start thread, so the latest call owns the attempt.
        if (startThead != null) {
            startThead.interrupt();
            startThead = null;
        }
        mqttObj = new JSONObject();
        startThead = new StartThead();
        startThead.start();
    }

    /**
     * Moves the manifest read, authentication and connect setup off the caller's thread.
     */
    private class StartThead extends Thread {

        @Override
        public void run() {
            SystemTools.DebugLog("StartThead is running ");
            readMetaDataFromApplication();
            createConnect();
        }
    }

    /**
     * A non-empty test_ip value in the application meta-data replaces Config.HostName. If the
     * value is absent or empty, or the package lookup fails, the host stays unchanged.
     */
    private void readMetaDataFromApplication() {
        try {

            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);

            String testIp = null;
            if (null != appInfo.metaData) {
                testIp = appInfo.metaData.getString("test_ip");
            }

            SystemTools.DebugLog("test ip is:" + testIp);

            if(testIp != null && !"".equals(testIp)) {
                Config.HostName = testIp;
            }
        }catch(PackageManager.NameNotFoundException e) {
            SystemTools.userDebugLog("NameNotFoundException:" + e);
        }
    }

    private void createConnect() {
        SystemTools.userDebugLog("!!!createConnect is startting!!!");
        String uuid = SystemTools.getCloudUUID();
        String imei = SystemTools.getOpenUdid(mContext);
        mAuth.setUuid(uuid);
        mAuth.setImei(imei);
        SystemTools.DebugLog("uuid is = " + uuid + ",imei is = " + imei);
        // If authenticate returns false, the attempt ends before any auth info is requested.
        if (!mAuth.authenticate()) {
            SystemTools.DebugLog("authenticate failed, reason : all is null");
            LoginStatus.connectingNow = false;
            mMqttClient.sendConnectedBroadcast(20000);
            return;
        }

        mqttObj = mAuth.getAuthInfo(mContext);
        if (mqttObj == null) {
            SystemTools.DebugLog("sorry auth failed");
            LoginStatus.connectingNow = false;
            mMqttClient.sendConnectedBroadcast(20000);
            return;
        }
        // If put throws, it is only logged, and the connect goes ahead without a clientId.
        try {
            mqttObj.put("clientId", mAuth.generateClientId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        createMqttClient(mqttObj);
    }

    private void createMqttClient(JSONObject mqttObj) {
        String type = NetworkType.getActiveNetworkType(mContext);
        String sim = SystemTools.getNetworkOperator(mContext);
        mMqttClient.setAuth(mqttObj);
        mMqttClient.setHeartBeat(mHeartBeat);
        mMqttClient.setHostInfo();
        mMqttClient.setNetworkType(type);
        mMqttClient.setEventsHandler(this);
        // If the operator string is not an integer (for example an empty string), parseInt throws
        // and the SIM value becomes 0.
        try {
            mMqttClient.setSim(Integer.parseInt(sim));
        } catch (Exception e) {
            mMqttClient.setSim(0);
        }


        // The network is checked again because authentication ran after the check in
        // startToConnect.
        if (!SystemTools.isNetworkAvailable(mContext)) {
            SystemTools.DebugLog("error: network is not available,connect is fail");

            LoginStatus.isConnected = false;
            LoginStatus.connectingNow = false;
            mMqttClient.sendConnectedBroadcast(20000);
            return;
        }

        mMqttClient.connectInit();
    }

    /**
     * A new user's info is resent before the push alarm is rescheduled with the client's
     * keepalive.
     */
    public void restartAlarm() {
        SystemTools.DebugLog("restart alarm");

        if (LoginStatus.newUserLogin) {
            mMqttClient.sendUserInfo(mMqttClient.getUserInfo(), true);
        }

        SystemTools.startPushAlarm(mContext, mMqttClient.getKeepalive());
    }

    /**
     * Cancels any pending lock report, then reports unlock after 30 seconds if the screen stays
     * unlocked.
     */
    public void screenUnLocked() {
        SystemTools.DebugLog("Come on !!!!Screen is unlocked");
        this.unLockedTimer = new Timer();
        currentScreen = 1;
        if (LockedTimer != null) {
            LockedTimer.cancel();
            LockedTimer = null;
        }
        unLockedTimer.schedule(new UnLockedTask(), 30000);
    }

    class UnLockedTask extends TimerTask {

        @Override
        public void run() {
            SystemTools.DebugLog("Make Sure Screen Unlocked,ready to send unlocked message");
            // When there is no connection, the task reconnects instead of reporting; the unlock
            // state is not sent on this run.
            if (!LoginStatus.isConnected) {
                SystemTools.DebugLog("LoginStatus.isConnected is false,startToConnect when unlocked ... ");
                startToConnect();
                return;
            }

            // screenFlag holds the last state reported to the server. A match means there is
            // nothing new to send.
            if (currentScreen == LoginStatus.screenFlag) {
                SystemTools.DebugLog("Don't send .because the same status with serve,screenFlag is "
                        + currentScreen + ",return...");
                return;
            } else {
                LoginStatus.screenFlag = 1;
                sendPingReq();
            }
            SystemTools.DebugLog("LoginStatus.screenFlag = " + LoginStatus.screenFlag + ",currentScreen = " + currentScreen);
        }
    }

    /**
     * Starts a 10-second probe timer before sending the ping. If LoginStatus.probeTimeOut is not
     * cancelled within that time, probeTimeOutTask closes the connection.
     */
    public synchronized void sendPingReq() {
        LoginStatus.probeTimeOut = new Timer();
        LoginStatus.probeTimeOut.schedule(new probeTimeOutTask(), 10000);
        mMqttClient.sendPingReq();
        SystemTools.DebugLog("send ping request");
    }

    class probeTimeOutTask extends TimerTask {

        @Override
        public void run() {
            SystemTools.DebugLog("Receive response message time out, start to connect");
            // Uses close, not disconnect, on the shared connection. Any exception from it is
            // swallowed.
            closeMqttClient();
            LoginStatus.probeTimeOut = null;
        }

    }

    /**
     * The mirror of screenUnLocked: it cancels a pending unlock report and sends the lock report
     * after 10 seconds.
     */
    public void screenLocked() {
        SystemTools.DebugLog("Look!!!Screen is locked,connection count = "
                + LoginStatus.connectCount);
        currentScreen = 0;
        LockedTimer = new Timer();
        if (unLockedTimer != null) {
            unLockedTimer.cancel();
            unLockedTimer = null;
        }
        LockedTimer.schedule(new lockedTask(), 10000);
    }

    class lockedTask extends TimerTask {

        @Override
        public void run() {

            SystemTools.DebugLog("ready to send locked message");
            // Unlike the unlock task, this compares screen states before checking the connection,
            // and it never reconnects.
            if (currentScreen == LoginStatus.screenFlag) {
                SystemTools.DebugLog("Don't send .because the same status with serve,sreenFlag = " + LoginStatus.screenFlag);
                return;
            }
            if (!LoginStatus.isConnected) {
                SystemTools.DebugLog("LoginStatus.isConnected is false,return... ");
                return;
            } else if (mMqttClient == null) {
                SystemTools.DebugLog("mqttClint is null,return...");
                return;
            } else {
                LoginStatus.screenFlag = 0;
                mMqttClient.sendPong();
                SystemTools.DebugLog("send pong success");
            }
            SystemTools.DebugLog("LoginStatus.screenFlag = " + LoginStatus.screenFlag + ",currentScreen = " + currentScreen);
        }
    }

    /**
     * Three cases: already logged in, do nothing; connected, clear the token cache and disconnect;
     * otherwise, start connecting.
     */
    public void userLogin() {
        SystemTools.DebugLog("user login , isConnected == " + LoginStatus.isConnected);

        if (LoginStatus.isLogin) {
            SystemTools.DebugLog("Hey! You have already logined");

        } else if (LoginStatus.isConnected) {
            SystemTools.DebugLog("Sorry, I will kill another connection!");
            clearTokenCache();
            SystemTools.DebugLog("disconnectClient when userLogin");
            disconnectClient();
        } else {
            startToConnect();
        }
    }

    /**
     * toDeleteUser runs before AccountToken is cleared and before the disconnect, so the delete
     * message can still go over the live connection.
     */
    public void userLogout() {
        SystemTools.DebugLog("Aliyun account is deleted");
        LoginStatus.isLogin = false;
        LoginStatus.connectType = 0;
        LoginStatus.newUserLogin = true;
        toDeleteUser();
        LoginStatus.AccountToken = "";
        SystemTools.DebugLog("disconnectClient when userLogout");
        disconnectClient();
    }

    /**
     * Local auth state is always reset. The delete message is sent only while connected; otherwise
     * it is only logged.
     */
    public void toDeleteUser() {
        clearTokenCache();
        mAuth.initPropertype();
        if (mMqttClient != null) {
            if (LoginStatus.isConnected) {
                SystemTools.DebugLog("start to send deleteUser info");
                mMqttClient.sendUserDelete();
            } else {
                SystemTools.DebugLog("delete user failed , connected is " + LoginStatus.isConnected);
            }
        }
    }

    public void closeMqttClient() {
        SystemTools.DebugLog("close Mqtt Client");
        try {
            if (LoginStatus.connection != null)
                LoginStatus.connection.close();
        } catch (Exception e) {
        }
    }

    /**
     * Calls disconnect on the shared connection, unlike closeMqttClient, which calls close.
     * Exceptions are swallowed here too.
     */
    public void disconnectClient() {
        SystemTools.DebugLog("disconnect Mqtt Client");
        try {
            if (LoginStatus.connection != null)
                LoginStatus.connection.disconnect();
        } catch (Exception e) {
        }
    }

    public void clearTokenCache() {
        mAuth.clearTokenCache();
    }

    public void clearSessionCache() {
        mAuth.clearSessionCache();
    }

    /**
     * Builds per-network-type heartbeat values, each written as minutes times 60; for example,
     * wifi is 900 and edge is 300.
     */
    public JSONObject initHeartBeat() {
        JSONObject heartBeat = new JSONObject();
        try {
            heartBeat.put("wifi", 15 * 60);
            heartBeat.put("lte", 9 * 60);
            heartBeat.put("hspa", 9 * 60);
            heartBeat.put("edge", 5 * 60);
            heartBeat.put("evdo", 9 * 60);
            heartBeat.put("cdma", 5 * 60);
            heartBeat.put("ethernet", 10 * 60);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return heartBeat;
    }

    public void pushSwitch(boolean open) {
        JSONObject isAcceptedMsg = new JSONObject();
        try {
            // true maps to 1 and false to 0. When not connected, the setting is dropped and not
            // queued.
            isAcceptedMsg.put("isAcceptedMsg", (open) ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mMqttClient != null && LoginStatus.isConnected) {
            mMqttClient.sendUserInfo(isAcceptedMsg, false);
        }

    }

    public void retry() {
        // The count is incremented before the checks. Counts 1 to 5 schedule a retry, and count 6
        // gives up.
        LoginStatus.failedCount++;
        SystemTools.DebugLog( "do retrying! count = " + LoginStatus.failedCount);
        if (LoginStatus.failedCount < 6) {
            retryTimer = new Timer();
            // nextInt(31) returns 0 to 30, so the delay is 30 to 60 seconds. For example, a draw
            // of 12 gives 42000 ms.
            retryTimer.schedule(new retryTask(), (randTime.nextInt(31) + 30) * 1000);
        }

        if (LoginStatus.failedCount == 6) {
            SystemTools.DebugLog( "failedCount = " + LoginStatus.failedCount
                    + ", clearWSIpCache.");
            // Resetting to 0 lets a later failure start a new series of five retries, after the
            // cached address has been cleared.
            LoginStatus.failedCount = 0;
            LoginStatus.isConnecting = false;
            mAuth.clearWsIpCache();
            mMqttClient.sendConnectedBroadcast(1);
        }
    }

    class retryTask extends TimerTask {

        @Override
        public void run() {
            SystemTools.DebugLog("Start to retry,startToConnect when retry");
            startToConnect();
        }
    }

    /**
     * Cancels only the most recent retry timer, the one held in retryTimer.
     */
    public void stopRetry() {
        if (retryTimer != null) {
            SystemTools.DebugLog("!!!!stop retry!!!!");
            retryTimer.cancel();
            retryTimer = null;
        }
    }
}
