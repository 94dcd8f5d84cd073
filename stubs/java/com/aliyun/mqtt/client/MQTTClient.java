// Stand-in for the Aliyun push MQTT library (com.aliyun.mqtt), which no registry serves.
// It hands the work on to Eclipse Paho (MQTT 3.1.1). What the proprietary protocol does beyond
// MQTT is carried this way: the server pushes to a client on the topic "push/<clientID>", which
// the client subscribes to on connect; the heartbeats PINGREQ, PINGRESP and PONG the app sends
// by hand travel as a QoS 1 publish on "ping/<clientID>" (payload: the kind), whose PUBACK
// answers a PINGREQ. The publish options (isCompress, encrypt) only describe a payload the caller
// has already packed, so they are not sent.
package com.aliyun.mqtt.client;

import com.aliyun.mqtt.client.callback.Callback;
import com.aliyun.mqtt.client.callback.Listener;
import com.aliyun.mqtt.core.message.ConnAckMessage;
import com.aliyun.mqtt.core.message.Message;
import com.aliyun.mqtt.core.message.PingReqMessage;
import com.aliyun.mqtt.core.message.PingRespMessage;
import com.aliyun.mqtt.core.message.PubAckMessage;
import com.aliyun.mqtt.core.message.PublishMessage;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

public class MQTTClient {
    public static final String PUSH_TOPIC = "push/";
    public static final String PING_TOPIC = "ping/";

    private String host;
    private int port;
    private String clientID;
    private String username;
    private String password;
    private short keepAlive;
    private Listener listener;
    private MqttAsyncClient client;
    private boolean connected;

    public void setHost(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setKeepAlive(short keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized boolean closed() {
        return !connected;
    }

    /**
     * Connects and subscribes to this client's push topic. A CONNACK refusal (codes 1-5) comes to
     * callback.onSuccess with that code; any other failure to onFailure. Listener.onConnected
     * follows an accepted connect.
     */
    public void connect(boolean cleanSession, final Callback<ConnAckMessage> callback) {
        final MqttAsyncClient c;
        try {
            synchronized (this) {
                if (client != null) {
                    client.close(true);
                }
                c = client = new MqttAsyncClient("tcp://" + host + ":" + port, clientID, new MemoryPersistence());
            }
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(cleanSession);
            options.setKeepAliveInterval(keepAlive);
            options.setAutomaticReconnect(false);
            if (username != null) {
                options.setUserName(username);
            }
            if (password != null) {
                options.setPassword(password.toCharArray());
            }
            c.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    lost(c);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    listener.onPublish(new PublishMessage(topic, message.getPayload()));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            c.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    subscribe(c, callback);
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    int code = e instanceof MqttException ? ((MqttException) e).getReasonCode() : -1;
                    if (code >= 1 && code <= 5) {
                        callback.onSuccess(new ConnAckMessage((byte) code));
                    } else {
                        callback.onFailure(e);
                    }
                }
            });
        } catch (MqttException e) {
            callback.onFailure(e);
        }
    }

    private void subscribe(final MqttAsyncClient c, final Callback<ConnAckMessage> callback) {
        try {
            c.subscribe(PUSH_TOPIC + clientID, 1, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    synchronized (MQTTClient.this) {
                        connected = c == client;
                    }
                    callback.onSuccess(new ConnAckMessage((byte) 0));
                    listener.onConnected();
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    callback.onFailure(e);
                }
            });
        } catch (MqttException e) {
            callback.onFailure(e);
        }
    }

    /** Reports the end of the current connection once. */
    private void lost(MqttAsyncClient c) {
        synchronized (this) {
            if (c != client || !connected) {
                return;
            }
            connected = false;
        }
        listener.onDisconnected();
    }

    private synchronized MqttAsyncClient current() {
        return client;
    }

    /** Drops the connection at once. */
    public void close() {
        MqttAsyncClient c = current();
        if (c == null) {
            return;
        }
        try {
            c.disconnectForcibly(0, 1000);
        } catch (MqttException e) {
            // already down
        }
        lost(c);
    }

    /** Says goodbye to the server, then ends the connection. */
    public void disconnect() {
        MqttAsyncClient c = current();
        if (c == null) {
            return;
        }
        try {
            c.disconnect().waitForCompletion(5000);
        } catch (MqttException e) {
            close();
            return;
        }
        lost(c);
    }

    /** Publishes an already packed payload; the PUBACK's message id goes to callback. */
    public void publish(String topic, byte[] payload, JSONObject options, byte qos, boolean retain,
            final Callback<Message> callback) {
        MqttAsyncClient c = current();
        try {
            if (c == null) {
                throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
            }
            c.publish(topic, payload, qos, retain, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    callback.onSuccess(new PubAckMessage(token.getMessageId()));
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    callback.onFailure(e);
                }
            });
        } catch (MqttException e) {
            callback.onFailure(e);
        }
    }

    /** Sends one of the heartbeats (PingReq, PingResp, Pong); a PingReq's answer reaches onPingResp. */
    public void addSendMessage(final Message message, final Callback<Message> callback) {
        String kind = message.getClass().getSimpleName().replace("Message", "").toUpperCase();
        publish(PING_TOPIC + clientID, kind.getBytes(), null, (byte) 1, false, new Callback<Message>() {
            @Override
            public void onSuccess(Message ack) {
                if (message instanceof PingReqMessage) {
                    listener.onPingResp(new PingRespMessage());
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
