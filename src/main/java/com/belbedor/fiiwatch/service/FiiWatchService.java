/*
 * Runs a long-lived foreground Android service that keeps a Bluetooth link to a paired wearable,
 * pushes weather, calendar and SMS data to it, uploads and downloads sport and heart-rate records
 * to and from the cloud, and offers app updates. Two background loops share the service's state.
 * reConnectionRunnable sleeps on its own monitor and tries one connection each time it is woken.
 * runnable ticks every 30 seconds: it either wakes the reconnect loop with a back-off, or, while
 * connected, schedules syncs. SDK connection results become mHandler messages, which update
 * curBluStatus and isBinding and post Events on EventBus. The static instance is set in onCreate
 * and cleared in onDestroy, and both loops exit once it no longer points at this service.
 */
package com.belbedor.fiiwatch.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.WindowManager;

import com.belbedor.fiiwatch.FiiWatchApplication;
import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.WelcomeActivity;
import com.belbedor.fiiwatch.cache.AppCache;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.callback.SaveDataToCloudListener;
import com.belbedor.fiiwatch.control.ExecutorServiceUtil;
import com.belbedor.fiiwatch.control.MyWearServiceCategory;
import com.belbedor.fiiwatch.db.table.CityWeatherStatus;
import com.belbedor.fiiwatch.db.table.HeartRateDataInfo;
import com.belbedor.fiiwatch.db.table.Setting;
import com.belbedor.fiiwatch.db.table.SportData;
import com.belbedor.fiiwatch.device.Device;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.Event;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.http.HttpRequest;
import com.belbedor.fiiwatch.http.HttpRequestImpl;
import com.belbedor.fiiwatch.notifcation.AppNotificationListenerService;
import com.belbedor.fiiwatch.util.DateUtil;
import com.belbedor.fiiwatch.util.LogUtil;
import com.belbedor.fiiwatch.util.Utils;
import com.belbedor.fiiwatch.util.VibratorUtil;
import com.yunos.wear.sdk.account.WearAccountManager;
import com.yunos.wear.sdk.ble.listener.ConnectBLEDevicesListener;
import com.yunos.wear.sdk.datacenter.callback.AuthCallback;
import com.yunos.wear.sdk.datacenter.callback.CloudListener;
import com.yunos.wear.sdk.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sample.widget.dialog.CustomDialog;

/**
 * Started service that is reached through getInstance. Its status fields are written from the SDK
 * callbacks, mHandler and the executor threads without a shared lock; only initDeviceData is
 * synchronized.
 */
public class FiiWatchService extends Service {
	public final static String TAG = "FiiWatchService";
	/**
	 * Wait per tick of runnable, in milliseconds. With synCount % 6 and % 60, sport data syncs
	 * about every 3 minutes (6 × 30 s) and device info about every 30 minutes (60 × 30 s).
	 */
	private static final int TIME = 30000;
	/**
	 * 蓝牙连接状态
	 */
	public static enum BluStatus {
		Connected, Disconnected
	}

	/**
	 * Set in onCreate and nulled in onDestroy; each loop compares it with its own service to
	 * decide whether to keep running.
	 */
	private static FiiWatchService instance;
	/**
	 * Read by both loops. Set to Connected only on EVENT_BINDING_DEVICE_SUCCESS and to
	 * Disconnected only in onDisconnected or setCurBluStatus.
	 */
	private BluStatus curBluStatus = BluStatus.Disconnected; // 当前蓝牙连接状态
	private BluetoothDevice mBluetoothDevice;
	private Device device = FiiWatchDevice.getInstance();
	private AppCache appCache = AppCache.getInstance();
	/**
	 * Built with a null handler; in this class it is only handed out through getMyBLEDevices.
	 */
	private MyBLEDevices myBLEDevices = new MyBLEDevices(null);
	/**
	 * An empty value makes the reconnect loop derive the address from mBluetoothDevice or from the
	 * saved setting before it connects.
	 */
	private String deviceMacAddress = "";
	/**
	 * Set by callers; it receives the heart-rate sync results and
	 * EVENT_SYN_HEART_RATE_DATA_SUCCESS. It may be null.
	 */
	private Handler mHeartRateHandler;
	/**
	 * Set by callers; it receives the sport sync results and EVENT_SYN_SPORT_DATA_SUCCESS. It may
	 * be null.
	 */
	private Handler mSportHandler;
	// 是否绑定了设备
	private boolean isBinding = false;
	// 启动检查版本
	private boolean isCheckAppVersion = false;
	// 当前app是否过期,如果返回的版本码大于当前版本码就会提示更新
	private boolean curAppIsOld = false;
	private JSONObject newAppInfoJson;
	private HttpRequest httpRequest = HttpRequestImpl.getInstance();
	private boolean downAppIsRun = false; // 下载app是否运行

	private BluetoothManager mBluetoothManager = null;

	private BluetoothAdapter mBluetoothAdapter = null;

	private Setting setting = null;
	private DatabaseCache cache;
	/**
	 * synCount counts runnable ticks while connected, and reConnCount counts connection attempts
	 * for the back-off. Binding success resets both to 0.
	 */
	private long synCount = 0;
	private long reConnCount = 0;

	private SmsObserver smsObserver = null;
	/**
	 * Gates all work inside initDeviceData; setResume(true) starts a sync right away.
	 */
	private boolean resume = false;
	
