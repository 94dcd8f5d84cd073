// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
// Each request goes as JSON to the cloud stand-in at rpc.baichuan.example, with the session of
// the sign-in stand-in in the X-User-Id and X-Sid headers.
package com.alibaba.sdk.android.rpc;

import android.util.Log;

import com.alibaba.sdk.android.rpc.model.RpcRequest;
import com.alibaba.sdk.android.session.SessionStandIn;
import com.alibaba.sdk.android.session.model.Session;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RpcService {
    public static final String BASE_URL = "http://rpc.baichuan.example";

    /** Returns the answer's body, or null when the server cannot be reached. */
    public String invoke(RpcRequest request) {
        try {
            JSONObject body = new JSONObject();
            body.put("target", request.target);
            body.put("version", request.version);
            body.put("params", request.params == null ? new JSONObject() : new JSONObject(request.params));
            return post("/rpc", body.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** POSTs a JSON body to a path of the RPC host and returns the answer's body, or null. */
    public static String post(String path, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            Session session = SessionStandIn.current();
            String sid = SessionStandIn.sid();
            if (session != null && sid != null) {
                conn.setRequestProperty("X-User-Id", session.getUserId());
                conn.setRequestProperty("X-Sid", sid);
            }
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (IOException e) {
            Log.e("RpcService", "rpc " + path + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
