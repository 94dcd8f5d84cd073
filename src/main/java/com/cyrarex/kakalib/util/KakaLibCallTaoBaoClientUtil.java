/*
 * Opens pages of the com.taobao.taobao client app through intents and reports whether a launch
 * succeeded. The search helper tries a VIEW intent for a search URL first, then an explicit search
 * activity, and finally opens a download page in a browser. The item-detail helper passes a code
 * straight to an explicit activity, with no fallback.
 */
package com.cyrarex.kakalib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class KakaLibCallTaoBaoClientUtil {
	
	private static final String TAOBAO_ANDROID_DOWNLOAD_URL = "http://m.taobao.com/channel/act/sale/tbdlhuoyan.html";

	/**
	 * 通过url跳转到手机客户端
	 */
	public static boolean goTaobaoClientByUrl(Context context,String url){
		
        //创建好指定的Intent,action为android.intent.action.VIEW    
		Intent intent=new Intent("android.intent.action.VIEW");
        //设定要打开的目的应用    
        intent.setPackage("com.taobao.taobao");
        //设定要跳转的链接   
        intent.setData(Uri.parse(url));
        
        // Only activities in com.taobao.taobao that accept a default VIEW intent for this URL
        // match, so an empty list means the app is absent or cannot handle the link.
        List<ResolveInfo> list=context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);   
                
        if(list == null)       
        {   
            return false;       
        }else{
        	int realResult = list.size();
        	if(realResult > 0){
        		try{
                    // The first match is made the explicit target; a failed launch returns false
                    // so the caller can fall back.
                    intent.setClassName(intent.getPackage(), list.get(0).activityInfo.name);   
                    context.startActivity(intent);
                    return true;
        		}catch(Exception e){
        			return false;
        		}
        	}
        }
        return false;  
	}
	
	
	/**调用手淘的 SearchListActivity页面*/
	public static boolean goTaobaoClientSearchListActivity(Context context,String title){
		// Stays true on the direct and explicit paths; only the browser fallback can make it
		// false, since its return value is passed through.
		boolean result =  true;
		if(title == null){
			title = "";
		}
		// The title is URL-encoded before it is appended, and a null title gives an empty query.
		String url = "http://s.taobao.com/search?q=" + Uri.encode(title);
		// For example, the title "red shoe" gives the URL ending q=red%20shoe. If no activity
		// handles that URL, the explicit activity is tried with the raw title as the search extra.
		boolean goTaobaoResult = goTaobaoClientByUrl(context,url);
		if(!goTaobaoResult){
			Intent intent = new Intent();  
			intent.setClassName("com.taobao.taobao", "com.taobao.tao.SearchListActivity");  
			if(title != null){
				intent.putExtra("search", title); 
			}
			try{
				context.startActivity(intent);
			}catch (Exception e) {
				KakaLibLog.Loge("TAG", "打开淘宝com.taobao.tao.SearchListActivity页面失败"+e.getLocalizedMessage());
				// Reached when the explicit activity cannot be started, for example when the app
				// is not installed.
				result = KaKaLibUtils.openAnUrlByBrowser(context,TAOBAO_ANDROID_DOWNLOAD_URL);
			}
		}
		
		return result;
	}
	
	/**调用手淘客户端的 ScanResultActivity 页面*/
	public static boolean goTaobaoClientItemDetailActivity(Context context,String url){
		try{
			 Intent intent = new Intent();    
		     // The URL is sent as the code extra and tagged QR_CODE, so the activity receives it
		     // as a scan result.
		     intent.putExtra("code", url); 
		     KakaLibLog.Logd("CODE", "传给主客的QR结果"+url);
		     intent.putExtra("result_format", "QR_CODE");  
		        intent.setClassName("com.taobao.taobao", "com.taobao.tao.ScanResultActivity");  
		        context.startActivity(intent);  
			return true;
		}catch(Exception e){
			// Any launch failure returns false here; unlike the search helper, no browser fallback
			// is tried.
			KakaLibLog.Loge("TAG", "打开淘宝com.taobao.tao.ScanResultActivity页面失败"+e.getLocalizedMessage());
			return false;
		}
	}
	
}
