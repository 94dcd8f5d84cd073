// Stand-in for TaoSDK's android.taobao.apirequest.TaoApiRequest (private jar): builds a gateway URL from
// plain parameters and the "data" parameters, which go as one JSON object in the data= parameter.
package android.taobao.apirequest;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class TaoApiRequest {
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, String> dataParams = new LinkedHashMap<String, String>();

    public void addParams(String key, String value) {
        params.put(key, value);
    }

    public void addDataParam(String key, String value) {
        dataParams.put(key, value);
    }

    public String generalRequestUrl(String baseUrl) {
        StringBuilder sb = new StringBuilder(baseUrl);
        for (Map.Entry<String, String> e : params.entrySet()) {
            append(sb, e.getKey(), e.getValue());
        }
        append(sb, "data", new JSONObject(dataParams).toString());
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        char last = sb.charAt(sb.length() - 1);
        if (last != '?' && last != '&') {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&');
        }
        try {
            sb.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
