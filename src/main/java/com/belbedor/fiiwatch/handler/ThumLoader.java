/*
 * Shows an image from a URL in an ImageView. A hit in the shared in-memory map is set at once.
 * Otherwise a pool task downloads and decodes the image, stores it in the map, and posts it back
 * to the main thread. The view's tag holds the last URL asked for that view, so a late result for
 * a view that has since been given another URL is not shown.
 */
package com.belbedor.fiiwatch.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.belbedor.fiiwatch.control.ExecutorServiceUtil;
import com.belbedor.fiiwatch.util.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads an image URL into an ImageView off the main thread, keeping what it loaded in memory.
 */
public class ThumLoader {
	private static final String TAG = "ThumLoader";
	private static final ThumLoader instance = new ThumLoader();
	/**
	 * The pool tasks write this map while displayImage reads it, so both sides lock on the map
	 * itself.
	 */
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static ThumLoader getInstance() {
		return instance;
	}

	/** type names the caller's image kind (1: avatar); every kind loads the same way. */
	public void displayImage(final String url, final ImageView imageView, int type) {
		if (TextUtils.isEmpty(url) || imageView == null) {
			return;
		}
		// The tag is set before the lookup so the posted runnable can tell whether this URL is
		// still the latest one for the view.
		imageView.setTag(url);
		Bitmap cached;
		synchronized (cache) {
			cached = cache.get(url);
		}
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		ExecutorServiceUtil.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				synchronized (cache) {
					cache.put(url, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// For example, if the view asks for A and then B, and A's download
						// finishes last, the tag reads B and A's bitmap is dropped, though A stays
						// cached.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, so nothing is cached and
				// the view is left unchanged.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, from a bad URL to a timeout, becomes null, which displayImage treats as
			// nothing to show.
			LogUtil.d(TAG, "load " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
