/*
 * Builds the request parameters for each scan-result lookup (barcode, QR code, tracking number,
 * URL check, logo features) and hands them to KakaLibMTopParserHelper, which performs the MTOP
 * call and parses the reply into the given bean class. The barcode, QR and tracking lookups read
 * KaKaLibConfig.USE_CO_API at call time to choose between the regular and ".co" API names, and for
 * the latter they add the app's package name as packId. initHttpConfig sets the TTID, secret and
 * app key on the SDK that these requests go through. Two plain text fetches use HttpPostUtils
 * directly instead of MTOP.
 */
package com.cyrarex.kakalib.api;

import android.app.Application;
import android.content.Context;
import android.taobao.apirequest.ApiID;
import android.taobao.common.SDKConfig;
import android.taobao.common.TaoSDK;
import android.taobao.util.Base64;
import android.text.TextUtils;

import com.cyrarex.kaka.decode.LogoDecodeResult;
import com.cyrarex.kakalib.api.beans.DBarcodeInfoResult;
import com.cyrarex.kakalib.api.beans.DBarcodeResult;
import com.cyrarex.kakalib.api.beans.MailTraceWrapper;
import com.cyrarex.kakalib.api.beans.ProductInfo;
import com.cyrarex.kakalib.api.beans.TBBarcodeResult;
import com.cyrarex.kakalib.api.beans.TBDBarcodeResult;
import com.cyrarex.kakalib.util.HttpPostUtils;
import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.decode.CodeType;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

/**
 * 各种api接口
 * 
 */
public class KaKaLibApiProcesser{


    public static final String V_1_0_API="1.0";
    public static final String V_2_0_API="2.0";
    
	//读取白名单地址
	public static final String READ_WHITE_LIST_API = "http://www.scanapp.example/go/rgn/kaka/whitelist.php";
	//读取推广信息
	public static final String READ_HUOYAN_PR_MSG_API = "http://www.scanapp.example/go/rgn/iphone/pr_msg.php";
	
	//二维码(条形码)安全性API
	public static final String CHECK_URL_SAFE_API = "mtop.etao.dbarcode.search";
	//二维码API
    public static final String QR_API = "mtop.etao.kaka.dbarcode.search";
    //二维码API(切流版)
    public static final String QR_API_CO = "mtop.etao.kaka.dbarcode.search.co";
    //二维码API4Taobao
    public static final String QR_API4TAOBAO = "mtop.etao.kaka.dbarcode4tb.search";
    
	//条形码API
    public static final String BAR_API = "mtop.etao.kaka.barcode.search";
  //条形码API(切流版)
    public static final String BAR_API_CO = "mtop.etao.kaka.barcode.search.co";
  //条形码API4Taobao
    public static final String PRODUCT_INFO_TAOBAO_API = "mtop.etao.kaka.barcode4tb.search";
	
	//实物识别API
    public static final String LOGO_SEARCH_API = "mtop.etao.kaka.logo.search";
    
    /**
     * 快递单号API
     * */
    public static final String EXPRESS_API = "mtop.etao.kaka.mailtrace";
    /**
     * 快递单号API(切流版)
     * */
    public static final String EXPRESS_API_CO = "mtop.etao.kaka.mailtrace.co";

    /**
     * Appends the app's version name to a fixed prefix; initHttpConfig uses getTTID instead, so
     * the SDK's global TTID carries no version.
     */
    public static String getMTopTTID(Context ctx){
        String ttid="YOUR_TTID@taobaohuoyan_android_" + KaKaLibUtils.getAppVersionName(ctx);
        return ttid;
    }
    private static final String MTOP_TTID_KEY = "YOUR_TTID";
    public static String getTTID() {
        return MTOP_TTID_KEY;
    }
	
	/**
	 * Always returns "0,0"; getCommonApiRequest adds it as the "gps" data parameter of every MTOP
	 * request.
	 */
	public static String getLoactionGpsString() {
	    return "0,0";
		
	}

	/**
	 * barType indexes CodeType.strTypes to get the type name sent with the code, so a value
	 * outside that array throws before any request is made. This lookup always uses version 1.0
	 * and ignores USE_CO_API.
	 */
	public static ApiID asyncSearchBarCode4Taobao(Context ctx, int barType,
			String valueWithBarType, HttpRequstCallback<TBBarcodeResult> callback) {
	    HashMap<String,String> params = new HashMap<String, String>();
        params.put("content",valueWithBarType );
        params.put("type", CodeType.strTypes[barType]);
		
        return KakaLibMTopParserHelper.requestMTopApi(ctx, PRODUCT_INFO_TAOBAO_API, V_1_0_API, params, callback, TBBarcodeResult.class);
	}

