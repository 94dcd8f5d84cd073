/*
 * Stand-in for the scanner's servers, answering from stubs/scan.json: the white-host list and promotion text
 * (www.scanapp.example) and the MTOP gateway (api.m.taobao.com/rest/api3.do) for barcode product look-ups,
 * URL safety checks and express traces. Other APIs answer FAIL_API_NOT_FOUND. The products' pictures
 * (www.scanapp.example/goods/) come from stubs/goods.
 */
package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class ScanEndpoints {

	private ScanEndpoints() {
	}

	static void register() {
		CloudServer.route("www.scanapp.example", "/go/rgn/kaka/whitelist.php",
				r -> CloudServer.Response.ok("text/plain; charset=utf-8", String.join("\n",
						data().getJSONArray("whiteHosts").toJavaList(String.class))));
		CloudServer.route("www.scanapp.example", "/go/rgn/iphone/pr_msg.php",
				r -> CloudServer.Response.ok("text/plain; charset=utf-8", data().getString("prMsg")));
		CloudServer.route("api.m.taobao.com", "/rest/api3.do", ScanEndpoints::mtop);
		CloudServer.route("www.scanapp.example", "/goods/", ScanEndpoints::picture);
	}

	/** The picture file, whatever size the image CDN's suffix ("_170x170.jpg") asks for; 404 when none. */
	private static CloudServer.Response picture(CloudServer.Request r) throws IOException {
		String name = r.path.substring("/goods/".length()).replaceFirst("_\\d+x\\d+\\.jpg$", "");
		if (!new File(CloudServer.STUBS_DIR, "goods/" + name).isFile()) {
			return CloudServer.Response.text(404, "text/plain", "no picture " + name);
		}
		return new CloudServer.Response(200, "image/png", CloudServer.dataFile("goods/" + name));
	}

	private static JSONObject data() {
		try {
			return JSON.parseObject(new String(CloudServer.dataFile("scan.json"), StandardCharsets.UTF_8));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** MTOP answer: {"api", "v", "ret": ["CODE::message"], "data"}. */
	private static CloudServer.Response mtop(CloudServer.Request r) {
		String api = r.param("api");
		JSONObject params = r.param("data") == null ? new JSONObject() : JSON.parseObject(r.param("data"));
		JSONObject data = new JSONObject();
		String ret = "SUCCESS::ok";
		if (api == null) {
			ret = "FAIL_API_NOT_FOUND::no api";
		} else if (api.startsWith("mtop.etao.kaka.barcode.search")) {
			product(params.getString("content"), data);
		} else if (api.equals("mtop.etao.kaka.barcode4tb.search")) {
			productForTaobao(params.getString("content"), data);
		} else if (api.equals("mtop.etao.dbarcode.search")) {
			urlSafety(params.getString("content"), data);
		} else if (api.startsWith("mtop.etao.kaka.mailtrace")) {
			JSONArray traces = data().getJSONObject("express").getJSONArray(params.getString("mailNo"));
			data.put("traces", traces == null ? new JSONArray() : traces);
		} else {
			ret = "FAIL_API_NOT_FOUND::" + api;
		}
		JSONObject answer = new JSONObject();
		answer.put("api", api);
		answer.put("v", r.param("v"));
		answer.put("ret", new JSONArray().fluentAdd(ret));
		answer.put("data", data);
		return CloudServer.Response.ok("application/json; charset=utf-8", answer.toJSONString());
	}

	/** resultCode 0 with the product's fields when known, 0 alone when not, 2 while its data is updated. */
	private static void product(String code, JSONObject data) {
		JSONObject all = data();
		JSONObject p = all.getJSONObject("products").getJSONObject(code);
		data.put("resultCode", all.getJSONArray("updating").contains(code) ? "2" : "0");
		data.put("barcode", code);
		if (p != null) {
			data.putAll(p);
		}
	}

	/** The same product with its prices as text ending in a unit character, and its picture. */
	private static void productForTaobao(String code, JSONObject data) {
		JSONObject p = data().getJSONObject("products").getJSONObject(code);
		if (p != null) {
			data.put("keyword", p.getString("keyword"));
			data.put("offline", p.getString("offLinePrice") + "元");
			data.put("online", p.getString("onLinePrice") + "元");
			data.put("pic", p.getString("pic"));
		}
	}

	private static void urlSafety(String url, JSONObject data) {
		String host = URI.create(url.trim()).getHost();
		host = host == null ? "" : host.toLowerCase(Locale.ROOT);
		data.put("content", url);
		data.put("urlBlack", listed(host, data().getJSONArray("blackHosts")));
		data.put("urlWhite", listed(host, data().getJSONArray("whiteHosts")));
	}

	private static boolean listed(String host, JSONArray hosts) {
		for (Object h : hosts) {
			if (host.equals(h) || host.endsWith("." + h)) {
				return true;
			}
		}
		return false;
	}
}
