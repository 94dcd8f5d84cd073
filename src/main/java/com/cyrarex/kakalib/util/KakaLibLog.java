/*
 * Wraps android.util.Log behind one global switch and writes every message under the fixed tag
 * HuoYanSdk, with the caller's tag placed before the message as "tag#message".
 * KaKaLibConfig.sdkGlobalInit sets the switch from the release flag; until then, logging is on.
 */
package com.cyrarex.kakalib.util;

import android.util.Log;

/**
 * Huoyan  log util
 */
public final class KakaLibLog{
	
	private static final String HUOYAN = "HuoYanSdk";
	
	private static boolean isPrintLog = true;
	
	/**
	 * 获取Log的开关状态
	 * @return boolean true 打开  false 关闭
	 */
	public static boolean getLogStatus() {
		return isPrintLog;
	}

    /**
    * Log输出控制开关
    * true 打开  false 关闭
    * Log默认打开
    */
    public static void setLogSwitcher(boolean switcher) {
    	isPrintLog = switcher;
    }
    
  public static void Logd(String tag, String msg){
    // A null tag or message drops the call without printing anything. For example, Logd("Net",
    // "ok") prints "Net#ok" at debug level.
    if(tag == null || msg == null) return;
    if(isPrintLog){
    	Log.d(HUOYAN, tag + "#" + msg);
    }
  }

  public static void Loge(String tag, String msg){
    if(tag == null || msg == null) return;
    if(isPrintLog){
      Log.e(HUOYAN, tag + "#" + msg);
    }
  }
  
  public static void Logi(String tag, String msg){
    if(tag == null || msg == null) return;
    if(isPrintLog){
      Log.i(HUOYAN, tag + "#" + msg);
    }
  }
  
  public static void Logv(String tag, String msg){
    if(tag == null || msg == null) return;
    if(isPrintLog){
      Log.v(HUOYAN, tag + "#" + msg);
    }
  }
  
  public static void Logw(String tag, String msg){
    if(tag == null || msg == null) return;
    if(isPrintLog){
      Log.w(HUOYAN, tag + "#" + msg);
    }    
  }
  
  
  /**
   * Written at error level under the tag Time, as "<millis> # load@threadThread:main" for an event
   * named load on the main thread.
   */
  public static void printTime(String eventName){
	  if (isPrintLog) {
		  String threadThread = Thread.currentThread().getName();
		  KakaLibLog.Loge("Time", System.currentTimeMillis() + " # " +eventName +"@threadThread:"+ threadThread);
		}
  }
}
