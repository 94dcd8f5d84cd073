// Stand-in for the Aliyun push MQTT library (com.aliyun.mqtt), which no registry serves.
package com.aliyun.mqtt.client.callback;

public interface Callback<T> {
    void onSuccess(T value);

    void onFailure(Throwable value);
}
