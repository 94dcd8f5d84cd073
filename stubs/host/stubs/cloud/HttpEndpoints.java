/*
 * Stand-in for the HTTP and HTTPS servers the SDK and the push client call: the device-token servers
 * (token.example, cmns-guider.example), the weather server (weather.example, cities from stubs/weather.json),
 * the cuuid server (api.cloudapp.aliyun.com addUuid/actUuid, XML UUID_Info), the push guider (guider.example,
 * the broker's address list).
 */
package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

final class HttpEndpoints {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** a cuuid the server gave out: its activation code and whether it was activated */
	private static final class Cuuid {
		final String code = hex(8);
		boolean active;
	}

	private HttpEndpoints() {
	}

	static void register() {
		CloudServer.route("token.example", "/genDeviceToken", HttpEndpoints::deviceToken);
		CloudServer.route("cmns-guider.example", "/genDeviceToken", HttpEndpoints::deviceToken);
		CloudServer.route("weather.example", "/weather/v1/all_today_weather.json", HttpEndpoints::weather);
		CloudServer.route("api.cloudapp.aliyun.com", "/addUuid", HttpEndpoints::addUuid);
		CloudServer.route("api.cloudapp.aliyun.com", "/actUuid", HttpEndpoints::actUuid);
		CloudServer.route("guider.example", "/", r -> CloudServer.Response.ok("application/json",
				new JSONArray().fluentAdd("127.0.0.1:" + CloudServer.MQTT_PORT).toJSONString()));
	}

	/** One token per app key and phone (uuid and/or imei), the same each time it is asked again. */
	private static CloudServer.Response deviceToken(CloudServer.Request r) {
		String appKey = r.param("appKey");
		String uuid = r.param("uuid");
		String imei = r.param("imei");
		if (!"POST".equals(r.method) || isEmpty(appKey) || isEmpty(uuid) && isEmpty(imei)) {
			return CloudServer.Response.text(400, "text/plain", "appKey and uuid or imei required");
		}
		Map<String, String> tokens = CloudServer.kept("deviceTokens", ConcurrentHashMap::new);
		String token = tokens.computeIfAbsent(appKey + "|" + (isEmpty(uuid) ? "" : uuid) + "|"
				+ (isEmpty(imei) ? "" : imei), k -> hex(16));
		return CloudServer.Response.ok("text/plain", token);
	}

	/** Today's forecast for the first part of the address (city, district or province) the data file knows. */
	private static CloudServer.Response weather(CloudServer.Request r) throws Exception {
		String address = r.param("address");
		JSONObject cities = JSON.parseObject(new String(CloudServer.dataFile("weather.json"), StandardCharsets.UTF_8));
		JSONObject city = null;
		if (address != null) {
			for (String part : address.split(",")) {
				for (String name : cities.keySet()) {
					JSONObject c = cities.getJSONObject(name);
					if (city == null && (name.equalsIgnoreCase(part.trim()) || part.trim().equals(c.getString("local")))) {
						city = c;
					}
				}
			}
		}
		if (city == null) {
			return CloudServer.Response.ok("application/json", "{\"code\":405,\"message\":\"address not_found\"}");
		}
		JSONObject forecast = new JSONObject();
		forecast.put("temp", city.getIntValue("temp"));
		forecast.put("pm25", city.getIntValue("pm25"));
		forecast.put("air_quality_index", city.getIntValue("aqi"));
		JSONArray future = new JSONArray();
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd'000000'");
		long now = System.currentTimeMillis();
		JSONArray days = city.getJSONArray("days");
		for (int i = 0; i < days.size(); i++) {
			JSONArray d = days.getJSONArray(i);
			JSONObject f = new JSONObject();
			f.put("date", day.format(new Date(now + i * 86400000L)));
			f.put("weather_type", d.getString(0));
			f.put("min_temp", d.getString(1));
			f.put("max_temp", d.getString(2));
			future.add(f);
		}
		JSONObject answer = new JSONObject();
		answer.put("forecast", forecast);
		answer.put("future", future);
		return CloudServer.Response.ok("application/json", answer.toJSONString());
	}

	/** Gives a new cuuid and its activation code to a watch that sends its signed identity. */
	private static CloudServer.Response addUuid(CloudServer.Request r) throws Exception {
		Element msg = uuidMessage(r);
		if (msg == null || isEmpty(field(msg, "sign")) || isEmpty(field(msg, "product_id"))) {
			return uuidAnswer("2", null, null, "bad request");
		}
		Map<String, Cuuid> cuuids = CloudServer.kept("cuuids", ConcurrentHashMap::new);
		String uuid = hex(16);
		Cuuid c = new Cuuid();
		cuuids.put(uuid, c);
		return uuidAnswer("0", uuid, c.code, null);
	}

	/** Activates a cuuid whose hash is HMAC-SHA1(uuid) keyed with its code; a second activation answers 17. */
	private static CloudServer.Response actUuid(CloudServer.Request r) throws Exception {
		Element msg = uuidMessage(r);
		String uuid = msg == null ? null : field(msg, "uuid");
		Map<String, Cuuid> cuuids = CloudServer.kept("cuuids", ConcurrentHashMap::new);
		Cuuid c = uuid == null ? null : cuuids.get(uuid);
		if (c == null) {
			return uuidAnswer("4", null, null, "unknown uuid");
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(c.code.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		StringBuilder hash = new StringBuilder();
		for (byte b : mac.doFinal(uuid.getBytes(StandardCharsets.UTF_8))) {
			hash.append(String.format("%02x", b));
		}
		if (!hash.toString().equals(field(msg, "hash"))) {
			return uuidAnswer("5", null, null, "hash mismatch");
		}
		synchronized (c) {
			if (c.active) {
				return uuidAnswer("17", null, null, "already activated");
			}
			c.active = true;
		}
		return uuidAnswer("0", null, null, "activated");
	}

	private static Element uuidMessage(CloudServer.Request r) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return (Element) f.newDocumentBuilder().parse(new ByteArrayInputStream(r.body)).getDocumentElement()
					.getElementsByTagName("UUID_Message").item(0);
		} catch (Exception e) {
			return null;
		}
	}

	private static String field(Element msg, String name) {
		return msg.getElementsByTagName(name).getLength() == 0 ? null
				: msg.getElementsByTagName(name).item(0).getTextContent();
	}

	private static CloudServer.Response uuidAnswer(String error, String uuid, String code, String message) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><UUID_Info><UUID_Message>");
		xml.append("<error>").append(error).append("</error>");
		if (uuid != null) {
			xml.append("<uuid>").append(uuid).append("</uuid><code>").append(code).append("</code>");
		}
		if (message != null) {
			xml.append("<msg>").append(message).append("</msg>");
		}
		return CloudServer.Response.ok("text/xml", xml.append("</UUID_Message></UUID_Info>").toString());
	}

	static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}

	static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
