/*
 * Sends commands to a paired wearable and talks to cloud services on behalf of the SDK's public
 * API. Most device methods share one pattern. They check that the callback's category string
 * matches the one the command needs, build a JSON payload (usually with a "cmd" key) and hand it
 * to DeviceInnerCommand.setWearInfo. Its InnerCallback then passes the callback to startTask,
 * which queues it in AsyncDataTask or fails it with code 1. Binding and unbinding chain cloud
 * lookups through CloudDataCenter, a device token fetched by HTTP POST and cached in
 * InnerStateParams, and a Bluetooth bind or unbind command, mostly reporting to listeners on the
 * main thread. Shared state lives in InnerStateParams (cuuid, device id, device token, kp, session
 * id) and in one lazily built static HttpClient guarded by httpLock.
 */
package com.yunos.wear.sdk.datacenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.yunos.baseservice.cmns_client.sdk.MessageResult;
import com.yunos.lifecard.cardrouter.CardManager;
import com.yunos.lifecard.inter.LifeCardInter;
import com.yunos.wear.R;
import com.yunos.wear.sdk.account.WearAccountManager;
import com.yunos.wear.sdk.ble.BLEServiceManager;
import com.yunos.wear.sdk.ble.listener.BLECharacteristicListener;
import com.yunos.wear.sdk.cmns.CMNSManager;
import com.yunos.wear.sdk.cmns.ConcreCMNSManager;
import com.yunos.wear.sdk.datacenter.DeviceInnerCommand.InnerCallback;
import com.yunos.wear.sdk.datacenter.callback.ActiveDataReceiveListener;
import com.yunos.wear.sdk.datacenter.callback.AlipayBindingListener;
import com.yunos.wear.sdk.datacenter.callback.AsyncDataTask;
import com.yunos.wear.sdk.datacenter.callback.AuthCallback;
import com.yunos.wear.sdk.datacenter.callback.BindingListener;
import com.yunos.wear.sdk.datacenter.callback.CloudListener;
import com.yunos.wear.sdk.datacenter.callback.DataReceiveCallback;
import com.yunos.wear.sdk.datacenter.callback.SimpleCallback;
import com.yunos.wear.sdk.datacenter.callback.SyncCardCallbackInternal;
import com.yunos.wear.sdk.init.DeviceInfo;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.protocol.ResponseCode;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.SharedPreferencesUtil;
import com.yunos.wear.sdk.utils.StringUtils;
import com.yunos.wear.sdk.utils.manager.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WearSystemCommand {
	/**
	 * Passed as the action argument to CloudDataCenter.bindDeviceToCloud in the unbind flows; the
	 * private bindDeviceToCloud in this class passes "login" instead.
	 */
	private static final String LOGOUT = "logout";
	private static final String TAG = "WearSystemCommand";
	/**
	 * Lazily created by instance(); the private constructor keeps it the only instance.
	 */
	private static WearSystemCommand sInstance = null;
	/**
	 * Localized month and day suffixes, resolved once when the singleton is built; getCalendarInfo
	 * inserts them into the date pattern "MM<month>dd<day>".
	 */
	private final String MONTH = StringUtils.getResourceString(R.string.month);
	private final String DAY = StringUtils.getResourceString(R.string.day);
	/**
	 * Air-quality labels that getAqiInfo picks from by index range, from EXCELLENT (0 to 50) up to
	 * SERIOUS_POLLUTION (above 300).
	 */
	private final String SERIOUS_POLLUTION = StringUtils.getResourceString(R.string.serious_pollution);
	private final String MIDDLE_POLLUTION = StringUtils.getResourceString(R.string.middle_pollution);
	private final String LIGHT_POLLUTION = StringUtils.getResourceString(R.string.light_pollution);
	private final String LIGHTER_POLLUTION = StringUtils.getResourceString(R.string.a_little_pollution);
	private final String FINE = StringUtils.getResourceString(R.string.fine);
	private final String EXCELLENT = StringUtils.getResourceString(R.string.excellent);
	private final String WEATHER_INFO_URL;
	/**
	 * Filled by instance() from getHttpClient(), so it refers to the same object as mHttpClient
	 * once that exists; the request paths call getHttpClient() directly.
	 */
	private static HttpClient httpClient;
	private static DefaultHttpClient mHttpClient;
	private static HttpParams httpParams;
	/**
	 * Zero-length array used as the monitor object in getHttpClient, so lazy construction of
	 * mHttpClient and httpParams happens at most once.
	 */
	private static byte[] httpLock = new byte[0];
	/**
	 * Attached to mHttpClient in getHttpClient. It decides whether a request that failed with an
	 * IOException is sent again.
	 */
	private static HttpRequestRetryHandler mRetryHandler = new HttpRequestRetryHandler() {
		
		@Override
		public boolean retryRequest(IOException excep, int retryTime, HttpContext context) {
			// Retries only while the execution count is below 3, so a request runs at most three
			// times. A NoHttpResponseException is retried on any method, while an SSL handshake
			// failure is returned as final.
			if(retryTime < 3) {
				if(excep instanceof NoHttpResponseException) return true;
				if(excep instanceof SSLHandshakeException) return false;
				HttpRequest request = (HttpRequest) context.getAttribute("http.request");
				// Requests that carry no entity (such as the weather GET) count as idempotent and
				// are retried on other IO errors. The form POST in getDeviceTokenByHttp carries an
				// entity, so it is retried only on NoHttpResponseException.
				boolean idempotent = !(request instanceof HttpEntityEnclosingRequest); //POST方法是自定义的一种Entity
				if(idempotent) {
					return true;
				}
			}
			return false;
		}
	};
	/**
	 * Number of Base64 characters per dial block in sendDial; a 25,000-character encoding is sent
	 * as 3 blocks of 10,000, 10,000 and 5,000.
	 */
	private static final int MAX_SEGMENT_SIZE = 10000;

	private WearSystemCommand() {
		WEATHER_INFO_URL = "http://weather.example/weather/v1/all_today_weather.json?address=";
	}

	/**
	 * Synchronized so concurrent first calls cannot build two instances. The object and shared
	 * HttpClient are created even before SDK init, but null is returned until
	 * YunOSWearSDK.hasInit() is true. Every method here that calls instance() internally therefore
	 * requires the SDK to be initialised first.
	 */
	public synchronized static WearSystemCommand instance() {
		if (sInstance == null) {
			sInstance = new WearSystemCommand();
		}
		if(httpClient == null) {
			httpClient = getHttpClient();
		}
		return YunOSWearSDK.hasInit() ? sInstance : null;
	}

	/**
	 * 获取穿戴信息
	 * 上层接口
	 * */
	public void getWearInfo(DataReceiveCallback callback) {
		// Requires category "6". The payload carries only cmd=get and is sent under the callback's
		// own category, which the check has just fixed to "6".
		if(!instance().isCategoryValid(callback, "6")) return;
		try {
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "get");
			DeviceInnerCommand.instance().setWearInfo(jContent, callback.getCatigory(), callback, new InnerCallback() {

				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					// On success the callback is queued to wait for the device's answer; on
					// failure startTask fails it with code 1.
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			// Code 5 is used throughout this class for a JSON build or parse error.
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	/**
	 * 获取电池电量
	 * 上层接口
	 * */
	public void getBatteryLevel(DataReceiveCallback callback) {
		// Sends exactly the same payload and category as getWearInfo; only the caller's handling
		// of the reply can tell the two requests apart.
		if(!instance().isCategoryValid(callback, "6")) return;
		try {
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "get");
			DeviceInnerCommand.instance().setWearInfo(jContent, "6", callback, new InnerCallback() {
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	public String getAppInfo(String cmd) {
		// Always returns null; cmd is not read.
		return null;
	}

	/**
	 * 设置穿戴名称
	 * 上层接口
	 * */
	public void setWearName(String name, DataReceiveCallback callback) {
		Log.d(TAG, "in setWearName");
		// Category "8" commands select the item by their "type" key; here type=name with the new
		// name alongside.
		if(!instance().isCategoryValid(callback, "8")) return;
		try {
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "set");
			jContent.put("type", "name");
			jContent.put("name", name);
			DeviceInnerCommand.instance().setWearInfo(jContent, callback.getCatigory(), callback, new InnerCallback() {
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	/**
	 * 获取穿戴log
	 * 上层接口
	 * */
	public void getWearLog(DataReceiveCallback callback, String msg) {
		Log.d(TAG, "in getWearLog");
		// Sends type=track with the caller's msg. Inside onResult below, msg is the
		// InnerCallback's own parameter, which shadows this argument.
		if(!instance().isCategoryValid(callback, "8")) return;
		JSONObject json_content = new JSONObject();
		try {
			json_content.put("cmd", "get");
			json_content.put("type", "track");
			json_content.put("msg", msg);
			Log.d(TAG, "getWearLog: " + json_content.toString());
			DeviceInnerCommand.instance().setWearInfo(json_content, callback.getCatigory(), callback, new InnerCallback() {
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	/**
	 * 获取穿戴配置信息
	 * 上层接口
	 * */
	public void getWearConfig(final DataReceiveCallback callback) {
		Log.d(TAG, "in asyncGetWearConfig");
		// Requests type=allconfig, the whole configuration set, in one reply.
		if(!instance().isCategoryValid(callback, "8")) return;
		JSONObject json_content = new JSONObject();
		try {
			json_content.put("cmd", "get");
			json_content.put("type", "allconfig");
			Log.d(TAG, "asyncGetWearConfig: " + json_content.toString());
			DeviceInnerCommand.instance().setWearInfo(json_content, callback.getCatigory(), callback, new InnerCallback() {

				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
				
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		} 
	}

	/**
	 * 获取穿戴指定配置信息
	 * 上层接口
	 * */
	public void getWearCharByArray(JSONArray charArray, DataReceiveCallback callback) {
		Log.d(TAG, "in asyncGetWearCharByArray");
		// The "type" value here is the caller's JSONArray of item names rather than a single
		// string, the same shape getSeveralDeviceInfo builds from a list.
		if(!instance().isCategoryValid(callback, "8")) return;
		JSONObject json_content = new JSONObject();

		try {
			json_content.put("cmd", "get");
			json_content.put("type", charArray);
			Log.d(TAG, "asyncGetWearCharByArray: " + json_content.toString());
			DeviceInnerCommand.instance().setWearInfo(json_content, callback.getCatigory(), callback, new InnerCallback() {

				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
				
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	/**
	 * 获取穿戴磁盘信息
	 * 上层接口
	 * */
	public void getWearDiskCapacity(DataReceiveCallback callback) {
		Log.d(TAG, "in asyncGetWearDiskCapacity");
		// Requests type=df for the disk capacity.
		if(!instance().isCategoryValid(callback, "8")) return;
		JSONObject json_content = new JSONObject();
		try {
			json_content.put("cmd", "get");
			json_content.put("type", "df");
			Log.d(TAG, "asyncGetWearDiskCapacity: " + json_content.toString());
			DeviceInnerCommand.instance().setWearInfo(json_content, callback.getCatigory(), callback, new InnerCallback() {

				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	/**
	 * 获取穿戴使用时间
	 * 上层接口
	 * */
	public void getWearUsedTime(DataReceiveCallback callback) {
		Log.d(TAG, "in asyncGetWearUsedTime");
		// Requests type=usedtime.
		if(!instance().isCategoryValid(callback, "8")) return;
		JSONObject json_content = new JSONObject();
		try {
			json_content.put("cmd", "get");
			json_content.put("type", "usedtime");
			Log.d(TAG, "asyncGetWearUsedTime: " + json_content.toString());
			DeviceInnerCommand.instance().setWearInfo(json_content, callback.getCatigory(), callback, new InnerCallback() {
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	/**
	 * 获取穿戴型号
	 * 上层接口
	 * */
	public void getWearModel(DataReceiveCallback callback) {
		Log.d(TAG, "in asyncGetWearModel");
		// Requests type=model; getDeviceInfoFromDevice asks for the same key together with sysver.
		if(!instance().isCategoryValid(callback, "8")) return;
		JSONObject json_content = new JSONObject();
		try {
			json_content.put("cmd", "get");
			json_content.put("type", "model");
			Log.d(TAG, "asyncGetWearModel: " + json_content.toString());
			DeviceInnerCommand.instance().setWearInfo(json_content, callback.getCatigory(), callback, new InnerCallback() {

				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	/**
	 * 获取穿戴地址
	 * 上层接口
	 * */
	public void getWearAddr(DataReceiveCallback callback) {
		Log.d(TAG, "in asyncGetWearAddr");
		// Requests type=macaddr.
		if(!instance().isCategoryValid(callback, "8")) return;
		JSONObject json_content = new JSONObject();
		try {
			json_content.put("cmd", "get");
			json_content.put("type", "macaddr");
			Log.d(TAG, "asyncGetWearAddr: " + json_content.toString());
			DeviceInnerCommand.instance().setWearInfo(json_content, callback.getCatigory(), callback, new InnerCallback() {

				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	/**
	 * 获取穿戴版本号
	 * 上层接口
	 * */
	public void getWearVer(DataReceiveCallback callback) {
		Log.d(TAG, "in asyncGetWearVer");
		// Requests type=version.
		if(!instance().isCategoryValid(callback, "8")) return;
		JSONObject json_content = new JSONObject();
		try {
			json_content.put("cmd", "get");
			json_content.put("type", "version");
			Log.d(TAG, "asyncGetWearVer: " + json_content.toString());
			DeviceInnerCommand.instance().setWearInfo(json_content, callback.getCatigory(), callback, new InnerCallback() {

				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	/**
	 * 获取穿戴内存使用情况
	 * 上层接口
	 * */
	public void getWearMem(DataReceiveCallback callback) {
		Log.d(TAG, "in asyncGetWearMem");
		// Requests type=meminfo.
		if(!instance().isCategoryValid(callback, "8")) return;
		JSONObject json_content = new JSONObject();
		try {
			json_content.put("cmd", "get");
			json_content.put("type", "meminfo");
			Log.d(TAG, "asyncGetWearMem: " + json_content.toString());
			DeviceInnerCommand.instance().setWearInfo(json_content, callback.getCatigory(), callback, new InnerCallback() {

				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	public void getSeveralDeviceInfo(DataReceiveCallback callback, ArrayList<String> params, Context ctx) {
		// The category check runs first, so a wrong category fails with 6 even when params is also
		// empty.
		if(!instance().isCategoryValid(callback, "8")) return;
		// A null or empty list fails with code 10 before anything is sent to the device.
		if(params == null || params.size() == 0) {
			callback.failAndRemove(10);
			return;
		}
		try {
			// Each list entry becomes an array element, so ["model","sysver"] is sent as
			// {"cmd":"get","type":["model","sysver"]}.
			JSONArray paramArray = new JSONArray(params);
			Log.d(TAG, "paramArray=" + paramArray);
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "get");
			jContent.put("type", paramArray);
			DeviceInnerCommand.instance().setWearInfo(jContent, callback.getCatigory(), callback, new InnerCallback() {
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	/**
	 * 获取穿戴CPU信息
	 * 上层接口
	 * */
	public void getWearCPU(DataReceiveCallback callback) {
		Log.d(TAG, "in asyncGetWearCPU");
		// Requests type=cpuinfo.
		if(!instance().isCategoryValid(callback, "8")) return;
		JSONObject json_content = new JSONObject();
		try {
			json_content.put("cmd", "get");
			json_content.put("type", "cpuinfo");
			Log.d(TAG, "asyncGetWearCPU: " + json_content.toString());
			DeviceInnerCommand.instance().setWearInfo(json_content, callback.getCatigory(), callback, new InnerCallback() {

				@Override
				public void onResult(boolean result, String msg) {

					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		} 
	}

	/**
	 * 设置穿戴亮度
	 * 上层接口
	 * */
	public void setWearBrightness(String value, DataReceiveCallback callback) {
		Log.d(TAG, "in setWearBrightness");
		try {
			// Here the category check sits inside the try, which does not change behaviour because
			// it throws no JSONException. The brightness goes under the key "lightness" as the
			// caller's string.
			if(!instance().isCategoryValid(callback, "6")) return;
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "set");
			jContent.put("lightness", value);
			DeviceInnerCommand.instance().setWearInfo(jContent, callback.getCatigory(), callback, new InnerCallback() {

				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	@SuppressWarnings("boxing")
	public void sendActiveCloudCardResponse(DataReceiveCallback callback) {
		try {
			// Category "19" answers the device with cmd=ack, result=ok; the boxing suppression has
			// no effect on this body.
			if(!instance().isCategoryValid(callback, "19")) return;
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "ack");
			jContent.put("result", "ok");
			DeviceInnerCommand.instance().setWearInfo(jContent, callback.getCatigory(), callback, new InnerCallback() {
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	public void sendCloudCardInfo(JSONArray array, DataReceiveCallback callback) {
		try {
			// Sends the caller's array under "CardList" with cmd=set in category "19".
			if(!instance().isCategoryValid(callback, "19")) return;
			JSONObject jObj = new JSONObject();
			jObj.put("cmd","set");
			jObj.put("CardList", array);
			DeviceInnerCommand.instance().setWearInfo(jObj, callback.getCatigory(), callback, new InnerCallback() {
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	/**
	 * 设置穿戴时间
	 * 上层接口
	 * */
	public void setWearTime(Long currentTimeMillis, Locale locale, DataReceiveCallback callback) {
		// 返回格式:20141105.111021
		// 参数:year,month,day,hour,minute,second
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd.HHmmss", locale);
		// Formatting runs before the category check, so a null currentTimeMillis throws on
		// unboxing even when the category is wrong. The date uses the default time zone with the
		// caller's locale.
		String dateString = sdf.format(new Date(currentTimeMillis.longValue()));
		try {
			if(!instance().isCategoryValid(callback, "8")) return;
			JSONObject jObj = new JSONObject();
			jObj.put("type", "time");
			jObj.put("date_string", dateString);
			jObj.put("cmd", "set");
			// The category is passed literally as "8", which matches the callback after the check
			// above.
			DeviceInnerCommand.instance().setWearInfo(jObj, "8", callback, new InnerCallback() {

				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	/**
	 * 设置穿戴音量
	 * 上层接口
	 * */
	public void setWearVolume(String volume, DataReceiveCallback callback) {
		try {
			// Sets "volume" to the caller's string in category "6".
			if(!instance().isCategoryValid(callback, "6")) return;
			JSONObject jObj = new JSONObject();
			jObj.put("volume", volume);
			jObj.put("cmd", "set");
			DeviceInnerCommand.instance().setWearInfo(jObj, "6", callback, new InnerCallback() {
				
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	public void sendNotificationInfo(JSONObject notificationObj, DataReceiveCallback callback) {
		// Category "0" sends notificationObj unchanged, with no "cmd" key added. Because nothing
		// JSON is built here, there is no JSONException path.
		if(!instance().isCategoryValid(callback, "0")) return;
		DeviceInnerCommand.instance().setWearInfo(notificationObj, callback.getCatigory(), callback, new InnerCallback() {
			@Override
			public void onResult(boolean result, String msg) {
				Log.d(TAG, "msg = " + msg);
				WearSystemCommand.instance().startTask(callback, result);
			}
		});
	}

	/**
	 * No-op; cmd is ignored. The same holds for addWearAppShortCut and deleteWearAppShortCut
	 * below.
	 */
	public void setAppNotificationStatus(String cmd) {
	}

	public void addWearAppShortCut(String cmd) {
	}

	public void deleteWearAppShortCut(String cmd) {
	}

	/**
	 * 重置穿戴
	 * 上层接口
	 * */
	public void resetWear(DataReceiveCallback callback) {
		// No category check is made. The command {"cmd":"reset","type":"sys"} is always sent under
		// "8", whatever category the callback carries.
		Log.d(TAG, "int resetWear...");
		try {
			DeviceInnerCommand.instance().setWearInfo(new JSONObject().put("cmd", "reset").put("type", "sys"),"8", callback, new InnerCallback() {
				
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	/**
	 * cmd is not read; the payload is {"cmd":"update"} under category "8" with no category check,
	 * identical to updateWearSystem.
	 */
	public void updateWearRom(String cmd, DataReceiveCallback callback) {
		JSONObject jObj = new JSONObject();
		try {
			DeviceInnerCommand.instance().setWearInfo(jObj.put("cmd", "update"),"8", callback, new InnerCallback() {
				
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	/**
	 * 升级穿戴
	 * 上层接口
	 * */
	public void updateWearSystem(String cmd, DataReceiveCallback callback) {
		// Sends the same {"cmd":"update"} payload as updateWearRom; the cmd argument is not read.
		JSONObject jObj = new JSONObject();
		try {
			DeviceInnerCommand.instance().setWearInfo(jObj.put("cmd", "update"),"8", callback, new InnerCallback() {
				
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	public void findWear(String action, String ResponseType, DataReceiveCallback callback) {
		try {
			// Sends the caller's action under "find_wear" and ResponseType under "response_type"
			// in category "6".
			if(!instance().isCategoryValid(callback, "6")) return;
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "set");
			jContent.put("find_wear", action);
			jContent.put("response_type", ResponseType);
			DeviceInnerCommand.instance().setWearInfo(jContent, "6", callback, new InnerCallback() {
				
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	@SuppressWarnings("boxing")
	public void pushCalendar(final Context ctx, final int hours, final DataReceiveCallback callback) {
		// Events are read in ascending start time, which getCalendarInfo relies on to group events
		// by day.
		Log.d(TAG, "in pushCalendar");
		String calanderEventURL = "content://com.android.calendar/events";
		Cursor cursor = ctx.getContentResolver().query(Uri.parse(calanderEventURL), 
				null, null, null, CalendarContract.Events.DTSTART + " ASC");
		// A null cursor or an empty event table fails with FAIL_EMPTY_CALENDAR before the category
		// check runs.
		if (cursor == null || !cursor.moveToFirst()) {
			Log.d(TAG, "FAIL_EMPTY_CALENDAR, return");
			callback.failAndRemove(ResponseCode.FAIL_EMPTY_CALENDAR);
			return;
		} else {
			cursor.moveToFirst();
		}
		try {
			// Category "10" is required; a mismatch fails the callback with 6 inside
			// isCategoryValid.
			if(!instance().isCategoryValid(callback, "10")) {
				return;
			}
			// hours limits how far ahead events are taken; -1 means no upper limit, see
			// getCalendarInfo.
			JSONObject str_obj_day_elem = getCalendarInfo(hours, cursor);
			DeviceInnerCommand.instance().setWearInfo(str_obj_day_elem, "10", callback, new InnerCallback() {
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		} 
	}

	/**
	 * Walks the cursor from its current row and groups future events into one node per calendar
	 * day. The result is
	 * {"day":[{"date","week","detail":[{"title","time","content"}]}],"cmd":"set"}. The grouping
	 * only works because pushCalendar sorted rows by start time.
	 */
	private JSONObject getCalendarInfo(int hours, Cursor cursor)
			throws JSONException {
		// 放所有的日程结点数据，该数据会做为上层接口的返回数据
		JSONArray json_day_array = new JSONArray();
		// 日程date--week级别元素
		JSONObject obj_day_elem = null;
		// 日程detail级别根元素
		JSONArray json_detail_array = null;
		try {
			// True when the next kept row must open a fresh day node; it stays unchanged across
			// skipped rows, so a skipped event does not split a day.
			boolean bNewDayNode = true;
			final int seconds_each_hour = 3600;
			do {
				if (bNewDayNode) {
					obj_day_elem = new JSONObject();
					json_detail_array = new JSONArray();
				}

				// title 内容
				int columnIndex = cursor.getColumnIndex(CalendarContract.Events.TITLE);
				@SuppressWarnings("deprecation")
				String title = cursor.getString(columnIndex);
				
				// 开始时间
				long eventBeginTime = cursor.getLong(cursor
						.getColumnIndex(CalendarContract.Events.DTSTART));
				
				// 地点
				@SuppressWarnings("unused")
				String eventLocation = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION));
				
				@SuppressWarnings("unused")
				String ownerAccount = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.OWNER_ACCOUNT));
				
				String description = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
				// A missing description becomes "" so "content" is always a string on the device
				// side.
				if(description == null) description = "";
				long now = System.currentTimeMillis();
				// Seconds from now to the event start; negative means the event has already begun.
				long time_span_seconds = eventBeginTime / 1000 - now / 1000;
				
				//过滤掉已经过期的和不在时间段的
				if (hours != -1) {
					// With hours=24 the limit is 86,400 s: an event 3 hours ahead (10,800 s) is
					// kept, one 30 hours ahead (108,000 s) is skipped. The continue still advances
					// through the do-while condition.
					if (time_span_seconds > hours * seconds_each_hour
							|| time_span_seconds < 0)
						continue;
				} else {
					if ( time_span_seconds < 0)
						continue;
				}

				Date dt = new Date(eventBeginTime);
				StringBuffer sb = new StringBuffer();
				// Builds the pattern "MM<month>dd<day>" from the localized suffixes, so two-digit
				// month and day come out zero-padded before the trimming below.
				SimpleDateFormat f_date = new SimpleDateFormat(sb.append("MM").append(MONTH).append("dd").append(DAY).toString());
				String date = f_date.format(dt);
				// The unpadded-but-untrimmed string is kept for comparison with the next row,
				// which is formatted with the same pattern.
				String lastDate = date;
				
				// Drops a leading zero from the month, e.g. "03<month>07<day>" becomes
				// "3<month>07<day>".
				if (date.startsWith("0"))
					date = date.substring(1);
				
				// Drops a leading zero from the day, turning "3<month>07<day>" into
				// "3<month>7<day>". The +1 and +2 offsets assume MONTH is a single character.
				if (date.charAt(date.indexOf(MONTH) + 1) == '0') {
					date = date.substring(0, date.indexOf(MONTH) + 1) + date.substring(date.indexOf(MONTH) + 2);
				}
				
				// Weekday and time use the default locale, while the date pattern uses the
				// localized month and day suffixes.
				SimpleDateFormat f_week = new SimpleDateFormat("EEE");
				String week = f_week.format(dt);
				
				SimpleDateFormat f_time = new SimpleDateFormat("HH:mm");
				String time = f_time.format(dt);
				
				Log.d(TAG, date + " " + week + " " + time);
				
				JSONObject obj_detail = new JSONObject();
				obj_detail.put("title", title);
				obj_detail.put("time", time);
				obj_detail.put("content", description);

				json_detail_array.put(obj_detail);
				
				// Peeks at the next row. If its day differs from this row's, the current day node
				// is closed and added; otherwise the next event joins the same detail array.
				if (cursor.moveToNext()) {
					long _eventBeginTime = cursor.getLong(cursor
							.getColumnIndex(CalendarContract.Events.DTSTART));
					Date _dt = new Date(_eventBeginTime);
					String _date = new SimpleDateFormat("MM" + MONTH + "dd" + DAY).format(_dt);
					if (!_date.equalsIgnoreCase(lastDate)) {
						obj_day_elem.put("date", date);
						obj_day_elem.put("week", week);
						obj_day_elem.put("detail", json_detail_array);
						json_day_array.put(obj_day_elem);
						bNewDayNode = true;
					} else {
						bNewDayNode = false;
					}
					// Steps back so the loop condition's moveToNext lands on the peeked row
					// instead of skipping it.
					cursor.moveToPrevious();
				} else {
					// On the last row the open day node is always closed and added.
					obj_day_elem.put("date", date);
					obj_day_elem.put("week", week);
					obj_day_elem.put("detail", json_detail_array);
					json_day_array.put(obj_day_elem);
					bNewDayNode = true;
				}
			} while (cursor.moveToNext());
		} catch (JSONException e1) {
			// JSON errors are rethrown so pushCalendar can fail the callback with code 5.
			throw e1;
		}
		JSONObject str_obj_day_elem = new JSONObject();
		str_obj_day_elem.put("day", json_day_array);
		str_obj_day_elem.put("cmd", "set");
		Log.e(TAG, str_obj_day_elem.toString());
		return str_obj_day_elem;
	}

	/**
	 * 注册穿戴监听到的返回信息，包括版本信息、空间信息等，日程返回响应，天气返回响应等信息
	 * 上层接口
	 * */
	public void setCharacteristicListener(BLECharacteristicListener listener) {
		// Listeners receive device-reported characteristics such as version, space, calendar and
		// weather responses, per the method's own documentation; registration is delegated to
		// BLEServiceManager.
		BLEServiceManager.instance().registerCharacteristicListener(listener);
	}
	
	/**
	 * 去注册穿戴监听到的返回信息，包括版本信息、空间信息等，日程返回响应，天气返回响应等信息
	 * 上层接口
	 * */
	public void removeCharacteristicListener(BLECharacteristicListener listener) {
		// Undoes setCharacteristicListener through the same BLEServiceManager instance.
		BLEServiceManager.instance().unregisterCharacteristicListener(listener);
	}

	/**
	 * 注册长连接数据返回观察者
	 * 上层接口
	 * */
	public void setActiveDataReceiveListener(ActiveDataReceiveListener mListener, Context ctx) {
		Log.d(TAG, "in setActiveDataReceiveListener...");
		// Delegates to the DataCenter instance for ctx, which keeps the observer for data the
		// device pushes over the long connection.
		DataCenter.instance(ctx).setActiveDataReceiveListener(mListener);
	}
	
	public void unbindDeviceWithCuuid(final String cuuid, final BindingListener listener) {
		// A logged-out account fails with 25; when WearAccountManager.instance() is null the check
		// is skipped and the flow continues.
		if(WearAccountManager.instance() != null && !WearAccountManager.instance().isLogin()) {
			ThreadManager.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					listener.onFail(25);
				}
			});
			return;
		}
		// An empty cuuid fails with 10 before any cloud call is made.
		if(TextUtils.isEmpty(cuuid)) {
			Log.e(TAG, "cuuid can't be null or emtpy...");
			ThreadManager.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					listener.onFail(10);
				}
			});
			return;
		}
		// Stored before the cloud lookup because the token request below reads the cuuid back from
		// InnerStateParams.
		InnerStateParams.setCuuid(cuuid);
		getDeviceInfoByCuuid(cuuid, new SimpleCallback() {
			
			@Override
			public void onSuccess(String data) {
				try {
					final JSONObject params = new JSONObject(data);
					Log.d(TAG, "params = " + params.toString());
					// The cuuid goes as the token's uuid with a null imei. A token cached in
					// InnerStateParams is returned at once without a request.
					getDeviceToken(YunOSWearSDK.getAppkeyFromYunos(), InnerStateParams.getCuuid(), null, YunOSWearSDK.getContext(), new SimpleCallback() {

						@Override
						public void onSuccess(String data) {
							// parseDeviceInfo also sets kp, cuuid, device id and the SDK
							// DeviceInfo as side effects, and returns null if no record matches
							// the cuuid or a field is empty.
							DeviceInfo info = parseDeviceInfo(params, cuuid, data);
							if(info == null) {
								ThreadManager.postToMainThread(new Runnable() {
									
									@Override
									public void run() {
										listener.onFail(10);
									}
								});
								return;
							}
							// Reads the token back from InnerStateParams instead of data;
							// getDeviceToken stores it there after an HTTP fetch or returns the
							// cached one, so both hold the same value.
							AlibabaSDK.getService(CloudDataCenter.class).bindDeviceToCloud(InnerStateParams.getSessionid(), YunOSWearSDK.getContext().getPackageName(), InnerStateParams.getDeviceToken(), listener, YunOSWearSDK.getContext(), LOGOUT);
						}
						
						@Override
						public void onFail(String msg) {
							// 31 is the code used across this class when no device token could be
							// obtained.
							listener.onFail(31);
						}
					});
				} catch (JSONException e) {
					// A cloud reply that is not valid JSON fails with 18, the same code as a
					// failed lookup.
					e.printStackTrace();
					ThreadManager.postToMainThread(new Runnable() {
						
						@Override
						public void run() {
							listener.onFail(18);
						}
					});
				}
			}
			@Override
			public void onFail(String msg) {
				ThreadManager.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						listener.onFail(18);
					}
				});
			}
		});
	}
	/**
	 * 解绑浏览器设备
	 * 上层接口
	 * */
	public void unbindDevice(final BindingListener listener) {
		Log.d(TAG, "in unbindDevice...");
		// Same login rule as unbindDeviceWithCuuid: only a non-null manager that reports logged
		// out stops the flow with 25.
		if(WearAccountManager.instance() != null && !WearAccountManager.instance().isLogin()) {
			ThreadManager.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					listener.onFail(25);
				}
			});
			return;
		}
		// The last remembered device address decides the path. If it appears in the user's cloud
		// bindings the cloud record is removed; otherwise only the Bluetooth unbind runs.
		String lastAddr = SharedPreferencesUtil.getLastAddr(YunOSWearSDK.getContext());
		isMacAddressDeviceBinded(lastAddr, new BindingStateCallback() {
			
			@Override
			public void onResult(boolean result) {
				if(result) {
					Log.d(TAG, "device ---> lastAddr is binded in cloud ---> begin unbind cloud....");
					// The token is requested with the device id as imei and a null uuid.
					getDeviceToken(YunOSWearSDK.getAppkeyFromYunos(), null, InnerStateParams.getDeviceId(), YunOSWearSDK.getContext(), new SimpleCallback() {
						@Override
						public void onSuccess(String data) {
							InnerStateParams.setDeviceToken(data);
							CloudDataCenter cloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);		
							// Sets the cloud helper's retry flag before the unbind call; what the
							// flag does is handled inside CloudDataCenter.
							cloudDataCenter.setRetryFlag(true);
							cloudDataCenter.bindDeviceToCloud(InnerStateParams.getSessionid(), YunOSWearSDK.getContext().getPackageName(), InnerStateParams.getDeviceToken(), listener, YunOSWearSDK.getContext(), LOGOUT);
						}
						
						@Override
						public void onFail(String msg) {
							listener.onFail(31);
						}
					});
				} else {
					Log.d(TAG, "device ---> lastAddr is not binded in cloud ---> begin unbind BT....");
					// Not bound in the cloud, so the device itself is told to unbind; that path
					// reports success even when the device does not answer.
					unbindBTDevice(listener);
				}
			}
		});
	}
	/**
	 * 蓝牙设备解绑，始终返回成功
	 * 解绑设备（标准芯片和双芯片不一样）
	 * */
	public void unbindDeviceByBT(final String devicid, final BindingListener listener, final boolean isNoneBTDevice) {
		// A device with no Bluetooth side succeeds at once with 5000 and keeps the local device
		// data. The Bluetooth branch clears it after the device answers.
		if(isNoneBTDevice) {
			Log.s(TAG, "inwatch unbind success...cuuid = " + devicid);
			ThreadManager.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					listener.onSuccess(5000);
				}
			});
		} else {
			// "unbind" goes through the bind-auth command in category "15". Both the success and
			// failure callbacks report 5000, so the caller always sees success.
			DeviceInnerCommand.instance().setBindAuthInfo("unbind", 0, devicid, new DataReceiveCallback("15") {
				@Override
				public void onDataReceiveSuccessed(String data) {
					ThreadManager.postToMainThread(new Runnable() {
						
						@Override
						public void run() {
							listener.onSuccess(5000);
						}
					});
					clearDeviceData();
				}
				
				@Override
				public void onDataReceiveFailed(int responseCode) {
					ThreadManager.postToMainThread(new Runnable() {
						
						@Override
						public void run() {
							listener.onSuccess(5000);
						}
					});
					clearDeviceData();
				}
			});
		}
	}
	/**
	 * 通过蓝牙解绑穿戴设备(不仅仅是标准芯片)
	 * */
	public void unbindBTDevice(final BindingListener listener) {
		String devicid = InnerStateParams.getDeviceId();
		// Without a device id there is nothing to address, so this fails with 33. That is called
		// directly on the caller's thread, not posted.
		if(TextUtils.isEmpty(devicid)) {
			listener.onFail(33);
			return;
		}
		DeviceInnerCommand.instance().setBindAuthInfo("unbind", 0, devicid, new DataReceiveCallback("15") {
			@Override
			public void onDataReceiveSuccessed(String data) {
				ThreadManager.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						listener.onSuccess(5000);
					}
				});
				clearDeviceData();
			}
			
			@Override
			public void onDataReceiveFailed(int responseCode) {
				// A failed device command is logged, then reported as success 5000 and the local
				// data cleared as on success.
				Log.e(TAG, "unbindBTDevice fail actually... responseCode = " + responseCode);
				ThreadManager.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						listener.onSuccess(5000);
					}
				});
				clearDeviceData();
			}
		});
	}
	/**
	 * 清空本地相关数据
	 * */
	private void clearDeviceData() {
		YunOSWearSDK.setDeviceInfo(null);
		InnerStateParams.setCuuid("");
	}
	
	private void unbindDeviceFromCloud(final BindingListener listener) {
		final CloudDataCenter cloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);
		String deviceId = InnerStateParams.getDeviceId();
		// Fails with 11 when no device id is known, since the token cannot be requested without
		// it.
		if(TextUtils.isEmpty(deviceId)) {
			ThreadManager.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					listener.onFail(11);
				}
			});
			return;
		}
		String deviceToken = InnerStateParams.getDeviceToken();
		// A cached token is used directly; otherwise one is fetched with the device id as imei and
		// passed straight to the cloud call.
		if(TextUtils.isEmpty(deviceToken)) {
			getDeviceToken(YunOSWearSDK.getAppkeyFromYunos(), null, deviceId, YunOSWearSDK.getContext(), new SimpleCallback() {
				@Override
				public void onSuccess(String data) {
					cloudDataCenter.bindDeviceToCloud(InnerStateParams.getSessionid(), YunOSWearSDK.getContext().getPackageName(), data, listener, YunOSWearSDK.getContext(), LOGOUT);
				}
				
				@Override
				public void onFail(String msg) {
					ThreadManager.postToMainThread(new Runnable() {
						
						@Override
						public void run() {
							listener.onFail(31);
						}
					});
				}
			});
		} else {
			cloudDataCenter.bindDeviceToCloud(InnerStateParams.getSessionid(), YunOSWearSDK.getContext().getPackageName(), deviceToken, listener, YunOSWearSDK.getContext(), LOGOUT);
		}
	}
	/**
	 * 根据命令发送到穿戴
	 * 上层接口谨慎使用
	 * */
	public long startTask(DataReceiveCallback callback, boolean result) {
		// The returned sequence id is read from the callback in both branches, so callers get an
		// id even when queueing failed.
		if(result) {	
			AsyncDataTask.instance().add(callback);//添加到任务队列
		} else {
			callback.failAndRemove(1);
		}
		return callback.getSeqId();
	}
	/**
	 * 查询当前连接设备是否被绑定
	 * 先上层接口
	 * */
	public void isCurrentConnectedDeviceBinded(final BindingStateCallback callback) {
		// Both a connected BLE device and a known cuuid are required; otherwise the answer is
		// false without asking the cloud.
		if(BLEServiceManager.instance().getConnectedBLEDevices().size() > 0  && !TextUtils.isEmpty(InnerStateParams.getCuuid())) {
			if(WearAccountManager.instance() != null && WearAccountManager.instance().isLogin()) {
				CloudDataCenter cloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);
				cloudDataCenter.getUserBindInfo(InnerStateParams.getKp(), 0, 0, new CloudListener() {
					@Override
					public void onSuccess(int responseCode, String data) {
						Log.s(TAG, "getUserBindInfo success...data=" + data);
						// The match is a case-insensitive substring test on the raw response text,
						// not a parse of individual records.
						if(data.toLowerCase().contains(InnerStateParams.getCuuid().toLowerCase())) {
							callback.onResult(true);
						} else {
							callback.onResult(false);
						}
					}

					@Override
					public void onFail(int responseCode) {
						Log.s(TAG, "getUserBindInfo fail...responseCode=" + responseCode);
						// Cloud errors and a logged-out account are reported as false, the same as
						// "not bound".
						callback.onResult(false);
					}
				});
			} else {

				callback.onResult(false);
			}
		} else {

			Log.d(TAG, "should connect device before call this method...");
			callback.onResult(false);
		}
	}
	
	public void isMacAddressDeviceBinded(final String macAddress, final BindingStateCallback callback) {
		if(WearAccountManager.instance() != null && WearAccountManager.instance().isLogin()) {
			CloudDataCenter cloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);
			cloudDataCenter.getUserBindInfo(InnerStateParams.getKp(), 0, 0, new CloudListener() {
				@Override
				public void onSuccess(int responseCode, String data) {
					Log.s(TAG, "getUserBindInfo success...data=" + data);
					// Case-insensitive substring test on the raw bind list. An empty macAddress
					// matches any response, because every string contains the empty string.
					if(data.toLowerCase().contains(macAddress.toLowerCase())) {

						callback.onResult(true);
					} else {
						callback.onResult(false);
					}
				}

				@Override
				public void onFail(int responseCode) {
					Log.s(TAG, "getUserBindInfo fail...responseCode=" + responseCode);
					callback.onResult(false);
				}
			});
		} else {

			callback.onResult(false);
		}
	}
	
	public void haveAnyDeviceBinded(final String packageName, final BindingStateCallback callback) {
		if(WearAccountManager.instance() != null && WearAccountManager.instance().isLogin()) {
			CloudDataCenter cloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);
			cloudDataCenter.getUserBindInfo(InnerStateParams.getKp(), 0, 0, new CloudListener() {
				@Override
				public void onSuccess(int responseCode, String data) {
					Log.s(TAG, "getUserBindInfo success...data=" + data);
					// A response without "values" anywhere in its text counts as no binding.
					if(data.contains("values")) {
						try {
							JSONObject root = new JSONObject(data);
							JSONArray values = root.optJSONArray("values");
							// With no package name, any binding record at all gives true.
							if(TextUtils.isEmpty(packageName)) {
								if(values.length() == 0) {
									callback.onResult(false);
								} else {
									callback.onResult(true);
								}
							} else {
								if(values.length() == 0) {
									callback.onResult(false);
									return;
								}
								for(int i = 0; i < values.length(); i++) {
									JSONObject temp = values.optJSONObject(i);
									// Each record's "detail" is itself a JSON string; its
									// "packageName" is compared case-insensitively with the
									// requested one.
									String detail = temp.optString("detail");
									if(!TextUtils.isEmpty(detail)) {
										JSONObject jDetail = new JSONObject(detail);
										String packageInfo = jDetail.optString("packageName");
										if(packageInfo.equalsIgnoreCase(packageName)) {
											callback.onResult(true);
											return;
										}
									}
								}
								// No record's detail matched the package, so the answer is false.
								callback.onResult(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onResult(false);
						}
					} else {
						callback.onResult(false);
					}
				}

				@Override
				public void onFail(int responseCode) {
					Log.s(TAG, "getUserBindInfo fail...responseCode=" + responseCode);
					callback.onResult(false);
				}
			});
		} else {

			callback.onResult(false);
		}
	}
	
	/**
	 * Single-method result callback for the binding queries in this class; cloud errors are
	 * reported as false, not separately.
	 */
	public interface BindingStateCallback {
		void onResult(boolean result);
	}
	
	public void getWearHealthPersonInfo(DataReceiveCallback callback) {
		try {
			// Category "6" with only cmd=get, the same request getWearInfo builds.
			if(!isCategoryValid(callback, "6")) return;
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "get");
			DeviceInnerCommand.instance().setWearInfo(jContent, String.valueOf(callback.getCatigory()), callback, new InnerCallback() {
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}
	
	public void getWearHeartRate(DataReceiveCallback callback) {
		try {
			// Heart rate is read through category "11" with a bare cmd=get.
			if(!isCategoryValid(callback, "11")) return;
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "get");
			DeviceInnerCommand.instance().setWearInfo(jContent, String.valueOf(callback.getCatigory()), callback, new InnerCallback() {

				@Override
				public void onResult(boolean result, String msg) {

					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}
	
	boolean isCategoryValid(DataReceiveCallback callback, String category) {
		// Case-insensitive comparison with the callback's own category. A mismatch fails the
		// callback with 6 through failAndRemove and returns false, so callers return at once.
		if(!category.equalsIgnoreCase(callback.getCatigory())) {
			callback.failAndRemove(6);
			return false;
		}else{
			return true;
		}
	}
	
	public void setWearDefaultClockType(String defaultClockType, DataReceiveCallback callback) {
		try {
			// Sets "default_clock_type" in category "6".
			if(!isCategoryValid(callback, "6")) return;
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "set");
			jContent.put("default_clock_type", defaultClockType);
			DeviceInnerCommand.instance().setWearInfo(jContent, String.valueOf(callback.getCatigory()), callback, new InnerCallback() {
	
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}
	
	public void setWearClockType(String currentClockType,
			DataReceiveCallback callback) {
		try {
			// Sets "cur_clock_type" in category "6"; setWearDefaultClockType sends the other clock
			// key.
			if(!isCategoryValid(callback, "6")) return;
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "set");
			jContent.put("cur_clock_type", currentClockType);
			DeviceInnerCommand.instance().setWearInfo(jContent, String.valueOf(callback.getCatigory()), callback, new InnerCallback() {
	
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
		
	}

	/**
	 * No-op; cmd is ignored, as in disableWearHeartRate.
	 */
	public void enableWearHeartRate(String cmd) {

	}
	
	public void disableWearHeartRate(String cmd) {
		
	}
	
	public void setCurrentCity(String currentCity, DataReceiveCallback callback) {
		try {
			// Sends the caller's city under "city" with cmd=set in category "6"; setFavoriteCity
			// uses category "9" instead.
			if(!isCategoryValid(callback, "6")) return;
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "set");
			jContent.put("city", currentCity);
			DeviceInnerCommand.instance().setWearInfo(jContent, String.valueOf(callback.getCatigory()), callback, new InnerCallback() {
	
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}
	
	public void enableWearStepCounter(DataReceiveCallback callback) {
		try {
			if(!isCategoryValid(callback, "6")) return;
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "set");
			// Step counting is switched by the string "enable"; disableWearStepCounter sends
			// "disable" under the same key.
			jContent.put("step_count_enable", "enable");
			DeviceInnerCommand.instance().setWearInfo(jContent, String.valueOf(callback.getCatigory()), callback, new InnerCallback() {
	
				@Override
				public void onResult(boolean result, String msg) {
	
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}
	
	public void sendContactInfo(String contactName, String contactNumber,
			DataReceiveCallback callback) {
		try {
			// Category "1" payload has no "cmd" key: type=number, name and num are the whole
			// message.
			if(!isCategoryValid(callback, "1")) return;
			JSONObject jContent = new JSONObject();
			jContent.put("type", "number");
			jContent.put("name", contactName);
			jContent.put("num", contactNumber);
			DeviceInnerCommand.instance().setWearInfo(jContent, String.valueOf(callback.getCatigory()), callback, new InnerCallback() {

				@Override
				public void onResult(boolean result, String msg) {

					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
		
	}
	
	public void disableWearStepCounter(DataReceiveCallback callback) {
		try {
			if(!isCategoryValid(callback, "6")) return;
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "set");
			// Counterpart of enableWearStepCounter with the value "disable".
			jContent.put("step_count_enable", "disable");
			DeviceInnerCommand.instance().setWearInfo(jContent, String.valueOf(callback.getCatigory()), callback, new InnerCallback() {
				
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}
	
	public void setWearHealthPersonalInfo(String handorient, String gender,
			String birthyear, String height, String weight, DataReceiveCallback callback) {
		if(!isCategoryValid(callback, "6")) return;
		try {
			// The payload carries both type=set and cmd=set as built by
			// formatWearHealthPersonalInfo; the values are sent as the caller's strings.
			JSONObject jContent = instance().formatWearHealthPersonalInfo(handorient, gender, birthyear, height, weight);
			DeviceInnerCommand.instance().setWearInfo(jContent, "6", callback, new InnerCallback() {

				@Override
				public void onResult(boolean result, String msg) {

					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}
	
	public boolean isAlipayAvailableForBinding(Context ctx) {
		boolean result = false;
		PackageManager packageManager = ctx.getPackageManager();
		PackageInfo packInfo;
		try {
			// The installed app package is looked up by name; not installed leaves the result
			// false.
			packInfo = packageManager.getPackageInfo("com.eg.android.AlipayGphone", 0);
			String versionName = packInfo.versionName;
			int versionCode = packInfo.versionCode;
			Log.d(TAG, "alipay versionName=" + versionName + ", versionCode=" + versionCode);
			// Only versionCode above 78 counts as usable, e.g. 78 gives false and 79 true.
			result = versionCode > 78;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private void startAlipayBindPage(Activity activity, final AlipayBindingListener listener) {
		PackageManager packageManager = activity.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo("com.eg.android.AlipayGphone", 0);
			String versionName = packInfo.versionName;
			int versionCode = packInfo.versionCode;
			Log.d(TAG, "alipay versionName=" + versionName + ", versionCode=" + versionCode);
			// The same version threshold as isAlipayAvailableForBinding decides whether the page
			// can be opened.
			if(versionCode > 78) {  //如果大于78，则说明是支持的版本
				Intent intent = new Intent();
				intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000523"));
				// Started for result with REQUEST_ALIPAY_BINDING_CODE, so the outcome arrives in
				// the activity's onActivityResult.
				activity.startActivityForResult(intent, YunOSWearSDK.REQUEST_ALIPAY_BINDING_CODE);
				ThreadManager.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						// ALIPAY_BIND_BEGIN only reports that the page was launched, not that
						// binding finished.
						listener.onSuccess(AlipayBindingListener.ALIPAY_BIND_BEGIN);
					}
				});
			} else {
				ThreadManager.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						listener.onFail(AlipayBindingListener.ALIPAY_NEED_UPDATE);
					}
				});
			}
		} catch (PackageManager.NameNotFoundException e1) {
			ThreadManager.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					listener.onFail(AlipayBindingListener.ALIPAY_NOT_INSTALLED);
				}
			});
		}
	}
	
	/**
	 * Builds the health profile with both "type" and "cmd" set to "set"; values are stored as
	 * given, so null arguments leave those keys absent.
	 */
	public JSONObject formatWearHealthPersonalInfo(String handorient, String gender,
			String birthyear, String height, String weight) throws JSONException {
		JSONObject jPersonInfoObj = new JSONObject();
		jPersonInfoObj.put("type", "set");
		jPersonInfoObj.put("handorient", handorient);
		jPersonInfoObj.put("gender", gender);
		jPersonInfoObj.put("birthyear", birthyear);
		jPersonInfoObj.put("height", height);
		jPersonInfoObj.put("weight", weight);
		jPersonInfoObj.put("cmd", "set");
		Log.i(TAG, "personal health info:" + jPersonInfoObj.toString());
		return jPersonInfoObj;
	}
	
	@SuppressWarnings("boxing")
	public synchronized void getDeviceToken(String appkeyFromYunos, String uuid, String imei, Context ctx, SimpleCallback sCallback) {
		Log.d(TAG, "getDeviceTokenFromYunos...");
		// A token already cached in InnerStateParams is returned synchronously on the caller's
		// thread, without touching the network.
		if(!TextUtils.isEmpty(InnerStateParams.getDeviceToken())) {
			sCallback.onSuccess(InnerStateParams.getDeviceToken());
			return;
		}
		// At least one of uuid and imei must be non-empty; otherwise the failure is posted to the
		// main thread.
		if(StringUtils.isParamsAllEmpty(uuid, imei)) {
			Log.e(TAG, "uuid and imei must not be all null! check cmns inition...");
			ThreadManager.postToMainThread(new Runnable() {
						
						@Override
						public void run() {
							sCallback.onFail("uuid and imei must not be all null! check cmns inition...");
						}
					});
			return;
		}
		Log.s(TAG, "deviceId = " + imei);
		if(!TextUtils.isEmpty(InnerStateParams.getDeviceToken())) {
			sCallback.onSuccess(InnerStateParams.getDeviceToken());
			return;
		}
		// The HTTP request runs on the cached thread pool; the synchronized method returns right
		// after posting.
		ThreadManager.postOnCalchedPool(new Runnable() {

			@Override
			public void run() {
				getDeviceTokenByHttp(appkeyFromYunos, uuid, imei, ctx, sCallback);
			}
		});
	}
	
	/**
	 * POSTs the form fields uuid, imei and appKey, and treats the whole 2xx response body as the
	 * token.
	 */
	private void getDeviceTokenByHttp(String appkeyFromYunos, String uuid, String imei, Context ctx,
			final SimpleCallback sCallback) {
		Log.d(TAG, "in getDeviceTokenByHttp");
		HttpPost httpRequest = new HttpPost("https://token.example/genDeviceToken");
		List <NameValuePair> params = new ArrayList<NameValuePair>(); 
		Log.s(TAG, "uuid="+uuid);
		Log.s(TAG, "imei="+imei);
		Log.s(TAG, "appkeyFromYunos="+appkeyFromYunos);
		BasicNameValuePair bnpUuid = new BasicNameValuePair("uuid", uuid);
		BasicNameValuePair bnpImei = new BasicNameValuePair("imei", imei);
		BasicNameValuePair bnpAppKey = new BasicNameValuePair("appKey", appkeyFromYunos);
		params.add(bnpUuid);
		params.add(bnpImei);
		params.add(bnpAppKey);
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(httpEntity);
			HttpResponse httpResponse = getHttpClient().execute(httpRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Integer division groups status codes by class: 200 and 204 both give 2, while 302
			// gives 3 and fails.
			if(statusCode / 100 == 2) {
				InputStream is = httpResponse.getEntity().getContent(); 
                final String result = StringUtils.streamToStr(is);  	
                Log.d(TAG, "device token received");
                // Cached before the callback runs, so later getDeviceToken calls return it without
                // a request.
                InnerStateParams.setDeviceToken(result);
                ThreadManager.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						sCallback.onSuccess(result);
					}
				});
			} else {
				Log.d(TAG, "get error: fail http connection, statusCode = " + statusCode);
				ThreadManager.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						sCallback.onFail("get error: fail http connection, statusCode = " + statusCode);
					}
				});
			}
		} catch (IOException e) {
			e.printStackTrace();
			ThreadManager.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					sCallback.onFail("get error:" + e.toString());
				}
			});
		}
	}
	
	public void isAlipayBinded(final DataReceiveCallback callback) {
		// Category "17" asks the device with cmd=inquire_bind.
		if(!isCategoryValid(callback, "17")) return;
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("cmd", "inquire_bind");
			DeviceInnerCommand.instance().setWearInfo(jObj, "17", callback, new InnerCallback() {

				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}
	
	public static HttpClient getHttpClient() {
		// Built on first use under httpLock and reused afterwards. Connection and read timeouts
		// are both 20,000 ms, and the socket buffer is 8,192 bytes.
		synchronized (httpLock) {
			if(mHttpClient == null) {
				httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 20000);// 设置请求超时20秒
				HttpConnectionParams.setSoTimeout(httpParams, 20000); // 设置等待数据超时20秒
				HttpConnectionParams.setSocketBufferSize(httpParams, 8192);// 设置 Socket 缓存大小
				// Redirects are followed, so a 3xx answer reaches the status checks only when it
				// cannot be followed.
				HttpClientParams.setRedirecting(httpParams, true);// 设置重定向
				String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";// 设置客户端版本信息
				HttpProtocolParams.setUserAgent(httpParams, userAgent);
				mHttpClient = new DefaultHttpClient(httpParams);
				// The retry handler limits each request to three executions.
				mHttpClient.setHttpRequestRetryHandler(mRetryHandler);
			}
			return mHttpClient;
		}
	}
	
	public void getWeatherInfo(String province, final String city, String district, 
			final SimpleCallback callback) {
		// An empty city returns at once without calling the callback.
		if(TextUtils.isEmpty(city)) {
			Log.e(TAG, "set weather city must not be null...");
			return;
		}
		String specificAreaUrl = getSpecificAreaUrl(province, city, district);
		final HttpGet httpRequest = new HttpGet(specificAreaUrl);
		Log.s(TAG, "weather url:" + specificAreaUrl);
		Looper looper = Looper.myLooper();
		// Prepares a Looper on the calling thread if it has none; it is never started here.
		if(looper == null) {
			Looper.prepare();
		}
		// The HTTP call runs on the cached pool, and the callback is invoked on that pool thread
		// rather than posted to the main thread.
		ThreadManager.postOnCalchedPool(new Runnable() {
			
			@Override
			public void run() {
				JSONObject jObj = getWeatherInfoByHttp(city, httpRequest);
				if(jObj == null) {
					callback.onFail("fail get weather info...");
				} else {
					callback.onSuccess(jObj.toString());
				}
			}
		});
	}
	
	public void sendWeatherInfo(final DataReceiveCallback callback, JSONObject weatherInfo) {
		// Category "9" is required. A null weatherInfo fails with 5 through onDataReceiveFailed on
		// the main thread.
		if(!isCategoryValid(callback, "9")) return;
		if(weatherInfo == null || TextUtils.isEmpty(weatherInfo.toString())) {
			ThreadManager.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					callback.onDataReceiveFailed(5);
				}
			});
			return;
		}
		// The object is sent as given; getSuitableWeatherInfo already adds cmd=set when it builds
		// one.
		DeviceInnerCommand.instance().setWearInfo(weatherInfo, String.valueOf(callback.getCatigory()), callback, new InnerCallback() {

			@Override
			public void onResult(boolean result, String msg) {
				Log.d(TAG, "msg = " + msg);
				WearSystemCommand.instance().startTask(callback, result);
			}
		});
	}
	
	private JSONObject getWeatherInfoByHttp(String city, HttpGet httpRequest) {
		JSONObject jWeatherObj = null; 
		try {
			HttpClient httpClient = getHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Only 2xx responses are parsed; any other status yields null.
			if(httpResponse.getStatusLine().getStatusCode() / 100 == 2) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.d(TAG, "strResult=" + strResult); 
				// A body that mentions "code", "405" and "not_found" is treated as an unknown
				// address and yields null.
				if(strResult.toLowerCase().contains("code") && strResult.contains("405") && strResult.toLowerCase().contains("not_found")) {
					Log.d(TAG, "in getWeatherInfoByHttp return null");
					return jWeatherObj;
				}
				JSONObject jWeatherInfo = new JSONObject(strResult);
				jWeatherObj = getSuitableWeatherInfo(jWeatherInfo, city);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return jWeatherObj;
	}
	
	/**
	 * Reshapes the raw response into
	 * {"city","curTemp","date","aqi","pm2p5","byDay":[{"index","view","lowTemp","highTemp"}],"cmd":"set"}.
	 * Returns null on JSON errors.
	 */
	private JSONObject getSuitableWeatherInfo(JSONObject jWeatherRawInfo, String city) {
		JSONObject jFormattedWeatherInfo = null;
		try {
			//get raw data
			JSONObject forecastObj = new JSONObject(String.valueOf(jWeatherRawInfo.get("forecast")));
			JSONArray futureArr = new JSONArray(jWeatherRawInfo.optString("future"));
			//get formatted data
			String curTemp = getCurTemp(forecastObj);
			String pm2p5 = getPm2p5(forecastObj);
			String aqiValue = getAqiValue(forecastObj);
			String aqi = "--";
			// A non-numeric index leaves aqi as "--"; e.g. "120" maps to LIGHTER_POLLUTION.
			if(StringUtils.isNumber(aqiValue)) {
				aqi = getAqiInfo(Integer.valueOf(aqiValue));
			}
			String date = "";
			JSONObject day = null;
			JSONArray byDay = new JSONArray();
			JSONObject mDay = null;
			for(int idx = 0; idx < futureArr.length(); idx++) {
				day = new JSONObject(String.valueOf(futureArr.get(idx)));
				// The top-level date is taken from the first forecast day only.
				if(idx == 0) {
					date = getDate(day);
				}
				mDay = new JSONObject();
				mDay.put("index", idx);// 0-0, 1-1, 2-2...
				mDay.put("view", day.optString("weather_type"));
				// Temperatures are converted to Integer, so a missing or non-numeric value throws
				// NumberFormatException, which getWeatherInfoByHttp turns into null.
				mDay.put("lowTemp", Integer.valueOf(day.optString("min_temp")));
				mDay.put("highTemp", Integer.valueOf(day.optString("max_temp")));
				byDay.put(idx, mDay);
			}
			jFormattedWeatherInfo = new JSONObject();
			jFormattedWeatherInfo.put("city", city);
			jFormattedWeatherInfo.put("curTemp", curTemp);
			jFormattedWeatherInfo.put("date", date);
			jFormattedWeatherInfo.put("aqi", aqi);
			jFormattedWeatherInfo.put("pm2p5", pm2p5);
			jFormattedWeatherInfo.put("byDay", byDay);
			jFormattedWeatherInfo.put("cmd", "set");
			Log.i(TAG, "json formatted:" + jFormattedWeatherInfo.toString());
		} catch (JSONException e) {
			Log.e(TAG, "invalid json or json result");
			e.printStackTrace();
			return null;
		}
		return jFormattedWeatherInfo;
	}
	
	/**
	 * Joins the non-empty parts with commas after the query base; the values are appended without
	 * URL encoding.
	 */
	private String getSpecificAreaUrl(String province, String city, String area) {
		String url = "http://weather.example/weather/v1/all_today_weather.json?address=";
		if(!TextUtils.isEmpty(province)) {
			// For province P, city C and area A the address becomes "P,C,A"; with only a city it
			// is just "C".
			url += province;
			url += ",";
		}
		if(!TextUtils.isEmpty(city)) {
			url += city;
		}
		if(!TextUtils.isEmpty(area)) {
			url += ",";
			url += area;
		}
		// All three empty still returns the bare base URL; the case is only logged.
		if(TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(area)) {
			Log.e(TAG, "three address all null!");
		}
		return url;
	}
	
	public void setWearScheduleInfo(JSONObject content, DataReceiveCallback callback) throws JSONException {
		// Category "10" sends the caller's schedule object as given, unlike pushCalendar, which
		// builds it from the calendar provider.
		if(!isCategoryValid(callback, "10")) return;
		DeviceInnerCommand.instance().setWearInfo(content, "10", callback, new InnerCallback() {
			
			@Override
			public void onResult(boolean result, String msg) {
				Log.d(TAG, "msg = " + msg);
				WearSystemCommand.instance().startTask(callback, result);
			}
		});
	}
	
	public Intent getExplicitIntent(Context context, Intent implicitIntent) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
		// Returns null unless exactly one service resolves, so an ambiguous or unresolved intent
		// never gets a component.
		if (resolveInfo == null || resolveInfo.size() != 1) {
			return null;
		}
		ResolveInfo serviceInfo = resolveInfo.get(0);
		String packageName = serviceInfo.serviceInfo.packageName;
		String className = serviceInfo.serviceInfo.name;
		ComponentName component = new ComponentName(packageName, className);
		// Copies the implicit intent and pins it to the single resolved service's package and
		// class.
		Intent explicitIntent = new Intent(implicitIntent);
		explicitIntent.setComponent(component);
		return explicitIntent;
	}
	
	public void ackForFindPhone(DataReceiveCallback callback) {
		try {
			// Answers the device's find-phone request with cmd=ack, action=found in category "6".
			if(!instance().isCategoryValid(callback, "6")) return;
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "ack");
			jContent.put("action", "found");
			DeviceInnerCommand.instance().setWearInfo(jContent, callback.getCatigory(), callback, new InnerCallback() {
				
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}
	
	private String getPm2p5(JSONObject forecastObj) throws JSONException {
		String pm2p5 = forecastObj.optString("pm25");
		// A missing or empty "pm25" is shown as "--".
		if(TextUtils.isEmpty(pm2p5)) {
			pm2p5 = "--";
		}
		return pm2p5;
	}
	
	private String getDate(JSONObject day) throws JSONException {
		String date = day.optString("date");
		// Division by 1,000,000 drops the last six digits. The rest is split into all-but-last-4,
		// next 2 and last 2, so 12345678901234 becomes "1234-56-78".
		Long _date = Long.parseLong(date.trim());
		date = String.valueOf(_date / 1000000);
		StringBuffer sb = new StringBuffer();
		sb.append(date.substring(0, date.length() - 4)).append("-").append(date.substring(date.length() - 4, date.length() - 2))
		.append("-").append(date.substring(date.length() - 2, date.length()));
		return sb.toString();
	}
	
	private String getAqiValue(JSONObject forecastObj) throws JSONException {
		// Returns "" when absent, which getSuitableWeatherInfo treats as non-numeric.
		String aqiValue = forecastObj.optString("air_quality_index");
		return aqiValue;
	}
	
	private String getCurTemp(JSONObject forecastObj) throws JSONException {
		// get throws when "temp" is missing, which makes the whole weather result null.
		String curTemp = String.valueOf(forecastObj.get("temp"));
		return curTemp;
	}
	
	/**
	 * Ranges are inclusive: 50 is EXCELLENT, 51 FINE and 301 SERIOUS_POLLUTION. A negative value
	 * matches no range and returns null.
	 */
	private String getAqiInfo(int aqiNum) {
		String aqiInfo = null;
		if(aqiNum >= 0 && aqiNum <= 50) {
			aqiInfo = EXCELLENT;
		} 
		if(aqiNum >= 51 && aqiNum <= 100) {
			aqiInfo = FINE;
		} 
		if(aqiNum >= 101 && aqiNum <= 150) {
			aqiInfo = LIGHTER_POLLUTION;
		} 
		if(aqiNum >= 151 && aqiNum <= 200) {
			aqiInfo = LIGHT_POLLUTION;
		} 
		if(aqiNum >= 201 && aqiNum <= 300) {
			aqiInfo = MIDDLE_POLLUTION;
		} 
		if(aqiNum > 300) {
			aqiInfo = SERIOUS_POLLUTION;
		}
		return aqiInfo;
	}
	
	public String getLocalCuuid(Context ctx) {
		// Reads the cuuid saved in shared preferences, not the one held in InnerStateParams.
		return SharedPreferencesUtil.getCuuid(ctx);
	}

	/**
	 * Asks the device for type=cuuidinfo in category "8" and reads content.cuuid from the reply.
	 * On success the cuuid is stored in InnerStateParams before sCallback gets it.
	 */
	public void getCuuidFromBTDevice(final Context ctx, final SimpleCallback sCallback) {
		Log.d(TAG, "getCuuid from watch...");
		try {
			final DataReceiveCallback mBTCuuidCallback = new DataReceiveCallback("8") {
				
				@Override
				public void onDataReceiveSuccessed(String data) {
					try {
						if(TextUtils.isEmpty(data)) {
							// This failure and the empty-cuuid one below are called on the device
							// callback's thread; the success and transport-failure paths are
							// posted to the main thread.
							sCallback.onFail("invalid cuuid...");
						} else {
							JSONObject jContent = new JSONObject(data);
							final String cuuid =  jContent.optJSONObject("content").optString("cuuid");
							if(TextUtils.isEmpty(cuuid)) {
								sCallback.onFail("empty cuuid...");
							} else {
								Log.s(TAG, "getCuuidFromBTDevice onsuccess:cuuid="+cuuid);

								ThreadManager.postToMainThread(new Runnable() {
									
									@Override
									public void run() {
										if(TextUtils.isEmpty(cuuid)) {
											sCallback.onFail("get cuuid from watch receive empty...");
											Log.d(TAG, "get cuuid from watch receive empty...");
										} else {
											// Stored before the callback so the code it runs can
											// read the cuuid from InnerStateParams.
											InnerStateParams.setCuuid(cuuid);
											sCallback.onSuccess(InnerStateParams.getCuuid());
										}
									}
								});
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply fails the device callback itself with 5 instead of
						// calling sCallback.
						failAndRemove(5);
					} 
				}
				
				@Override
				public void onDataReceiveFailed(final int failCode) {
					Log.e(TAG, "getCuuid failed:" + failCode);
					ThreadManager.postToMainThread(new Runnable() {
						
						@Override
						public void run() {
							sCallback.onFail("getCuuid failed:" + failCode);
						}
					});
				}
			};
			DeviceInnerCommand.instance().setWearInfo(new JSONObject().put("cmd", "get").put("type", "cuuidinfo"), String.valueOf(mBTCuuidCallback.getCatigory()), mBTCuuidCallback, new InnerCallback() {
				
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(mBTCuuidCallback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			ThreadManager.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					sCallback.onFail("JSON EXCEPTION IN GET CUUID FROM BT DEVICE:" + e.toString());
				}
			});
		} 
	}
	
	public void bindAlipay(final Activity activity, final AlipayBindingListener listener) {
		// Sends the "alipay" bind-auth command for the current device id in category "15"; only
		// after the device accepts is the app page opened.
		DeviceInnerCommand.instance().setBindAuthInfo("alipay", 0, InnerStateParams.getDeviceId(), new DataReceiveCallback("15") {
			@Override
			public void onDataReceiveSuccessed(String data) {
				startAlipayBindPage(activity, listener);
			}
			
			@Override
			public void onDataReceiveFailed(final int responseCod) {
				Log.e(TAG, "sendshowAlipayQrCode failed:" + responseCod);
				ThreadManager.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						// The device's failure code is forwarded to the listener unchanged.
						listener.onFail(responseCod);
					}
				});
			}
		});
	}
	
	public void setFavoriteCity(String city, final DataReceiveCallback callback) {
		Log.d(TAG, "in setWearName");
		// Category "9" marks the caller's city as favourite with cmd=set_favorite.
		if(!instance().isCategoryValid(callback, "9")) return;
		try {
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "set_favorite");
			jContent.put("city", city);
			DeviceInnerCommand.instance().setWearInfo(jContent, callback.getCatigory(), callback, new InnerCallback() {
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			ThreadManager.postToMainThread(new Runnable() {
				public void run() {
					// Unlike most commands here, a JSON error calls onDataReceiveFailed(5) on the
					// main thread instead of failAndRemove.
					callback.onDataReceiveFailed(5);
				}
			});
		}
	}
	
	public void deleteCityWeather(String city, final DataReceiveCallback callback) {
		Log.d(TAG, "deleteCityWeather");
		// Category "9" removes the city's weather with cmd=delete; errors are handled like
		// setFavoriteCity.
		if(!instance().isCategoryValid(callback, "9")) return;
		try {
			JSONObject jContent = new JSONObject();
			jContent.put("cmd", "delete");
			jContent.put("city", city);
			DeviceInnerCommand.instance().setWearInfo(jContent, callback.getCatigory(), callback, new InnerCallback() {
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(callback, result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			ThreadManager.postToMainThread(new Runnable() {
				public void run() {
					callback.onDataReceiveFailed(5);
				}
			});
		}
	}
	
	@SuppressWarnings("boxing")
	public void getDeviceInfoFromDevice(final Context context, final DataReceiveCallback callback) {
		// Asks the device for the model and sysver items in one request and builds a new SDK
		// DeviceInfo from the reply.
		ArrayList<String> params = new ArrayList<String>();
		params.add("model");
		params.add("sysver");
		Log.s(TAG, "params:" + params);
		instance().getSeveralDeviceInfo(new DataReceiveCallback("8") {
			
			@Override
			public void onDataReceiveSuccessed(final String data) {
				Log.s(TAG, "getDeviceInfo success:" + data);
				try {
					JSONObject jObj = new JSONObject(data);
					// The value named externalVersion is read from sysver.internal_version and
					// watchVersion from sysver.sys_version.
					String externalVersion = jObj.optJSONObject("content").optJSONObject("sysver").optString("internal_version");
					String watchVersion = jObj.optJSONObject("content").optJSONObject("sysver").optString("sys_version");
					JSONObject modelObj = jObj.optJSONObject("content").optJSONObject("model");
					final String type = modelObj.optString("device");
					final String osType = modelObj.optString("type");
					final String internalName = modelObj.optString("internal_model");
					final String manufacturer = modelObj.optString("brand");
					final String model = modelObj.optString("model");
					final String deviceModel = modelObj.optString("name");
					final String deviceAddr = SharedPreferencesUtil.getLastBindedAddr(YunOSWearSDK.getContext());
					// Any empty field, including a missing last bound address, fails with 18 and
					// leaves the SDK DeviceInfo unchanged.
					if(StringUtils.isOneParamEmpty("in WearSystemCommand getDeviceInfoFromDevice", type, manufacturer, model, deviceModel, watchVersion, osType, externalVersion, internalName, deviceAddr)) {
						Log.e(TAG, "one of deviceInfo's variable is null or empty...");
						ThreadManager.postToMainThread(new Runnable() {
							
							@Override
							public void run() {
								callback.onDataReceiveFailed(18);
							}
						});
						return;
					}
					// The detail JSON records the bound address, the app's package name and the
					// current time as "time_stamp"; getLastDeviceInfo later picks the record with
					// the largest time_stamp.
					final DeviceInfo deviceInfo = new DeviceInfo(type, manufacturer, model, deviceModel, watchVersion, osType, externalVersion, internalName, new JSONObject().put("BINDED_ADDR", deviceAddr).put("packageName", YunOSWearSDK.getContext().getPackageName()).put("time_stamp", System.currentTimeMillis()).toString());
					Log.d(TAG, "DeviceInfo = " + deviceInfo);
					YunOSWearSDK.setDeviceInfo(deviceInfo);
					if(callback != null) {
						ThreadManager.postToMainThread(new Runnable() {
		
							@Override
							public void run() {
								// The caller receives only the watch version string; the full
								// DeviceInfo is reached through YunOSWearSDK.
								callback.onDataReceiveSuccessed(deviceInfo.getWatchVersion());
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ThreadManager.postToMainThread(new Runnable() {
						
						@Override
						public void run() {
							callback.onDataReceiveFailed(5);
						}
					});
				} 
			}
			
			@Override
			public void onDataReceiveFailed(final int failCode) {
				if(callback != null) {
					ThreadManager.postToMainThread(new Runnable() {
		
						@Override
						public void run() {
							callback.onDataReceiveFailed(failCode);
						}
					});
					Log.e(TAG, "getDeviceInfo failed:" + failCode);
				}
			}
		}, params, context);
	}
	
	/**
	 * Takes the text after the first '?'; with no '?', index -1 makes it the whole text. The first
	 * 8 characters (the length of "qrextra=") are then dropped.
	 */
	private String decodeCuuid(String text) {
		int index = text.indexOf("?");
		String temp = text.substring(index + 1);
		String qrextra = temp.substring("qrextra=".length());
		// Spaces are turned back into '+', restoring Base64 characters that a URL query may carry
		// as spaces.
		qrextra = qrextra.replaceAll(" ", "+");
		Log.d(TAG, "qrextra="+qrextra);
		// Flag 2 is Base64.NO_WRAP. The decoded bytes are decrypted with AES in ECB mode without
		// padding, so their length must be a multiple of 16.
		byte[] src = Base64.decode(qrextra, 2);
		SecretKeySpec skeySpec = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES");
		String result="";
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, (AlgorithmParameterSpec) null);
			result = new String(cipher.doFinal(src));
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
				| InvalidAlgorithmParameterException
				| IllegalBlockSizeException | BadPaddingException e1) {
			e1.printStackTrace();
			Log.e(TAG, "decode Error:"+e1.getMessage());
		}
		// Crypto failures leave the result as "", which bindDeviceWithCuuid turns into failure 16.
		return result;
	}
	
	/**
	 * 扫码后，进行绑定
	 * */
	public void bindDeviceWithCuuid(final String secretInfo, final BindingListener listener) {
		Log.d(TAG, "starting bindDevice process...");
		//根据secretInfo得到cuuid
		String result = decodeCuuid(secretInfo);
		// The decrypted text must be JSON with a non-empty "cuuid". All three checks fail with 16;
		// the first two call the listener directly and the third posts to the main thread.
		if(TextUtils.isEmpty(result)) {
			Log.e(TAG, "empty result...return");
			listener.onFail(16);
			return;
		} else {
			JSONObject object;
			try {
				object = new JSONObject(result);
			} catch (JSONException e1) {
				e1.printStackTrace();
				listener.onFail(16);
				return;
			}
			final String cuuid = object.optString("cuuid");
			if(TextUtils.isEmpty(cuuid)) {
				Log.e(TAG, "cuuid can't be null or emtpy...");
				ThreadManager.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						listener.onFail(16);
					}
				});
				return;
			}
			InnerStateParams.setCuuid(cuuid);
			// The cloud lookup and binding are retried for a device without a Bluetooth step.
			getDeviceInfoForTimes(cuuid, listener);
		}
	}
	
	/**
	 * The first attempt runs on the cached pool. The RepeatListener budget of 19 allows 19 more
	 * attempts, 500 ms apart, so at most 20 attempts in all.
	 */
	private synchronized void getDeviceInfoForTimes(final String cuuid, final BindingListener listener) {
		ThreadManager.postOnCalchedPool(new Runnable() {
			
			@Override
			public void run() {
				Log.e(TAG, "this is get deviceinfo for inwatch for the 1 time...eachtime failed will restart after 500ms...");
				getDeviceInfoByCuuidInternal(new RepeatListener(19, cuuid, listener), cuuid);
			}
		});
	}
	
	/**
	 * Wraps the real listener and turns each failure into a delayed new attempt until the budget
	 * runs out. Success is passed straight through.
	 */
	public class RepeatListener implements BindingListener {
		int retryTimes;
		long timeInterval = 500l;
		private BindingListener mListener;
		String mCuuid;
		public RepeatListener(int retryTimes, String cuuid, BindingListener listener) {
			this.retryTimes = retryTimes;
			mCuuid = cuuid;
			mListener = listener;
		}

		@Override
		public void onSuccess(int responseCode) {
			mListener.onSuccess(responseCode);
		}

		@Override
		public void onFail(int responseCode) {
			// Pre-decrement: a listener created with 0 gives -1 and stops with 18. Starting from
			// 19, listeners 19 down to 0 each make one attempt.
			if(--retryTimes >= 0) {
				// Retries are scheduled on the main looper after timeInterval; every attempt gets
				// a fresh listener carrying the reduced count.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						// The label counts attempts from 1: the first retry has retryTimes 18 and
						// is logged as attempt 2.
						Log.e(TAG, "this is get deviceinfo for inwatch for the " + (19 - retryTimes + 1) + " time...eachtime failed will restart after 500ms...");
						getDeviceInfoByCuuidInternal(new RepeatListener(retryTimes, mCuuid, mListener), mCuuid);
					}
				}, timeInterval);
			} else {
				mListener.onFail(18);
			}
		}
	}
	
	/**
	 * Looks up the cloud record for cuuid, fetches a token with the cuuid as uuid, parses the
	 * record, then binds with isNoneBTDevice true, so no Bluetooth command is sent.
	 */
	private void getDeviceInfoByCuuidInternal(final BindingListener listener, final String cuuid) {
		getDeviceInfoByCuuid(cuuid, new SimpleCallback() {

			@Override
			public void onSuccess(String data) {
				try {
					final JSONObject params = new JSONObject(data);
					Log.d(TAG, "params = " + params.toString());
					getDeviceToken(YunOSWearSDK.getAppkeyFromYunos(), InnerStateParams.getCuuid(), null, YunOSWearSDK.getContext(), new SimpleCallback() {

						@Override
						public void onSuccess(String data) {
							DeviceInfo info = parseDeviceInfo(params, cuuid, data);
							if(info == null) {
								ThreadManager.postToMainThread(new Runnable() {
									
									@Override
									public void run() {
										listener.onFail(10);
									}
								});
								return;
							}
							// Non-5000 or failed cloud answers reach listener.onFail, which under
							// RepeatListener starts the next attempt.
							bindDeviceToCloud(YunOSWearSDK.getContext(), listener, InnerStateParams.getDeviceToken(), true);
						}
						
						@Override
						public void onFail(String msg) {
							listener.onFail(31);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					ThreadManager.postToMainThread(new Runnable() {
						
						@Override
						public void run() {
							listener.onFail(18);
						}
					});
				}
			}
			@Override
			public void onFail(String msg) {
				ThreadManager.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						listener.onFail(18);
					}
				});
			}
		});
	}
	
	/**
	 * Picks the cloud record whose "cuuid" equals cuuidNow ignoring case, copies its fields into a
	 * new DeviceInfo, and updates InnerStateParams along the way.
	 */
	private DeviceInfo parseDeviceInfo(JSONObject params, String cuuidNow, String deviceToken) {
		Log.d(TAG, "in parseDeviceInfo");
		JSONArray values = params.optJSONArray("values");
		// A reply without records, or without a match, returns null; callers report 10.
		if(values == null || values.length() == 0) {
			return null;
		}
		JSONObject param = null;
		for(int i = 0; i < values.length(); i++) {
			try {
				JSONObject p = values.getJSONObject(i);
				if(p.optString("cuuid").equalsIgnoreCase(cuuidNow)) {
					param = p;
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		if(param == null) {
			Log.e(TAG, "in parseDeviceInfo param is null...return;");
			return null;
		}
		String kp = param.optString("kp");
		Log.s(TAG, "in parseDeviceInfo kp = " + kp);
		// kp is stored before validation, so it is kept even when this method later returns null.
		InnerStateParams.setKp(kp);
		String deviceType = param.optString("deviceType");
		Log.s(TAG, "deviceType = " + deviceType);
		String appkey = YunOSWearSDK.getAppkeyBaiChuan();
		Log.s(TAG, "appkey = " + appkey);
		String manufacturer = param.optString("manufacturer");
		Log.s(TAG, "manufacturer = " + manufacturer);
		String deviceModel = param.optString("deviceModel");
		Log.s(TAG, "deviceModel = " + deviceModel);
		String deviceInnerModel = param.optString("deviceInnerModel");
		Log.s(TAG, "deviceInnerModel = " + deviceInnerModel);
		String osVersion = param.optString("osVersion");
		Log.s(TAG, "osVersion = " + osVersion);
		String osInnerVersion = param.optString("osInnerVersion");
		Log.s(TAG, "osInnerVersion = " + osInnerVersion);
		String linkTypeStr = param.optString("linkType");
		// The link type is always set to "1"; the record's own linkType is only checked for being
		// non-empty.
		CloudDataCenter.setLinkType("1");
		Log.s(TAG, "linkType = 1");
		String detail = param.optString("detail");
		Log.s(TAG, "before change...detail="+detail);
		try {
			JSONObject jsonObject = new JSONObject(detail);
			if(jsonObject != null) {
				// The record's "detail" gets the freshly obtained device token in place of
				// whatever token it held. If detail is not valid JSON it is kept unchanged.
				jsonObject.remove("deviceToken");
				jsonObject.put("deviceToken", deviceToken);
				detail = jsonObject.toString();
				Log.s(TAG, "after change...detail="+detail);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String cuuid = param.optString("cuuid");
		InnerStateParams.setCuuid(cuuid);
		Log.d(TAG, "cuuid = " + cuuid);
		// The cuuid doubles as the device id, so later token requests that use the device id send
		// the cuuid.
		String deviceId = cuuid;
		InnerStateParams.setDeviceId(deviceId);
		// Every listed field must be non-empty, otherwise null. By this point cuuid and device id
		// are already stored.
		if(StringUtils.isOneParamEmpty("in WearSystemCommand parseDeviceInfo", appkey, cuuid, detail, deviceInnerModel, deviceModel, deviceType, linkTypeStr, manufacturer, osInnerVersion, osVersion, deviceId)) {
			Log.d(TAG, "fail params...");
			return null;
		}
		// The second and sixth arguments are the literal strings "model" and "osType" rather than
		// values from the record.
		DeviceInfo deviceInfo = new DeviceInfo(deviceType, manufacturer, "model", deviceModel, osVersion, "osType", osInnerVersion, deviceInnerModel, detail);
		YunOSWearSDK.setDeviceInfo(deviceInfo);
		return deviceInfo;
	}
	
	private void getDeviceInfoByCuuid(String cuuid, final SimpleCallback listener) {
		final CloudDataCenter cloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);
		cloudDataCenter.getDeviceInfoByCuuid(cuuid, new CloudListener() {
			
			@Override
			public void onSuccess(final int repondCode, final String data) {
				ThreadManager.postToMainThread(new Runnable() {
					@Override
					public void run() {
						// Success requires both response code 5000 and non-empty data; anything
						// else is reported as "FAIL_DEV_INFO". Both outcomes are posted to the
						// main thread.
						if(repondCode == 5000 && !TextUtils.isEmpty(data)) {
							listener.onSuccess(data);
						} else {
							listener.onFail("FAIL_DEV_INFO");
						}
					}
				});
			}
			
			@Override
			public void onFail(final int repondCode) {
				ThreadManager.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						listener.onFail("fail get dev info with cuuid responseCode = " + repondCode);
					}
				});
			}
		});
	}
	
	/**
	 * 绑定浏览器设备
	 * 上层接口
	 * */
	public void bindDevice(final Context context, final BindingListener listener) {
		Log.d(TAG, "starting bindDevice process...");
		// A null context or listener returns silently, since there is no listener to report to.
		if(context == null || listener == null) {
			Log.d(TAG, "context or listener can not be null...return");
			return;
		}
		// Unlike the unbind paths, a null WearAccountManager also counts as logged out here and
		// fails with 25.
		if(WearAccountManager.instance() == null || !WearAccountManager.instance().isLogin()) {
			ThreadManager.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					listener.onFail(25);
				}
			});
			return;
		} else {
			// A device id is required for the token request later in the chain; without one the
			// call fails with 11.
			if(TextUtils.isEmpty(InnerStateParams.getDeviceId())) {
				ThreadManager.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						Log.s(TAG, "in bindDevice found deviceId is null or empty...");
						listener.onFail(11);
					}
				});
				return;
			}
			// false means the Bluetooth bind step runs after the cloud bind.
			getCuuid(listener, false);
		}
	}
	
	/** 绑定账户到云 */
	private void unbindAndbindAccount(final BindingListener listener) {
		bindAccountToCloud(new BindingListener() {
			
			@Override
			public void onSuccess(int responseCode) {
				bindAccountToCloud(new BindingListener() {

					@Override
					public void onSuccess(int responseCode) {
						bindAccountToCloud(new BindingListener() {
							
							@Override
							public void onSuccess(int responseCode) {
								getCuuid(listener, false);
							}
							
							@Override
							public void onFail(int responseCode) {
								listener.onFail(responseCode);
							}
						}, YunOSWearSDK.getContext(), "login", true);
					}

					@Override
					public void onFail(int responseCode) {
						listener.onFail(responseCode);
					}
				}, YunOSWearSDK.getContext(), "logout", true);
			}
			
			@Override
			public void onFail(int responseCode) {
				Log.e(TAG, "in bindDevice call getUserBindInfo call unbind last bind dev failed..responseCode=" + responseCode);
				listener.onFail(responseCode);
			}
		}, YunOSWearSDK.getContext(), "logout", true);
	}
	
	public void getThisAppsBindInfoList(final SimpleCallback simpleCallback) {
		// Reads up to 100 bindings from offset 0.
		getUserBindInfo(0, 100, new CloudListener() {

			@Override
			public void onSuccess(int responseCode, String data) {
				try {
					JSONObject result = new JSONObject(data);
					JSONArray values = result.optJSONArray("values");
					// A missing or empty list is reported as onFail("").
					if(values == null || values.length() <= 0) {
						simpleCallback.onFail("");
						return;
					}
					JSONArray temp = new JSONArray();
					for(int i = 0; i < values.length(); i++) {
						JSONObject item = values.getJSONObject(i);
						// 只保留包含当前应用包名的绑定记录
						if(item.toString().toLowerCase().contains(YunOSWearSDK.getContext().getPackageName().toLowerCase())) {
							temp.put(item);
						}
					}
					// Returns a JSON array string of the kept records, which may be "[]" when none
					// match.
					simpleCallback.onSuccess(temp.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					simpleCallback.onFail("");
				}
			}

			@Override
			public void onFail(int responseCode) {
				simpleCallback.onFail("responseCode=" + responseCode);
			}
		});
	}
	
	public void getUserBindInfo(int offset, int limit, CloudListener listener) {
		CloudDataCenter cloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);
		// The kp may be empty; getNoneEmptyKp only logs that case and still passes it on.
		cloudDataCenter.getUserBindInfo(getNoneEmptyKp(), offset, limit, listener);
		
	}
	
	public void getData(String target, String version, Map<String, Object> params, CloudListener listener) {
		CloudDataCenter cloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);
		// Passes the request through to CloudDataCenter unchanged.
		cloudDataCenter.getData(target, version, params, listener);
	}
	
	public void bindAccountToCloud(final BindingListener listener, final Context ctx, String action, boolean notBluetoothDevice) {
		Log.d(TAG, "bind/unbind UserToCloud...");
		final String sessionId = InnerStateParams.getSessionid();
		// Both values are read once, so the cloud call uses the session id current at the start
		// even if the token has to be fetched.
		final String deviceToken = InnerStateParams.getDeviceToken();
		if(TextUtils.isEmpty(deviceToken)) {
			// The device id goes as uuid for non-Bluetooth devices and as imei otherwise, matching
			// how the bind flows request their tokens.
			if(notBluetoothDevice) {
				getDeviceToken(YunOSWearSDK.getAppkeyFromYunos(), InnerStateParams.getDeviceId(), null, ctx, new SimpleCallback() {
					@Override
					public void onSuccess(String data) {
						InnerStateParams.setDeviceToken(data);
						CloudDataCenter cloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);
						// The refresh flag is set on the cloud helper before every bindUserToCloud
						// call in this method.
						cloudDataCenter.setRefreshFlag(true);
						cloudDataCenter.bindUserToCloud(sessionId, ctx.getPackageName(), data, listener, ctx, action, notBluetoothDevice);
					}
					
					@Override
					public void onFail(String msg) {
						listener.onFail(31);
					}
				});
			} else {
				getDeviceToken(YunOSWearSDK.getAppkeyFromYunos(), null, InnerStateParams.getDeviceId(), ctx, new SimpleCallback() {
					@Override
					public void onSuccess(String data) {
						InnerStateParams.setDeviceToken(data);
						CloudDataCenter cloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);
						cloudDataCenter.setRefreshFlag(true);
						cloudDataCenter.bindUserToCloud(sessionId, ctx.getPackageName(), data, listener, ctx, action, notBluetoothDevice);
					}
					
					@Override
					public void onFail(String msg) {
						listener.onFail(31);
					}
				});
			}
		} else {
			CloudDataCenter cloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);
			cloudDataCenter.setRefreshFlag(true);
			cloudDataCenter.bindUserToCloud(sessionId, ctx.getPackageName(), deviceToken, listener, ctx, action, notBluetoothDevice);
		}
	}
	
	/** 取穿戴上稳定化的cuuid，然后更新到服务端,然后和浏览器设备绑定 */
	private void getCuuid(final BindingListener listener, boolean isNoneBTDevice) {
		Log.d(TAG, "getCuuid...");
		try {
			// The device query runs on the cached pool. The catch only sees failures from posting
			// the task and reports them as 16.
			ThreadManager.postOnCalchedPool(new Runnable() {

				@Override
				public void run() {
					getCuuidFromDevice(listener, isNoneBTDevice);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "get cuuid failed...");
			ThreadManager.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					listener.onFail(16);
				}
			});
		}
	}
	
	private void getCuuidFromDevice(final BindingListener listener, final boolean isNoneBTDevice) {
		Log.d(TAG, "syncGetCuuid...");
		try {
			// The device's own cuuid is tried first. If that fails, CUUIDManager.initCUUID is
			// asked for one, and an empty or failed result ends with 15.
			getCuuidFromBTDevice(YunOSWearSDK.getContext(), new SimpleCallback() {
				
				@Override
				public void onSuccess(String data) {
					// Stored again here, though getCuuidFromBTDevice has already set it before
					// calling back.
					InnerStateParams.setCuuid(data);
					getTokenAndBindDev(YunOSWearSDK.getContext(), listener, data, isNoneBTDevice);
				}
				
				@Override
				public void onFail(String msg) {
					Log.d(TAG, "getCuuidFromWear failed, begin the cuuid initialazation...");
					CUUIDManager.instance().initCUUID(new SimpleCallback() {

						@Override
						public void onSuccess(String data) {
							if(TextUtils.isEmpty(data)) {
								listener.onFail(15);
							} else {
								InnerStateParams.setCuuid(data);
								getTokenAndBindDev(YunOSWearSDK.getContext(), listener, InnerStateParams.getCuuid(), isNoneBTDevice);
							}
						}

						@Override
						public void onFail(String msg) {
							ThreadManager.postToMainThread(new Runnable() {
								
								@Override
								public void run() {
									listener.onFail(15);
								}
							});
						}
					});
				}
			});
		} catch (Exception e) {
			// An exception thrown while starting the device query is reported as 19.
			e.printStackTrace();
			ThreadManager.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					listener.onFail(19);
				}
			});
		}
	}
	
	/** 获取devToken后绑定设备到云 */
	private void getTokenAndBindDev(Context ctx, final BindingListener listener, String cuuid, final boolean isNoneBTDevice) {
		Log.d(TAG, "getTokenAndBindDev...");
		
		// The token is requested with the device id as imei; a cached token skips the request.
		String deviceId = InnerStateParams.getDeviceId();
		Log.s(TAG, "deviceId = " + deviceId);
		getDeviceToken(YunOSWearSDK.getAppkeyFromYunos(), null, deviceId, ctx, new SimpleCallback() {
			@Override
			public void onSuccess(String data) {
				Log.s(TAG, "getDeviceTokenFromYunos success:" + data);
				InnerStateParams.setDeviceToken(data);
				bindDeviceToCloud(YunOSWearSDK.getContext(), listener, InnerStateParams.getDeviceToken(), isNoneBTDevice);
			}
			
			@Override
			public void onFail(String msg) {
				Log.d(TAG, "getDeviceTokenFromYunos failed:" + msg);
				ThreadManager.postToMainThread(new Runnable() {
					@Override
					public void run() {
						listener.onFail(31);
					}
				});
			}
		});
	}
	
	/**
	 * Registers the device with the cloud using action "login". A 5000 answer moves on to the
	 * Bluetooth bind; any other answer code becomes the listener's failure code.
	 */
	private void bindDeviceToCloud(final Context ctx, final BindingListener listener, final String deviceToken, final boolean isNoneBTDevice) {
		Log.d(TAG, "bindDeviceToCloud...");
		final CloudDataCenter cloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);
		cloudDataCenter.bindDeviceToCloud(InnerStateParams.getSessionid(), ctx.getPackageName(), deviceToken, new BindingListener() {
			
			@Override
			public void onSuccess(int responseCode) {
				Log.d(TAG, "bindDeviceToCloudInner sucess..responseCode=" + responseCode);
				if(responseCode == 5000) {
					bindBTDevice(ctx, listener, isNoneBTDevice);
				} else {
					ThreadManager.postToMainThread(new Runnable() {
						
						@Override
						public void run() {
							listener.onFail(responseCode);
						}
					});
				}
			}
			
			@Override
			public void onFail(int responseCode) {
				Log.d(TAG, "bindDeviceToCloudInner faled...responseCode=" + responseCode);
				ThreadManager.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						// A transport failure is reported as 32, whatever code the cloud layer
						// gave.
						listener.onFail(32);
					}
				});
			}
		}, ctx, "login");
	} 
	
	/** 通知穿戴绑定 */
	private void bindBTDevice(final Context context, final BindingListener listener, final boolean isNoneBTDevice) {
		Log.d(TAG, "bindBTDevice...");
		// Devices without a Bluetooth side are done once the cloud bind succeeds.
		if(isNoneBTDevice) {
			Log.d(TAG, "inwatch binding success...");
			ThreadManager.postToMainThread(new Runnable() {
				@Override
				public void run() {
					listener.onSuccess(5000);
				}
			});
			return;
		}
		// The device must answer in category "15" with content.errmsg "noerror" and content.ack
		// "bindsuccess", compared ignoring case; any other reply fails with 33.
		DeviceInnerCommand.instance().bindBTDevice(0, new DataReceiveCallback("15") {
			
			@Override
			public void onDataReceiveSuccessed(String data) {
				try {
					Log.s(TAG, "bindBTDevice success...,tid=" + getSeqId());
					if(TextUtils.isEmpty(data)) {
						Log.d(TAG, "in bindBTDevice empty response...return");
						// These two early failures call the listener on the device callback's
						// thread instead of posting.
						listener.onFail(33);
						return;
					}
					JSONObject jObjContent = new JSONObject(data).optJSONObject("content");
					if(jObjContent == null) {
						Log.d(TAG, "in bindBTDevice empty jsonobject...return");
						listener.onFail(33);
						return;
					}
					String errMsg = jObjContent.optString("errmsg");
					String ack = jObjContent.optString("ack");
					if(errMsg.equalsIgnoreCase("noerror") && ack.equalsIgnoreCase("bindsuccess")) {
						Log.d(TAG, "SUCCESS_FINALLY");
						ThreadManager.postToMainThread(new Runnable() {
		
							@Override
							public void run() {
								listener.onSuccess(5000);
							}
						});
						// After a successful bind the first card sync is started on a background
						// thread.
						syncCloudCardForTheFirstTime();
					} else {
						ThreadManager.postToMainThread(new Runnable() {
		
							@Override
							public void run() {
								listener.onFail(33);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "bindBTDevice json exception..");
					ThreadManager.postToMainThread(new Runnable() {
		
						@Override
						public void run() {
							listener.onFail(5);
						}
					});
				}
			}
			
			@Override
			public void onDataReceiveFailed(final int failCode) {
				Log.e(TAG, "bindBTDevice failed: failCode=" + failCode + ",tid=" + this.getSeqId());
				ThreadManager.postToMainThread(new Runnable() {
	
					@Override
					public void run() {
						listener.onFail(33);
					}
				});
				
			}
		}, context);
	}
	
	private void syncCloudCardForTheFirstTime() {
		ThreadManager.postOnCalchedPool(new Runnable() {
			
			@Override
			public void run() {
				// Expired cards are deleted before the sync so they are not sent to the device.
				LifeCardInter.deleteexpired();
				CardManager.instance().syncCardToDevice(true, new SyncCardCallbackInternal());
			}
		});
	}
	// 扫码登录绑定的共同接口
	public void showQrLoginConfirm(final Activity activity, String rawInfo, LoginCallback callback) {
		// Everything before the first '?' is used as the short URL; a text without '?' fails with
		// -1.
		int index = rawInfo.indexOf("?");
		if(index == -1 || index >= rawInfo.length()) {
			callback.onFailure(-1, "fail decode msg...rawInfo=" + rawInfo);
			return;
		}
		final String url = rawInfo.substring(0, index);
		Log.e(TAG, "the mac address is not valid");
		Map<String, String> map = new HashMap<String, String>();
		map.put("shortUrl", url);
		// The confirmation is requested for the "yunoswatch" domain through WearAccountManager.
		map.put("domain", "yunoswatch");
		WearAccountManager.instance().showQrLoginConfirm(activity, map, callback);
	}
	
	void showQrLoginConfirm(final Activity activity, Map<String, String> map, LoginCallback callback) {
		// Package-private variant for callers that already built the request map.
		WearAccountManager.instance().showQrLoginConfirm(activity, map, callback);
	}

	public void authBTDevice(int escape, final AuthCallback callback, final Context ctx, int latencyTime) {
		// A null or logged-out account manager ends the flow with 25 before anything is sent.
		if(WearAccountManager.instance() == null || !WearAccountManager.instance().isLogin()) {
			Log.d(TAG, "you must login before starting binding process...");
			ThreadManager.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					callback.onAuthResult(25);
				}
			});
			return;
		}
		
		final String deviceId = InnerStateParams.getDeviceId();
		Log.s(TAG, "in authBTDevice InnerStateParams.getDeviceId()="+deviceId);
		// Without a device id the auth command cannot be addressed, so the call fails with 11.
		if(TextUtils.isEmpty(deviceId)) {
			ThreadManager.postToMainThread(new Runnable() {
				@Override
				public void run() {
					callback.onAuthResult(11);
				}
			});
			return;
		}
		// Sends "auth" with the caller's escape value in category "15"; latencyTime is passed to
		// the callback's constructor.
		DeviceInnerCommand.instance().setBindAuthInfo("auth", escape, deviceId, new DataReceiveCallback("15", latencyTime) {
			@Override
			public void onDataReceiveSuccessed(String data) {
				try {
					JSONObject jsObject = new JSONObject(data);
					String authResult = jsObject.optJSONObject("content").optString("auth");
					Log.d(TAG, "authResult=" + authResult);
					// "success" means the device accepts this phone. The stored cuuid is refreshed
					// from the device, and the result then depends on whether a kp is known.
					if("success".equalsIgnoreCase(authResult.trim())) {
						getCuuidFromBTDevice(ctx, new SimpleCallback() {
										@Override
										public void onSuccess(String data) {
											Log.d(TAG, "get last cuuid from watch success...");
											if(TextUtils.isEmpty(data)) {
												Log.d(TAG, "failed get watch id...return");
												ThreadManager.postToMainThread(new Runnable() {
													@Override
													public void run() {
														callback.onAuthResult(AuthCallback.AUTH_ALREADY_BINDED_BUT_FAILED_WATCH_ID);
													}
												});
												return;
											} else {
												InnerStateParams.setCuuid(data);
												// With no kp the account has never completed a cloud
												// bind, so the device is reported as AUTH_UNBINDED.
												if(TextUtils.isEmpty(InnerStateParams.getKp())) {
													Log.d(TAG, "login or install for the first time...must bind first...");
													ThreadManager.postToMainThread(new Runnable() {
														
														@Override
														public void run() {
															callback.onAuthResult(AuthCallback.AUTH_UNBINDED);
														}
													});
												} else {
													// With a kp the device details are refreshed; a
													// failure there still reports the device as bound
													// but without a watch id.
													getDeviceInfoFromDevice(YunOSWearSDK.getContext(), new DataReceiveCallback("8") {
														
														@Override
														public void onDataReceiveSuccessed(String data) {
															ThreadManager.postToMainThread(new Runnable() {
																
																@Override
																public void run() {
																	callback.onAuthResult(AuthCallback.AUTH_ALREADY_BINDED_SUCCESS);
																}
															});
														}
														
														@Override
														public void onDataReceiveFailed(int responseCode) {
															ThreadManager.postToMainThread(new Runnable() {
																
																@Override
																public void run() {
																	callback.onAuthResult(AuthCallback.AUTH_ALREADY_BINDED_BUT_FAILED_WATCH_ID);
																}
															});
														}
													});
												}
											}
										}

										@Override
										public void onFail(String msg) {
											Log.d(TAG, "get last time cuuid from watch failed...");
											Log.d(TAG, "AUTH_ALREADY_BINDED_BUT_FAILED_WATCH_ID");
											ThreadManager.postToMainThread(new Runnable() {
												@Override
												public void run() {
													callback.onAuthResult(AuthCallback.AUTH_ALREADY_BINDED_BUT_FAILED_WATCH_ID);
												}
											});
										}
									});
						return;
					}
					// "failed" means another account holds the device.
					if("failed".equalsIgnoreCase(authResult.trim())) {
						Log.d(TAG, "AUTH_FAILED_ALREADING_BINDED_BY_OTHER");
						ThreadManager.postToMainThread(new Runnable() {
							
							@Override
							public void run() {
								callback.onAuthResult(AuthCallback.AUTH_FAILED_ALREADING_BINDED_BY_OTHER);
							}
						});
						return;
					}
					if("unbind".equalsIgnoreCase(authResult.trim())) {
						Log.d(TAG, "AUTH_UNBINDED");
						ThreadManager.postToMainThread(new Runnable() {
							
							@Override
							public void run() {
								callback.onAuthResult(AuthCallback.AUTH_UNBINDED);
							}
						});
						return;
					}
					// Any other auth value is only logged, and the callback is not called for it.
					Log.e(TAG, "something went wrong...." + "authResult=" + authResult);
				} catch (JSONException e) {
					e.printStackTrace();
					ThreadManager.postToMainThread(new Runnable() {
						
						@Override
						public void run() {
							callback.onAuthResult(5);
						}
					});
				}
			}
			@Override
			public void onDataReceiveFailed(final int failCode) {
				Log.d(TAG, "onDataReceiveFailed failCode:" + failCode + ",tid="+getSeqId());
				ThreadManager.postToMainThread(new Runnable() {
					@Override
					public void run() {
						// Transport codes map onto auth results: 0 stays 0, 1 and 2 both become 2,
						// 5, 10 and 11 pass through, and every other code becomes 19.
						switch(failCode) {
						case 0:
							callback.onAuthResult(0);
							break;
						case 1:
						case 2:
							callback.onAuthResult(2);
							break;
						case 5:
							callback.onAuthResult(5);
							break;
						case 10:
							callback.onAuthResult(10);
							break;
						case 11:
							callback.onAuthResult(11);
							break;
						default:
							callback.onAuthResult(19);
						}
					}
				});
			}
		});
	}
	
	public void getUploadRawData(int type,int orderType,long startTime,long endTime,int offset, int limit, CloudListener listener, Context ctx) {
		CloudDataCenter cloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);
		// Raw uploaded data for the current cuuid within the given time range and page; the query
		// runs through CloudDataCenter.
		cloudDataCenter.getUploadRawData(getNoneEmptyKp(), InnerStateParams.getCuuid(), type, orderType, startTime, endTime, offset, limit, listener, ctx);
	}
	
	String getNoneEmptyKp() {
		// Returns the stored kp even when empty; the name notwithstanding, emptiness is only
		// logged.
		String kp = InnerStateParams.getKp();
		if(TextUtils.isEmpty(kp)) {
			Log.e(TAG, "calling this method require login first....");
		}
		return kp;
	}
	
	public void getUploadRawData(int type, int orderType, int offset, int limit, CloudListener listener, Context ctx) {
		CloudDataCenter cloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);
		// Same query as the ranged overload but without start and end times.
		cloudDataCenter.getUploadRawData(getNoneEmptyKp(), InnerStateParams.getCuuid(), type, orderType, offset, limit, listener, ctx);
	}
	
	public void getStatisticsResultData(int type,int orderType,long startTime,long endTime,int offset, int limit, CloudListener listener, Context ctx) {
		Log.d(TAG, "wearsystemcommand:getStatisticsResultData");
		CloudDataCenter cloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);
		// Statistics for the current cuuid, paged and time-ranged like getUploadRawData.
		cloudDataCenter.getStatisticsResultData(getNoneEmptyKp(), InnerStateParams.getCuuid(), type, orderType, startTime, endTime, offset, limit, listener, ctx);
	}
	
	public void sendDial(String name, String filePath, final DataReceiveCallback callback) {
		// Dials use category "2", compared ignoring case. This check calls onDataReceiveFailed(6)
		// directly instead of going through isCategoryValid.
		if(!"2".equalsIgnoreCase(callback.getCatigory())) {
			callback.onDataReceiveFailed(6);
			return;
		} 
		if(TextUtils.isEmpty(filePath)) {
			Log.e(TAG, "in sendDial empty filePath happens...return;");
			callback.onDataReceiveFailed(10);
			return;
		}
		File file = new File(filePath);
		// A path that does not exist fails with 19, like an IOException while encoding.
		if(!file.exists()) {
			Log.e(TAG, "invalid file path...return");
			callback.onDataReceiveFailed(19);
			return;
		}
		try {
			String code = StringUtils.encodeBase64File(file);
			Log.d(TAG, "code=" + code);
			int length = code.length();
			// Ceiling division: 25,000 characters gives 2 full blocks plus a remainder of 5,000,
			// so cnt is 3.
			int cnt = length / MAX_SEGMENT_SIZE;

			int remainder = length % MAX_SEGMENT_SIZE;
			if(remainder != 0) {
				cnt++;
			}
			int tmpCnt = cnt;
			ArrayList<String> tmpList = new ArrayList<String>();
			while(tmpCnt > 0) {
				Log.d(TAG, "tmpCnt=" + tmpCnt);
				int start = 0;
				// Each pass cuts the first MAX_SEGMENT_SIZE characters, or all that is left on the
				// last pass, and the loop continues on the rest.
				int end = tmpCnt == 1? code.length() : MAX_SEGMENT_SIZE;
				String s1 = code.substring(start, end);
				Log.d(TAG, "s1=" + s1);
				tmpList.add(s1);
				tmpCnt -= 1;
				start += end;
				// start equals end here, so this drops exactly the piece just added to tmpList.
				code = code.substring(start);
				continue;
			}
			final String[] array = tmpList.toArray(new String[tmpList.size()]);
			Log.d(TAG, "array = " + tmpList.toString());
			DataReceiveCallback shakehandCallback = new DataReceiveCallback(callback.getCatigory()) {

				@Override
				public void onDataReceiveSuccessed(String data) {
					// The device's reply to the handshake must contain both "ack" and "ok" as
					// substrings, ignoring case; otherwise the dial fails with 19.
					if(!TextUtils.isEmpty(data)&&data.toLowerCase().contains("ack")&&data.toLowerCase().contains("ok")) {
						try {
							DialCallabck dialCallback = new DialCallabck(0, this.getCatigory(), array, callback);
							// Only block 0 is sent here; each DialCallabck sends the following
							// block once the device acknowledges its own.
							DeviceInnerCommand.instance().setWearInfo(new JSONObject().put("block", 0).put("data", array[0]), "2", dialCallback, new InnerCallback() {
								@Override
								public void onResult(boolean result, String msg) {
									Log.d(TAG, "msg = " + msg);
									WearSystemCommand.instance().startTask(dialCallback, result);
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onDataReceiveFailed(5);
						}
					} else {
						callback.onDataReceiveFailed(19);
					}
				}
				
				@Override
				public void onDataReceiveFailed(int responseCode) {
					callback.onDataReceiveFailed(responseCode);
				}
			};
			// The handshake announces the dial's name and block count with message=clock_add
			// before any data is sent.
			DeviceInnerCommand.instance().setWearInfo(new JSONObject().put("clock_name", name).put("message", "clock_add").put("blocks", cnt), callback.getCatigory(), shakehandCallback, new InnerCallback() {
				@Override
				public void onResult(boolean result, String msg) {
					Log.d(TAG, "msg = " + msg);
					WearSystemCommand.instance().startTask(shakehandCallback, result);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			callback.onDataReceiveFailed(19);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onDataReceiveFailed(5);
		}
	}
	
	/**
	 * Callback for one dial block. It holds its own index, the full block array and the caller's
	 * callback, which gets the final result or the first failure.
	 */
	static class DialCallabck extends DataReceiveCallback {
		private int mIndex = -1;
		private String[] mArray = null;
		private DataReceiveCallback mRootCallback;
		public DialCallabck(int index, String catigory, String[] array, DataReceiveCallback rootCallback) {
			super(catigory);
			mRootCallback = rootCallback;
			mIndex = index;
			mArray = array;
		}

		@Override
		public void onDataReceiveSuccessed(String data) {
			// An empty reply leaves the transfer waiting; nothing is reported to the root
			// callback.
			if(!TextUtils.isEmpty(data)) {
				try {
					JSONObject jsObject = new JSONObject(data);
					String index = jsObject.optString("ack");
					// A non-numeric "ack" fails the whole transfer with 19.
					if(!StringUtils.isNumber(index)) {
						mRootCallback.onDataReceiveFailed(19);
					} else {
						Integer k = Integer.valueOf(index);
						// Only an ack equal to this block's index moves on. A different number is
						// ignored and the transfer stops without a result.
						if(mIndex == k.intValue()) {
							if(mIndex + 1 < mArray.length) {
								DialCallabck next = new DialCallabck(mIndex + 1, this.getCatigory(), mArray, mRootCallback);
								// The next block is sent under this callback's category, the same
								// as the handshake's.
								DeviceInnerCommand.instance().setWearInfo(new JSONObject().put("block", mIndex + 1).put("data", mArray[mIndex + 1]), this.getCatigory(), next, new DialCallbackInnerCallback(next));
							} else {
								// Reached after the device acknowledges the last block; the root
								// callback receives the literal text "successs".
								mRootCallback.onDataReceiveSuccessed("successs");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mRootCallback.onDataReceiveFailed(5);
				}
			}
		}

		@Override
		public void onDataReceiveFailed(int responseCode) {
			mRootCallback.onDataReceiveFailed(responseCode);
		}
	}
	
	public void getLastDeviceInfo(final SimpleCallback callback){
		getUserBindInfo(0, 100, new CloudListener() {

			@Override
			public void onSuccess(int responseCode, String data) {
				// Only cloud code 5000 is parsed; any other code or a transport failure gives the
				// same onFail message.
				if (responseCode == 5000) {
					try {
						JSONObject root = new JSONObject(data);
						JSONArray values = root.optJSONArray("values");
						if (values.length() <= 0) {
							callback.onFail("fail get device info from cloud...");
						} else {
							long max_stamp = Long.MIN_VALUE;
							int max_index = -1;
							for (int i = 0; i < values.length(); i++) {
								JSONObject item = values.optJSONObject(i);
								if (item != null) {
									String detail = item.optString("detail");
									// Only records whose detail text contains this app's package
									// name are candidates.
									if (detail.contains(YunOSWearSDK
											.getContext().getPackageName())) {
										long timeStamp = new JSONObject(detail)
												.optLong("time_stamp");
										// >= lets a later record win a tie, and a missing
										// time_stamp reads as 0, so such a record can still be
										// chosen if no other is later.
										if (timeStamp >= max_stamp) {
											max_stamp = timeStamp;
											max_index = i;
										}
									}
								}
							}
							// max_index stays -1 when no record matched, which falls through to
							// onFail.
							if (max_index < values.length() && max_index != -1) {
								callback.onSuccess(values.optJSONObject(
										max_index).toString());
								
								return;
							}
							callback.onFail("fail get device info from cloud...");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						callback.onFail("fail get device info from cloud...");
					}
				} else {
					callback.onFail("fail get device info from cloud...");
				}
			}

			@Override
			public void onFail(int responseCode) {
				callback.onFail("fail get device info from cloud...");
			}
		});
	}
	
	public void sendMsg(String msg,String key,long timestamp,MessageResult msgResult){
		String acc_name = InnerStateParams.getCuuid();
		String kp = getNoneEmptyKp();
		final String appkey_baichuan = YunOSWearSDK.getAppkeyBaiChuan();
		// An empty cuuid returns silently, and msgResult is not told.
		if("".equalsIgnoreCase(acc_name)||null == acc_name){
			Log.e("CMNSManager", "cuuid invalid");
			return;
		}
		// With no kp yet the account is first bound to the cloud with action "login", then the
		// send is retried from the success callback.
		if("".equalsIgnoreCase(kp)||null == kp){
			bindAccountToCloud(new BindingListener() {

				@Override
				public void onSuccess(int responseCode) {
					String fKp = getNoneEmptyKp();
					// Each early return here leaves msgResult without a callback; only the bind
					// failure below calls sendError.
					if("".equalsIgnoreCase(fKp)||null == fKp){
						Log.e("CMNSManager", "fKp invalid");
						return;
					}
					if("".equalsIgnoreCase(appkey_baichuan)||null == appkey_baichuan){
						Log.e("CMNSManager", "appkey_baichuan invalid");
						return;
					}
					CMNSManager cmnsManager = ConcreCMNSManager.instance();
					try{
						// The message channel must already be connected; a disconnected or failing
						// manager ends the call.
						if(!cmnsManager.isConnected()){
							Log.e("CMNSManager", "cmnsManager not connected !");
							return;
						}
					}catch(Exception e){
						Log.e("CMNSManager", "cmnsManager isConnected exception:  "+e.toString());
						return;
					}
					try{
						// These getters are called for their effect inside the manager; their
						// return values are not used, and exceptions are only logged.
						cmnsManager.getAppDeviceToken();
						cmnsManager.getDeviceId();
						cmnsManager.getDeviceToken();
					}catch(Exception e){
						Log.e("CMNSManager", "get id operations exception: "+e);
					}
					
					// Account name and kp are set on the manager before each send, so the message
					// is tagged with the current cuuid.
					cmnsManager.setAccountInfo(acc_name,fKp);
					cmnsManager.setBaichuanAppKey(appkey_baichuan);
					cmnsManager.sendMessage(msg,key,timestamp,appkey_baichuan,msgResult);
				}

				@Override
				public void onFail(int ResCode) {
					Log.e(TAG, "get account params failed...return:" + ResCode);
					try {
						// sendError crosses a process boundary and can throw RemoteException,
						// which is only logged.
						msgResult.sendError("get account params failed...");
					} catch (RemoteException e) {
						e.printStackTrace();
						Log.e("CMNSManager", "msgResult.sendError RemoteException");
					}
				}
			}, YunOSWearSDK.getContext(), "login", false);
			return;
		}
		// kp is read again, here after the empty-kp branch has been ruled out, and checked once
		// more before sending.
		String localKp = getNoneEmptyKp();
		if("".equalsIgnoreCase(localKp)||null == localKp){
			Log.e("CMNSManager", "localKp invalid");
			return;
		}
		if("".equalsIgnoreCase(appkey_baichuan)||null == appkey_baichuan){
			Log.e("CMNSManager", "appkey_baichuan invalid");
			return;
		}
		CMNSManager cmnsManager = ConcreCMNSManager.instance();
		try{
			if(!cmnsManager.isConnected()){
				Log.e("CMNSManager", "cmnsManager not connected !");
				return;
			}
		}catch(Exception e){
			Log.e("CMNSManager", "cmnsManager isConnected exception:  "+e.toString());
			return;
		}
		try{
			cmnsManager.getAppDeviceToken();
			cmnsManager.getDeviceId();
			cmnsManager.getDeviceToken();
		}catch(Exception e){
			Log.e("CMNSManager", "get id operations exception: "+e);
		}
		
		// Same send sequence as the bind callback above, using the kp already stored.
		cmnsManager.setAccountInfo(acc_name,localKp);
		cmnsManager.setBaichuanAppKey(appkey_baichuan);
		cmnsManager.sendMessage(msg,key,timestamp,appkey_baichuan,msgResult);
	}
}
