/*
 * Holds process-wide static settings read by other SDK code, plus one global initialization step.
 * sdkGlobalInit reads isReleaseMode, and the tracker init it calls reads needUserTrack and
 * needCatchCrash, so these fields should be set before it runs. It then starts usage tracking and
 * refreshes the stored host whitelist on a background thread.
 */
package com.cyrarex.kakalib.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyrarex.kakalib.api.KaKaLibApiProcesser;

import java.util.ArrayList;

public class KaKaLibConfig {

	protected static final String TAG = "KaKaLibConfig";
	
	/** 是否使用co.api，默认不使用*/
	public static boolean USE_CO_API = false;
	
	public static final String HUOYAN_SDK_VERSION = "huoyanSDK2.4.1";
	/** 是否是jar包*/
	public static final boolean isJar  = true;
	
	/** 初始化使用的layout id*/
	public static int initLayoutId;
	
	/** 是否是release模式 :若不是，则打开日志，资源找不到时抛出异常*/
	public static boolean isReleaseMode = false;

	/** 是否需要初始化taosdk*/
	public static boolean needInitTaosdk = true;
	
	/** 是否需要使用应用内浏览器，默认不使用*/
	public static boolean useDefaultBrowserInHuoYanSDK = false;
	
	/** 用户自定义打开浏览器*/
	public static ArrayList<Intent> customOpenBrowserIntents;
	/**
	 * 是否需要使用，百川统计用户行为，默认需要
	 */
	public static boolean needUserTrack = true;
	/**
	 *是否需要 捕获crash  默认不用
	 */
	public static boolean needCatchCrash = false;
	
	/** 客户端唯一标识符*/
	public static String clientIdentification = "";
	
	/**
	 * sdk的全局初始化
	 */
	public static void sdkGlobalInit(final Context context) {
		// Logging is switched on exactly when not in release mode, and this runs first so the
		// later steps log according to that mode.
		KakaLibLog.setLogSwitcher(!isReleaseMode);
		//百川 初始化 统计 Usertrack 配置
		UserTrackHelper.init(context);
		/**
		 * 异步 去同步 更新白名单
		 */
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					String whiteListMsg = KaKaLibApiProcesser.readWhiteHosts();
					if(!TextUtils.isEmpty(whiteListMsg)){
						KaKaLibUtils.writeWhiteHosts(context, whiteListMsg);
					}
				}catch (Exception e) {
					// A failed fetch or write is only logged, the thread then ends, and no retry
					// follows.
					KakaLibLog.Loge(TAG, "writeWhiteHosts e"+e.getLocalizedMessage());
				};
			}
		}).start();
		
	}
	
	/** 客户端的appkey*/
	public static String clientAppkey = "";
	
	/** 是否使用系统的dialog，default=false*/
	public static boolean useSystemProgressDialog = false;
	
	/** 是否使用前置摄像头，默认后置，false；*/
	public static boolean useFrontCameraDefault = false;
	
	/** 是否需要初始化动画*/
	public static boolean  needInitAnim = true;
	/**相机默认显示的角度*/
	public static int cameraDisplayOrientation = 90; 
	
	
	
}
