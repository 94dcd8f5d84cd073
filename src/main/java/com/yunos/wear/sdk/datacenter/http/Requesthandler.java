/*
 * Empty request callbacks for start, cached content, success, failure and finish; subclasses
 * override what they need.
 */
package com.yunos.wear.sdk.datacenter.http;

public class Requesthandler {
	public void onStart(){
		
	}
	
	public void onLoadCaches(String content){
		
	}
	
	public void onSuccess(String content){
		
	}
	
	public void onFailure(String code,String message){
		
	}
	
	public void onFinish(){
		
	}
}
