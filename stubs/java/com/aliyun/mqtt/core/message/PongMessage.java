// Stand-in for the Aliyun push MQTT library (com.aliyun.mqtt), which no registry serves.
package com.aliyun.mqtt.core.message;

/** The client's "screen locked" heartbeat (EventsHandler.lockedTask). */
public class PongMessage extends Message {
}