    public static ApiID asyncSearchBarCode(Context ctx, int barType,
            String valueWithBarType, HttpRequstCallback<ProductInfo> callback) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", valueWithBarType);
        params.put("type", CodeType.strTypes[barType]);
        String api = BAR_API;
        String v = V_2_0_API;
        // The ".co" barcode API is called with version 1.0 instead of 2.0 and also receives
        // packId; the two changes go together.
        if (KaKaLibConfig.USE_CO_API) {
            api = BAR_API_CO;
            v = V_1_0_API;
            params.put("packId", ctx.getPackageName());

        }
        return KakaLibMTopParserHelper.requestMTopApi(ctx, api, v, params, callback, ProductInfo.class);

    }

	public static ApiID asyncSearchQRCode4Taobao(Context ctx,String valueWithBarType, HttpRequstCallback<TBDBarcodeResult> callback) {
	    HashMap<String,String> params = new HashMap<String, String>();
        params.put("content",valueWithBarType );
        String api = QR_API4TAOBAO;
        return KakaLibMTopParserHelper.requestMTopApi(ctx, api, V_1_0_API, params, callback, TBDBarcodeResult.class);
	}

	public static ApiID asyncSearchQRCode(Context ctx,String valueWithBarType, HttpRequstCallback<DBarcodeResult> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", valueWithBarType);
        String api = QR_API;
        // Unlike the barcode and express lookups, the QR switch keeps version 1.0 and changes only
        // the API name and packId.
        if (KaKaLibConfig.USE_CO_API) {
            api = QR_API_CO;
            params.put("packId", ctx.getPackageName());

        }
        return KakaLibMTopParserHelper.requestMTopApi(ctx, api, V_1_0_API, params, callback,
                DBarcodeResult.class);
	}

	
	
	
	 /**
	  * The tracking number goes out as "mailNo". As with barcodes, USE_CO_API swaps both the API
	  * name and the version (2.0 to 1.0) and adds packId.
	  */
	 public static ApiID asyncSearchExpress(Context ctx,String expressCode,HttpRequstCallback<MailTraceWrapper> callback) {
	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("mailNo", expressCode);
	        String api = EXPRESS_API;
            String v = V_2_0_API;
            if(KaKaLibConfig.USE_CO_API){
                api = EXPRESS_API_CO;
                v= V_1_0_API;
                params.put("packId", ctx.getPackageName());
            }
	        return KakaLibMTopParserHelper.requestMTopApi(ctx, api, v, params, callback,
	                MailTraceWrapper.class);
	 }

	
	/**检查url安全性**/
	public static ApiID asyncCheckUrlIsSafe(Context ctx, String url, HttpRequstCallback<DBarcodeInfoResult> callback) {
	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("content", url);
	        String api = CHECK_URL_SAFE_API;
	        return KakaLibMTopParserHelper.requestMTopApi(ctx, api, V_1_0_API, params, callback,
	                DBarcodeInfoResult.class);
	}
	
	/**
	 * post
	 */
	public static LogoDecodeResult syncScanLogo(Context ctx, String fv) {
		// Blocks until the POST completes. The result is null when no request body could be built;
		// otherwise the reply is parsed by MopPostConnector, which also yields null on any
		// failure.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", fv);
		return KakaLibMTopParserHelper.syncPostMTopApi(ctx, LOGO_SEARCH_API, V_1_0_API, params, LogoDecodeResult.class);
	}
	
	public static String getBase64Encrypt(String source){
		// Null or empty input gives ""; otherwise the string's bytes in the platform default
		// charset are Base64-encoded. getCommonApiRequest uses this for imei and imsi, so a
		// missing identifier is sent as an empty value.
		if(TextUtils.isEmpty(source))return "";
		return new String(Base64.encodeBase64(source.getBytes()));
	}

	public static String readHuoyanPrMsg() throws HttpResponseException, ClientProtocolException, IOException {
		// Returns the body of the fixed promotion URL as text; failures surface through the
		// declared exceptions.
		return HttpPostUtils.getUrlContent(KaKaLibApiProcesser.READ_HUOYAN_PR_MSG_API,null,null);
	}

	public static String readWhiteHosts() throws HttpResponseException, ClientProtocolException, IOException {
		return HttpPostUtils.getUrlContent(KaKaLibApiProcesser.READ_WHITE_LIST_API,null,null);
	}

    /**
     * 初始化http配置
     */

    public static void initHttpConfig(Context context, String appKey, String secret) {
        // The TTID and secret go into the SDK config, the key is stored for the library, and then
        // TaoSDK.init receives the key and the same base URL that KakaLibMTopParserHelper builds
        // its requests on. getApplicationContext() must return an Application for the cast to
        // succeed.
        SDKConfig.getInstance().setGlobalTTID(getTTID()).setGlobalAppSecret(secret);
        KaKaLibConfig.clientAppkey = appKey;
        TaoSDK.init((Application) context.getApplicationContext(),
                "http://api.m.taobao.com/rest/api3.do?", appKey, "HuoYanAndroid", "http");
    }
}
