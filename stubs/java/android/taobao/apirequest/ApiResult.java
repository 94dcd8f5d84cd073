// Stand-in for TaoSDK's android.taobao.apirequest.ApiResult (private jar): the raw answer of one request.
package android.taobao.apirequest;

public class ApiResult {
    /** The response body; null when the request failed. */
    public byte[] bytedata;
}
