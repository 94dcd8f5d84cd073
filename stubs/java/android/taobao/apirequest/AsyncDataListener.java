// Stand-in for TaoSDK's android.taobao.apirequest.AsyncDataListener (private jar).
package android.taobao.apirequest;

public interface AsyncDataListener {
    void onProgress(String desc, int recved, int total);

    void onDataArrive(ApiResult data);
}
