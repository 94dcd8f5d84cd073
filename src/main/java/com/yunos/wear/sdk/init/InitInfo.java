/*
 * Holds the two app keys that YunOSWearSDK.asyncInit reads. The constructor throws
 * IllegalArgumentException when StringUtils.isOneParamEmpty reports either key empty, but the
 * setters accept any value, including null.
 */
package com.yunos.wear.sdk.init;

import com.yunos.wear.sdk.utils.StringUtils;

public class InitInfo {
	private String baicun_appkey;
	private String appkey_foryunos;

	public InitInfo(String appkey,String appkey_forYunOS) {
		if(StringUtils.isOneParamEmpty("in InitInfo InitInfo",appkey,appkey_forYunOS)){
			throw new IllegalArgumentException("init params must not be null or empty...");
		}

		this.baicun_appkey = appkey;
		this.appkey_foryunos = appkey_forYunOS;
	}

	public String getAppkey(){
		return baicun_appkey;
	}

	public void setAppkey(String appkey){
		this.baicun_appkey = appkey;
	}

	public String getYunOSAppKey() {
		return appkey_foryunos;
	}

	public void setYunOSAppKey(String appkey) {
		this.appkey_foryunos = appkey;
	}
}
