/*
 * Keeps the signed-in cloud account, stored as JSON, and the language code and country in one
 * private preference file. Saving a null account removes it, and each getter returns null until a
 * value has been saved.
 */
package com.obrelor.router.network.net.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.obrelor.router.network.net.data.AccountBean;

import java.util.Locale;

/**
 * Data the older-router layer keeps on the phone: the logged-in cloud account and the app language it was
 * started with.
 */
public class LocalDataUtils {
    private static final String PREFS = "local_data";
    private static final String KEY_LOGIN_USER = "login_user";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_LANGUAGE_COUNTRY = "language_country";

    private static SharedPreferences prefs() {
        // Utils here is the imported blankj class, not this package's Utils. The preference file
        // is looked up again on every call.
        return Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Saves the account, or forgets it when null (log out). */
    public static void saveLoginUser(AccountBean user) {
        if (user == null) {
            // apply() writes to disk in the background, but a read made right after it already
            // sees the change.
            prefs().edit().remove(KEY_LOGIN_USER).apply();
        } else {
            prefs().edit().putString(KEY_LOGIN_USER, GsonUtils.toJson(user)).apply();
        }
    }

    public static AccountBean getLoginUser() {
        String json = prefs().getString(KEY_LOGIN_USER, null);
        // Null both before any login and after saveLoginUser(null).
        return json == null ? null : GsonUtils.fromJson(json, AccountBean.class);
    }

    public static void saveLanguage(Locale locale) {
        // Language and country are stored under separate keys, so each getter stays null until
        // this has run once.
        prefs().edit()
                .putString(KEY_LANGUAGE, locale.getLanguage())
                .putString(KEY_LANGUAGE_COUNTRY, locale.getCountry())
                .apply();
    }

    public static String getLanguage() {
        return prefs().getString(KEY_LANGUAGE, null);
    }

    public static String getLanguageCountry() {
        return prefs().getString(KEY_LANGUAGE_COUNTRY, null);
    }
}
