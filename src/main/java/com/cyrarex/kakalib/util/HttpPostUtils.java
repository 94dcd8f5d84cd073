/*
 * Appends URL-encoded query parameters to a URL, fetches it with HttpURLConnection using 10-second
 * connect and read timeouts, and returns the whole body as a string. Any status other than 200
 * becomes an HttpResponseException.
 */
package com.cyrarex.kakalib.util;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP GET of a page's text.
 */
public class HttpPostUtils {

    /**
     * Fetches url with the given query parameters (may be null) and returns the body decoded in
     * charset (UTF-8 when null). A status other than 200 throws HttpResponseException.
     */
    public static String getUrlContent(String url, Map<String, String> params, String charset)
            throws HttpResponseException, ClientProtocolException, IOException {
        String enc = charset == null ? "UTF-8" : charset;
        StringBuilder full = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Uses '?' for the first parameter when the URL has no query yet and '&' after
                // that. For example, base "x" with a=1 and b=2 gives "x?a=1&b=2". Parameters
                // follow the map's iteration order.
                full.append(full.indexOf("?") < 0 ? '?' : '&').append(encode(e.getKey(), enc)).append('=')
                        .append(encode(e.getValue(), enc));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(full.toString()).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getResponseCode is what sends the request; nothing goes out before this call.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpResponseException(status, conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies until read signals the end, so the whole body is held in memory.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString(enc);
        } finally {
            // Runs also when the non-200 exception is thrown.
            conn.disconnect();
        }
    }

    private static String encode(String s, String enc) throws UnsupportedEncodingException {
        // A null key or value is encoded as the empty string: key "q" with a null value gives
        // "q=".
        return URLEncoder.encode(s == null ? "" : s, enc);
    }
}
