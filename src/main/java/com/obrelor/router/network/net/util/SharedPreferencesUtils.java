package com.obrelor.router.network.net.util;

import android.content.Context;

import com.obrelor.router.network.net.NetWorkUtils;

/**
 * String values kept in named preference files ("login", "cloud_login", ...).
 */
public class SharedPreferencesUtils {

    public static void saveSharedPrefrences(String file, String key, String value) {
        NetWorkUtils.getInstence().getMain().getSharedPreferences(file, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    /**
     * "" when nothing is saved under key.
     */
    public static String getSharedPrefrences(String file, String key) {
        return NetWorkUtils.getInstence().getMain().getSharedPreferences(file, Context.MODE_PRIVATE)
                .getString(key, "");
    }
}
