package com.obrelor.old.router.util;

import android.content.Context;
import android.text.TextUtils;

import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;

import java.nio.charset.StandardCharsets;

/**
 * Checks of what the user typed on the older routers' screens.
 */
public class DetectedDataValidation {

    /**
     * Every value filled; else a toast names the first empty field (by its label) and false.
     */
    public static boolean VerifyEmptyField(Context context, int[] labels, String[] values) {
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.isEmpty(values[i])) {
                CustomToast.ShowCustomToast(context.getString(R.string.common_input_empty_format, context.getString(labels[i])));
                return false;
            }
        }
        return true;
    }

    /**
     * A Wi-Fi name of 1 to maxBytes bytes (UTF-8).
     */
    public static boolean VerifySSID(String ssid, int maxBytes) {
        int length = ssid == null ? 0 : ssid.getBytes(StandardCharsets.UTF_8).length;
        return length > 0 && length <= maxBytes;
    }

    /**
     * A Wi-Fi password of 8 to 63 printable ASCII characters.
     */
    public static boolean VerifySSIDPwd(String password) {
        return password != null && password.matches("[\\x20-\\x7E]{8,63}");
    }

    /**
     * A Wi-Fi password set in the guide or on an AP: 8 to 63 printable ASCII characters without
     * spaces.
     */
    public static boolean VerifySettingGuideWiFiPassword(String password) {
        return password != null && password.matches("[\\x21-\\x7E]{8,63}");
    }

    /**
     * A rate typed by hand: a whole number from 0 (no limit) up to max.
     */
    public static boolean VerifyHandBandwidthControl(int max, String rate) {
        try {
            int value = Integer.parseInt(rate);
            return value >= 0 && value <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A login password of 1 to 32 printable ASCII characters other than the space.
     */
    public static boolean VerifyPassword(String password) {
        return password != null && password.matches("[\\x21-\\x7E]{1,32}");
    }

    /**
     * A strong Wi-Fi password: 8 to 63 printable ASCII characters with upper and lower case
     * letters, digits and other characters.
     */
    public static boolean isComplexityMatches(String password) {
        return VerifySSIDPwd(password) && password.matches(".*[A-Z].*") && password.matches(".*[a-z].*")
                && password.matches(".*[0-9].*") && password.matches(".*[^A-Za-z0-9].*");
    }
}
