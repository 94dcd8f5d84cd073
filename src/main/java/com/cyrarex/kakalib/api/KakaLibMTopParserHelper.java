/*
 * Sends MTOP API requests and turns their JSON replies into caller-supplied bean types. Every
 * entry point first builds a TaoApiRequest through getCommonApiRequest (API name, version, device
 * identifiers, gps) and adds the caller's data parameters. requestMTopApi then sends it as a GET
 * URL, while postMTopApi and syncPostMTopApi move the query string into a form-encoded POST body.
 * Asynchronous replies reach an HttpRequstCallback through CustomAsyncDataListener, and
 * synchronous ones are parsed by MopPostConnector. A static block registers BaseCardDeserializer
 * with fastjson's global parser config so that BaseCard values get a subclass chosen by card
 * number.
 */
package com.cyrarex.kakalib.api;

import android.content.Context;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.AsyncDataListener;
import android.taobao.apirequest.TaoApiRequest;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.cyrarex.kakalib.api.beans.BaseCard;
import com.cyrarex.kakalib.api.beans.CommentCard;
import com.cyrarex.kakalib.api.beans.ExtensionCard;
import com.cyrarex.kakalib.api.beans.PriceCard;
import com.cyrarex.kakalib.api.beans.ProductCard;
import com.cyrarex.kakalib.api.beans.PropertyCard;
import com.cyrarex.kakalib.api.beans.TaoItemCard;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class KakaLibMTopParserHelper{	
	protected static final String TAG = "KakaLibMTopParserHelper";
	
	/**
	 * Base URL with the trailing "?", used to generate request URLs; mtopApi is the same endpoint
	 * without it and serves as the POST target.
	 */
	public static final String MTOP_API3BASE = "http://api.m.taobao.com/rest/api3.do?";
	private static final String mtopApi = "http://api.m.taobao.com/rest/api3.do";
	
	/**
	 * Adapts the SDK's AsyncDataListener to an HttpRequstCallback; url holds the API name and is
	 * used only in the error log. When both beanClazz and typeReference are set, beanClazz wins.
	 */
	private static class CustomAsyncDataListener<T> implements AsyncDataListener{

		private HttpRequstCallback<T> requestCallback;
		private String url;
		
		private Class<T> beanClazz;
	   private TypeReference<?> typeReference;

		public CustomAsyncDataListener(String url, HttpRequstCallback<T> httpRequstCallback,Class<T> beanClazz, TypeReference<?> typeReference){
			this.requestCallback = httpRequstCallback;
			this.url = url;
			this.beanClazz = beanClazz;
			this.typeReference = typeReference;
		}
		
		@Override
		public void onProgress(String desc, int recved, int total) {
			if( requestCallback != null ){
				requestCallback.onProgress(desc, recved, total);
			}
		}

		@Override
		public void onDataArrive(ApiResult data) {
			try{
			    // Reply bytes are read as UTF-8, and then ApiResponse splits out the success flag,
			    // the error code and info, and the data payload.
			    String jsonText = new String(data.bytedata, "UTF-8");
				ApiResponse apiData = new ApiResponse();
				apiData.parseResult(jsonText);
				final boolean succes = true;
				if( apiData.success ){
					T rbean = null;
					// hasJson stays true unless fastjson is missing at runtime. In that case the
					// callback still gets onHttpLoadingEnded, with a null bean plus the raw data
					// string, so it can parse the text itself.
					boolean hasJson = succes;
					String strData = apiData.data.toString();
					
					try{
						 if(beanClazz!=null){
							rbean = JSON.parseObject(strData, beanClazz);
					   }else if(typeReference != null){
					        rbean = (T) JSON.parseObject(strData,typeReference);
					   }
					}catch(NoSuchMethodError e){
						hasJson = false;
					}catch(NoClassDefFoundError e){
						hasJson = false;
					}

					if( requestCallback != null ){
						// A null bean while fastjson is present (no target type given, or the data
						// parsed to null) is reported as a failure with code "error" and info
						// "resultNull".
						if( rbean != null || !hasJson ){
							requestCallback.onHttpLoadingEnded(rbean, strData);
						}
						else{ 
							requestCallback.onHttpLoadingFailed(new KakaLibMTopRequestException("error","resultNull"));
						}
					}
				}
				else{
				    // A failed reply is thrown here so that the catch below logs it with the API
				    // name and passes it to onHttpLoadingFailed, the same path that decoding and
				    // parse errors take.
				    throw new KakaLibMTopRequestException(apiData.errCode,apiData.errInfo);
				}
			}catch(Exception e){
				//记录api接口数据格式错误
				KakaLibLog.Logd(TAG,url+"apiDataparseError"+e.getLocalizedMessage());
				if( requestCallback != null )
					requestCallback.onHttpLoadingFailed(e);
			}
			
		}

	}

	// ==============核心接口===============
	
	public static <T> ApiID requestMTopApi( Context context, String api,String v,
			HashMap<String,String> dataParams, HttpRequstCallback<T> requestCallback, Class<T> beanClazz) {
		// The short overloads fill the missing pieces with null: here there are no extra headers,
		// and in the TypeReference overload there is no bean class, so the reference is used.
		return requestMTopApi(context, api, v, dataParams, null, requestCallback, beanClazz);
	}

    public static <T> ApiID requestMTopApi(Context context, String api, String v,
            HashMap<String, String> dataParams, HttpRequstCallback<T> requestCallback, TypeReference<?> typeReference) {
        return requestMTopApi(context, api, v, dataParams, null, requestCallback, null , typeReference);
    }
	

    public static <T> ApiID requestMTopApi(Context context, String api, String v,
            HashMap<String, String> dataParams, HashMap<String, String> connectionHeader,
            HttpRequstCallback<T> requestCallback, Class<T> beanClazz) {
       return requestMTopApi(context, api, v, dataParams, connectionHeader, requestCallback, beanClazz, null);
	}
	
    public static <T> ApiID requestMTopApi(Context context, String api, String v,
            HashMap<String, String> dataParams, HashMap<String, String> connectionHeader,
            HttpRequstCallback<T> requestCallback, Class<T> beanClazz, TypeReference<?> typeReference) {
		// onHttpLoadingStarted is called before asyncConnect, so it comes ahead of any callback
		// the listener triggers.
		AsyncDataListener callback = new CustomAsyncDataListener<T>(api, requestCallback, beanClazz, typeReference);
		TaoApiRequest request = getCommonApiRequest(context, api, v);
		// Null or empty dataParams simply skip this loop; the request still carries api, v,
		// imei/imsi when a context exists, and gps.
		if( dataParams != null && !dataParams.isEmpty()){
			Set<Map.Entry<String,String>> elemSet = dataParams.entrySet();
			for( Map.Entry<String, String> elem : elemSet ){
				request.addDataParam(elem.getKey(), elem.getValue());
			}
		}
		
		ApiID apiid;
		String url;
		url = generalRequestUrl(request);
		if( requestCallback != null )
			requestCallback.onHttpLoadingStarted();
		// An ApiProperty is created only when headers are given; otherwise the plain two-argument
		// asyncConnect is used.
		if( connectionHeader != null ){
			ApiProperty apiProp = new ApiProperty();
			apiProp.setConnectionHeader(connectionHeader);
			apiid = ApiRequestMgr.getInstance().asyncConnect(url, callback, apiProp);
		}
		else
			apiid = ApiRequestMgr.getInstance().asyncConnect(url, callback);
		return apiid;
	}
	
	//==============核心接口===============
	
	public static <T> ApiID postMTopApi( Context context, String api,String v,
			HashMap<String,String> dataParams, HttpRequstCallback<T> requestCallback, Class<T> beanClazz) {
		return postMTopApi(context, api, v, dataParams, null, requestCallback, beanClazz, null);
	}
	
    public static <T> ApiID postMTopApi(Context context, String api, String v,
            HashMap<String, String> dataParams, HashMap<String, String> connectionHeader,
            HttpRequstCallback<T> requestCallback, Class<T> beanClazz, TypeReference<?> typeReference) {
        AsyncDataListener callback = new CustomAsyncDataListener<T>(api, requestCallback, beanClazz,
                typeReference);
        TaoApiRequest request = getCommonApiRequest(context, api, v);
        if (dataParams != null && !dataParams.isEmpty()) {
            Set<Map.Entry<String, String>> elemSet = dataParams.entrySet();
            for (Map.Entry<String, String> elem : elemSet) {
                request.addDataParam(elem.getKey(), elem.getValue());
            }
        }
        // apiid stays null when no body is built. In that case no callback method runs at all, not
        // even onHttpLoadingStarted, so the null ApiID is the only sign.
        ApiID apiid = null;
        ApiProperty apiProp = new ApiProperty();
        String url = mtopApi;
        byte[] postBytes = generatePostByte(request, MTOP_API3BASE);
        // The body must be longer than one byte: an empty or single-character query string is not
        // sent.
        if (postBytes != null && postBytes.length > 1) {
            apiProp.setPost(true);
            apiProp.setPostData(postBytes);
            HashMap<String, String> commonHeaderMap = new HashMap<String, String>();
            String contentTypeStr = "application/x-www-form-urlencoded; charset=utf-8";
            commonHeaderMap.put("Content-Type", contentTypeStr);
            // Caller headers are merged after Content-Type, so a caller-supplied Content-Type
            // replaces the default.
            if (connectionHeader != null)
                commonHeaderMap.putAll(connectionHeader);
            apiProp.setConnectionHeader(commonHeaderMap);
            if (requestCallback != null)
                requestCallback.onHttpLoadingStarted();
            KakaLibLog.Logd("_p", "sync req start...");
            apiid = ApiRequestMgr.getInstance().asyncConnect(url, callback, apiProp);
        }

        return apiid;
	}
	
	public static <T> T syncPostMTopApi( Context context, String api,String v,
	        HashMap<String,String> dataParams, Class<T> beanClazz) {
	    return syncPostMTopApi( context, api, v, dataParams, beanClazz , null);
	}
	
	public static <T> T syncPostMTopApi( Context context, String api,String v,
			HashMap<String,String> dataParams, Class<T> beanClazz, TypeReference<?> typeReference) {
		TaoApiRequest request = getCommonApiRequest(context, api, v);
		if( dataParams != null && !dataParams.isEmpty()){
			Set<Map.Entry<String,String>> elemSet = dataParams.entrySet();
			for( Map.Entry<String, String> elem : elemSet ){
				request.addDataParam(elem.getKey(), elem.getValue());
			}
		}
		
		// Returns null when the body cannot be built; otherwise it returns the value from
		// syncConnect, which uses MopPostConnector to parse the reply into beanClazz or
		// typeReference.
		T resultBean = null;
		ApiProperty apiProp = new ApiProperty();
		String url = mtopApi;
		
		byte[] postBytes = generatePostByte(request, MTOP_API3BASE);
		if(postBytes!=null && postBytes.length>1){
			apiProp.setPost(true);
			apiProp.setPostData(postBytes);
			HashMap<String,String> commonHeaderMap = new HashMap<String,String>();
            String contentTypeStr = "application/x-www-form-urlencoded; charset=utf-8";
            commonHeaderMap.put("Content-Type", contentTypeStr);
            // Unlike postMTopApi, this path cannot add caller headers; only Content-Type is sent.
            apiProp.setConnectionHeader(commonHeaderMap);
            
			MopPostConnector<T> connectorHelper = new MopPostConnector<T>(url, beanClazz,typeReference);
			resultBean = (T) ApiRequestMgr.getInstance().syncConnect(connectorHelper,apiProp);
		}
		
		return resultBean;
	}

	private static byte[] generatePostByte(TaoApiRequest taoApiRequest,String baseUrl){
		String url = taoApiRequest.generalRequestUrl(baseUrl);
		byte[] result =null;
		// Keeps everything after the first "?", so a URL ending in "?a=1&b=2" yields the body
		// "a=1&b=2". With no "?", indexOf gives -1, the substring starts at 0 and the whole URL is
		// kept.
		String query = url.substring(url.indexOf("?")+1);
		try {
			result = query.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	public static String generalRequestUrl( TaoApiRequest request ){
		return request.generalRequestUrl(MTOP_API3BASE);
	}
	
	public static TaoApiRequest getCommonApiRequest(Context context, String apiString, String apiVersion){
		// Resets the timeouts of the shared ApiRequestMgr each time a request is built, so these
		// values apply to every later request made through the singleton.
		ApiRequestMgr.getInstance().setTimeout(5000, 1000, 10000);
		TaoApiRequest request = new TaoApiRequest();
		request.addParams("api", apiString);
		request.addParams("v", apiVersion);
		// Without a context, the imei and imsi parameters are left out entirely rather than sent
		// empty.
		if(context!=null){
			request.addParams("imei", KaKaLibApiProcesser.getBase64Encrypt(KaKaLibUtils.getIMEI(context)));
			request.addParams("imsi", KaKaLibApiProcesser.getBase64Encrypt(KaKaLibUtils.getIMSI(context)));
		}
		
		String gpsLoction = KaKaLibApiProcesser.getLoactionGpsString();
		// gps is a data parameter, unlike api, v, imei and imsi, which go through addParams.
		if( !TextUtils.isEmpty(gpsLoction) )
			request.addDataParam("gps", gpsLoction);
		else
	        request.addDataParam("gps", "0,0");
		return request;
	}
	
	static{
	    
	    try {
    	        // Because the deserializer is registered on the global ParserConfig, every
    	        // fastjson parse in the process that targets BaseCard, including BaseCard fields
    	        // and lists inside other beans, goes through BaseCardDeserializer.
    	        ParserConfig.getGlobalInstance().putDeserializer(BaseCard.class,
                        new BaseCardDeserializer());
	    }
	    catch (NoClassDefFoundError e) {
	        // fastjson not available
	    }
	}
	
	//light card 反序列化
	public static class BaseCardDeserializer implements ObjectDeserializer{

	    @Override
	    public BaseCard deserialze(DefaultJSONParser paramDefaultJSONParser , Type paramType ,
	            Object paramObject) {
	        // The whole object is read first so that cardNo can be inspected before a class is
	        // chosen. cardNo must be present, since getInteger's result is unboxed to int.
	        JSONObject jsonObject = paramDefaultJSONParser.parseObject();
	        int cardNo = jsonObject.getInteger("cardNo");
	        BaseCard baseCard = null;
	        // For example, {"cardNo":7,...} becomes a PriceCard, as do 4, 8 and 9. A number with
	        // no case, such as 3, falls to default and becomes a plain BaseCard.
	        switch (cardNo) {
            case 1:{
                baseCard = JSON.toJavaObject(jsonObject, ProductCard.class);
            }
                break;
            case 6:{
                baseCard = JSON.toJavaObject(jsonObject, PropertyCard.class);
            }
                break;
            case 11:{
                baseCard = JSON.toJavaObject(jsonObject, TaoItemCard.class);
            }
                break;
            case 2:{
                baseCard = JSON.toJavaObject(jsonObject, CommentCard.class);
            }
                break;
            case 4:
            case 7:
            case 8:
            case 9:
                baseCard = JSON.toJavaObject(jsonObject, PriceCard.class);
                break;
            case 41:
                baseCard = JSON.toJavaObject(jsonObject, ExtensionCard.class);
                break;
                

            default:
                baseCard = JSON.toJavaObject(jsonObject, BaseCard.class);
                break;
            }
	        return baseCard;
	    }

	    @Override
	    public int getFastMatchToken() {
	        // fastjson token for '{'
	        return 12;
	    }
	    
	}

}
