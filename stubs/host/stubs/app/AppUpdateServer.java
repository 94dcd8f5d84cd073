/*
 * Stand-in for the app's update server (appupdate.example and download.example): answers the version query
 * that HttpRequestImpl.getAppVersion sends with the newest release published for the package, and serves that
 * release's APK at the two download addresses the app uses. Releases live in CloudServer's state.
 */
package stubs.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.cloud.CloudServer;

public final class AppUpdateServer {
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private AppUpdateServer() {
	}

	/** One published build of an app. */
	private static final class Release {
		final int version;
		final String versionName;
		final byte[] apk;

		Release(int version, String versionName, byte[] apk) {
			this.version = version;
			this.versionName = versionName;
			this.apk = apk;
		}
	}

	private static Map<String, Release> releases() {
		return CloudServer.kept("app.releases", ConcurrentHashMap::new);
	}

	/** Makes a build the package's newest release (and the APK the download addresses serve). */
	public static void publish(String packageName, int version, String versionName, byte[] apk) {
		Release release = new Release(version, versionName, apk);
		releases().put(packageName, release);
		releases().put("", release);
	}

	public static void register() {
		CloudServer.route("appupdate.example", "/version", request -> {
			Release release = releases().get(String.valueOf(request.param("package")));
			if (release == null) {
				return CloudServer.Response.ok("application/json", "{\"code\":\"not_found\"}");
			}
			return CloudServer.Response.ok("application/json", "{\"code\":\"ok\",\"result\":{\"version\":"
					+ release.version + ",\"versionName\":\"" + release.versionName.replace("\"", "\\\"") + "\"}}");
		});
		CloudServer.Handler apk = request -> {
			Release release = releases().get("");
			return release == null ? CloudServer.Response.text(404, "text/plain", "no release")
					: CloudServer.Response.file(request, release.apk, APK_TYPE);
		};
		CloudServer.route("appupdate.example", "/fiiwatch.apk", apk);
		CloudServer.route("download.example", "/app.apk", apk);
	}
}
