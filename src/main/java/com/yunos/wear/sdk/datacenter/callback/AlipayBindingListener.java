package com.yunos.wear.sdk.datacenter.callback;

import com.yunos.wear.sdk.protocol.BluetoothResponseCode;

/**
 * 用于alipay绑定的回调 <br />
 *
 *
 */
public interface AlipayBindingListener extends BluetoothResponseCode {
    
    /** 支付宝没安装 */
    int ALIPAY_NOT_INSTALLED = 210001;
    /** 支付宝需要升级*/
    int ALIPAY_NEED_UPDATE = 210002;
    /** 支付宝开始绑定了*/
    int ALIPAY_BIND_BEGIN = 210003;
    
    /**
     * 绑定成功
     * @param code
     */
    void onSuccess(int code);
    
    /**
     * 绑定失败
     * @param code
     */
    void onFail(int code);
}
