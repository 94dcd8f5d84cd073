package com.yunos.baseservice.cmns_client.client;

import android.content.Context;
import android.text.TextUtils;

import com.yunos.baseservice.cmns_client.cache.FileCache;
import com.yunos.baseservice.cmns_client.config.Config;
import com.yunos.baseservice.cmns_client.utils.SystemTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Authenticates the device (and the account, when connecting with an account token) at the
 * guider server's /auth, which answers the MQTT username, password and secretKey. The answer is
 * kept a day: in token.cache for an account session, in session.cache for a device session.
 */
public class UserAuthen {
    private static final long SESSION_TTL = 24 * 3600 * 1000L;

    private String uuid;
    private String imei;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /** A device can authenticate only with an id: the cloud uuid or the imei. */
    public boolean authenticate() {
        return !TextUtils.isEmpty(uuid) || !TextUtils.isEmpty(imei);
    }

    private FileCache sessionCache() {
        return new FileCache(LoginStatus.connectType == 1 ? "token.cache" : "session.cache", SESSION_TTL);
    }

    /** {"username","password","secretKey"}, or null when the server refuses or cannot be reached. */
    public JSONObject getAuthInfo(Context context) {
        FileCache cache = sessionCache();
        try {
            if (cache.valid()) {
                return new JSONObject(cache.get());
            }
            HttpPost post = new HttpPost("https://" + Config.HostName + ":443/auth");
            post.setHeader("Host", "guider.example");
            List<NameValuePair> form = new ArrayList<NameValuePair>();
            form.add(new BasicNameValuePair("uuid", uuid == null ? "" : uuid));
            form.add(new BasicNameValuePair("imei", imei == null ? "" : imei));
            form.add(new BasicNameValuePair("appKey", LoginStatus.fingerPrint == null ? "" : LoginStatus.fingerPrint));
            if (LoginStatus.connectType == 1) {
                form.add(new BasicNameValuePair("accountToken", LoginStatus.AccountToken));
            }
            post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            HttpResponse response = new DefaultHttpClient(params).execute(post);
            String body = EntityUtils.toString(response.getEntity());
            if (response.getStatusLine().getStatusCode() != 200) {
                SystemTools.userDebugLog("auth refused: " + response.getStatusLine() + " " + body);
                return null;
            }
            JSONObject info = new JSONObject(body);
            if (!info.has("username") || !info.has("password") || !info.has("secretKey")) {
                return null;
            }
            cache.update(body);
            return info;
        } catch (Exception e) {
            SystemTools.userDebugLog("auth failed: " + e);
            return null;
        }
    }

    /** "02" and the device id, as CmnsService gives the device id. */
    public String generateClientId() {
        return "02" + (TextUtils.isEmpty(imei) ? uuid : imei);
    }

    /** Forgets the device ids; the next connect sets them again. */
    public void initPropertype() {
        uuid = null;
        imei = null;
    }

    public void clearTokenCache() {
        new FileCache("token.cache", SESSION_TTL).update("");
    }

    public void clearSessionCache() {
        new FileCache("session.cache", SESSION_TTL).update("");
    }

    public void clearWsIpCache() {
        new FileCache("ipCacheFile.cache", -1L).update("");
    }
}
