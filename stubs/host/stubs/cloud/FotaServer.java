/*
 * Stand-in for the watch system update servers: the update manifest (update-server.example,
 * update-service.example, and the test manifest address the runs point at this machine) and the firmware
 * downloads (download.example), whole with Range, or in the 10 MiB parts <name>_<i>.zip that
 * MultiSplitDownloader asks for. It keeps the latest firmware per watch model (the manifest query's
 * productType), at first 1.0.1 for the watch stand-in's FiiWatch (which runs 1.0.0).
 */
package stubs.cloud;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class FotaServer {
	/** the part size MultiSplitDownloader writes at */
	public static final int SPLIT_SIZE = 10 * 1024 * 1024;
	private static final String DOWNLOAD = "http://download.example/fota/";

	/** one published firmware */
	public static final class Firmware {
		public final String model;
		public final String version;
		public final byte[] data;
		public final int splitNum;
		/** the download's name: the version, which the watch takes from the file it gets */
		public final String fileName;

		Firmware(String model, String version, byte[] data, int splitNum) {
			this.model = model;
			this.version = version;
			this.data = data;
			this.splitNum = splitNum;
			this.fileName = version + ".zip";
		}

		String url() {
			return DOWNLOAD + model + "/" + fileName;
		}
	}

	private FotaServer() {
	}

	public static void register() {
		for (String host : new String[] { "update-server.example", "update-service.example", "127.0.0.1" }) {
			CloudServer.route(host, "/update/manifest", FotaServer::manifest);
		}
		CloudServer.route("download.example", "/fota/", FotaServer::download);
	}

	private static Map<String, Firmware> firmwares() {
		return CloudServer.kept("fota.firmwares", () -> {
			Map<String, Firmware> m = new ConcurrentHashMap<String, Firmware>();
			m.put("FiiWatch", firmware("FiiWatch", "1.0.1", 256 * 1024, 0));
			return m;
		});
	}

	private static Firmware firmware(String model, String version, int size, int splitNum) {
		byte[] data = new byte[size];
		new Random((model + version).hashCode()).nextBytes(data);
		return new Firmware(model, version, data, splitNum);
	}

	/**
	 * Makes version the latest firmware of model: size bytes of content derived from model and version, served
	 * whole (splitNum 0) or in splitNum parts.
	 */
	public static Firmware publish(String model, String version, int size, int splitNum) {
		Firmware fw = firmware(model, version, size, splitNum);
		firmwares().put(model, fw);
		return fw;
	}

	/** The manifest for the watch in the form: the latest firmware if it is newer than the watch's system. */
	static CloudServer.Response manifest(CloudServer.Request request) throws Exception {
		Firmware fw = firmwares().get(String.valueOf(request.param("productType")));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>");
		if (fw == null || !newer(fw.version, request.param("system"))) {
			element(xml, "error", "NoUpdate");
		} else {
			element(xml, "error", "NoError");
			element(xml, "phoneType", fw.model);
			element(xml, "systemVersion", fw.version);
			element(xml, "releaseType", "release");
			element(xml, "romType", "full");
			element(xml, "downloadUrl", fw.url());
			element(xml, "size", String.valueOf(fw.data.length));
			element(xml, "splitNum", String.valueOf(fw.splitNum));
			element(xml, "downloadMd5", md5(fw.data));
			element(xml, "updateInfoText", "System " + fw.version + " for " + fw.model);
		}
		return CloudServer.Response.ok("text/xml; charset=UTF-8", xml.append("</update>\n").toString());
	}

	static CloudServer.Response download(CloudServer.Request request) throws Exception {
		String[] path = request.path.split("/");
		Firmware fw = path.length == 4 ? firmwares().get(path[2]) : null;
		String name = path[path.length - 1];
		if (fw != null) {
			if (name.equals(fw.fileName)) {
				return CloudServer.Response.file(request, fw.data, "application/zip");
			}
			String base = fw.fileName.substring(0, fw.fileName.length() - 4);
			if (fw.splitNum > 1 && name.startsWith(base + "_") && name.endsWith(".zip")) {
				int i = Integer.parseInt(name.substring(base.length() + 1, name.length() - 4));
				int from = (i - 1) * SPLIT_SIZE;
				if (i >= 1 && i <= fw.splitNum && from < fw.data.length) {
					byte[] part = new byte[Math.min(SPLIT_SIZE, fw.data.length - from)];
					System.arraycopy(fw.data, from, part, 0, part.length);
					CloudServer.Response r = CloudServer.Response.file(request, part, "application/zip");
					r.headers.put("ETag", "\"" + md5(part) + "\"");
					return r;
				}
			}
		}
		return CloudServer.Response.text(404, "text/plain", "no firmware " + name);
	}

	/** whether version a is above b, comparing their runs of digits in turn */
	static boolean newer(String a, String b) {
		if (b == null || b.isEmpty()) {
			return true;
		}
		String[] x = a.split("\\D+");
		String[] y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	private static void element(StringBuilder xml, String name, String value) {
		xml.append("\n  <").append(name).append('>').append(value.replace("&", "&amp;").replace("<", "&lt;"))
				.append("</").append(name).append('>');
	}

	static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
