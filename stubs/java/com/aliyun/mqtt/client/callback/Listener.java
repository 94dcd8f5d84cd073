// Stand-in for the Aliyun push MQTT library (com.aliyun.mqtt), which no registry serves.
package com.aliyun.mqtt.client.callback;

import com.aliyun.mqtt.core.message.Message;
import com.aliyun.mqtt.core.message.PublishMessage;

/** Events of one MQTTClient's connection. */
public interface Listener {
    void onConnected();

    void onDisconnected();

    void onPublish(PublishMessage message);

    void onPingResp(Message message);

    void onPingReq(Message message);
}
