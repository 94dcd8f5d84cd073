/*
 * Reports YunOS when Class.forName can load the named class, and false otherwise.
 */
package com.yunos.wear.sdk.utils;

public class OSUtils {
	
	public static boolean isYunOS(){
		boolean isYunOS = false;
		
		try {
			Class<?> clazz = Class.forName("com.aliyun.ams.tyid.TYIDManager");
			if(null!=clazz){
				isYunOS = true;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return isYunOS;
	}
}
