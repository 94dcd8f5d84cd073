package com.yunos.wear.sdk.fota;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The update's settings (download folders), one preferences file for service and screens.
 */
public class SharedPreferenceUtils {
    private SharedPreferences preferences;

    public SharedPreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(FotaConfig.SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void removeShared(String key) {
        preferences.edit().remove(key).commit();
    }
}
