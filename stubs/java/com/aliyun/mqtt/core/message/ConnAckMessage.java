// Stand-in for the Aliyun push MQTT library (com.aliyun.mqtt), which no registry serves.
package com.aliyun.mqtt.core.message;

public class ConnAckMessage extends Message {
    private final byte ack;

    public ConnAckMessage(byte ack) {
        this.ack = ack;
    }

    /** The CONNACK return code: 0 accepted, 1-5 refused (MQTT 3.1.1). */
    public byte getAck() {
        return ack;
    }
}
