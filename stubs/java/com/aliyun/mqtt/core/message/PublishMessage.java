// Stand-in for the Aliyun push MQTT library (com.aliyun.mqtt), which no registry serves.
package com.aliyun.mqtt.core.message;

/** A message the server pushed to this client. */
public class PublishMessage extends Message {
    private final String topic;
    private final byte[] payload;

    public PublishMessage(String topic, byte[] payload) {
        this.topic = topic;
        this.payload = payload;
    }

    public String getTopic() {
        return topic;
    }

    public byte[] getPayload() {
        return payload;
    }
}
