// Stand-in for TaoSDK's android.taobao.common.SDKConfig (private jar): holds the global TTID and app secret.
package android.taobao.common;

public class SDKConfig {
    private static final SDKConfig INSTANCE = new SDKConfig();
    private String ttid;
    private String appSecret;

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public SDKConfig setGlobalTTID(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public SDKConfig setGlobalAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }
}
