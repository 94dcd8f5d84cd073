/*
 * Runs an Android service that exposes a binder API for an MQTT-based message connection and
 * drives that connection from system broadcasts. onCreate reads the system version property to
 * pick a device id source and fills the shared LoginStatus state (events handler, cache path).
 * Client apps then call one of the init methods on mBinder. These register the broadcast receiver,
 * record the caller's identity in LoginStatus and ask the events handler to connect. Screen,
 * connectivity, alarm, logout and connect-request broadcasts then start, keep alive or close that
 * connection, while the send methods check their arguments and hand data to the MQTT client.
 */
package com.yunos.baseservice.cmns_client.client;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.mqtt.core.message.PingRespMessage;
import com.yunos.baseservice.cmns_client.cache.FileCache;
import com.yunos.baseservice.cmns_client.sdk.AppDeviceToken;
import com.yunos.baseservice.cmns_client.sdk.CmnsAndroidClientSDK;
import com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK;
import com.yunos.baseservice.cmns_client.sdk.MessageResult;
import com.yunos.baseservice.cmns_client.utils.SystemTools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.json.JSONException;
import org.json.JSONObject;

public class CmnsService extends Service {

	/**
	 * Action of the keep-alive alarm broadcast; the receiver handles it by pinging the server or
	 * sending a ping request, depending on API level.
	 */
	public static final String pushAlarm = "com.yunos.baseservice.android.pushAlarm";
	/**
	 * Created once by registerEvents and unregistered in onDestroy only when LoginStatus.isInit is
	 * set.
	 */
	private BroadcastReceiver broadcastReceiver = null;
	/**
	 * Value of ro.yunos.version read in onCreate; "--" is the fallback passed to the lookup and
	 * selects the non-YunOS paths in onCreate, getDeviceId and isConnected.
	 */
	String yunos_version = null;
	/**
	 * Proxy to the separately bound service; set and cleared by mServiceConnection.
	 */
	CmnsClientSDK mCmnsService = null;
	/**
	 * Lowest version compared against in onCreate via compareVersion.
	 */
	final String YUNOS_SDK_BEGIN_AT = "2.9.0";
	// 是否把请求转发给系统自带的 CmnsService
	boolean ifYunOSHasSDK = false;
	/**
	 * Device identifier sent as the imei form field by getAppDeviceToken, which fills it lazily if
	 * it is still empty.
	 */
	String uuid = null;

	public CmnsService() {
		super();
	}

