/*
 * Implements the SDK's ConnectorHelper for syncPostMTopApi: it supplies the target URL and turns
 * the raw reply bytes into the requested bean.
 */
package com.cyrarex.kakalib.api;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class MopPostConnector<T> implements ConnectorHelper{

	Class<T> beanClazz;
	String apiUrl;
	
	TypeReference<?> typeReference;

	public MopPostConnector(String apiUrl,Class<T> beanClazz,TypeReference<?> typeReference){
		this.apiUrl = apiUrl;
		this.beanClazz = beanClazz;
		this.typeReference = typeReference;
	}
	
	@Override
	public String getApiUrl() {
		return apiUrl;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T syncPaser(byte[] data) {
		T result=null;
		try{
			if(data != null){
				String jsonText = new String(data, "UTF-8");
				
				ApiResponse apiData = new ApiResponse();
				apiData.parseResult(jsonText);
				if( apiData.success ){
				    String strData = apiData.data.toString();
					if(beanClazz!=null){
						result = JSON.parseObject(strData, beanClazz);
					}else if(typeReference != null){
					    result = (T) JSON.parseObject(strData,typeReference);
					}
				}else{
				    throw new KakaLibMTopRequestException(apiData.errCode, apiData.errInfo);
				}
			}
		}catch(Exception e){
			// any failure yields a null result
		}
		return result;
	}

}