	/**
	 * Returns the live service, or starts it when none exists. The first call therefore returns
	 * null, because instance is only assigned when onCreate later runs on the main thread. A null
	 * context also yields null.
	 */
	public static synchronized FiiWatchService getInstance(Context context) {
		if (instance == null) {
			synchronized (FiiWatchDevice.class) {
				if (instance == null&& context!=null) {
					context.startService(new Intent(context,FiiWatchService.class));
				}
			}
		}
		return instance;
	}
	 @Override
	    public int onStartCommand(Intent intent, int flags, int startId) {

	        // Reuses the incoming intent as the tap target of the foreground notification by
	        // pointing it at WelcomeActivity. Because the service returns START_REDELIVER_INTENT,
	        // a restart by the system hands the last intent back here.
	        Notification notification = new Notification(R.drawable.app_icon, getString(R.string.app_name), System.currentTimeMillis());
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);
	        intent.setClass(this, WelcomeActivity.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        notification.flags = Notification.FLAG_ONGOING_EVENT;
	        PendingIntent contextIntent = PendingIntent.getActivity(this, 0, intent, 0);
	        notification.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name),
	                getString(curBluStatus == BluStatus.Connected ? R.string.connected : R.string.not_connected), contextIntent);
	        // Uses the same id that setNotification and cancelNotification use, so later status
	        // texts replace this foreground notification instead of adding a new one.
	        startForeground(R.drawable.app_icon, notification);//设置前台优先级
	        return START_REDELIVER_INTENT;
	    }
	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before the loops are submitted below; otherwise their while conditions would
		// be false at once and both threads would exit.
		instance = this;
		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		EventBus.getDefault().register(this);
		cache = DatabaseCache.getInstance(this);
		// 重连线程
		ExecutorServiceUtil.submit(reConnectionRunnable);
		// The reconnect loop was just submitted and blocks until something notifies it; the call
		// below starts the 30-second ticking loop that wakes it.
		setNotification(getString(curBluStatus == BluStatus.Connected ? R.string.connected : R.string.not_connected));
		ExecutorServiceUtil.submit(runnable);
		// Passing mHandler makes onChange run on the main looper rather than on a binder thread.
		smsObserver = new SmsObserver(this,mHandler);
		LogUtil.d(TAG, "registerContentObserver-------");
		// notifyForDescendants is true, so changes to any row under the SMS root URI trigger the
		// observer.
		getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
		
	}
	/**
	 * Builds an ongoing notification that opens WelcomeActivity and posts it under the foreground
	 * id, replacing the shown text. The parameter holds that text, not a Context.
	 */
	private void setNotification(String context) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.app_icon, getString(R.string.app_name), System.currentTimeMillis());
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(this, WelcomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		PendingIntent contextIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notification.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), context, contextIntent);
		notificationManager.notify(R.drawable.app_icon, notification);
		
	}
	/**
	 * Removes the notification posted under the shared app_icon id.
	 */
	private void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(R.drawable.app_icon); 
		
	}
	private Runnable reConnectionRunnable = new Runnable() {

		@Override
		public void run() {
			// Each pass tries at most one connection, then blocks until runnable, connDevice or
			// onDestroy calls notifyAll on this object.
			while (instance == FiiWatchService.this) {
				try {
					LogUtil.d(TAG, "ReConnectionThread is run");
					if (curBluStatus == BluStatus.Disconnected && !appCache.isActiveFault()&&appCache.isInitData()) {
						// 连接过一台wear设备
						if (deviceMacAddress == null || deviceMacAddress.equals("")) {
							// Fallback order for an empty address: the last connected device
							// first, then the saved last device id, but only if
							// StringUtils.isStringWearMacAddr accepts it.
							if (mBluetoothDevice != null) {
								deviceMacAddress = mBluetoothDevice.getAddress();
							} else if (initSetting() != null && StringUtils.isStringWearMacAddr(initSetting().getLastDeviceId())) {
								deviceMacAddress = initSetting().getLastDeviceId();
							}
						}
						if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
							try {
								// Stamping connTime stops runnable from waking this loop again for
								// the next 20 seconds.
								connTime = System.currentTimeMillis();
								LogUtil.d(TAG, "FiiWatch connectToBLEDevice :" + deviceMacAddress);
								reConnCount++;
								device.connectToBLEDevice(deviceMacAddress, false);
							} catch (NullPointerException e) {
								// A NullPointerException from the SDK is taken to mean it is not
								// initialised. After initSDK, the next wake-up retries the
								// connection.
								device.initSDK(FiiWatchService.this, mHandler);
							}
						}

						
					} 
					synchronized (reConnectionRunnable) {
						LogUtil.d(TAG, "reConnectionRunnable.wait()");
						// The instance check sits inside the monitor. Since onDestroy clears
						// instance before it notifies, this thread either sees null and skips the
						// wait or is already waiting when the notify arrives.
						if (instance == FiiWatchService.this) {
							reConnectionRunnable.wait();
						}
					}
					  // Throttles back-to-back wake-ups to at most one attempt every 3 seconds.
					  Thread.sleep(3000L);
				} catch (Exception e) {
					// On any failure the loop blocks until the next notify instead of spinning.
					try {
						 synchronized (reConnectionRunnable) {
							LogUtil.d(TAG, "reConnectionRunnable.wait()");
							if (instance == FiiWatchService.this) {
								reConnectionRunnable.wait();
							}
						}
					} catch (Exception e2) {
					}
				}
			}

		}
	};
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; callers use getInstance instead.
		return null;
	}

	public class MyBLEDevices extends ConnectBLEDevicesListener {

		public MyBLEDevices(Handler listenerHandler) {
			super(listenerHandler);
		}

		@Override
		public void onConnecting(BluetoothDevice arg0) {

		}

		@Override
		public void onConnected(BluetoothDevice arg0, int arg1) {
			LogUtil.d(TAG, "onConnected ---------------" + arg0.getAddress() + ",result:" + arg1);

			// Stored before the result is handled, because initDevice reads this device's address
			// when the binding succeeds.
			mBluetoothDevice = arg0;
			connectionResult(arg1);
		}

		@Override
		public void onDisconnected(BluetoothDevice arg0) {
			LogUtil.d(TAG, "onDisconnected ---------------" + arg0.getAddress());
			// Setting Disconnected makes both loops start reconnection again, unless an active
			// fault is set.
			setNotification(getString(R.string.not_connected));
			curBluStatus = BluStatus.Disconnected;
			Event event = new Event(NotifyEvent.EVENT_BLE_DISCONNECTED);
			EventBus.getDefault().post(event);
		}
	}

	/* 将SDK返回的连接结果转换为mHandler消息 */
	private void connectionResult(int arg0) {
		// Error codes 0, 1, 2, 10, 11 and 19 are forwarded as arg1 of EVENT_BINDING_DEVICE_ERROR.
		// Code 5 is forwarded as 10, the same value code 10 gives. Code 11 also calls initCMNS.
		// The AuthCallback codes either re-send the binding or report success or binding by
		// another user. Any other code is ignored, and the obtained message is then never sent.
		Message msg = mHandler.obtainMessage();
		switch (arg0) {
		case 0:
			msg.what = NotifyEvent.EVENT_BINDING_DEVICE_ERROR;
			msg.arg1 = 0;
			mHandler.sendMessage(msg);
			break;
		case 1:
			msg.what = NotifyEvent.EVENT_BINDING_DEVICE_ERROR;
			msg.arg1 = 1;
			mHandler.sendMessage(msg);
			break;
		case 2:
			msg.what = NotifyEvent.EVENT_BINDING_DEVICE_ERROR;
			msg.arg1 = 2;
			mHandler.sendMessage(msg);
			break;
		case 5:
			msg.what = NotifyEvent.EVENT_BINDING_DEVICE_ERROR;
			msg.arg1 = 10;
			mHandler.sendMessage(msg);
			break;
		case 10:
			msg.what = NotifyEvent.EVENT_BINDING_DEVICE_ERROR;
			msg.arg1 = 10;
			mHandler.sendMessage(msg);
			break;
		case 11:
			msg.what = NotifyEvent.EVENT_BINDING_DEVICE_ERROR;
			msg.arg1 = 11;
			mHandler.sendMessage(msg);
			device.initCMNS(this, mHandler);
			break;
		case 19:
			msg.what = NotifyEvent.EVENT_BINDING_DEVICE_ERROR;
			msg.arg1 = 19;
			mHandler.sendMessage(msg);
			break;
		case AuthCallback.AUTH_ALREADY_BINDED_BUT_FAILED_WATCH_ID:
		case AuthCallback.AUTH_UNBINDED:// 重发绑定
			device.bindingToBLEDevice(getApplicationContext(), mHandler);
			break;
		case AuthCallback.AUTH_ALREADY_BINDED_SUCCESS:
			// 绑定成功
			mHandler.sendEmptyMessage(NotifyEvent.EVENT_BINDING_DEVICE_SUCCESS);
			break;
		case AuthCallback.AUTH_FAILED_ALREADING_BINDED_BY_OTHER:
			mHandler.sendEmptyMessage(NotifyEvent.EVENT_BINDED_BY_OTHER);
			break;
		default:
			break;
		}
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the service, which is
	 * the main thread. The SDK calls and the update dialog triggered here therefore run on it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// One Event per message; only the cases that set a flag post it.
			Event event = new Event();
			switch (msg.what) {
			// 检查app是否要更新
			case NotifyEvent.EVENT_GET_APP_VERSION_SUCCESS:
				try {
					String str = (String) msg.obj;
					JSONObject json = new JSONObject(str);
					// A missing code becomes "error", so only a case-insensitive "ok" is accepted.
					String code = json.optString("code", "error");
					if (code.equalsIgnoreCase("ok")) {
						// A missing "result" object throws a NullPointerException, which is caught
						// below and leaves isCheckAppVersion false. For example, server version 12
						// against installed version 11 marks the app as old and shows the dialog.
						int newVersion = json.optJSONObject("result").optInt("version");
						PackageManager manager = getPackageManager();
						PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
						int version = info.versionCode;
						// 如果返回的版本码大于当前版本码
						if (newVersion > version) {
							curAppIsOld = true;
							newAppInfoJson = json.optJSONObject("result");
							confirmUpdateApp(newAppInfoJson);

						}
						// Marked as checked even when the server version is not newer.
						isCheckAppVersion = true;
					}
				} catch (Exception e) {
					isCheckAppVersion = false;
				}

				break;
			case NotifyEvent.EVENT_GET_APP_VERSION_ERROR:
				isCheckAppVersion = false;

				break;
			case NotifyEvent.EVENT_DOWN_FILE_SUCCESS:
				// msg.obj is the downloaded file name, resolved against the external storage root
				// in update.
				update(msg.obj.toString());
				event.setFlag(NotifyEvent.EVENT_DOWN_FILE_SUCCESS);
				downAppIsRun = false;
				EventBus.getDefault().post(event);
				break;
			case NotifyEvent.EVENT_DOWN_FILE_ERROR:
				downAppIsRun = false;
				event.setFlag(NotifyEvent.EVENT_DOWN_FILE_ERROR);
				EventBus.getDefault().post(event);
				break;
			case NotifyEvent.EVENT_DOWN_FILE_ING:
				event.setFlag(NotifyEvent.EVENT_DOWN_FILE_ING);
				downAppIsRun = true;
				event.setValue(msg.arg1);
				// arg1 and arg2 are passed through unchanged as the two progress values.
				event.setValue2(msg.arg2);
				EventBus.getDefault().post(event);
				break;
			case NotifyEvent.EVENT_BINDING_DEVICE_ERROR:
				isBinding = false;
				event.setFlag(NotifyEvent.EVENT_BINDING_DEVICE_ERROR);
				event.setValue(msg.arg1);
				EventBus.getDefault().post(event);
				LogUtil.d(TAG, "binding device error  ——>disConnBleDevice");

				// Disconnects the device stored by the last onConnected callback.
				device.disconnectFromBLEDevice(mBluetoothDevice);
				break;
			case NotifyEvent.EVENT_BINDING_DEVICE_SUCCESS:		
				// Resetting the counters restarts the back-off, and synCount 0 makes the next tick
				// sync again. Both sync flags are forced on so initDevice pushes everything.
				synCount = 0;
				reConnCount = 0;
				curBluStatus = BluStatus.Connected;
				isBinding = true;
				synSportData = true;
				synDeviceInfo = true;
				initDevice();
				appCache.setActiveFault(false);
				event.setFlag(NotifyEvent.EVENT_BINDING_DEVICE_SUCCESS);
				EventBus.getDefault().post(event);
				setNotification(getString(R.string.connected));
				break;
			case NotifyEvent.EVENT_BINDED_BY_OTHER:
				isBinding = false;
				// The active fault stops both loops from reconnecting until connDevice clears it.
				appCache.setActiveFault(true);
				event.setFlag(NotifyEvent.EVENT_BINDED_BY_OTHER);
				EventBus.getDefault().post(event);
				disConnBleDevice();
				break;		
			default:
				break;
			}
		}

	};
	    /**
	     * True from the start of a cloud upload chain until it finishes or throws.
	     */
	    boolean isSynIng = false;
	    /**
	     * Time of the last connection attempt; runnable waits at least 20 seconds after it before
	     * waking the reconnect loop.
	     */
	    private long connTime =0L;
	    // 重连失败10、20、30次后逐步拉长重连间隔
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// Back-off trace while disconnected: for counts 0–9 every tick wakes the loop. For
				// 10–19 only even counts wake it, and a skipped tick bumps the count (11→12, then
				// a wake, then the attempt makes it 13). For 20–29 only multiples of 5 wake it,
				// and after that only multiples of 10.
				while (instance == FiiWatchService.this) {
					try {
						if(curBluStatus == BluStatus.Disconnected && !appCache.isActiveFault()&& appCache.isInitData()&&(System.currentTimeMillis() - connTime)>20000){
							if(reConnCount<10||(reConnCount<20&&reConnCount%2==0)||
									(reConnCount<30&&reConnCount%5==0)||reConnCount%10==0){
								synchronized (reConnectionRunnable) {
									LogUtil.d(TAG, "reConnectionRunnable.notifyAll()");
									reConnectionRunnable.notifyAll();
								}
							}else{
								reConnCount++;
							}
							
						}else if(curBluStatus == BluStatus.Connected){		
							// The first tick after binding (synCount 0) requests both sport and
							// device-info syncs.
							if(synCount%6==0){
								synSportData = true;
								if(synCount%60==0){
									synDeviceInfo = true;
								}
								initDeviceData();
							}
							synCount++;
						}
						// Inside the anonymous class, this is the runnable itself, which is the
						// monitor that onDestroy notifies to end the 30-second wait early.
						synchronized (this) {
							if (instance == FiiWatchService.this) {
								wait(TIME);
							}
						}
					} catch (Exception e) {
						// Exceptions are only logged, and the loop carries on with its next tick.
						e.printStackTrace();
					}
				
				}
				
			}
		};
	    

	public void disConnBleDevice() {
		LogUtil.d(TAG, "fiiwatch app active fault  ——>disConnBleDevice");
		// The fault is set before disconnecting, so the disconnect callback does not make the
		// loops reconnect.
		appCache.setActiveFault(true);

		if (mBluetoothDevice != null) {
			device.disconnectFromBLEDevice(mBluetoothDevice);
		}

	}
	/**
	 * Stores the address, resets the back-off and clears any active fault. With threadConn it only
	 * wakes the reconnect loop, which still checks isInitData and whether the adapter is enabled.
	 * Otherwise it connects on the calling thread, asking the adapter to turn on first if it is
	 * off.
	 */
	public void connDevice(String deviceMacAddress,boolean threadConn) {
		this.deviceMacAddress = deviceMacAddress;
		reConnCount =0;
		appCache.setActiveFault(false);
		if(threadConn){
			if (curBluStatus == BluStatus.Disconnected && !appCache.isActiveFault()) {
				LogUtil.d(TAG, "reConnectionRunnable.notifyAll()"+deviceMacAddress);
				synchronized (reConnectionRunnable) {
					LogUtil.d(TAG, "reConnectionRunnable.notifyAll()"+deviceMacAddress);
					reConnectionRunnable.notifyAll();
				}
			} 
		}else{
			if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
			}
			try {
				connTime = System.currentTimeMillis();
				LogUtil.d(TAG, "FiiWatch connectToBLEDevice :" + deviceMacAddress);
				device.connectToBLEDevice(deviceMacAddress, false);
				reConnCount++;
			} catch (NullPointerException e) {
				// Same NullPointerException handling as the reconnect loop: it initialises the
				// SDK, and the connection is not retried here.
				device.initSDK(this, mHandler);
			}
		}	
	}

	private void update(String fileName) {
		// Looks up the file name relative to the external storage root; the installer opens only
		// if the signer check passes.
		File apkFile = new File(Environment.getExternalStorageDirectory(), fileName);
		if (!isSignedLikeInstalledApp(apkFile)) {
			LogUtil.d(TAG, "downloaded apk does not match installed package signature");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Accepts an archive only when it parses, declares this app's package name and has exactly the
	 * same signer set as the installed app. Comparing HashSets ignores order and duplicates, and
	 * an empty set on either side is rejected, so two empty sets never match.
	 */
	private boolean isSignedLikeInstalledApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 服务器返回app 更新信息
	 * 确认app是否更新
	 * @param appInfoJson
	 */
	public void confirmUpdateApp(JSONObject appInfoJson) {
		// No dialog while a download is running. TYPE_SYSTEM_ALERT lets the dialog show from a
		// Service, which has no activity window.
		if(!downAppIsRun){
			CustomDialog.Builder ibuilder = new CustomDialog.Builder(this, getString(R.string.find_the_latest_version), appInfoJson.optString("versionName"),
					CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog);
			ibuilder.setPositive_btnText(getString(R.string.update));
			ibuilder.setNegative_btnText(getString(R.string.cancel));
			ibuilder.setBtnClickListener(new UpdateDialogListener());
			ibuilder.setPositive_btnTextColor(getResources().getColor(R.color.green));
			CustomDialog dialog = ibuilder.create();
		    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		}
	
	}
	public void downAppConfirm() {
		// Progress and results come back to mHandler as the EVENT_DOWN_FILE_* messages.
		httpRequest.downFile("FiiWatch.apk", "http://download.example/app.apk", mHandler, getApplicationContext());
		downAppIsRun = true;

	}
	public class UpdateDialogListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Only the positive button starts the download; any other button does nothing.
			case DialogInterface.BUTTON_POSITIVE:
				httpRequest.downFile("FiiWatch.apk", "http://download.example/app.apk", mHandler, getApplicationContext());
				downAppIsRun = true;
				break;
			default:
				break;
			}
		}

	}
	public void initDevice() {
		// Needs mBluetoothDevice to be non-null, which onConnected ensures. A missing current city
		// starts location lookup. It reloads the setting for the current account, saves the last
		// device id and the binding flag, and then syncs.
		if(appCache.getCurCity() == null||appCache.getCurCity().length()==0){
			((FiiWatchApplication)getApplication()).startAmap();
		}
		deviceMacAddress = mBluetoothDevice.getAddress();
		 setting = cache.getSetting(WearAccountManager.instance().getUserId());
		setting.setLastDeviceId(deviceMacAddress);
		setting.setBinding(true);	
		cache.setSetting(setting,true);
		initDeviceData();

	}
	
	/**
	 * Loads the setting once and caches it; initDevice replaces the cached copy.
	 */
	private Setting initSetting() {
		if(setting==null){
			setting = cache.getSetting(WearAccountManager.instance().getUserId());
		}
		return setting;
	}
    /**
     * Set by the loop or by binding success, and cleared by the worker only after it has sent its
     * requests.
     */
    private boolean  synDeviceInfo = false;
    private boolean  synSportData = false;
	private synchronized void  initDeviceData(){
		// Work runs only while connected and bound, and each part also needs resume. When resume
		// is false the flags stay set, so the next call (for example setResume(true)) sends them.
		if(BluStatus.Connected==curBluStatus&&isBinding){
			ExecutorServiceUtil.submit(new Runnable() {	
				@Override
				public void run() {
					 if(synDeviceInfo&&resume){
						device.setWearTime(null);
						device.getWatchInfo(mHandler);
						device.getWearHealthPersonInfo(null);
						setCityWeather();
						if(initSetting().isSchedule()){
							device.pushCalendar(FiiWatchService.this, 1488, null);
						}
						if(initSetting().isCloudSyn()){
			 				saveDataToCloud(mHandler);
						}
						synDeviceInfo = false;
					 }
					 if(synSportData&&resume){
							// Uses the saved last device id and user id; results go to the
							// caller-supplied handlers.
							device.getSportData(initSetting().getLastDeviceId(),initSetting().getUserId(),mSportHandler);
							device.getSportModelData(initSetting().getLastDeviceId(),initSetting().getUserId(),mSportHandler);
							device.getWearHeartRate(initSetting().getLastDeviceId(),initSetting().getUserId(),mHeartRateHandler);		
							synSportData = false;
					 }
				}
			});
			
		}
	}
	public void setCityWeather(){
		// Pushes the current city as the current city and sends its weather. The favourite is the
		// first attention city, or the current city if there is none. Every ordinary city gets its
		// weather sent. Example: current A, attention [B, C], ordinary [D] sends A, A's weather,
		// favourite B, B's weather and D's weather; C is not sent.
		if(BluStatus.Connected==curBluStatus&&isBinding()){
			List<CityWeatherStatus>  ordinaryCityWeatherStatusList = cache.queryForType(CityWeatherStatus.Type.ordinary);
			List<CityWeatherStatus> attentionCityWeatherStatusList = cache.queryForType(CityWeatherStatus.Type.attention);
			String curCity = appCache.getCurCity();
	
			if(!TextUtils.isEmpty(curCity)){
				device.setCurrentCity(curCity, null);
				device.setWearWeatherInfo(curCity, null);
			}
				
			if(attentionCityWeatherStatusList!=null&&attentionCityWeatherStatusList.size()>0){
				String cityName = attentionCityWeatherStatusList.get(0).getCity();
				device.setFavoriteCity(cityName, null);
				device.setWearWeatherInfo(cityName, null);
			}else{
				if(!TextUtils.isEmpty(curCity)){
					device.setFavoriteCity(curCity, null);
				}
			}
			if(ordinaryCityWeatherStatusList!=null&&ordinaryCityWeatherStatusList.size()>0){
				for(int i=0;i<ordinaryCityWeatherStatusList.size();i++){
					String cityName = ordinaryCityWeatherStatusList.get(i).getCity();
					device.setWearWeatherInfo(cityName, null);
				}
			}
			
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		getContentResolver().unregisterContentObserver(smsObserver);
		// the two loops end once this is no longer the instance
		instance = null;
		// Each monitor is notified after instance is cleared, so a loop waiting on it wakes, fails
		// its check and exits.
		synchronized (reConnectionRunnable) {
			reConnectionRunnable.notifyAll();
		}
		synchronized (runnable) {
			runnable.notifyAll();
		}
	}
	/**
	 * 
	 * 与服务器校验当前app的版本
	 */
	public void getAppVersion() {
		// The reply arrives in mHandler as EVENT_GET_APP_VERSION_SUCCESS or
		// EVENT_GET_APP_VERSION_ERROR.
		httpRequest.getAppVersion(mHandler, this);	
	}
	/**
	 * Uploads unsynced sport rows one at a time. run loads the list, and each sendSuccess marks
	 * the previous row synced and sends the next. An empty list hands over to the heart-rate chain
	 * on the same thread. sendOver and sendError report an error and end the chain.
	 */
	class SaveSportDataToCloudListener implements SaveDataToCloudListener,Runnable{
		List<SportData> sportDataList;
		SportData curSportData;
		Handler handler ;
		
		public SaveSportDataToCloudListener(Handler mandler){
			this.handler = mandler;
		}

		@Override
		public void sendSuccess(int arg0) throws RemoteException {
			LogUtil.d(TAG, "SaveSportDataToCloudListener sendSuccess");
		   next();
		}

		@Override
		public void sendOver() throws RemoteException {
			   LogUtil.d(TAG, "SaveSportDataToCloudListener sendOver");
				if(handler!=null){
					handler.sendEmptyMessage(NotifyEvent.EVENT_SAVE_DATA_TO_CLOUD_ERROR);	
				}
		}

		@Override
		public void sendError(String arg0) throws RemoteException {
			   LogUtil.d(TAG, "SaveSportDataToCloudListener sendError");
				if(handler!=null){
					handler.sendEmptyMessage(NotifyEvent.EVENT_SAVE_DATA_TO_CLOUD_ERROR);	
				}
		}
		private void next(){
			try {
				if(curSportData!=null){
					curSportData.setSynCloud(1);
					cache.createOrUpdateSportData(curSportData);	
				}
				// A null list throws here; the catch below turns that into an error message.
				if(sportDataList.size()>0){
					curSportData = sportDataList.remove(0);
					JSONObject dataJson = new JSONObject();
					// Stored units are scaled down for the cloud: distance 12345 becomes 1.2345
					// and calorie 2500 becomes 2.5. The timestamp is cast to long before × 1000,
					// so seconds become milliseconds without int overflow.
					dataJson.put("mileage_range", curSportData.getDistance()/10000f);
					dataJson.put("step_range", curSportData.getStep());	
					dataJson.put("calorie_range", curSportData.getCalorie()/1000f);	
					device.saveDataToCloud(dataJson.toString(), String.valueOf(MyWearServiceCategory.TYPE_SPORT), (long)curSportData.getTimeMillis()*1000, this);
				}else{
					new SaveHeartRateDataToCloudListener(handler).run();
				}
			} catch (Exception e) {
				isSynIng = false;
				if(handler!=null){
					handler.sendEmptyMessage(NotifyEvent.EVENT_SAVE_DATA_TO_CLOUD_ERROR);	
				}
			}
		}
	
		@Override
		public void run() {
			isSynIng = true;
			sportDataList = cache.querySportDataForNotSyn();
			next();
		}
	}
	/**
	 * Same one-at-a-time chain for heart-rate rows, always with mode 0. Only reaching the end of
	 * the list reports EVENT_SAVE_DATA_TO_CLOUD_SUCCESS, and a null list counts as empty.
	 */
	class SaveHeartRateDataToCloudListener implements SaveDataToCloudListener{
		List<HeartRateDataInfo> heartRateList;
		HeartRateDataInfo curHeartRate;
		Handler handler ;
		
		public SaveHeartRateDataToCloudListener(Handler mandler){
			this.handler = mandler;
		}

		@Override
		public void sendSuccess(int arg0) throws RemoteException {
		   next();
		}

		@Override
		public void sendOver() throws RemoteException {
			if(handler!=null){
				handler.sendEmptyMessage(NotifyEvent.EVENT_SAVE_DATA_TO_CLOUD_ERROR);	
			}
		}

		@Override
		public void sendError(String arg0) throws RemoteException {
			if(handler!=null){
				handler.sendEmptyMessage(NotifyEvent.EVENT_SAVE_DATA_TO_CLOUD_ERROR);	
			}
		}
		public void run() {
			heartRateList = cache.queryHeartRateDataForNotSyn();
			next();
		}
		
		private void next(){
			try {
				if(curHeartRate!=null){
					curHeartRate.setSynCloud(1);
					cache.createOrUpdateHeartRateDataInfo(curHeartRate);
				}
				if(heartRateList!=null&&heartRateList.size()>0){
					curHeartRate = heartRateList.remove(0);
					JSONObject dataJson = new JSONObject();
					dataJson.put("heart_rate", curHeartRate.getRate());
					dataJson.put("mode", 0);	
					device.saveDataToCloud(dataJson.toString(), String.valueOf(MyWearServiceCategory.TYPE_HEART_RATE), (long)curHeartRate.getTimeMillis()*1000, this);
				}else{
					isSynIng = false;
					if(handler!=null){
						handler.sendEmptyMessage(NotifyEvent.EVENT_SAVE_DATA_TO_CLOUD_SUCCESS);	
					}
				}
			} catch (Exception e) {
				isSynIng = false;
				if(handler!=null){
					handler.sendEmptyMessage(NotifyEvent.EVENT_SAVE_DATA_TO_CLOUD_ERROR);	
				}
			}
			
		}
	
		
	}
	public void saveDataToCloud(Handler handler){
		// Runs the upload chain on the executor, off the caller's thread.
		ExecutorServiceUtil.submit(new SaveSportDataToCloudListener(handler));
	}

	public void getDataFormCloud(int type, int orderType, long start, long end,int offset,int limit,Handler handler) {
		// TYPE_SPORT selects the sport listener; any other type selects the heart-rate listener.
		device.getDataFormCloud(type, orderType, start, end, offset, limit, type==MyWearServiceCategory.TYPE_SPORT?new MySportDataCloudListener(handler):new MyHeartCloudListener(handler),this);
	}

	class MySportDataCloudListener implements CloudListener {
		Handler handler;

		public MySportDataCloudListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onFail(int arg0) {
			LogUtil.d(TAG, "MySportDataCloudListener onFail");
			if(handler!=null){
				handler.sendEmptyMessage(NotifyEvent.EVENT_GET_DATA_FORM_CLOUD_ERROR);
			}
			
		}

		// 将云端返回的、本地尚未保存的运动数据存入数据库
		@Override
		public void onSuccess(int arg0, String arg1) {
			// Only code 0 is stored. Each occurTime is turned into epoch seconds, and a row
			// already stored at that second is skipped. New rows reverse the upload scaling:
			// mileage 1.2345 becomes 12345 and calorie 2.5 becomes 2500, both rounded. JSON errors
			// are only logged, and the success messages below are still sent.
			try {
				JSONObject json = new JSONObject(arg1);
				int code = json.getInt("code");
				if(0==code){
					JSONArray jsonArray  = json.getJSONArray("values");
					String deviceId = initSetting().getLastDeviceId();
					String userId = initSetting().getUserId();
					List<SportData> sportDataList = new ArrayList<SportData>();
					SportData sportData;
					for(int i=0;i<jsonArray.length();i++){
						String occurTime = jsonArray.getJSONObject(i).getString("occurTime");
						Calendar	calendar = DateUtil.strToCalendar(occurTime,DateUtil.default_pattern);
						int dataTimeMillis = (int) (calendar.getTimeInMillis() / 1000);

						sportData = cache.getSportData(dataTimeMillis);
						if(sportData==null){
							JSONObject value = new JSONObject(jsonArray.getJSONObject(i).getString("value"));
							sportData = new SportData(deviceId,userId, value.getInt("step_range"),(int)Math.round(value.getDouble("calorie_range")*1000), (int)Math.round(value.getDouble("mileage_range")*10000),dataTimeMillis,1);
							cache.createOrUpdateSportData(sportData);
						}

					}
					if(sportDataList.size()>0){
						cache.createOrUpdateSportData(sportDataList);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(handler!=null){
				handler.sendEmptyMessage(NotifyEvent.EVENT_GET_DATA_FORM_CLOUD_SUCCESS);
			}
			if(mSportHandler!=null){
				mSportHandler.sendEmptyMessage(NotifyEvent.EVENT_SYN_SPORT_DATA_SUCCESS);
			}
			LogUtil.d(TAG, "MySportDataCloudListener onSuccess！----"+arg1);		
		}

	}
	class MyHeartCloudListener implements CloudListener {
		Handler handler;

		public MyHeartCloudListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onFail(int arg0) {
			LogUtil.d(TAG, "MyHeartCloudListener onFail");
			if(handler!=null){
				handler.sendEmptyMessage(NotifyEvent.EVENT_GET_DATA_FORM_CLOUD_ERROR);
			}
			
		}

		// 将云端返回的、本地尚未保存的心率数据存入数据库
		@Override
		public void onSuccess(int arg0, String arg1) {
			 // Same rules as the sport listener. New rows are marked synCloud 1, so the upload
			 // chain does not send them back. The date string uses DateUtil.pattern.
			 try {
				JSONObject json = new JSONObject(arg1);
				int code = json.getInt("code");
				if(0==code){
					JSONArray jsonArray  = json.getJSONArray("values");
					String deviceId = initSetting().getLastDeviceId();
					String userId = initSetting().getUserId();
					HeartRateDataInfo heartRateDataInfo ;
					for(int i=0;i<jsonArray.length();i++){
						String occurTime = jsonArray.getJSONObject(i).getString("occurTime"); 
						Calendar	calendar = DateUtil.strToCalendar(occurTime,DateUtil.default_pattern);
						String strDate = DateUtil.calendarToString(calendar,DateUtil.pattern);
						int dataTimeMillis = (int) (calendar.getTimeInMillis() / 1000);
						heartRateDataInfo = cache.queryHeartRateForTimeInMillisFirst(dataTimeMillis);
						if(heartRateDataInfo==null){
							JSONObject value = new JSONObject(jsonArray.getJSONObject(i).getString("value"));
							heartRateDataInfo = new HeartRateDataInfo(deviceId, userId, value.getInt("mode"),
									value.getInt("heart_rate"), strDate, dataTimeMillis);
							heartRateDataInfo.setSynCloud(1);
							cache.createOrUpdateHeartRateDataInfo(heartRateDataInfo);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(handler!=null){
				handler.sendEmptyMessage(NotifyEvent.EVENT_GET_DATA_FORM_CLOUD_SUCCESS);
			}
			if(mHeartRateHandler!=null){
				mHeartRateHandler.sendEmptyMessage(NotifyEvent.EVENT_SYN_HEART_RATE_DATA_SUCCESS);
			}
			LogUtil.d(TAG, "MyHeartCloudListener onSuccess！----"+arg1);		
		}

	}
	/**
	 * EventBus delivers Events here by method name. Find-phone starts the ringtone unless it is
	 * already playing, cancel stops it, and the weather event re-sends city weather. Other flags
	 * are ignored.
	 */
	public void onEvent(Event event) {
		if (event != null) {		
			switch (event.getFlag()) {
			case NotifyEvent.EVENT_FIND_PHONE: {
				if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
					play();
				}
			}
				break;
			case NotifyEvent.EVENT_CANCEL_FIND_PHONE: {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			}
				break;
			case NotifyEvent.EVENT_GET_WEATHER_DATA:
				setCityWeather();
				break;
			}
		}
	}

	/**
	 * Created on the first play and then reused.
	 */
	private MediaPlayer mediaPlayer = null;

	// 准备完成后开始播放
	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer.start();
		}
	};

	/**
	 * The first call creates an already prepared player and starts it. A null result (no usable
	 * ringtone) still vibrates. Later calls stop the player, and a stopped MediaPlayer must be
	 * prepared again, so start runs in preparedListener after prepareAsync. Every call vibrates
	 * for 2.5 seconds.
	 */
	public void play() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				// 设置监听
				mediaPlayer.setOnPreparedListener(preparedListener);
				// 获取缓冲和准备
				mediaPlayer.prepareAsync();
			} else {
				mediaPlayer = MediaPlayer.create(this, RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE));
				if (mediaPlayer != null) {
					mediaPlayer.start();
				}
			}
			VibratorUtil.Vibrate(this, 2500L);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	class SmsObserver extends ContentObserver {
		public SmsObserver(Context context, Handler handler) {

			super(handler);

		}

		@Override
		public void onChange(boolean selfChange) {

			super.onChange(selfChange);

			// Reads only the newest message, whatever change triggered the callback.
			getSmsFromPhone();

		}

	}

	/**
	 * The root SMS provider URI covers every box; getSmsFromPhone keeps only type 1 rows.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");

	/**
	 * lastId stops the same message from being forwarded twice when onChange fires more than once.
	 * iconStr caches the scaled icon.
	 */
	private int lastId = 0;
	private String iconStr = null;

	public void getSmsFromPhone() {

		ContentResolver cr = getContentResolver();

		String[] projection = new String[] { "_id", "body", "person", "address", "type" };

		String where = null;

		// Sorted by date descending, so the first row is the newest message.
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");

		if (null == cur)

			return;

		if (cur.moveToNext()) {

			String number = cur.getString(cur.getColumnIndex("address"));

			int i = 0;

			String name = null;

			String body = cur.getString(cur.getColumnIndex("body"));

			int type = cur.getInt(cur.getColumnIndex("type"));

			int id = cur.getInt(cur.getColumnIndex("_id"));

			// Forwards only type 1 messages whose id differs from the last one forwarded.
			if (type == 1 && id != lastId) {
				lastId = id;
				// i stays 0, so the phone-book lookup runs for each forwarded message. The SIM
				// lookup follows when no different name is found, and the number is used as a last
				// resort.
				if (i == 0 || name.equals(number)) {
					name = Utils.getContactNameFromPhoneBook(this, number);
				}
				if (name == null || name.equals(number)) {
					name = Utils.getSIMContacts(this, number);
				}
				smsNotify(name == null ? number : name, body);
			}
			LogUtil.d(TAG, "number:" + number + "---name:" + name + "---body:" + body);
		}

	}

	/**
	 * Builds the JSON payload the watch shows. The 36×36 icon is scaled once and cached in
	 * iconStr. Failures are only logged.
	 */
	private void smsNotify(String contactName, String body) {

		JSONObject message = new JSONObject();

		try {
			if (iconStr == null) {
				iconStr = AppNotificationListenerService.zoomDrawable(getResources().getDrawable(R.drawable.ic_msg), 36, 36);
			}
			message.put("icon", iconStr);

			message.put("icon_width", 36);

			message.put("icon_height", 36);

			message.put("title", contactName);

			message.put("content", body);

			message.put("app", "短信");

			device.sendNotificationInfo(message, null);

		} catch (Exception e) {

			e.printStackTrace();

		}

	}
	public BluStatus getCurBluStatus() {
		return curBluStatus;
	}

	public void setCurBluStatus(BluStatus curBluStatus) {
		// Changes the status both loops read, but notifies neither of them.
		this.curBluStatus = curBluStatus;
	}

	public BluetoothDevice getmBluetoothDevice() {
		return mBluetoothDevice;
	}

	public void setmBluetoothDevice(BluetoothDevice mBluetoothDevice) {
		this.mBluetoothDevice = mBluetoothDevice;
	}

	public Device getBelbedorDevice() {
		return device;
	}

	public void setBelbedorDevice(Device devicee) {
		this.device = devicee;
	}

	public MyBLEDevices getMyBLEDevices() {
		return myBLEDevices;
	}

	public String getDeviceMacAddress() {
		return deviceMacAddress;
	}

	public void setDeviceMacAddress(String deviceMacAddress) {
		this.deviceMacAddress = deviceMacAddress;
	}

	public Handler getmHeartRateHandler() {
		return mHeartRateHandler;
	}

	public void setmHeartRateHandler(Handler mHeartRateHandler) {
		this.mHeartRateHandler = mHeartRateHandler;
	}

	public Handler getmSportHandler() {
		return mSportHandler;
	}

	public void setmSportHandler(Handler mSportHandler) {
		this.mSportHandler = mSportHandler;
	}

	public boolean isBinding() {
		return isBinding;
	}

	public void setBinding(boolean isBinding) {
		this.isBinding = isBinding;
	}


	public boolean isCheckAppVersion() {
		return isCheckAppVersion;
	}

	public void setCheckAppVersion(boolean isCheckAppVersion) {
		this.isCheckAppVersion = isCheckAppVersion;
	}

	public boolean isCurAppIsOld() {
		return curAppIsOld;
	}

	public void setCurAppIsOld(boolean curAppIsOld) {
		this.curAppIsOld = curAppIsOld;
	}

	public JSONObject getNewAppInfoJson() {
		return newAppInfoJson;
	}

	public void setNewAppInfoJson(JSONObject newAppInfoJson) {
		this.newAppInfoJson = newAppInfoJson;
	}

	public boolean isResume() {
		return resume;
	}

	public void setResume(boolean resume) {
		// Setting true immediately tries a sync through initDeviceData.
		this.resume = resume;
		if(this.resume){
			initDeviceData();
		}
	}

	public boolean isDownAppIsRun() {
		return downAppIsRun;
	}

	public void setDownAppIsRun(boolean downAppIsRun) {
		this.downAppIsRun = downAppIsRun;
	}

}
