// Stand-in for TaoSDK's android.taobao.apirequest.ApiProperty (private jar): method, body and headers of a request.
package android.taobao.apirequest;

import java.util.Map;

public class ApiProperty {
    boolean post;
    byte[] postData;
    Map<String, String> header;

    public void setPost(boolean post) {
        this.post = post;
    }

    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    public void setConnectionHeader(Map<String, String> header) {
        this.header = header;
    }
}
