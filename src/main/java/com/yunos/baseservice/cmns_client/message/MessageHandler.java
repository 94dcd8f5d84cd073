/*
 * Decodes and acts on one push message entirely inside the constructor. The payload is inflated,
 * then decrypted with the session secret key, then parsed as UTF-8 JSON, and "act" selects one
 * action. A failure at any of these steps is logged and the message is dropped without throwing.
 * Only genDeviceToken changes shared state, namely LoginStatus.deviceToken and the devtok.cache
 * file. Every other act passes fields of "dat" to a new PushMessageApi.
 */
package com.yunos.baseservice.cmns_client.message;

import android.content.Context;

import com.aliyun.mqtt.core.message.PublishMessage;
import com.yunos.baseservice.cmns_client.cache.FileCache;
import com.yunos.baseservice.cmns_client.client.LoginStatus;
import com.yunos.baseservice.cmns_client.utils.SystemTools;
import com.yunos.baseservice.cmns_client.utils.ZLibUtils;

import org.json.JSONObject;

/**
 * Handles one message the push server sent: the payload is the zlib-packed, secret-key-encrypted
 * JSON {"pro":"CMTP1.0","act":..,"dat":{..}}. The answer to genDeviceToken sets the device token;
 * the other commands are carried out through PushMessageApi.
 */
public class MessageHandler {

    public MessageHandler(PublishMessage message, Context context, String secretKey) {
        JSONObject msg;
        try {
            // Compression is undone before decryption; when secretKey is null, decrypt hands the
            // inflated bytes through unchanged.
            msg = new JSONObject(new String(
                    ZLibUtils.decrypt(ZLibUtils.decompress(message.getPayload()), secretKey), "UTF-8"));
        } catch (Exception e) {
            SystemTools.userDebugLog("undecodable push on " + message.getTopic() + ": " + e);
            return;
        }
        // optString yields "" when "act" is absent, so the switch never sees null and such a
        // message falls to the default branch.
        String act = msg.optString("act");
        JSONObject dat = msg.optJSONObject("dat");
        // Without "dat", the handlers receive "" (or the defaults given below) for every field
        // instead of failing.
        if (dat == null) {
            dat = new JSONObject();
        }
        SystemTools.DebugLog("push received: " + act);
        PushMessageApi api = new PushMessageApi(context);
        switch (act) {
            case "genDeviceToken":
                String token = dat.optString("deviceToken");
                // An empty token keeps the previous one; the cache has a ttl of -1, so the stored
                // token never expires by age.
                if (token.length() > 0) {
                    LoginStatus.deviceToken = token;
                    new FileCache("devtok.cache", -1L).update(token);
                }
                break;
            case "notification":
                api.sendNotification(dat.optString("tag"), dat.optString("title"), dat.optString("message"),
                        dat.optString("iconPath", null), dat.optString("pendingIntent", "{}"));
                break;
            case "cancelNotification":
                api.cancelNotification(dat.optString("tag"));
                break;
            case "openCloudApp":
                api.openCloudApp(dat.optString("uuid"), dat.optString("loadData"));
                break;
            case "openNativeApp":
                // openNativeApp and broadcast receive the whole "dat" object as JSON text rather
                // than single fields.
                api.openNativeApp(dat.toString());
                break;
            case "broadcast":
                api.sendBroadcast(dat.toString());
                break;
            case "popup":
                api.popup(dat.optString("title"), dat.optString("message"));
                break;
            case "replaceScreen":
                api.replaceScreen(dat.optString("screenid"), dat.optString("uuid"));
                break;
            default:
                SystemTools.userDebugLog("unknown push command: " + act);
        }
    }
}