	/**
	 * On YunOS the two version branches differ only in the uuid source: versions at or above
	 * YUNOS_SDK_BEGIN_AT take the cloud UUID, older ones the OpenUdid.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		SystemTools.userDebugLog("!!!!!!!!!!BaseService is starting!!!!!!!!!");
		yunos_version = SystemTools.getSystemProperty("ro.yunos.version", "--");

		// The events handler and cache path must be set here because the receiver and the init
		// methods call LoginStatus.eventsHandler without a null check.
		if ("--".equals(yunos_version)) {
			LoginStatus.eventsHandler = new EventsHandler(this);
			LoginStatus.cacheFilePath = this.getCacheDir().getAbsolutePath();
			uuid = SystemTools.getOpenUdid(this);
		} else {
			// compareVersion returns -2 for empty input, so such a version takes the OpenUdid
			// branch; for example "3.0" against "2.9.0" gives 1 and takes the cloud UUID.
			if (compareVersion(yunos_version, YUNOS_SDK_BEGIN_AT) >= 0) {
				ifYunOSHasSDK = false;
				uuid = SystemTools.getCloudUUID();
			} else {
				ifYunOSHasSDK = false;
				uuid = SystemTools.getOpenUdid(this);
			}

			// bindService is asynchronous, so mCmnsService stays null until
			// mServiceConnection.onServiceConnected runs.
			if (ifYunOSHasSDK) {
				if(mCmnsService == null) {
					Intent sdkIntent = new Intent("com.yunos.CmnsService");
					bindService(sdkIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
				}
			} else {
				LoginStatus.eventsHandler = new EventsHandler(this);
				LoginStatus.cacheFilePath = this.getCacheDir().getAbsolutePath();
			}
		}
	}

	/**
	 * Registers one receiver for the screen, connectivity, logout, connect-request and alarm
	 * actions; the early return means repeated init calls register it only once.
	 */
	private void registerEvents() {
		if (broadcastReceiver != null) return;
		SystemTools.DebugLog("register events");
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Each action is tested in its own if, so only the branch matching the intent's
				// action runs for a given broadcast.
				if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
					LoginStatus.eventsHandler.screenLocked();
				}
				if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
					LoginStatus.eventsHandler.screenUnLocked();
				}
				if (intent.getAction().equals(pushAlarm)) {
					SystemTools.userDebugLog("Hey!!! Receive an alarm message");
					// Keep-alive is only acted on with a live connection; otherwise the alarm is
					// logged and dropped.
					if (LoginStatus.connection != null && LoginStatus.isConnected) {
						// On API 19 and above the alarm queues a PingRespMessage and re-arms the
						// alarm through the events handler, but only if the connection is still
						// marked up after queueing.
						if(Build.VERSION.SDK_INT >= 19) {
							LoginStatus.connection.addSendMessage(new PingRespMessage(),null);
							SystemTools.userDebugLog("Alarm received , send PingRespMessage success");
							if (LoginStatus.isConnected && LoginStatus.eventsHandler != null) {
								LoginStatus.eventsHandler.restartAlarm();
							}else {
								SystemTools.userDebugLog("After sent a PingRespMessage isConnected change to: " + LoginStatus.isConnected);
							}
						}else {
							// Below API 19 the first alarm after connecting is consumed by
							// clearing connectFirst; each later alarm sends a ping request
							// instead.
							if(LoginStatus.connectFirst) {
								SystemTools.userDebugLog("First connected ,send nothing");
								LoginStatus.connectFirst = false;
							}else if (LoginStatus.isConnected && LoginStatus.eventsHandler != null) {
									SystemTools.userDebugLog("alarm is active ! start to send  ping requeset");
									LoginStatus.eventsHandler.sendPingReq();
							} else {
								SystemTools.userDebugLog("Do nothing, LoginStatus.connection = " + LoginStatus.isConnected);
							}
						}
					} else {
						SystemTools.userDebugLog("Do nothing, LoginStatus.isConnected = " + LoginStatus.isConnected);
					}
				}
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
						.getAction())) {
					SystemTools.userDebugLog("Receive Events of NetworkStatus change,"
							+ "isAvailable:"
							+ SystemTools.isNetworkAvailable(context)
							+ ",isconnecting:" + LoginStatus.isConnecting
							+ ",isInit" + LoginStatus.isInit);
					// isConnecting stops a second connect from starting while one is in progress,
					// and isInit keeps the service from connecting before a client has called an
					// init method. Example: the network returns while isConnecting is false and
					// isInit is true, so isConnecting becomes true and startToConnect runs.
					if (SystemTools.isNetworkAvailable(context)
							&& !LoginStatus.isConnecting && LoginStatus.isInit) {
						LoginStatus.isConnecting = true;
						SystemTools.userDebugLog("Network is ok");
						SystemTools.userDebugLog("startToConnect when network is ok");
						LoginStatus.eventsHandler.startToConnect();
					} else if (!SystemTools.isNetworkAvailable(context)
							&& LoginStatus.isConnecting) {
						// Network lost during a connect or session: clearing isConnecting lets the
						// next network-up broadcast reconnect, and the MQTT client is closed only
						// if a session was established.
						LoginStatus.isConnecting = false;
						SystemTools.userDebugLog("Attention!!!Network is gone!!!!");
						if (LoginStatus.isConnected) {
							LoginStatus.eventsHandler.closeMqttClient();
						}
					}
				}
				if ("com.yunos.tvhelp.USER_LOGOUT".equals(intent.getAction())) {
					LoginStatus.eventsHandler.userLogout();
				}

				// Lets other components request a connect by broadcast; unlike the connectivity
				// branch this neither checks nor sets isConnecting.
				if (intent.getAction().equals("com.yunos.cmns.ConnectForApp")) {
					SystemTools.userDebugLog("startToConnect when receive broadcast");
					LoginStatus.eventsHandler.startToConnect();
				}
			}
		};
		// The filter lists the same actions tested in onReceive; an action left out here never
		// reaches the receiver.
		IntentFilter sysIntentFilter = new IntentFilter();
		sysIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		sysIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		sysIntentFilter.addAction("com.yunos.tvhelp.USER_LOGOUT");
		sysIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		sysIntentFilter.addAction("com.yunos.cmns.ConnectForApp");
		sysIntentFilter.addAction(pushAlarm);
		this.registerReceiver(broadcastReceiver, sysIntentFilter);
	}

	/**
	 * Compares dot-separated numeric versions part by part, returning 1, 0 or -1, or -2 if either
	 * string is null or empty. Example: "2.9" against "2.9.0" matches on 2 and 9, then the first
	 * runs out, giving -1. A non-numeric part makes Integer.valueOf throw NumberFormatException.
	 */
	public int compareVersion(String strVersion1, String strVersion2) {
		if (strVersion1 == null || strVersion2 == null || "".equals(strVersion1)
				|| "".equals(strVersion2))
			return -2;
		String[] versions1 = strVersion1.split("\\.");
		String[] versions2 = strVersion2.split("\\.");

		int i = 0;
		for (; i < versions1.length && i < versions2.length; i++) {
			if (Integer.valueOf(versions1[i]) > Integer.valueOf(versions2[i]))
				return 1;
			if (Integer.valueOf(versions1[i]) < Integer.valueOf(versions2[i]))
				return -1;
		}
		// When all shared parts are equal, the longer version counts as greater, even if its extra
		// parts are zero.
		if (i == versions1.length && i == versions2.length)
			return 0;
		if (i == versions1.length)
			return -1;
		return 1;
	}

	/**
	 * startService makes the service started as well as bound, so it keeps running after clients
	 * unbind; every binding receives the same mBinder.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		SystemTools.userDebugLog("onBind");
		startService(intent);
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		SystemTools.userDebugLog("onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// Receiver cleanup is tied to LoginStatus.isInit, which the init methods set on the local
		// path; otherwise only the proxy binding is released.
		if (LoginStatus.isInit) {
			if (broadcastReceiver != null) {
				this.unregisterReceiver(broadcastReceiver);
			}
			// Marks the shared state disconnected so later readers of LoginStatus.isConnected do
			// not assume a live session.
			LoginStatus.isConnected = false;
		} else if (mCmnsService != null) {
			unbindService(mServiceConnection);
		}
		SystemTools.userDebugLog("destroy service");
		super.onDestroy();
	}

	/**
	 * Tracks the bound service proxy; the binder methods test mCmnsService for null to decide
	 * whether to bind again.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			mCmnsService = CmnsClientSDK.Stub.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName className) {
			mCmnsService = null;
		}

	};

	/**
	 * Binder API handed to clients in onBind; its methods run on binder threads, so getCallingUid
	 * inside them returns the client's uid.
	 */
	private CmnsAndroidClientSDK.Stub mBinder = new CmnsAndroidClientSDK.Stub() {
		// Iteration count for the wait loops that follow a bindService call.
		final int WAIT_TIMES = 30000;

		// Registers events, records the caller's package, fingerprint and uid in LoginStatus, then
		// either reuses the live session or starts a new connect. With a live client, connectType
		// and token presence pick the action: type 1 with a token broadcasts connected status 0,
		// type 1 without one logs out, type 0 with a token logs in, and type 0 without one
		// broadcasts.
		@Override
		public void initConnection(String certInfo,String accountToken) throws RemoteException {
			SystemTools.DebugLog("initConnection, has token: " + !TextUtils.isEmpty(accountToken));
			if(ifYunOSHasSDK) {
				if(mCmnsService == null) {
					bindService(new Intent("com.yunos.CmnsService"), mServiceConnection, Context.BIND_AUTO_CREATE);
				}
			}else {
				registerEvents();
				LoginStatus.packageName = SystemTools.getPackageName(certInfo);
				LoginStatus.fingerPrint = SystemTools.getFingerPrint(certInfo);
				LoginStatus.callingUid = getCallingUid();
				// isInit must be set before any connect so that the receiver's connectivity branch
				// may reconnect later.
				LoginStatus.isInit = true;
				if(LoginStatus.isConnected && LoginStatus.eventsHandler.getmMqttClient() != null) {
					if(LoginStatus.connectType == 1) {
						if(accountToken !=null && !"".equals(accountToken)) {
							LoginStatus.eventsHandler.getmMqttClient().sendConnectedBroadcast(0);
						}else {
							LoginStatus.eventsHandler.userLogout();
						}
					}else if(LoginStatus.connectType == 0) {
						if(accountToken !=null && !"".equals(accountToken)) {
							LoginStatus.eventsHandler.userLogin();
						}else {
							LoginStatus.eventsHandler.getmMqttClient().sendConnectedBroadcast(0);
						}
					}
				}else {
					SystemTools.userDebugLog("startToConnect when inicConnection");
					// A non-empty token is stored and switches connectType to 1 before connecting;
					// an empty one leaves both values unchanged.
					if(accountToken!= null && !"".equals(accountToken)){
						LoginStatus.AccountToken = accountToken;
						LoginStatus.connectType = 1;
					}
					LoginStatus.eventsHandler.startToConnect();
				}
			}

		}

		// App-key variant: the key is stored as LoginStatus.fingerPrint, which the send*Data
		// methods later require to be non-empty.
		public void initConnectionByAppkey(String appkey, String appSecret)
				throws RemoteException {
			SystemTools.DebugLog("" + appkey);
			if(ifYunOSHasSDK) {
				if(mCmnsService == null) {
					bindService(new Intent("com.yunos.CmnsService"), mServiceConnection, Context.BIND_AUTO_CREATE);
				}
			} else {
				registerEvents();
				LoginStatus.callingUid = getCallingUid();
				LoginStatus.fingerPrint = appkey;
				LoginStatus.isInit = true;

				// Connects only when there is no live session or no client, so a second client's
				// init reuses the existing one.
				if(!LoginStatus.isConnected || LoginStatus.eventsHandler.getmMqttClient() == null) {
					SystemTools.userDebugLog("startToConnect when initConnectionByAppkey");
					LoginStatus.eventsHandler.startToConnect();
				}
			}

		}

		// Same as initConnectionByAppkey, but it also stores appSecret in LoginStatus.
		@Override
		public void initConnectionBySign(String appKey, String appSecret)
				throws RemoteException {
			SystemTools.DebugLog(appKey + "appSecret");
			if(ifYunOSHasSDK) {
				if(mCmnsService == null) {
					bindService(new Intent("com.yunos.CmnsService"), mServiceConnection, Context.BIND_AUTO_CREATE);
				}
			} else {
				registerEvents();
				LoginStatus.callingUid = getCallingUid();
				LoginStatus.fingerPrint = appKey;
				LoginStatus.appSecret = appSecret;
				LoginStatus.isInit = true;

				if(!LoginStatus.isConnected || LoginStatus.eventsHandler.getmMqttClient() == null) {
					SystemTools.userDebugLog("startToConnect when initConnectionBySign");
					LoginStatus.eventsHandler.startToConnect();
				}
			}

		}

		@Override
		@Deprecated
		public String getDeviceId() throws RemoteException {

			// The id is the literal "02" followed by the OpenUdid when the version property was
			// "--", otherwise followed by the IMEI; it is recomputed on each call.
			String did = "--".equals(yunos_version) ? "02"
					+ SystemTools.getOpenUdid(CmnsService.this.getApplicationContext())
					: "02" + SystemTools.getImei(CmnsService.this.getApplicationContext());
			return did;
		}




		// On the local path the token is read from the devtok.cache file only while
		// LoginStatus.deviceToken is null, and only a non-empty cached value is kept, so the
		// result can still be null.
		@Override
		public String getDeviceToken() throws RemoteException {
			String sDeviceToken = null;
			if(ifYunOSHasSDK) {
				if(mCmnsService == null) {
					boolean res = bindService(new Intent("com.yunos.CmnsService"), mServiceConnection, Context.BIND_AUTO_CREATE);

					SystemTools.DebugLog("###hi ben### bind res = " + res + " && " + mCmnsService);

					int i = WAIT_TIMES;

					while (i > 0 && mCmnsService == null) {
						i--;
					}

					SystemTools.DebugLog("###hi ben### bind i = " + i + " device_model="
							+ yunos_version);
				}
				sDeviceToken = mCmnsService.getDeviceToken();
			}else {
				if(LoginStatus.deviceToken == null) {
					FileCache devTokCacheFile = new FileCache("devtok.cache", -1L);
					Log.i(LoginStatus.TAG, "dev tok from cache file");
					String devTok = devTokCacheFile.get();
					if (devTok != null && !"".equals(devTok)) {
						LoginStatus.deviceToken = devTok;
					}
				}
				sDeviceToken = LoginStatus.deviceToken;
			}
			return sDeviceToken;
		}

		// Returns at once and runs the HTTPS request on a new thread; tokenResult receives
		// (response body, null) on HTTP 200, otherwise (null, error text) for a non-200 code or a
		// caught exception.
		@Override
		public void getAppDeviceToken(final String appKey, final AppDeviceToken tokenResult) throws RemoteException {
			//设备注册并返回设备唯一标识，HTTP请求包含参数appKey + uuid
			SystemTools.userDebugLog("getAppDeviceToken" + " for " + appKey);
			new Thread() {
				@Override
				public void run() {
					HttpsURLConnection httpsConn = null;
					try {
						SystemTools.userDebugLog("getAppDeviceToken" + " for " + appKey);
						URL httpUrl = new URL("https://cmns-guider.example:443/genDeviceToken");

						httpsConn=(HttpsURLConnection) httpUrl.openConnection();
						//设置连接主机超时（单位：毫秒）
						httpsConn.setConnectTimeout(30000);
						//设置从主机读取数据超时（单位：毫秒）
						httpsConn.setReadTimeout(30000);
					    httpsConn.setRequestMethod("POST");
					    httpsConn.setDoInput(true);
					    httpsConn.setDoOutput(true);
					    httpsConn.setUseCaches(false);
					    httpsConn.setRequestProperty("Content-Type",
					            "application/x-www-form-urlencoded");
					    // 证书必须匹配固定的服务器主机名
					    httpsConn.setHostnameVerifier(new HostnameVerifier() {
							@Override
							public boolean verify(String host,
									SSLSession session) {
								return new BrowserCompatHostnameVerifier().verify("cmns-guider.example", session);
							}
						});
					    SystemTools.userDebugLog("uuid for getAppDeviceToken "+uuid);

					    // uuid may be empty if the lookup in onCreate returned nothing; the
					    // OpenUdid is used then and kept in the field for later calls.
					    if(TextUtils.isEmpty(uuid)) {
					    	uuid = SystemTools.getOpenUdid(getApplicationContext());
					        SystemTools.userDebugLog("uuid for getAppDeviceToken "+ uuid);
					    }

					    // Form body: appKey and uuid, each URL-encoded as UTF-8, with uuid sent
					    // under the imei name.
					    String parameters = "appKey=" + URLEncoder.encode(appKey, "UTF-8") + "&imei=" +
					    		URLEncoder.encode(uuid, "UTF-8");

					    // The body must be written before getResponseCode; closing the stream
					    // completes the request.
					    DataOutputStream wr = new DataOutputStream ( httpsConn.getOutputStream());

					    wr.writeBytes (parameters);
					    wr.flush ();
					    wr.close ();

					    //获取响应状态码。 1xx: 指示信息--请求已接收，继续处理 2xx: 成功--请求已被成功接收、理解、接受
					    //3xx: 重定向--要完成请求必须进行更进一步的操作 4xx: 客户端错误--请求语法错误或请求无法实现
					    //5xx: 服务器端错误--服务器未能实现合法的请求
					    int responseCode = httpsConn.getResponseCode();
					    SystemTools.userDebugLog("getAppDeviceToken" + "responseCode" + responseCode);
					    if (responseCode == HttpURLConnection.HTTP_OK) {
					        try
					        {
				                InputStream is = httpsConn.getInputStream();
				                // 读取响应
				                BufferedReader br = new BufferedReader(new InputStreamReader(is));
				                String line;
				                StringBuffer response = new StringBuffer();
				                // Lines are joined without separators, so a multi-line body
				                // reaches the callback with its line breaks removed.
				                while ((line = br.readLine()) != null) {
				                    response.append(line);

				                }
				                br.close();
				                SystemTools.userDebugLog(response.toString());
				                tokenResult.getAppDeviceToken(response.toString(), null);
					        } catch (Exception e) {
				                e.printStackTrace();
				                SystemTools.userDebugLog(e.getMessage());
				                try {
				                	tokenResult.getAppDeviceToken(null, e.toString());
				                } catch (RemoteException e1) {
				                	e1.printStackTrace();
				                }
				            }
					    } else {
					    	try {
				                 // A non-200 code becomes error text such as "http return 404".
				                 tokenResult.getAppDeviceToken(null, "http return "+String.valueOf(responseCode));
				            } catch (RemoteException e) {
								e.printStackTrace();
							}

					    }
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						SystemTools.userDebugLog("getSession error:" + e);
						try {
							tokenResult.getAppDeviceToken(null, e.toString());
						} catch (RemoteException e1) {
							e1.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
						SystemTools.userDebugLog("getSession error:" + e);
						try {
							tokenResult.getAppDeviceToken(null, e.toString());
						} catch (RemoteException e1) {
							e1.printStackTrace();
						}
					} finally {
						// Runs in finally so the connection is closed on success and on failure
						// alike.
						if (httpsConn != null) {
							httpsConn.disconnect();
						}
					}

				}
			}.start();

		}

		// Local path: builds a cert JSON with the fingerprint and packageName parsed from certInfo
		// and passes it, with kp, to the MQTT client.
		@Override
		public void sendMessage(String certInfo,String data,String kp, MessageResult msgResult)
				throws RemoteException {
			if(!ifYunOSHasSDK) {
				String packageName = SystemTools.getPackageName(certInfo);
				String fingerPrint = SystemTools.getFingerPrint(certInfo);

				JSONObject certObj = new JSONObject();
				try {
					certObj.put("fingerprint", fingerPrint);
					certObj.put("packageName", packageName);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// An empty field, a missing handler, client or connection, or an unavailable
				// network fails the call with "Arguments Error" through msgResult, if one was
				// given; nothing is queued.
				if (fingerPrint.equals("") || packageName.equals("") || kp.equals("")
						|| LoginStatus.eventsHandler == null
						|| LoginStatus.eventsHandler.getmMqttClient() == null
						|| !SystemTools
						.isNetworkAvailable(CmnsService.this.getApplicationContext())
						|| LoginStatus.connection == null) {
					if (msgResult != null)
						msgResult.sendError("Arguments Error");
					SystemTools.DebugLog("sendMessage arguments error");
				} else {
					LoginStatus.eventsHandler.getmMqttClient().sendMessageByKp(
							certObj, data, kp, msgResult);
				}
			}else {
				if(mCmnsService == null){
					boolean res = bindService(new Intent("com.yunos.CmnsService"), mServiceConnection, Context.BIND_AUTO_CREATE);

					SystemTools.DebugLog("###hi ben### bind res = " + res + " && " + mCmnsService);

					int i = WAIT_TIMES;

					while (i > 0 && mCmnsService == null) {
						i--;
					}

					SystemTools.DebugLog("###hi ben### bind i = " + i + " device_model="
							+ yunos_version);
				}
				mCmnsService.sendMessage(certInfo, data, kp, msgResult);
			}
		}

		// Without the version property it reports the MQTT session flag; on YunOS the local path
		// reports only network availability, not whether a session is up.
		@Override
		public boolean isConnected() throws RemoteException {
			boolean isConnected = false;
			if ("--".equals(yunos_version)) {
				isConnected = LoginStatus.isConnected;
			}else if (ifYunOSHasSDK) {
				if(mCmnsService == null) {
					boolean res = bindService(new Intent("com.yunos.CmnsService"), mServiceConnection, Context.BIND_AUTO_CREATE);

					SystemTools.DebugLog("###hi ben### bind res = " + res);

					int i = WAIT_TIMES;

					while (i > 0 && mCmnsService == null) {
						i--;
					}

					SystemTools.DebugLog("###hi ben### bind i = " + i + " device_model="
							+ yunos_version);
				}
				isConnected = mCmnsService.isConnected();
			}else {
				isConnected = SystemTools
						.isNetworkAvailable(CmnsService.this
								.getApplicationContext());
			}

			return isConnected;
		}


		// Same checks as sendMessage, with deviceToken in place of kp as the addressing value.
		@Override
		public void sendMessageByToken(String certInfo, String data,
				String deviceToken, MessageResult msgResult)
				throws RemoteException {
			if(!ifYunOSHasSDK) {

				String packageName = SystemTools.getPackageName(certInfo);
				String fingerPrint = SystemTools.getFingerPrint(certInfo);

				JSONObject certObj = new JSONObject();
				try {
					certObj.put("fingerprint", fingerPrint);
					certObj.put("packageName", packageName);
				} catch (JSONException e) {

				}

				if (fingerPrint.equals("") || packageName.equals("")
						|| deviceToken.equals("")
						|| LoginStatus.eventsHandler == null
						|| LoginStatus.eventsHandler.getmMqttClient() == null
						|| !SystemTools
						.isNetworkAvailable(CmnsService.this.getApplicationContext())
						|| LoginStatus.connection == null) {
					if (msgResult != null)
						msgResult.sendError("Arguments Error");
					SystemTools.DebugLog("sendMessage arguments error");
				} else {
					LoginStatus.eventsHandler.getmMqttClient()
					.sendMessageByToken(certObj, data, deviceToken,
							msgResult);
				}
			}
		}




		// Uses the fingerprint stored by an earlier init call rather than parsing certInfo, so it
		// fails with "Arguments Error" until a client has called an init method; pAppkey and tag
		// are passed through unchecked.
		@Override
		public void sendSignedAppData(String pAppkey, String tag,
				String data, MessageResult msgResult) throws RemoteException {
			if(!ifYunOSHasSDK) {
				String fingerPrint = LoginStatus.fingerPrint;

				if (TextUtils.isEmpty(fingerPrint) || TextUtils.isEmpty(data)
						|| LoginStatus.eventsHandler == null
						|| LoginStatus.eventsHandler.getmMqttClient() == null
						|| !SystemTools
						.isNetworkAvailable(CmnsService.this.getApplicationContext())
						|| LoginStatus.connection == null) {
					if (msgResult != null)
						msgResult.sendError("Arguments Error");
					SystemTools.DebugLog("sendMessage arguments error");
				} else {
					LoginStatus.eventsHandler.getmMqttClient()
					.sendSignedAppData(pAppkey, tag, data, msgResult);
				}
			}
		}
		// Same checks as sendSignedAppData, forwarded to the MQTT client's sendAppData.
		public void sendAppData(String pAppkey, String tag,
				String data, MessageResult msgResult) throws RemoteException {
			if(!ifYunOSHasSDK) {

				String fingerPrint = LoginStatus.fingerPrint;

				if (TextUtils.isEmpty(fingerPrint) || TextUtils.isEmpty(data)
						|| LoginStatus.eventsHandler == null
						|| LoginStatus.eventsHandler.getmMqttClient() == null
						|| !SystemTools
						.isNetworkAvailable(CmnsService.this.getApplicationContext())
						|| LoginStatus.connection == null) {
					if (msgResult != null)
						msgResult.sendError("Arguments Error");
					SystemTools.DebugLog("sendMessage arguments error");
				} else {
					LoginStatus.eventsHandler.getmMqttClient()
					.sendAppData(pAppkey, tag, data, msgResult);
				}
			}
		}


		// Needs dstAction, data and at least one of kp or deviceToken; for example an empty kp
		// with a device token passes, while both empty fails.
		@Override
		public void sendP2PData(String dstAction, String kp,
				String deviceToken, String data, MessageResult msgResult)
				throws RemoteException {
			if(!ifYunOSHasSDK) {

				String fingerPrint = LoginStatus.fingerPrint;

				if (TextUtils.isEmpty(fingerPrint) || TextUtils.isEmpty(data)
						|| TextUtils.isEmpty(dstAction)
						|| (TextUtils.isEmpty(kp) && TextUtils.isEmpty(deviceToken))
						|| LoginStatus.eventsHandler == null
						|| LoginStatus.eventsHandler.getmMqttClient() == null
						|| !SystemTools
						.isNetworkAvailable(CmnsService.this.getApplicationContext())
						|| LoginStatus.connection == null) {
					if (msgResult != null)
						msgResult.sendError("Arguments Error");
					SystemTools.DebugLog("sendMessage arguments error");
				} else {
					LoginStatus.eventsHandler.getmMqttClient()
					.sendData(dstAction, kp, deviceToken, data,
							msgResult);
				}
			}
		}

	};

}
