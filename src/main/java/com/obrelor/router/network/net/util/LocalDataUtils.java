package com.obrelor.router.network.net.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obrelor.router.network.net.constants.CommonKeyValue;
import com.obrelor.router.network.net.data.AccountBean;

import java.util.Locale;

/**
 * The signed-in cloud account and the chosen language, kept for the older routers' modules.
 */
public class LocalDataUtils {

    public static void saveLoginUser(AccountBean accountBean) {
        SharedPreferencesUtils.saveSharedPrefrences(CommonKeyValue.CloudInfoDir, CommonKeyValue.CloudInfoAccountBean,
                accountBean == null ? "" : new Gson().toJson(accountBean));
    }

    /**
     * Null when nobody is signed in.
     */
    public static AccountBean getLoginUser() {
        String json = SharedPreferencesUtils.getSharedPrefrences(CommonKeyValue.CloudInfoDir, CommonKeyValue.CloudInfoAccountBean);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, AccountBean.class);
    }

    public static void saveLanguage(Locale locale) {
        SharedPreferencesUtils.saveSharedPrefrences(CommonKeyValue.LANGUAGE_DIR, CommonKeyValue.KEY_LANGUAGE, locale.getLanguage());
        SharedPreferencesUtils.saveSharedPrefrences(CommonKeyValue.LANGUAGE_DIR, CommonKeyValue.KEY_COUNTRY, locale.getCountry());
    }

    /**
     * The saved language, else (nothing saved yet) the current one.
     */
    public static String getLanguage() {
        String language = SharedPreferencesUtils.getSharedPrefrences(CommonKeyValue.LANGUAGE_DIR, CommonKeyValue.KEY_LANGUAGE);
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    public static String getLanguageCountry() {
        if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPrefrences(CommonKeyValue.LANGUAGE_DIR, CommonKeyValue.KEY_LANGUAGE))) {
            return Locale.getDefault().getCountry();
        }
        return SharedPreferencesUtils.getSharedPrefrences(CommonKeyValue.LANGUAGE_DIR, CommonKeyValue.KEY_COUNTRY);
    }
}
