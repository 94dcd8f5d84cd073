package com.yunos.wear.sdk.datacenter.callback;

import com.yunos.wear.sdk.protocol.ResponseCode;

/**
 * Codes 9001 and 9002 report success, 9005 and 9009 report that no authorization is in place.
 */
public interface AuthCallback extends ResponseCode{
    /** 授权成功,之前已经授权成功，此次无需授权 */
    int AUTH_ALREADY_BINDED_SUCCESS = 9001;
    /** 授权成功,之前已经授权成功，但是失败了watchid,此次无需授权 */
    int AUTH_ALREADY_BINDED_BUT_FAILED_WATCH_ID = 9002;
    /** 未授权，之前未授权,是本人绑定 */
    int AUTH_UNBINDED = 9005;
    /** 未授权，之前被其他人绑定 */
    int AUTH_FAILED_ALREADING_BINDED_BY_OTHER = 9009;
    
    /**
     * 
     * @param code see : AUTH_ALREADY_BINDED_BUT_FAILED_WATCH_ID , AUTH_ALREADY_BINDED_SUCCESS,  AUTH_UNBINDED, AUTH_FAILED_ALREADING_BINDED_BY_OTHER
     * @see ResponseCode 
     */
    void onAuthResult(int code);
    
}
