// Stand-in for TaoSDK's android.taobao.apirequest.ConnectorHelper (private jar).
package android.taobao.apirequest;

public interface ConnectorHelper {
    String getApiUrl();

    Object syncPaser(byte[] data);
}
