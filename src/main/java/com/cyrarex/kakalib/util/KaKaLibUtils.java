/*
 * Static helpers whose only shared state is a process-wide message fetched once on a background
 * thread. White-listed hosts are written to and read from a private SharedPreferences file, so
 * isSafeUrl returns false until writeWhiteHosts has stored a list. Opening a URL uses the
 * library's web activity when configured to; otherwise it tries the host-given intents and then a
 * plain VIEW intent. Every activity start adds the new-task flag, so a non-activity context works.
 */
package com.cyrarex.kakalib.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.cyrarex.kakalib.KakaLibWebActivity;
import com.cyrarex.kakalib.api.KaKaLibApiProcesser;

import java.util.Locale;

/**
 * Helpers of the scan library: white-listed hosts, opening URLs and apps, clipboard, device facts.
 */
public class KaKaLibUtils {
    private static final String TAG = "KaKaLibUtils";
    /**
     * Private preferences file that holds the white-host list.
     */
    private static final String PREFS = "kakalib";
    private static final String KEY_WHITE_HOSTS = "white_hosts";
    private static final String HUOYAN_DOWNLOAD_URL = "http://m.taobao.com/channel/act/sale/tbdlhuoyan.html";

    /**
     * Set before the fetch starts, so a failed fetch is not retried in this process.
     */
    private static boolean pageMessageChecked;
    /** The promotion message the server gave, kept for the process once fetched. */
    private static volatile String pageMessage;

    /** Fetches the promotion message once per process, off the calling thread. */
    public static synchronized void downloadPageMessageCheck() {
        if (pageMessageChecked) {
            return;
        }
        // Set under the class lock before the thread starts, so callers that race here start only
        // one fetch.
        pageMessageChecked = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The volatile write makes the message visible to other threads; on failure
                    // the field stays null and the error is only logged.
                    pageMessage = KaKaLibApiProcesser.readHuoyanPrMsg();
                } catch (Exception e) {
                    KakaLibLog.Loge(TAG, "readHuoyanPrMsg " + e.getLocalizedMessage());
                }
            }
        }).start();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package is not found.
            return "";
        }
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel size from the context's display metrics, in the current orientation.
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** Keeps the white-host list the server gave: host names separated by commas, blanks or lines. */
    public static void writeWhiteHosts(Context context, String whiteHosts) {
        // apply writes in the background and replaces any earlier list without checking it.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_WHITE_HOSTS, whiteHosts).apply();
    }

    /** True when the URL's host is a white-listed host or lies under one. */
    public static boolean isSafeUrl(String url, Context context) {
        // The host is null for text without a scheme and authority, which leads to false below.
        String host = Uri.parse(url.trim()).getHost();
        String list = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_WHITE_HOSTS, "");
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(list)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        // Both sides are lowercased, and the list is split on runs of whitespace, commas or
        // semicolons. Suffix matching needs a dot, so "example.com" matches "a.example.com" but
        // not "myexample.com". An empty piece from a leading separator is skipped by the length
        // check.
        for (String white : list.toLowerCase(Locale.US).split("[\\s,;]+")) {
            if (white.length() > 0 && (host.equals(white) || host.endsWith("." + white))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHttpUrl(String text) {
        if (text == null) {
            return false;
        }
        String t = text.trim().toLowerCase(Locale.US);
        return t.startsWith("http://") || t.startsWith("https://");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        // Null when the package has no launcher activity; in that case nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openHuoyanDownloadPage(Context context) {
        openAnUrlByBrowser(context, HUOYAN_DOWNLOAD_URL);
    }

    /**
     * Opens the URL in the library's own browser page when so configured, else with the host's
     * browser intents when given, else with any browser. False when nothing could open it.
     */
    public static boolean openAnUrlByBrowser(Context context, String url) {
        Uri uri = Uri.parse(url.trim());
        // When this flag is set, the custom and VIEW intents are never tried, even if starting the
        // web activity fails.
        if (KaKaLibConfig.useDefaultBrowserInHuoYanSDK) {
            Intent intent = new Intent(context, KakaLibWebActivity.class).setData(uri);
            return start(context, intent);
        }
        if (KaKaLibConfig.customOpenBrowserIntents != null) {
            for (Intent custom : KaKaLibConfig.customOpenBrowserIntents) {
                // Each custom intent is copied and given the URI. The first one that starts wins,
                // and one with no handler is skipped.
                if (start(context, new Intent(custom).setData(uri))) {
                    return true;
                }
            }
        }
        return start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    private static boolean start(Context context, Intent intent) {
        try {
            // The new-task flag lets a non-activity context start an activity. Only
            // ActivityNotFoundException turns into false; other failures propagate.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean copyTextToClipboard(Context context, String text) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Any failure, including a missing clipboard service, returns false.
            cm.setPrimaryClip(ClipData.newPlainText("code", text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Shows the text with its web addresses as links. */
    public static void setTextViewFilterUrl(Context context, TextView textView, String text) {
        textView.setText(text);
        // Linkify runs after setText because it rewrites the text the view already holds.
        Linkify.addLinks(textView, Linkify.WEB_URLS);
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a missing permission or service, gives an empty string; the
            // call itself may also return null.
            return tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same fallback as getIMEI, for the subscriber id.
            return tm.getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }
}
