// Stand-in for TaoSDK's android.taobao.apirequest.ApiID (private jar): the handle of one request.
package android.taobao.apirequest;

public class ApiID {
    final String url;

    ApiID(String url) {
        this.url = url;
    }
}
