// Stand-in for TaoSDK's android.taobao.util.Base64 (private jar); hands on to android.util.Base64.
package android.taobao.util;

public class Base64 {
    public static byte[] encodeBase64(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
