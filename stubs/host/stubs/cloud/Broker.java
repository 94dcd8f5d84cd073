/*
 * Stand-in for the push (MQTT) server: Moquette embedded on 127.0.0.1:1883, started once per JVM through the
 * system class loader (not a Robolectric sandbox's), kept in memory, no telemetry.
 */
package stubs.cloud;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

final class Broker {

	private static final String STARTED_KEY = "stubs.cloud.broker";

	private Broker() {
	}

	/** waits while another test JVM on this machine holds the broker's port */
	private static void waitForPort() throws IOException, InterruptedException {
		for (long giveUp = System.currentTimeMillis() + CloudServer.PORT_WAIT_MS;;) {
			try (ServerSocket probe = new ServerSocket(CloudServer.MQTT_PORT, 1, InetAddress.getByName("127.0.0.1"))) {
				return;
			} catch (BindException e) {
				if (System.currentTimeMillis() > giveUp) {
					throw e;
				}
				Thread.sleep(250);
			}
		}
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
			waitForPort();
			Class<?> server = Class.forName("io.moquette.broker.Server", true, ClassLoader.getSystemClassLoader());
			Object broker = server.getConstructor().newInstance();
			server.getMethod("startServer", Properties.class).invoke(broker, config);
			System.getProperties().put(STARTED_KEY, broker);
		} catch (ReflectiveOperationException | IOException | InterruptedException e) {
			throw new IllegalStateException("MQTT broker stand-in cannot start", e);
		}
	}
}
