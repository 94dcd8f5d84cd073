package com.belbedor.fiiwatch.http;

import android.content.Context;
import android.os.Handler;

/**
 * The app-update server: version query and APK download. Replies go to the handler as NotifyEvent
 * codes.
 */
public interface HttpRequest {

	/** 1047 with msg.obj = the server's JSON text, or 1048. */
	void getAppVersion(Handler handler, Context context);

	/**
	 * Downloads url into external storage under fileName: 1051 (arg1 = size, arg2 = bytes so far)
	 * while it runs, then 1049 with msg.obj = fileName, or 1050.
	 */
	void downFile(String fileName, String url, Handler handler, Context context);
}
