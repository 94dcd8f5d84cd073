// Stand-in for the Aliyun push MQTT library (com.aliyun.mqtt), which no registry serves.
package com.aliyun.mqtt.core.message;

/** An MQTT control packet; the subclasses name the kind. */
public class Message {
}
