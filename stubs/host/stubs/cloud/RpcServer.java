/*
 * Stand-in for the IoT cloud behind the Baichuan RpcService (POST rpc.baichuan.example/rpc, JSON
 * {target, version, params}; the signed-in account in the X-User-Id and X-Sid headers): accounts and their kp,
 * the phone's user bind, device binds by cuuid (one account per device), bind lists, the records the app
 * uploaded through push (upload(), read back by upload-get and result-get), and cloud cards from
 * stubs/cards.json. Behind the Baichuan TopService (POST rpc.baichuan.example/top, the call's parameters as JSON):
 * yunos.smartcloud.device.unbind and yunos.smartcloud.data.add, answered in TOP's XML.
 */
package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RpcServer {

	static final String BAD_SESSION = "account.get_account_by_sessionid response err";

	private RpcServer() {
	}

	static void register() {
		CloudServer.route("rpc.baichuan.example", "/rpc", RpcServer::rpc);
		CloudServer.route("rpc.baichuan.example", "/top", RpcServer::top);
	}

	/** user id -> kp */
	private static Map<String, String> kps() {
		return CloudServer.kept("rpc.kps", ConcurrentHashMap::new);
	}

	/** phone device token -> user id (user bind) */
	private static Map<String, String> userBinds() {
		return CloudServer.kept("rpc.userBinds", ConcurrentHashMap::new);
	}

	/** cuuid -> bind record (what userbind-get and device-get list), with its owner's kp */
	private static Map<String, JSONObject> deviceBinds() {
		return CloudServer.kept("rpc.deviceBinds", ConcurrentHashMap::new);
	}

	/** uploaded records {kp, cuuid, type, time, data} */
	private static List<JSONObject> uploads() {
		return CloudServer.kept("rpc.uploads", CopyOnWriteArrayList::new);
	}

	/** Keeps a record the app sent upstream (for the push server's side). */
	public static void upload(String kp, String cuuid, String type, long time, String data) {
		JSONObject r = new JSONObject();
		r.put("kp", kp);
		r.put("cuuid", cuuid);
		r.put("type", type);
		r.put("time", time);
		r.put("data", data);
		uploads().add(r);
	}

	/** The kp of a signed-in account, made at its first login. */
	public static String kpOf(String userId) {
		return kps().computeIfAbsent(userId, u -> "kp" + HttpEndpoints.hex(12));
	}

	private static String userOfKp(String kp) {
		for (Map.Entry<String, String> e : kps().entrySet()) {
			if (e.getValue().equals(kp)) {
				return e.getKey();
			}
		}
		return null;
	}

	private static CloudServer.Response rpc(CloudServer.Request r) throws Exception {
		JSONObject body = JSON.parseObject(r.bodyText());
		JSONObject p = body.getJSONObject("params");
		if (p == null) {
			p = new JSONObject();
		}
		String target = body.getString("target");
		JSONObject answer;
		if ("yunos-iot-data-user-bind".equals(target) || "yunos-iot-data-device-bind".equals(target)) {
			String user = r.headers.get("x-user-id");
			String sid = p.getString("sessionId");
			if (user == null || sid == null || !sid.equals(r.headers.get("x-sid"))) {
				answer = answer("1001", BAD_SESSION);
			} else if ("yunos-iot-data-user-bind".equals(target)) {
				answer = userBind(user, p);
			} else {
				answer = deviceBind(user, p);
			}
		} else if ("yunos-iot-data-device-get".equals(target)) {
			JSONObject bind = deviceBinds().get(String.valueOf(p.getString("cuuid")));
			answer = values(bind == null ? Collections.<JSONObject>emptyList() : Collections.singletonList(bind), 0, 0);
		} else if ("yunos-iot-data-userbind-get".equals(target)) {
			String kp = p.getString("kp");
			if (userOfKp(kp) == null) {
				return json(answer("401", "invalid kp"));
			}
			List<JSONObject> binds = new ArrayList<JSONObject>();
			for (JSONObject b : new TreeMap<String, JSONObject>(deviceBinds()).values()) {
				if (kp.equals(b.getString("kp"))) {
					binds.add(b);
				}
			}
			answer = values(binds, p.getIntValue("offset"), p.getIntValue("limit"));
		} else if ("yunos-iot-data-upload-get".equals(target) || "yunos-iot-data-result-get".equals(target)) {
			if (userOfKp(p.getString("kp")) == null) {
				return json(answer("401", "invalid kp"));
			}
			List<JSONObject> found = uploaded(p);
			answer = "yunos-iot-data-upload-get".equals(target) ? values(found, p.getIntValue("offset"),
					p.getIntValue("limit")) : values(perDay(found), p.getIntValue("offset"), p.getIntValue("limit"));
		} else if (target != null && target.startsWith("yunos-cloudcard-usercard-getcardlist")) {
			answer = cards(p.getJSONObject("query"));
		} else {
			answer = answer("404", "unknown target " + target);
		}
		return json(answer);
	}

	/**
	 * A TOP call of the signed-in account: device.unbind frees the account's device whose Bluetooth address
	 * (device_id; the bind's detail keeps it as BINDED_ADDR) is given and answers result_code 0; data.add keeps
	 * records_json's items as the device's uploads of data_type and answers 200; anything else an error code.
	 */
	private static CloudServer.Response top(CloudServer.Request r) {
		JSONObject p = JSON.parseObject(r.bodyText());
		String method = p.getString("method");
		String user = r.headers.get("x-user-id");
		String code = "0";
		String message = "ok";
		String root = "error";
		if (user == null) {
			code = "401";
			message = "not signed in";
		} else if ("yunos.smartcloud.device.unbind".equals(method)) {
			root = "yunos_smartcloud_device_unbind";
			synchronized (RpcServer.class) {
				String mac = p.getString("device_id");
				String cuuid = null;
				for (JSONObject bind : deviceBinds().values()) {
					if (mac != null && kpOf(user).equals(bind.getString("kp"))
							&& mac.equals(JSON.parseObject(bind.getString("detail")).getString("BINDED_ADDR"))) {
						cuuid = bind.getString("cuuid");
						break;
					}
				}
				if (cuuid == null) {
					code = "502";
					message = "device is not bound to this account";
				} else {
					deviceBinds().remove(cuuid);
				}
			}
		} else if ("yunos.smartcloud.data.add".equals(method)) {
			root = "yunos_smartcloud_data_add";
			JSONObject records;
			try {
				records = JSON.parseObject(p.getString("records_json"));
			} catch (RuntimeException notJson) {
				records = null;
			}
			JSONArray items = records == null ? null : records.getJSONArray("items");
			if (items == null || items.contains(null) || HttpEndpoints.isEmpty(records.getString("device_id"))) {
				code = "10";
				message = "records_json needs device_id and items";
			} else {
				for (int i = 0; i < items.size(); i++) {
					upload(kpOf(user), records.getString("device_id"), p.getString("data_type"), System.currentTimeMillis(),
							JSON.toJSONString(items.get(i)));
				}
				code = "200";
			}
		} else {
			code = "404";
			message = "unknown method";
		}
		return CloudServer.Response.ok("text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><" + root
				+ "_response><result_code>" + code + "</result_code><message>" + message + "</message><request_id>"
				+ HttpEndpoints.hex(12) + "</request_id></" + root + "_response>");
	}

	/** login binds this phone (device token) to the account and gives its kp; logout undoes it, or 502. */
	private static JSONObject userBind(String user, JSONObject p) {
		String token = p.getString("deviceToken");
		if (HttpEndpoints.isEmpty(token)) {
			return answer("10", "deviceToken required");
		}
		if ("login".equalsIgnoreCase(p.getString("action"))) {
			userBinds().put(token, user);
		} else if (!userBinds().remove(token, user)) {
			return kpAnswer(answer("502", "already unbound"), user);
		}
		return kpAnswer(answer("0", "ok"), user);
	}

	/** login binds the device (deviceInfo.cuuid) to the account unless another account holds it; logout frees it. */
	private static JSONObject deviceBind(String user, JSONObject p) {
		JSONObject info = p.getString("deviceInfo") == null ? null : JSON.parseObject(p.getString("deviceInfo"));
		String cuuid = info == null ? null : info.getString("cuuid");
		if (HttpEndpoints.isEmpty(cuuid)) {
			return answer("10", "deviceInfo.cuuid required");
		}
		String kp = kpOf(user);
		synchronized (RpcServer.class) {
			JSONObject bind = deviceBinds().get(cuuid);
			if (bind != null && !kp.equals(bind.getString("kp"))) {
				return answer("1002", "device is bound to another account");
			}
			if (!"login".equalsIgnoreCase(p.getString("action"))) {
				if (bind == null) {
					return answer("502", "device is not bound");
				}
				deviceBinds().remove(cuuid);
				return kpAnswer(answer("0", "ok"), user);
			}
			bind = new JSONObject();
			for (String key : new String[] {"deviceType", "manufacturer", "deviceModel", "deviceInnerModel",
					"osVersion", "osInnerVersion", "linkType"}) {
				bind.put(key, info.getString(key));
			}
			JSONObject detail = null;
			try {
				detail = JSON.parseObject(info.getString("detail"));
			} catch (RuntimeException notJson) {
				// a plain text detail: replaced below
			}
			if (detail == null) {
				detail = new JSONObject();
			}
			if (!detail.containsKey("packageName")) {
				detail.put("packageName", p.getString("appPackage"));
			}
			detail.put("time_stamp", System.currentTimeMillis());
			detail.put("deviceToken", p.getString("deviceToken"));
			bind.put("detail", detail.toJSONString());
			bind.put("cuuid", cuuid);
			bind.put("kp", kp);
			deviceBinds().put(cuuid, bind);
		}
		return kpAnswer(answer("0", "ok"), user);
	}

	/** the account's uploads for cuuid and type within [startTime, endTime] (0: open), oldest first */
	private static List<JSONObject> uploaded(JSONObject p) {
		long from = p.getLongValue("startTime");
		long to = p.getLongValue("endTime");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject u : uploads()) {
			long t = u.getLongValue("time");
			if (p.getString("kp").equals(u.getString("kp")) && p.getString("type").equals(u.getString("type"))
					&& (HttpEndpoints.isEmpty(p.getString("cuuid")) || p.getString("cuuid").equals(u.getString("cuuid")))
					&& (from == 0 || t >= from) && (to == 0 || t <= to)) {
				JSONObject v = new JSONObject(u);
				v.remove("kp");
				// as FiiWatchService reads a record back: its time (DateUtil.default_pattern) and the JSON sent
				v.put("occurTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)));
				v.put("value", u.getString("data"));
				found.add(v);
			}
		}
		found.sort((a, b) -> Long.compare(a.getLongValue("time"), b.getLongValue("time")));
		return found;
	}

	/** the uploads counted per day */
	private static List<JSONObject> perDay(List<JSONObject> uploads) {
		Map<String, JSONObject> days = new TreeMap<String, JSONObject>();
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		for (JSONObject u : uploads) {
			JSONObject d = days.computeIfAbsent(day.format(new Date(u.getLongValue("time"))), k -> {
				JSONObject n = new JSONObject();
				n.put("date", k);
				n.put("type", u.getString("type"));
				n.put("count", 0);
				return n;
			});
			d.put("count", d.getIntValue("count") + 1);
		}
		return new ArrayList<JSONObject>(days.values());
	}

	/**
	 * The account's cards of the services asked: all unexpired ones for S_EXPIRE, those modified after gmtFlag
	 * for S_MODIFY; count from offset; model.last_uptime is the newest modification the account's cards have.
	 */
	private static JSONObject cards(JSONObject q) throws Exception {
		String user = q == null ? null : userOfKp(q.getString("kp"));
		if (user == null) {
			return answer("401", "invalid kp");
		}
		List<JSONObject> cards = accountCards(user);
		JSONArray services = q.getJSONArray("serviceIdList");
		long now = System.currentTimeMillis();
		long lastUptime = 0;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : cards) {
			lastUptime = Math.max(lastUptime, c.getLongValue("gmtModify"));
			if ((services == null || services.contains(c.getString("serviceId"))) && c.getLongValue("gmtExpire") > now
					&& ("S_EXPIRE".equals(q.getString("syncFlag")) || c.getLongValue("gmtModify") > q.getLongValue("gmtFlag"))) {
				found.add(c);
			}
		}
		int count = q.getIntValue("count");
		int from = Math.min(q.getIntValue("offset"), found.size());
		JSONObject model = new JSONObject();
		model.put("last_uptime", lastUptime);
		model.put("CardList", new JSONArray(new ArrayList<Object>(
				found.subList(from, count > 0 ? Math.min(found.size(), from + count) : found.size()))));
		JSONObject answer = answer("0", "ok");
		answer.put("model", model.toJSONString());
		return answer;
	}

	/** the account's cards, made from stubs/cards.json when it first asks (times from then on) */
	private static List<JSONObject> accountCards(String user) throws Exception {
		Map<String, List<JSONObject>> all = CloudServer.kept("rpc.cards", ConcurrentHashMap::new);
		List<JSONObject> cards = all.get(user);
		if (cards != null) {
			return cards;
		}
		long now = System.currentTimeMillis();
		cards = new ArrayList<JSONObject>();
		JSONArray data = JSON.parseArray(new String(CloudServer.dataFile("cards.json"), StandardCharsets.UTF_8));
		for (int i = 0; i < data.size(); i++) {
			JSONObject c = new JSONObject(data.getJSONObject(i));
			long day = 86400000L;
			c.put("ownerId", user);
			c.put("occurTime", String.valueOf(now + c.getLongValue("occurInDays") * day));
			c.put("gmtExpire", String.valueOf(now + c.getLongValue("expireInDays") * day));
			c.put("gmtCreate", String.valueOf(now));
			c.put("gmtModify", String.valueOf(now + i));
			c.remove("occurInDays");
			c.remove("expireInDays");
			cards.add(c);
		}
		List<JSONObject> had = all.putIfAbsent(user, cards);
		return had != null ? had : cards;
	}

	private static JSONObject values(List<JSONObject> all, int offset, int limit) {
		int from = Math.min(Math.max(offset, 0), all.size());
		int to = limit > 0 ? Math.min(all.size(), from + limit) : all.size();
		JSONObject a = answer("0", "ok");
		a.put("total", all.size());
		a.put("values", new JSONArray(new ArrayList<Object>(all.subList(from, to))));
		return a;
	}

	private static JSONObject kpAnswer(JSONObject answer, String user) {
		JSONObject v = new JSONObject();
		v.put("kp", kpOf(user));
		answer.put("values", new JSONArray().fluentAdd(v));
		return answer;
	}

	private static JSONObject answer(String code, String message) {
		JSONObject a = new JSONObject(true);
		a.put("code", code);
		a.put("message", message);
		return a;
	}

	private static CloudServer.Response json(JSONObject answer) {
		return CloudServer.Response.ok("application/json", answer.toJSONString());
	}
}
