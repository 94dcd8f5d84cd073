/*
 * Answers small questions about the phone: whether a network is connected and whether it is Wi-Fi,
 * what name a number has in the phone book or on the SIM, and whether a package is in a fixed set
 * of dialer and in-call packages.
 */
package com.belbedor.fiiwatch.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Network state, contact-name look-ups (phone book and SIM) and the phone apps whose notices always
 * go to the watch.
 */
public class Utils {
	/**
	 * Content URI of the SIM card's contact list.
	 */
	private static final Uri SIM_CONTACTS = Uri.parse("content://icc/adn");
	private static final Set<String> CALL_APPS = new HashSet<String>(Arrays.asList("com.android.dialer",
			"com.android.phone", "com.android.incallui", "com.android.server.telecom", "com.google.android.dialer",
			"com.samsung.android.dialer", "com.samsung.android.incallui"));

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A null NetworkInfo means there is no active network, which counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated like having no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** The phone book's name for a number, or null when it holds none. */
	public static String getContactNameFromPhoneBook(Context context, String number) {
		if (number == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			// Uri.encode stops characters such as '+' or '#' in the number from breaking the
			// lookup path.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			cursor = context.getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Only the first matching contact's name is returned.
				return cursor.getString(0);
			}
		} catch (Exception e) {
			// Any failure of the query, such as a missing contacts permission, is logged and falls
			// through to return null.
			LogUtil.d("Utils", "phone book: " + e);
		} finally {
			// The cursor is closed on every path, including the early return with a name.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** The SIM card's name for a number, or null when it holds none. */
	public static String getSIMContacts(Context context, String number) {
		if (number == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			// The whole SIM list is read and scanned row by row, since the number is matched in
			// code rather than in the query.
			cursor = context.getContentResolver().query(SIM_CONTACTS, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String simNumber = cursor.getString(cursor.getColumnIndex("number"));
				// PhoneNumberUtils.compare matches loosely, so formatting differences such as
				// spaces or dashes do not stop a match.
				if (simNumber != null && PhoneNumberUtils.compare(simNumber, number)) {
					return cursor.getString(cursor.getColumnIndex("name"));
				}
			}
		} catch (Exception e) {
			LogUtil.d("Utils", "sim: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** Phone (dialer and in-call) apps. */
	public static boolean isCallApp(String packageName) {
		// An exact package-name match is required; null gives false.
		return packageName != null && CALL_APPS.contains(packageName);
	}
}
