/*
 * Stand-in for the push server's own side, next to the broker and guider of CloudServer: the device
 * authentication (POST guider.example/auth -> MQTT username, password and secretKey, kept per device); the
 * answer to genDeviceToken on "__BROADCAST__" (a token per device, stable); the records sent by kp on
 * "UpstreamMessage" (kept by RpcServer for upload-get); the commands the cloud pushes to one client (topic
 * "push/<clientID>", JSON packed as the client's MessageHandler unpacks it: zlib over AES with the client's secret
 * key). It sees who published what through an intercept handler on CloudServer's Moquette broker (which lives in
 * the system class loader, hence reflection).
 */
package stubs.cloud;

import com.yunos.baseservice.cmns_client.utils.ZLibUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushCloud {
	private static final String HANDLER_KEY = "stubs.cloud.push.handler";
	/** MQTT client id -> the credentials its connection logged in with (live connections, not reset) */
	private static final Map<String, JSONObject> sessions = new ConcurrentHashMap<String, JSONObject>();
	private static MqttClient sender;

	private PushCloud() {
	}

	/** device id -> its credentials {"username","password","secretKey"} */
	private static Map<String, JSONObject> devices() {
		return CloudServer.kept("push.devices", ConcurrentHashMap::new);
	}

	static void register() {
		CloudServer.route("guider.example", "/auth", PushCloud::auth);
		interceptBroker();
	}

	private static CloudServer.Response auth(CloudServer.Request request) throws JSONException {
		String imei = request.param("imei");
		String uuid = request.param("uuid");
		String device = imei != null && !imei.isEmpty() ? imei : uuid;
		if (!"POST".equals(request.method) || device == null || device.isEmpty()) {
			return CloudServer.Response.text(400, "text/plain", "uuid or imei required");
		}
		JSONObject credentials = devices().computeIfAbsent(device, d -> {
			try {
				return new JSONObject().put("username", "dev-" + d).put("password", UUID.randomUUID().toString())
						.put("secretKey", UUID.randomUUID().toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		});
		return CloudServer.Response.ok("application/json", credentials.toString());
	}

	private static JSONObject byUsername(String username) {
		for (JSONObject c : devices().values()) {
			if (c.optString("username").equals(username)) {
				return c;
			}
		}
		return null;
	}

	/** Sends command {"act":..,"dat":{..}} to the connected client clientId. */
	public static void push(String clientId, JSONObject command) throws Exception {
		JSONObject credentials = sessions.get(clientId);
		if (credentials == null) {
			throw new IllegalStateException(clientId + " is not connected with known credentials");
		}
		command.put("pro", "CMTP1.0");
		byte[] packed = ZLibUtils.compress(ZLibUtils.encrypt(command.toString().getBytes(StandardCharsets.UTF_8),
				credentials.getString("secretKey")));
		synchronized (PushCloud.class) {
			if (sender == null || !sender.isConnected()) {
				sender = new MqttClient("tcp://127.0.0.1:" + CloudServer.MQTT_PORT, "push-server", new MemoryPersistence());
				sender.connect();
			}
			sender.publish("push/" + clientId, packed, 1, false);
		}
	}

	/** A connection is served when it logs in with credentials /auth gave. */
	private static void onConnect(String clientId, String username, byte[] password) {
		JSONObject credentials = byUsername(username);
		if (clientId != null && credentials != null && password != null
				&& credentials.optString("password").equals(new String(password, StandardCharsets.UTF_8))) {
			sessions.put(clientId, credentials);
		}
	}

	private static void onPublish(String clientId, String topic, byte[] payload) throws Exception {
		if ("UpstreamMessage".equals(topic)) {
			upstream(new JSONObject(new String(ZLibUtils.decompress(payload), StandardCharsets.UTF_8)));
			return;
		}
		if (!"__BROADCAST__".equals(topic)) {
			return;
		}
		JSONObject credentials = sessions.get(clientId);
		byte[] plain = ZLibUtils.decompress(payload);
		JSONObject msg;
		try {
			msg = new JSONObject(new String(plain, StandardCharsets.UTF_8));
		} catch (JSONException notPlain) {
			if (credentials == null) {
				return;
			}
			msg = new JSONObject(new String(ZLibUtils.decrypt(plain, credentials.getString("secretKey")),
					StandardCharsets.UTF_8));
		}
		if ("genDeviceToken".equals(msg.optString("act")) && credentials != null) {
			String token = "dt-" + UUID.nameUUIDFromBytes(credentials.getString("username").getBytes(StandardCharsets.UTF_8));
			push(clientId, new JSONObject().put("act", "genDeviceToken")
					.put("dat", new JSONObject().put("deviceToken", token)));
		}
	}

	/**
	 * A record the app sent by kp ({"kp", "dat": ConcreCMNSManager's {"accName", "key", "timestamp", "msg"}}), kept
	 * for upload-get.
	 */
	private static void upstream(JSONObject packet) throws JSONException {
		JSONObject dat = new JSONObject(packet.getString("dat"));
		RpcServer.upload(packet.getString("kp"), dat.optString("accName", null), dat.getString("key"),
				dat.getLong("timestamp"), dat.getString("msg"));
	}

	/** Adds this class loader's intercept handler to the broker, in place of an earlier sandbox's. */
	private static void interceptBroker() {
		Object broker = System.getProperties().get("stubs.cloud.broker");
		if (broker == null) {
			return;
		}
		try {
			Class<?> handlerType = Class.forName("io.moquette.interception.InterceptHandler", true,
					broker.getClass().getClassLoader());
			Object old = System.getProperties().get(HANDLER_KEY);
			if (old != null) {
				broker.getClass().getMethod("removeInterceptHandler", handlerType).invoke(broker, old);
			}
			Object handler = Proxy.newProxyInstance(handlerType.getClassLoader(), new Class<?>[] {handlerType},
					new Interceptor(handlerType.getField("ALL_MESSAGE_TYPES").get(null)));
			broker.getClass().getMethod("addInterceptHandler", handlerType).invoke(broker, handler);
			System.getProperties().put(HANDLER_KEY, handler);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("push server cannot watch the broker", e);
		}
	}

	private static final class Interceptor implements InvocationHandler {
		private final Object allTypes;

		Interceptor(Object allTypes) {
			this.allTypes = allTypes;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			switch (method.getName()) {
				case "getID":
					return "push-server";
				case "getInterceptedMessageTypes":
					return allTypes;
				case "onConnect":
					onConnect((String) call(args[0], "getClientID"), (String) call(args[0], "getUsername"),
							(byte[]) call(args[0], "getPassword"));
					return null;
				case "onPublish":
					Object buf = call(args[0], "getPayload");
					try {
						int n = (Integer) call(buf, "readableBytes");
						byte[] payload = new byte[n];
						Method getBytes = buf.getClass().getMethod("getBytes", int.class, byte[].class);
						getBytes.setAccessible(true);
						getBytes.invoke(buf, call(buf, "readerIndex"), payload);
						onPublish((String) call(args[0], "getClientID"), (String) call(args[0], "getTopicName"), payload);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						call(buf, "release");
					}
					return null;
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				case "toString":
					return "push-server interceptor";
				default:
					return null;
			}
		}

		private static Object call(Object target, String name) throws ReflectiveOperationException {
			Method m = target.getClass().getMethod(name);
			m.setAccessible(true);
			return m.invoke(target);
		}
	}
}
