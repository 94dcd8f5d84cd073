// Stand-in for TaoSDK's android.taobao.common.TaoSDK (private jar). The gateway stand-in needs no set-up;
// init keeps what it is given.
package android.taobao.common;

import android.app.Application;

public class TaoSDK {
    static String gatewayUrl;
    static String appKey;

    public static void init(Application app, String url, String key, String name, String scheme) {
        gatewayUrl = url;
        appKey = key;
    }
}
