/*
 * Manages a device's push connection to an MQTT broker. It resolves the broker address from a file
 * cache or an HTTPS lookup, loads credentials and a heartbeat-derived keepalive into the shared
 * LoginStatus.connection, then connects and reacts to connect, disconnect, publish and ping
 * events. Connection state lives in static LoginStatus fields, which the listener callbacks, the
 * EventsHandler and this class all read and write. The usual order is setHostInfo and setAuth,
 * then connectInit, with mHeartBeat, networkType and mEventsHandler already set. Outgoing payloads
 * are JSON envelopes that are compressed, and for some topics encrypted with secretKey first;
 * results come back as local broadcasts or through MessageResult.
 */
package com.yunos.baseservice.cmns_client.client;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.mqtt.client.MQTTClient;
import com.aliyun.mqtt.client.callback.Callback;
import com.aliyun.mqtt.client.callback.Listener;
import com.aliyun.mqtt.core.message.ConnAckMessage;
import com.aliyun.mqtt.core.message.Message;
import com.aliyun.mqtt.core.message.PingReqMessage;
import com.aliyun.mqtt.core.message.PingRespMessage;
import com.aliyun.mqtt.core.message.PongMessage;
import com.aliyun.mqtt.core.message.PubAckMessage;
import com.aliyun.mqtt.core.message.PublishMessage;
import com.yunos.baseservice.cmns_client.cache.FileCache;
import com.yunos.baseservice.cmns_client.config.Config;
import com.yunos.baseservice.cmns_client.heartbeat.HeartBeatAlgorithm;
import com.yunos.baseservice.cmns_client.message.MessageHandler;
import com.yunos.baseservice.cmns_client.sdk.MessageResult;
import com.yunos.baseservice.cmns_client.utils.NetworkType;
import com.yunos.baseservice.cmns_client.utils.SystemTools;
import com.yunos.baseservice.cmns_client.utils.ZLibUtils;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttClient {
	/**
	 * Gives the keepalive for the current network type and sim, and is started by connectInit and
	 * ended on disconnect. keepAlive calls it without a null check, so it must be set before
	 * getKeepalive or connectInit runs.
	 */
	private HeartBeatAlgorithm mHeartBeat;
	/**
	 * Receives retry, stopRetry, startToConnect and cache-clearing requests from the connection
	 * callbacks. Those callbacks use it without a null check, so it must be set before
	 * connectListener and connectStart run.
	 */
	private EventsHandler mEventsHandler;
	
    /**
     * 服务器地址
     */
    private String host = null;

    /**
     * 服务器端口
     */
    private int port = 0;

    /**
     * 设备ID
     */
    private String clientId;
    
    /**
     * 用户名
     */
    private String username;

    /**
     * 密码
     */
    private String password;

    /**
     * 密钥
     */
    private String secretKey;

    /**
     * keepalive 由心跳算法根据网络类型给出
     */
    private short keepalive;

    /**
     * 电话网络类型
     */
    private String networkType;

    /**
     * sim 卡运营商编码,为 0 时按 46000 处理
     */
    private int sim;


    
    
    /**
     * Reuses LoginStatus.TAG so log lines from this class and from LoginStatus share one tag.
     */
    private String TAG = LoginStatus.TAG;

    // send to server data
    private String mLanguage = "";
    /**
     * mLanguage through mFotaParam hold the values last put into a user-info report; getUserInfo
     * compares the device's current values against them so that only changes are sent after the
     * first full report.
     */
    private String mTerminal = "";
    private String mRom = "";
    private String mNetworkType = "";
    private String mFotaParam = "";
    /**
     * Written by keepAlive from the heartbeat result and passed to mHeartBeat.start in
     * connectInit; it can differ from networkType, which is the raw input to the algorithm.
     */
    private String heartNetworktype;// network type given by the heartbeat algorithm

    /**
     * Used for local broadcasts, push alarms, network checks, package-name lookups and the context
     * given to MessageHandler.
     */
    private Context mContext;
	
    public MqttClient(Context context) {
    	mContext = context;
    }

    
    
	public EventsHandler getEventsHandler() {
		return mEventsHandler;
	}



	public void setEventsHandler(EventsHandler mEventsHandler) {
		this.mEventsHandler = mEventsHandler;
	}
    
    private JSONObject mLocation = null;

    public String getHeartNetworktype() {
        return heartNetworktype;
    }

    public void setHeartNetworktype(String heartNetworktype) {
        this.heartNetworktype = heartNetworktype;
    }
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the secretKey
     */
    public String getSecretKey() {
        return secretKey;
    }

    /**
     * @param secretKey the secretKey to set
     */
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * 返回 keepalive
     */
    public short getKeepalive() {
        // Recomputes the value through keepAlive on every call, so the result follows the current
        // networkType and sim. If the heartbeat result lacks a field, keepAlive logs the error and
        // the previous keepalive is returned.
        keepAlive();
        return keepalive;
    }

    /**
     * 返回网络类型
     */
    public String getNetworkType() {
        return networkType;
    }

    /**
     * 设置网络类型
     */
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }


    public int getSim() {
        return sim;
    }

    public void setSim(int sim) {
        this.sim = sim;
    }

    public HeartBeatAlgorithm getHeartBeat() {
        return mHeartBeat;
    }

    public void setHeartBeat(HeartBeatAlgorithm mHeartbeat) {
        this.mHeartBeat = mHeartbeat;
    }

    /**
     * Reads the four keys in order. A missing key throws at that point, so fields read before it
     * are updated and the later ones keep their old values; the exception is only printed.
     */
    public void setAuth(JSONObject in) {
        try {
            username = in.getString("username");
            password = in.getString("password");
            clientId = in.getString("clientId");
            secretKey = in.getString("secretKey");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the shared client and, if no session is counted as open, registers the listener
     * and starts connecting. Callers read isConnecting and connectingNow, so every early exit
     * clears them.
     */
    public void connectInit() {
        // Without an address from setHostInfo, status 20000 is broadcast and the connecting flags
        // are cleared, so a later attempt is not blocked by a stale in-progress state.
        if (host == null || port == 0) {
            SystemTools.userDebugLog("Error host and port, maybe network is unreachable");
            LoginStatus.isConnecting = false;
            LoginStatus.connectingNow = false;
            sendConnectedBroadcast(20000);
            return;
        }

        // Only one MQTTClient is ever created; later calls close it if it is open and reconfigure
        // the same instance. This keeps the listener and publish calls bound to a single shared
        // object.
        if (LoginStatus.connection != null) {
            if (!LoginStatus.connection.closed()) {
                SystemTools.DebugLog("CloseClient when connectInit");
                LoginStatus.connection.close();
            }
        } else {
            LoginStatus.connection = new MQTTClient();
        }

        LoginStatus.connection.setHost(host, port);
        LoginStatus.connection.setClientID(clientId);

        LoginStatus.connection.setUsername(username);

        LoginStatus.connection.setPassword(password);
        // getKeepalive refreshes keepalive here, and the broker is given that value plus 300. For
        // example, a heartbeat keepalive of 270 is sent to the broker as 570, giving a margin
        // beyond the interval the heartbeat works with.
        LoginStatus.connection.setKeepAlive((short)(getKeepalive() + 300));
        SystemTools.DebugLog("**********heartBeat start*************");
        // Must follow the getKeepalive call above, because it reads the keepalive and
        // heartNetworktype fields that the call just refreshed.
        mHeartBeat.start(clientId, keepalive, heartNetworktype);

        // connectCount goes up in onConnected and down in onDisconnected. A new connection starts
        // only when no session is counted; otherwise only connectingNow is cleared, and the
        // already configured client is left as it is.
        if (LoginStatus.connectCount < 1) {
            connectListener();
            connectStart();
        } else {
            SystemTools.DebugLog("connection count = " + LoginStatus.connectCount
                    + ", don't start to connect ");
            LoginStatus.connectingNow = false;
        }
    }

    /**
     * Installs callbacks on the shared connection. connectInit calls this before connectStart so
     * that events produced by the connect attempt are handled.
     */
    public void connectListener() {
        LoginStatus.connection.setListener(new Listener() {

            @Override
            public void onDisconnected() {
                // Reverses what onConnected set: it clears the flags and decrements connectCount,
                // ends the heartbeat with the disconnect time, cancels the push alarm and
                // broadcasts status 1.
                LoginStatus.isConnected = false;
                LoginStatus.isLogin = false;
                LoginStatus.connectFirst = true;
                LoginStatus.connectCount--;
                SystemTools.userDebugLog("Sorry!!!onDisconnected,connectCount is "
                        + LoginStatus.connectCount);
                if (mHeartBeat != null) {
                    mHeartBeat.end(System.currentTimeMillis(), clientId, keepalive, networkType);
                } else {
                    SystemTools.DebugLog("mHeartBeatAlgorithm is null");
                }
                LoginStatus.isConnecting = false;
                SystemTools.cancelPushAlarm(mContext);
                sendConnectedBroadcast(1);
                // A reconnect through the events handler starts here only when the network is
                // available; otherwise no reconnect is started from this callback.
                if (SystemTools.isNetworkAvailable(mContext)) {
                    SystemTools.DebugLog("startToConnect when onDisconnected");
                    mEventsHandler.startToConnect();
                }
            }

            @Override
            public void onConnected() {
                // Stops pending retries first, so a retry scheduled by an earlier failure does not
                // open a second session after this one is up.
                mEventsHandler.stopRetry();
                LoginStatus.isConnected = true;
                LoginStatus.connectCount++;
                // The push alarm is armed with the current keepalive; onFailure, onDisconnected
                // and refused connects cancel it.
                SystemTools.startPushAlarm(mContext, keepalive);
                // connectType 0 leaves the session connected but not logged in; any other value
                // marks it logged in.
                if (LoginStatus.connectType == 0) {
                    LoginStatus.isLogin = false;
                }
                else {
                    LoginStatus.isLogin = true;
                }
                LoginStatus.failedCount = 0;
                SystemTools.userDebugLog("Congratulation!!!onConnected, ,connectCount is "
                        + LoginStatus.connectCount);

                SystemTools.DebugLog("Login connectType == " + LoginStatus.connectType);
                SystemTools.DebugLog("LoginStatus.isLogin == " + LoginStatus.isLogin);
                SystemTools.DebugLog("LoginStatus.isConnected == " + LoginStatus.isConnected);
                // Sent on every connect. The first report after LoginStatus.newUserLogin carries
                // full device info, and later reports carry only the fields that changed.
                sendUserInfo(getUserInfo(), true);
                
                // When no device token is in memory, the cached token is read from the
                // devtok.cache file. If that yields nothing or an empty string, a new token is
                // requested from the server with genDeviceToken; otherwise the cached token is
                // adopted.
                if (LoginStatus.deviceToken == null) {
                	FileCache devTokCacheFile = new FileCache("devtok.cache", -1L); 
                    Log.i(TAG, "dev tok cache file created");
                    String devTok = devTokCacheFile.get();
                    if (devTok == null || "".equals(devTok)) {
                    	genDeviceToken();
                    } else {
                    	LoginStatus.deviceToken = devTok;
                    }
                }
                
                // Broadcast last, after the user info and any token request have been handed to
                // the connection.
                sendConnectedBroadcast(0);
            }

            @Override
            public void onPublish(PublishMessage publishMessage) {
                // A new handler is built for each incoming publish with the context and secretKey,
                // and no reference is kept here, so the handling is done by its constructor.
                new MessageHandler(publishMessage, mContext, secretKey);
            }

            @Override
            public void onPingResp(Message message) {
                SystemTools.DebugLog("!!!Receive pingresp!!!");
                // A ping response cancels any pending probe timeout and clears the field, so a
                // later probe can install a fresh one.
                if (LoginStatus.probeTimeOut != null) {
                    SystemTools.DebugLog("probeTimeOut cancel");
                    LoginStatus.probeTimeOut.cancel();
                    LoginStatus.probeTimeOut = null;
                }
            }

            @Override
            public void onPingReq(Message message) {
                SystemTools.DebugLog("!!!Receive pingreq!!!");
                // Answers the server's ping request right away with a ping response, with no
                // completion callback.
                LoginStatus.connection.addSendMessage(new PingRespMessage(), null);
            }

        });
    }

    /**
     * Starts the connect handshake. A transport failure clears the state and asks the events
     * handler to retry; an acknowledged connect is handled by the listener's onConnected, so
     * onSuccess here deals only with refused connects.
     */
    public void connectStart() {
        LoginStatus.connection.connect(false, new Callback<ConnAckMessage>() {

            @Override
            public void onFailure(Throwable value) {
                LoginStatus.isConnected = false;
                LoginStatus.connectingNow = false;
                SystemTools.cancelPushAlarm(mContext);
                SystemTools.DebugLog("Sorry, connection failure:" + value.getMessage());
                // retry to login
                mEventsHandler.retry();
            }

            @Override
            public void onSuccess(ConnAckMessage v) {
                LoginStatus.connectingNow = false;
                // A nonzero acknowledgement code means the broker refused the connection; zero
                // falls through with no action here.
                byte returnCode = v.getAck();
                SystemTools.userDebugLog("returnCode:" + returnCode);
                if (returnCode != 0) {
                    LoginStatus.isConnected = false;
                    SystemTools.cancelPushAlarm(mContext);
                    // Code 5 clears the cached token and AccountToken, then reaches the else
                    // branch below and broadcasts 20005.
                    if (returnCode == 5) {
                        SystemTools.DebugLog("clear tokenCache");
                        mEventsHandler.clearTokenCache();
                        LoginStatus.AccountToken = "";
                    }

                    // Code 4 clears the session cache and retries without broadcasting. Every
                    // other nonzero code is broadcast as 20000 plus the code, e.g. code 2 becomes
                    // status 20002.
                    if (returnCode == 4) {
                        SystemTools.DebugLog("clear session and start to retry");
                        mEventsHandler.clearSessionCache();
                        mEventsHandler.retry();
                    } else {
                    	sendConnectedBroadcast(20000+returnCode);               
                    }
                }
            }
        });
    }

 	/**
 	 * 广播连接状态
 	 * @param status
 	 */
 	public void sendConnectedBroadcast(int status) {
 		// Sends action com.yunos.cmns.ConnectStatus with an int status through
 		// LocalBroadcastManager, so only receivers in the same process get it. The values used in
 		// this class are 0 for connected, 1 for disconnected, 20000 for no address and 20000 plus
 		// the code for a refused connect. Failures are logged and not rethrown.
 		try {
     		Intent myIntent = new Intent();
     		myIntent.setAction("com.yunos.cmns.ConnectStatus");
     		myIntent.putExtra("status", status);
     		SystemTools.DebugLog("sendBroadcast to app, status:" + status);
     		LocalBroadcastManager.getInstance(mContext).sendBroadcast(myIntent);
     	} catch (Exception e) {
     			Log.e(TAG, "sendBroadcastToApp error, " + e);
     	}
 	}
    
    
    public void sendUserInfo(JSONObject userInfo, boolean isSubscribe) {
        // The payload is the updateInfo envelope, encrypted with secretKey and then compressed.
        // The options object flags both steps for the connection, and the publish goes to
        // __BROADCAST__ with the same byte 1 and false arguments that every publish here uses.
        byte[] infoByte = packageUserInfo(userInfo);

        JSONObject obj = new JSONObject();
        try {
            obj.put("isCompress", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
        	// The encrypt option is set only on publishes whose payload went through
        	// ZLibUtils.encrypt; keep the two in step when changing a package method. A failure to
        	// add it is silently ignored here.
        	obj.put("encrypt", Byte.valueOf((byte) 64));
        } catch (JSONException e) {
        }
        
        // sendtopic
        LoginStatus.connection.publish("__BROADCAST__", infoByte, obj, (byte) 1, false, new Callback<Message>() {

            @Override
            public void onFailure(Throwable value) {
                SystemTools.DebugLog("publish sendUserInfo topics failed, error:" + value.getMessage());
            }

            @Override
            public void onSuccess(Message v) {
                SystemTools.DebugLog("publish sendUserInfo topics success");
            }

        });
    }

    
    /**
     * Forwards app data addressed by kp to UpstreamMessage. The payload is compressed but not
     * encrypted, so no encrypt option is added, and the outcome reaches msgResult through
     * PublishMessageCallback.
     */
    public void sendMessageByKp(JSONObject certObj, String data, String kp, MessageResult msgResult) {
        byte[] infoByte = packageInfoByKp(certObj, data, kp);
        JSONObject obj = new JSONObject();
        try {
            obj.put("isCompress", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // sendtopic
        LoginStatus.connection.publish("UpstreamMessage", infoByte, obj, (byte) 1,
                false, new PublishMessageCallback(msgResult, "sendMessageByKp"));
    }

    /**
     * Same as sendMessageByKp, but the target is named by deviceToken in the envelope.
     */
    public void sendMessageByToken(JSONObject certObj, String data, String deviceToken, MessageResult msgResult) {
        byte[] infoByte = packageInfoByToken(certObj, data, deviceToken);
        JSONObject obj = new JSONObject();
        try {
            obj.put("isCompress", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // sendtopic
        LoginStatus.connection.publish("UpstreamMessage", infoByte, obj, (byte) 1,
                false, new PublishMessageCallback(msgResult, "sendMessageByToken"));
    }
    
    /**
     * Sends an encrypted, compressed forward envelope to $client/server, identifying the sender by
     * LoginStatus.fingerPrint and the package of LoginStatus.callingUid.
     */
    public void sendAppData(String pAppkey, String tag, String data, MessageResult msgResult) {
        byte[] infoByte = packageAppData(pAppkey, tag, data);
     
        JSONObject obj = new JSONObject();
        try {
            obj.put("isCompress", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
        	obj.put("encrypt", Byte.valueOf((byte) 64));
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        // sendtopic
        
        LoginStatus.connection.publish("$client/server", infoByte, obj, (byte) 1,
                false, new PublishMessageCallback(msgResult, "sendAppData"));
    }
    
    /**
     * Like sendAppData, but the envelope carries a timestamp and a signature made with
     * LoginStatus.appSecret.
     */
    public void sendSignedAppData(String pAppkey, String tag, String data, MessageResult msgResult) {
        byte[] infoByte = packageSignedAppData(pAppkey, tag, data);
     
        JSONObject obj = new JSONObject();
        try {
            obj.put("isCompress", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
        	obj.put("encrypt", Byte.valueOf((byte) 64));
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        // sendtopic
        
        LoginStatus.connection.publish("$client/server", infoByte, obj, (byte) 1,
                false, new PublishMessageCallback(msgResult, "sendSignedAppData"));
    }
    
    /**
     * Sends a signed, encrypted envelope addressed to another package to $client/client; the
     * callback logs it under the label sendP2pData.
     */
    public void sendData(String dstAction, String kp, String deviceToken, String data, MessageResult msgResult) {
        byte[] infoByte = packageAppData(dstAction, kp, deviceToken, data);

        JSONObject obj = new JSONObject();
        try {
            obj.put("isCompress", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
        	obj.put("encrypt", Byte.valueOf((byte) 64));
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        // send topic
        LoginStatus.connection.publish("$client/client", infoByte, obj, (byte) 1,
                false, new PublishMessageCallback(msgResult, "sendP2pData"));
    }
    
    
    
    public void sendUserDelete() {
        // The deleteUser envelope is only compressed, so no encrypt option is added.
        byte[] infoByte = packageDeleteUser();
        JSONObject obj = new JSONObject();
        try {
            obj.put("isCompress", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoginStatus.connection.publish("__BROADCAST__", infoByte, obj, (byte) 1, false, new Callback<Message>() {

            @Override
            public void onFailure(Throwable value) {
                SystemTools.DebugLog("publish deleteUser topics failed, error:" + value.getMessage());
            }

            @Override
            public void onSuccess(Message v) {
                SystemTools.DebugLog("publish deleteUser topics success");
            }

        });
    }
    
    /**
     * Asks the server for a device token with a bare pro/act envelope on __BROADCAST__, compressed
     * but not encrypted. onConnected calls it when neither memory nor the cache file holds a
     * token; this method itself does not store a token.
     */
    public void genDeviceToken() {
    	
    	JSONObject msgObj = new JSONObject();
    	
    	try {
    		msgObj.put("pro", "CMTP1.0");
    		msgObj.put("act", "genDeviceToken");
    	} catch (JSONException e) {
            e.printStackTrace();
    	}
    	SystemTools.DebugLog("genDeviceToken:" + msgObj.toString());
    	byte[] infoByte = ZLibUtils.compress(msgObj.toString().getBytes());
        JSONObject obj = new JSONObject();
        try {
            obj.put("isCompress", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoginStatus.connection.publish("__BROADCAST__", infoByte, obj, (byte) 1, false, new Callback<Message>() {

            @Override
            public void onFailure(Throwable value) {
                SystemTools.DebugLog("genDeviceToken:" + value.getMessage());
            }

            @Override
            public void onSuccess(Message v) {
                SystemTools.DebugLog("genDeviceToken: " + " success");
            }

        });
    }

    /**
     * Asks the heartbeat algorithm for the keepalive that fits the lowercased networkType and the
     * sim code, and updates keepalive and heartNetworktype. networkType must be non-null because
     * toLowerCase is called on it. A sim of 0 is sent as 46000, as the field's comment states. If
     * a key is missing from the result, the fields set before it are updated and the rest keep
     * their previous values.
     */
    public void keepAlive() {
        String type = networkType;
        int sim = this.sim;
        if (this.sim == 0) {
            sim = 46000;
        }

        // Calculate heartbeat data
        JSONObject heartResult = mHeartBeat.getKeepalive(type.toLowerCase(), sim);
        try {
            heartNetworktype = heartResult.getString("networkType");
            keepalive = (short)heartResult.getInt("keepalive");
            SystemTools.DebugLog("networkType:" + heartNetworktype + ",keeplive:" + keepalive
                    + ",sim:" + sim);
        } catch (JSONException e) {
            Log.e(TAG, "keepalive error:", e);
        }
    }

    public void sendPong() {
        if (LoginStatus.connection != null) {
            try {
                LoginStatus.connection.addSendMessage(new PongMessage(), null);
            } catch (Exception e) {
            }
        }
    }

    public void sendPingReq() {
        if (LoginStatus.connection != null) {
            try {
                LoginStatus.connection.addSendMessage(new PingReqMessage(), null);
            } catch (Exception e) {
            }
        }
    }

    public void setHostInfo() {
        // 604800000 ms equals 7 days; valid() decides whether the cached address is still fresh
        // enough to skip the network lookup.
        FileCache wsipCacheFile = new FileCache("ipCacheFile.cache", 604800000L); // cache
                                                                                  // 1
                                                                                  // week.
        // if has host cache, set directly
        if (wsipCacheFile.valid()) {
            // The cached value has the form host:port. A value that does not split into exactly
            // two parts leaves host and port unchanged, and the method still returns without
            // querying the server.
            String[] wsip = wsipCacheFile.get().split(":");
            SystemTools.DebugLog("use ip cache");
            if (wsip.length == 2) {
                this.host = wsip[0];
                this.port = Integer.parseInt(wsip[1]);
                SystemTools.userDebugLog("ws location = " + this.host + ":" + this.port);
            } else {
                SystemTools.userDebugLog("ws host cache error");
            }
            return;
        }

        // Get IOTServer from guiderServer
        try {
            // 创建HttpGet对象
            HttpGet httpRequest = new HttpGet("https://" + Config.HostName + ":443");
            httpRequest.setHeader("Host", "guider.example");
            // Construct HttpParams object to set timeout
            BasicHttpParams httpParams = new BasicHttpParams();
            // Both the connect and the read timeouts are 5000 ms. The request is a blocking
            // network call, so on Android this method must run off the main thread.
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            DefaultHttpClient client = new DefaultHttpClient(httpParams);
            // 发送请求
            HttpResponse httpResponse = client.execute(httpRequest);
            // 判断是否请求成功
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 获取返回的数据
                String hostInfo = EntityUtils.toString(httpResponse.getEntity());
                SystemTools.userDebugLog("hostInfo from server: " + hostInfo);
                try {
                    // A body longer than 100 characters is treated as a redirect rather than an
                    // address list. Host and port are cleared, so a following connectInit
                    // broadcasts status 20000.
                    if (hostInfo.length() > 100) {
                        SystemTools.DebugLog("***redirect****");
                        this.host = null;
                        this.port = 0;
                    } else {
                        JSONArray jsonArray = new JSONArray(hostInfo);
                        // The body is parsed as a JSON array of candidate servers, and
                        // SelectNearestService picks one as host:port. A result that does not
                        // split into two parts clears the address.
                        SelectNearestService sns = new SelectNearestService(jsonArray);
                        // get ws server from ip pool
                        String[] ws_server = sns.getNearestIp().split(":");
                        if (ws_server.length == 2) {
                            this.host = ws_server[0];
                            this.port = Integer.parseInt(ws_server[1]);
                        } else {
                            this.host = null;
                            this.port = 0;
                            SystemTools.DebugLog("getNearestIP errpr : ip = null:0");
                        }

                        SystemTools.userDebugLog("ws location = " + this.host + ":" + this.port);
                        // Only a complete address is written to the cache, so a bad answer is not
                        // reused for the cache lifetime.
                        if (host == null || port == 0) {
                            SystemTools.userDebugLog("Get error host and port");
                        } else {
                            wsipCacheFile.update(host + ":" + port);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // A non-200 status only logs the code; host and port keep whatever values they had
                // before the call.
                SystemTools.DebugLog("error:" + httpResponse.getStatusLine().getStatusCode());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Relays the outcome of a publish to an optional MessageResult. The topic field actually holds
     * the name of the sending method and is used only in log lines.
     */
    public class PublishMessageCallback implements Callback<Message> {

        MessageResult msgResult;
        String topic;
        PublishMessageCallback(MessageResult _msgResult, String _topic) {
        	msgResult = _msgResult;
        	topic = _topic;
        }
        
        @Override
        public void onFailure(Throwable value) {
            // On failure, the error text goes to msgResult as well as the log; a RemoteException
            // from msgResult is only logged.
            SystemTools.DebugLog("publish " + topic + " failed, error:" + value.getMessage());
            try {
            	if (msgResult != null) {
            		msgResult.sendError("Sending Error:" + value.getMessage());
            	}
            } catch (RemoteException e) {
                SystemTools.DebugLog(e.getMessage());
            }
        }

        @Override
        public void onSuccess(Message v) {
            SystemTools.DebugLog("publish " + topic + " success");
            try {
                // On success, the reply is cast to PubAckMessage so its message ID can be
                // reported. If the cast fails, the exception is caught and logged below, and
                // msgResult gets no result.
                PubAckMessage pv = (PubAckMessage)v;
                if (msgResult != null) {
                	msgResult.sendSuccess(pv.getMessageID());
                }
            } catch (RemoteException e) {
                SystemTools.DebugLog(e.getMessage());
            } catch (Exception e) {
                SystemTools.DebugLog(e.getMessage());
            }
        }
    }

    /**
     * Builds the dat part of the updateInfo report. The first call after LoginStatus.newUserLogin
     * is set fills every field; later calls add only the fields whose current value differs from
     * the one last recorded in the m* fields.
     */
    public JSONObject getUserInfo() {

        JSONObject jsonDat = new JSONObject();
        SystemTools.DebugLog("getUserInfo, LoginStatus.newUserLogin = " + LoginStatus.newUserLogin);

        try {
            // full info only for a new user login
            if (LoginStatus.newUserLogin) {
                // The flag is cleared before the fields are read, so only one full report is
                // produced per login, even if building it throws.
                LoginStatus.newUserLogin = false;

                // language
                mLanguage = Locale.getDefault().toString();
                jsonDat.put("language", mLanguage);
                // terminal
                mTerminal = SystemTools.getDeviceModel();
                jsonDat.put("terminal", mTerminal);
                // rom
                mRom = android.os.Build.VERSION.RELEASE;
                jsonDat.put("rom", mRom);
                // network type
                mNetworkType = NetworkType.getActiveNetworkType(mContext);
                jsonDat.put("networking", mNetworkType);
                // Fota param
                mFotaParam = SystemTools.getFotaParam();
                jsonDat.put("fotaParam", mFotaParam);
                // add device type
                jsonDat.put("devType", 3);
                // add locations
                jsonDat.put("loc", mLocation);
                // isAcceptedMsg is added in both branches, so it appears in every report, even one
                // with no changed fields.
                jsonDat.put("isAcceptedMsg", SystemTools.isPushAllowed(mContext));

            } else {
                // if language has change
                if (!mLanguage.equals(Locale.getDefault().toString())) {
                    // Each branch records the new value before adding it, so the next call reports
                    // that field again only if it changes once more.
                    mLanguage = Locale.getDefault().toString();
                    jsonDat.put("language", Locale.getDefault().toString());
                }

                // if terminal has change
                if (!mTerminal.equals(SystemTools.getDeviceModel())) {
                    mTerminal = SystemTools.getDeviceModel();
                    jsonDat.put("terminal", SystemTools.getDeviceModel());
                }

                // if rom has change
                if (!mRom.equals(android.os.Build.VERSION.RELEASE)) {
                    mRom = android.os.Build.VERSION.RELEASE;
                    jsonDat.put("rom", android.os.Build.VERSION.RELEASE);
                }

                // if network type has change
                if (!mNetworkType.equals(NetworkType.getActiveNetworkType(mContext))) {
                    mNetworkType = NetworkType.getActiveNetworkType(mContext);
                    jsonDat.put("networking", NetworkType.getActiveNetworkType(mContext));
                }

                // if fotaParam has change
                if (!mFotaParam.equals(SystemTools.getFotaParam())) {
                    mFotaParam = SystemTools.getFotaParam();
                    jsonDat.put("fotaParam", SystemTools.getFotaParam());
                }
                jsonDat.put("isAcceptedMsg", SystemTools.isPushAllowed(mContext));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonDat;
    }

    /**
     * package userInfo, encrypt and compress
     * 
     * @return byte[]
     * */
    private byte[] packageUserInfo(JSONObject _userInfo) {

        // Json to string
        JSONObject msgObj = new JSONObject();

        try {
            // Wraps the info in the CMTP1.0 updateInfo envelope. The bytes are encrypted first and
            // then compressed, so the receiver has to decompress before it decrypts.
            msgObj.put("pro", "CMTP1.0");
            msgObj.put("act", "updateInfo");
            msgObj.put("dat", _userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SystemTools.DebugLog("send user Info:" + msgObj.toString());
        // encrypt and compress
        return ZLibUtils.compress(ZLibUtils.encrypt(msgObj.toString().getBytes(), secretKey));
    }

    private byte[] packageDeleteUser() {
        // Json to string
        JSONObject msgObj = new JSONObject();
        try {
            // The envelope carries an empty string as dat, and it is compressed without
            // encryption.
            msgObj.put("pro", "CMTP1.0");
            msgObj.put("act", "deleteUser");
            msgObj.put("dat", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SystemTools.DebugLog("send delete user:" + msgObj.toString());
        return ZLibUtils.compress(msgObj.toString().getBytes());
    }

    /**
     * package forward message and compress
     * 
     * @return byte[]
     * */
    private byte[] packageInfoByKp(JSONObject certObj, String data, String kp) {
        // Json to string
        JSONObject msgObj = new JSONObject();
        try {
            // certObj must contain fingerprint and packageName. If one is missing, the exception
            // is printed and the partial envelope is still compressed and sent.
            msgObj.put("fingerprint", certObj.getString("fingerprint"));
            msgObj.put("packageName", certObj.getString("packageName"));
            msgObj.put("kp", kp);
            msgObj.put("action", "forward");
            msgObj.put("dat", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // compress
        return ZLibUtils.compress(msgObj.toString().getBytes());
    }

    /**
     * package forward message and compress
     * 
     * @return byte[]
     * */
    private byte[] packageInfoByToken(JSONObject certObj, String data, String deviceToken) {
        // Json to string
        JSONObject msgObj = new JSONObject();
        try {
            // Same envelope as packageInfoByKp, with deviceToken in place of kp.
            msgObj.put("fingerprint", certObj.getString("fingerprint"));
            msgObj.put("packageName", certObj.getString("packageName"));
            msgObj.put("deviceToken", deviceToken);
            msgObj.put("action", "forward");
            msgObj.put("dat", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // compress
        return ZLibUtils.compress(msgObj.toString().getBytes());
    }
    
    
    /**
     * package forward message, encrypt and compress
     * 
     * @return byte[]
     * */
    private byte[] packageAppData(String pAppkey, String tag, String data) {
        // Json to string
        JSONObject msgObj = new JSONObject();
        try {
            // The sender is identified by LoginStatus.fingerPrint and by the package name of
            // LoginStatus.callingUid, so callingUid must be set to the calling app before any of
            // these package methods runs.
            msgObj.put("appKey", LoginStatus.fingerPrint);
            msgObj.put("packageName", mContext.getPackageManager().getNameForUid(LoginStatus.callingUid));
            msgObj.put("tag", tag);
            msgObj.put("act", "forward");
            msgObj.put("pAppKey", pAppkey);
            msgObj.put("dat", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // encrypt and compress
        return ZLibUtils.compress(ZLibUtils.encrypt(msgObj.toString().getBytes(), secretKey));
    }
    
    
    private byte[] packageSignedAppData(String pAppkey, String tag, String data) {
        // Json to string
        JSONObject msgObj = new JSONObject();
        try {
            // Same identity fields as packageAppData, plus a timestamp. pAppKey and tag are left
            // out when they are empty.
            msgObj.put("appKey", LoginStatus.fingerPrint);
            msgObj.put("packageName", mContext.getPackageManager().getNameForUid(LoginStatus.callingUid));
            msgObj.put("timestamp", SystemTools.getUnixTimestamp());
            if (!TextUtils.isEmpty(pAppkey)) 
            	msgObj.put("pAppKey", pAppkey);
            if (!TextUtils.isEmpty(tag))
            	msgObj.put("tag", tag);
            msgObj.put("act", "forward");
            msgObj.put("dat", data);
            // The signature is computed over the object as built so far and added last, so any
            // field added after this line would not be covered by it.
            String sign =SystemTools.signJson(msgObj, LoginStatus.appSecret); 
            msgObj.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // encrypt and compress
        return ZLibUtils.compress(ZLibUtils.encrypt(msgObj.toString().getBytes(), secretKey));
    }
    
    
    /**
     * package signed forward message, encrypt and compress
     * 
     * @return byte[]
     * */
    private byte[] packageAppData(String dstAction, String kp, String deviceToken, String data) {
        // Json to string
        JSONObject msgObj = new JSONObject();
        try {
            msgObj.put("appKey", LoginStatus.fingerPrint);
            msgObj.put("packageName", mContext.getPackageManager().getNameForUid(LoginStatus.callingUid));
            // dstAction is sent as destPackageName. kp and deviceToken are optional and included
            // only when non-empty, before the envelope is signed the same way as
            // packageSignedAppData.
            msgObj.put("destPackageName", dstAction);
            msgObj.put("timestamp", SystemTools.getUnixTimestamp());
            msgObj.put("act", "forward");
            if (!TextUtils.isEmpty(kp))
            	msgObj.put("kp", kp);
            if (!TextUtils.isEmpty(deviceToken))
            	msgObj.put("deviceToken", deviceToken);
            msgObj.put("dat", data);
            String sign =SystemTools.signJson(msgObj, LoginStatus.appSecret); 
            msgObj.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // encrypt and compress
        return ZLibUtils.compress(ZLibUtils.encrypt(msgObj.toString().getBytes(), secretKey));
    }
    
    
}
