// Stand-in for the Aliyun push MQTT library (com.aliyun.mqtt), which no registry serves.
package com.aliyun.mqtt.core.message;

public class PingReqMessage extends Message {
}
