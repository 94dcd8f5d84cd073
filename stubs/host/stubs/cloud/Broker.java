/*
 * Stand-in for the push (MQTT) server: Moquette embedded on 127.0.0.1:1883, started once per JVM through the
 * system class loader (not a Robolectric sandbox's), kept in memory, no telemetry.
 */
package stubs.cloud;

import java.util.Properties;

final class Broker {

	private static final String STARTED_KEY = "stubs.cloud.broker";

	private Broker() {
	}

	static synchronized void start() {
		if (System.getProperties().get(STARTED_KEY) != null) {
			return;
		}
		Properties config = new Properties();
		config.setProperty("host", "127.0.0.1");
		config.setProperty("port", String.valueOf(CloudServer.MQTT_PORT));
		config.setProperty("websocket_port", "disabled");
		config.setProperty("allow_anonymous", "true");
		config.setProperty("persistence_enabled", "false");
		config.setProperty("telemetry_enabled", "false");
		try {
			Class<?> server = Class.forName("io.moquette.broker.Server", true, ClassLoader.getSystemClassLoader());
			Object broker = server.getConstructor().newInstance();
			server.getMethod("startServer", Properties.class).invoke(broker, config);
			System.getProperties().put(STARTED_KEY, broker);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("MQTT broker stand-in cannot start", e);
		}
	}
}
